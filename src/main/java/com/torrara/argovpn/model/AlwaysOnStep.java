package com.torrara.argovpn.model;

import com.torrara.argovpn.R;

/**
 * A setup step shown either with the key icon or with no icon.
 */
public class AlwaysOnStep {

    public final int textResId;
    public final String text;
    public final Integer iconResId;

    /**
     * This constructor always uses the key icon and a fixed text resource, keeping the given text
     * as well.
     */
    public AlwaysOnStep(String iconRequiredStep) {
        this.iconResId = R.drawable.ic_vpn_key;
        this.textResId = R.drawable.img_step_settings;
        this.text = iconRequiredStep;
    }

    public AlwaysOnStep(int textResId, String lockDownRequiredStep) {
        this.textResId = textResId;
        this.text = lockDownRequiredStep;
        // A null icon id means the step is drawn without an icon.
        this.iconResId = null;
    }
}
