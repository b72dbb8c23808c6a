package com.torrara.argovpn.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Section title binding with no container field. The title view itself is the root.
 */
public final class ItemSettingSectionTitleBinding implements ViewBinding {
    
    public final TextView titleText;
    
    public final TextView summaryText;

    public ItemSettingSectionTitleBinding(TextView titleText, TextView summaryText) {
        this.titleText = titleText;
        this.summaryText = summaryText;
    }

    /**
     * Returns titleText as the root, so summaryText must sit inside it or be added separately.
     */
    @NonNull
    @Override
    public TextView getRoot() {
        return titleText;
    }

}
