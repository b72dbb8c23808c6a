/*
 * One app in a selectable list: package name, label, icon and a mutable selected flag.
 */
package com.torrara.argovpn.model;

import android.graphics.drawable.Drawable;

public class AppInfo {

    public final String packageName;
    public final String appName;
    public final Drawable icon;
    public boolean selected;

    public AppInfo(String packageName, String appName, Drawable icon, boolean isSystemApp, boolean isSelected) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
        this.selected = isSelected;
    }

    /**
     * Copies the fields one by one; the icon Drawable is shared, while selected is copied so
     * toggling the copy leaves the original unchanged.
     */
    public AppInfo(AppInfo other) {
        this.packageName = other.packageName;
        this.appName = other.appName;
        this.icon = other.icon;
        this.selected = other.selected;
    }
}
