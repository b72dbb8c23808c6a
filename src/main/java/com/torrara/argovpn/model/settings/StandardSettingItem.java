package com.torrara.argovpn.model.settings;

import androidx.annotation.DrawableRes;

/**
 * A settings row with a title, a summary and an icon that opens its own page or dialog.
 * requiresDisconnect marks rows that may only change while the VPN is disconnected.
 */
public class StandardSettingItem extends BaseSettingItem {
    public final SettingId settingId;
    public final String title;
    public final String summary;
    public final int iconResId;
    public final boolean requiresDisconnect;

    public StandardSettingItem(SettingId settingId, String title, String summary, @DrawableRes int iconResId, boolean requiresDisconnect) {
        this.settingId = settingId;
        this.title = title;
        this.summary = summary;
        this.iconResId = iconResId;
        this.requiresDisconnect = requiresDisconnect;
    }

    @Override
    public final SettingId getSettingId() {
        return settingId;
    }

    @Override
    public final SettingType getSettingType() {
        return SettingType.ITEM_SETTING_STANDARD;
    }
}
