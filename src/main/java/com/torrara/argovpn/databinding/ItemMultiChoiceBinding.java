package com.torrara.argovpn.databinding;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Row binding for one option in a multi-choice list, a checkbox inside a LinearLayout.
 */
public final class ItemMultiChoiceBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final CheckBox checkBox;

    /**
     * Both views are stored as given, and no checked state is set here.
     */
    public ItemMultiChoiceBinding(LinearLayout root, CheckBox checkBox) {
        this.root = root;
        this.checkBox = checkBox;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

}
