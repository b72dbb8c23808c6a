/*
 * Describes a settings row with a checkbox. Callers fill a Builder, whose id and title are fixed
 * when it is created and whose other fields start at false, zero or null, then pass it to the
 * constructor, which copies every field. Changing the Builder afterwards does not affect an item
 * already built, and the item always reports ITEM_CHECKBOX_SETTING as its type.
 */
package com.torrara.argovpn.model.settings;

public class CheckboxSettingItem extends BaseSettingItem {
    public final SettingId settingId;
    public final String title;
    public final String summary;
    public final int iconRes;
    /**
     * Unlike the other copied fields this one is not final, so the checked state can change on the
     * item after it is built.
     */
    public boolean checked;
    public final boolean showDivider;
    public final boolean requiresDisconnect;
    /**
     * When set, a click is handed to the fragment instead of toggling the box here.
     */
    public final boolean delegateClick;

    public CheckboxSettingItem(CheckboxSettingItem.Builder builder) {
        settingId = builder.settingId;
        title = builder.title;
        summary = builder.summary;
        iconRes = builder.iconRes;
        checked = builder.checked;
        showDivider = builder.showDivider;
        requiresDisconnect = builder.requiresDisconnect;
        delegateClick = builder.delegateClick;
    }

    @Override
    public final SettingId getSettingId() {
        return settingId;
    }

    @Override
    public final SettingType getSettingType() {
            return SettingType.ITEM_CHECKBOX_SETTING;
    }

    public static class Builder {
        public final SettingId settingId;
        public final String title;
        public String summary = null;
        public int iconRes = 0;
        public boolean checked = false;
        public boolean showDivider = false;
        public boolean requiresDisconnect = false;
        public boolean delegateClick = false;

        public Builder(SettingId settingId, String title) {
            this.settingId = settingId;
            this.title = title;
        }
    }
}
