package com.torrara.argovpn.model.settings;

/**
 * Base of every settings list row. `enabled` is public, mutable and starts true for every
 * subclass.
 */
public abstract class BaseSettingItem {
    public boolean enabled = true;

    /** Defines the type of the item. */
    public enum SettingType {
        SECTION_TITLE(0),
        ITEM_SETTING_STANDARD(1),
        ITEM_CHECKBOX_SETTING(2),
        LIST_FOOTER(3);

        /**
         * Fixed codes that are kept apart from ordinal(). Each constant needs a unique value.
         */
        public final int code;

        SettingType(int code) {
            this.code = code;
        }
    }

    /** Gets the unique identifier for this item. */
    public abstract SettingId getSettingId();

    /** Gets the type of this item. */
    abstract public SettingType getSettingType();
}
