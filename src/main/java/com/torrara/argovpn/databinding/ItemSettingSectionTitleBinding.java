/*
 * Binding for a section-title row whose whole layout is one TextView, wrapped without any child
 * lookup.
 */
package com.torrara.argovpn.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemSettingSectionTitleBinding implements ViewBinding {
    
    public final TextView titleText;
    
    public final TextView summaryText;

    public ItemSettingSectionTitleBinding(TextView titleText, TextView summaryText) {
        this.titleText = titleText;
        this.summaryText = summaryText;
    }

    /**
     * Returns titleText as the root.
     */
    @NonNull
    @Override
    public TextView getRoot() {
        return titleText;
    }

    /**
     * The layout is a single TextView, which serves as both titleText and summaryText.
     */
    public static ItemSettingSectionTitleBinding bind(View rootView) {
        // Casting null would succeed and store null fields, so a null root is rejected here with
        // the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a TextView throws ClassCastException here.
        TextView titleText = (TextView) rootView;
        return new ItemSettingSectionTitleBinding(titleText, titleText);
    }

}
