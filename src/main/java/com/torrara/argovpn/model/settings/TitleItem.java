/*
 * Section heading row in the settings list, pairing a caller-given id with heading text; its type
 * is always SECTION_TITLE.
 */
package com.torrara.argovpn.model.settings;

public class TitleItem extends BaseSettingItem {
    public final SettingId settingId;
    public final String title;

    public TitleItem(SettingId settingId, String title) {
        this.settingId = settingId;
        this.title = title;
    }

    @Override
    public final SettingId getSettingId() {
        return settingId;
    }

    @Override
    public final SettingType getSettingType() {
        return SettingType.SECTION_TITLE;
    }
}
