package com.torrara.argovpn.model;

import com.torrara.argovpn.R;

/**
 * A setup step shown either with the key icon or with no icon.
 */
public class AlwaysOnStep {

    public final int imageResId;
    public final String text;
    public final Integer iconResId;

    /**
     * This constructor always uses the key icon and a fixed image, keeping the given text as well.
     */
    public AlwaysOnStep(String text) {
        this.iconResId = R.drawable.ic_vpn_key;
        this.imageResId = R.drawable.img_step_settings;
        this.text = text;
    }

    public AlwaysOnStep(int imageResId, String text) {
        this.imageResId = imageResId;
        this.text = text;
        // A null icon id means the step is drawn without an icon.
        this.iconResId = null;
    }
}
