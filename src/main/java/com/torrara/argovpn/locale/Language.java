/*
 * Supported interface languages, each with a code, English and native names, a flag drawable and a
 * right-to-left flag; getByCode turns a stored code back into a constant.
 */
package com.torrara.argovpn.locale;

import androidx.annotation.NonNull;

import com.torrara.argovpn.R;

public enum Language {
    ENGLISH("en", "English", "English", R.drawable.ic_flag_uk, false),
    PERSIAN("fa", "Persian", "پارسی", R.drawable.ic_flag_iran, true);

    private final String code;
    private final String englishName;
    private final String nativeName;
    private final int flagResId;
    /**
     * True only for PERSIAN among the current constants.
     */
    private final boolean isRtl;

    Language(String code, String englishName, String nativeName, int flagResId, boolean isRtl) {
        this.code = code;
        this.englishName = englishName;
        this.nativeName = nativeName;
        this.flagResId = flagResId;
        this.isRtl = isRtl;
    }

    public String getNativeName() {
        return nativeName;
    }

    public int getFlagResId() {
        return flagResId;
    }

    public boolean isRtl() {
        return isRtl;
    }

    @NonNull
    public String getEnglishName() {
        return englishName;
    }

    @NonNull
    public String getCode() {
        return code;
    }

    @NonNull
    public static Language getByCode(String code) throws IllegalArgumentException {
        // Scans all constants and compares codes ignoring case, so "FA" yields PERSIAN; a null or
        // unmatched code falls through to IllegalArgumentException.
        for (Language language : values())
            if (language.getCode().equalsIgnoreCase(code))
                return language;
        throw new IllegalArgumentException("Invalid language code: " + code);
    }
}
