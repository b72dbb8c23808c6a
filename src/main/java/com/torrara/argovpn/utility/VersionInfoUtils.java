package com.torrara.argovpn.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.torrara.argocommon.logger.Logger;

/**
 * The installed app's version name and code, from the package manager.
 */
public final class VersionInfoUtils {

    private VersionInfoUtils() {
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * The version name, or an empty string when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = getPackageInfo(context).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("VersionInfoUtils", "Failed to read the version name", e);
            return "";
        }
    }

    /**
     * The version code, or -1 when it can't be read.
     */
    public static long getVersionCode(Context context) {
        try {
            return PackageInfoCompat.getLongVersionCode(getPackageInfo(context));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("VersionInfoUtils", "Failed to read the version code", e);
            return -1L;
        }
    }

    /**
     * The build number shown beside the version name: the version code.
     */
    public static String getBuildNumber(Context context) {
        return String.valueOf(getVersionCode(context));
    }
}
