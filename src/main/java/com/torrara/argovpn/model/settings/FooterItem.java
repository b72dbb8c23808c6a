/*
 * Last row of the settings list, holding display text and a timestamp; its id is always
 * FOOTER_ABOUT and its type LIST_FOOTER.
 */
package com.torrara.argovpn.model.settings;

public class FooterItem extends BaseSettingItem {
    public final String text;
    public final long timestamp;

    public FooterItem(String text, long timestamp) {
        this.text = text;
        this.timestamp = timestamp;
    }

    @Override
    public final SettingId getSettingId() {
        return SettingId.FOOTER_ABOUT;
    }

    @Override
    public final SettingType getSettingType() {
        return SettingType.LIST_FOOTER;
    }
}
