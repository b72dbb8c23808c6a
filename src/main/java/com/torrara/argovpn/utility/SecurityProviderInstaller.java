/*
 * Asks Google Play services to update the device's security provider without blocking the caller,
 * and writes the outcome only to the log; InstallListener has no methods and install takes no
 * listener.
 */
package com.torrara.argovpn.utility;

import android.content.Intent;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.application.ApplicationLoader;
import com.google.android.gms.security.ProviderInstaller;

public class SecurityProviderInstaller {

    public interface InstallListener {
    }

    /**
     * Installs the Google Play Security Provider asynchronously.
     */
    public static void install(ApplicationLoader application) {
        ProviderInstaller.installIfNeededAsync(application, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public final void onProviderInstalled() {
                Logger.debug("SecProviderInstaller", "Google Play Security Provider installed successfully.", null);
            }

            @Override
            public final void onProviderInstallFailed(int i, Intent intent) {
                // i is the Play services error code; the recovery intent is ignored, so no
                // resolution is offered to the user.
                Logger.error("SecProviderInstaller", "Google Play Security Provider installation failed. Error code: " + i, null);
            }
        });
    }
}
