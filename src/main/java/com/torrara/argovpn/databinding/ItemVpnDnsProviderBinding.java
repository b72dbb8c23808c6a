/*
 * View binding for a VPN DNS provider row: inflate creates item_vpn_dns_provider detached and
 * delegates to bind, which finds a name text and a MaterialRadioButton under a LinearLayout root.
 * If either is absent, bind throws a NullPointerException naming the first missing one, checking
 * the name text first.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.torrara.argovpn.R;

public final class ItemVpnDnsProviderBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final TextView nameText;
    
    public final MaterialRadioButton radioButton;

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

    public static ItemVpnDnsProviderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The row is inflated unattached so that bind gets its own root; addView then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_vpn_dns_provider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static ItemVpnDnsProviderBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }
            id = R.id.radio_button;
            // The radio button must be a MaterialRadioButton or a subclass; a plain RadioButton
            // under this id fails the cast.
            MaterialRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
            if (radioButton == null) {
                break missingId;
            }
            // The root cast fails with ClassCastException if the top element is not a
            // LinearLayout.
            return new ItemVpnDnsProviderBinding((LinearLayout) rootView, nameText, radioButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
