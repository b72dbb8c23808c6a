package com.torrara.argovpn.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.radiobutton.MaterialRadioButton;

/**
 * Row binding for a DNS provider choice with a name and a radio button.
 */
public final class ItemVpnDnsProviderBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final TextView nameText;
    
    public final MaterialRadioButton radioButton;

    /**
     * Selection state lives on radioButton, and this class never sets it.
     */
    public ItemVpnDnsProviderBinding(LinearLayout root, TextView nameText,
            MaterialRadioButton radioButton) {
        this.root = root;
        this.nameText = nameText;
        this.radioButton = radioButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

}
