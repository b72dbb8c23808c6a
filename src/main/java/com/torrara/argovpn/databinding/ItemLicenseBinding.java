/*
 * View binding for a license row: bind resolves eight children below a LinearLayout root and
 * returns them in a holder of final fields. The children are a divider, an arrow icon, a header
 * layout, a content layout and four texts. inflate inflates item_license detached and then calls
 * bind. Lookups run in that order, and the first one that comes back null ends bind with a
 * NullPointerException naming that resource, so a returned holder has every field set.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrara.argovpn.R;

public final class ItemLicenseBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    /**
     * Only View is required here, so the field offers generic view methods such as visibility, not
     * any specific widget's API.
     */
    public final View divider;
    
    /**
     * Typed as AppCompatImageView, which the view under arrow_icon must be or extend.
     */
    public final AppCompatImageView arrowIcon;
    
    /**
     * headerLayout and contentLayout are separate LinearLayouts found by id, distinct from the
     * root field of the same type.
     */
    public final LinearLayout headerLayout;
    
    public final LinearLayout contentLayout;
    
    public final TextView titleText;
    
    public final TextView authorText;
    
    public final TextView licenseText;
    
    public final TextView urlText;

    /**
     * Parameters follow field order. Two LinearLayout and four TextView parameters share types, so
     * a reordering compiles but wires the wrong views.
     */
    public ItemLicenseBinding(LinearLayout root, View divider, AppCompatImageView arrowIcon,
            LinearLayout headerLayout, LinearLayout contentLayout, TextView titleText,
            TextView authorText, TextView licenseText, TextView urlText) {
        this.root = root;
        this.divider = divider;
        this.arrowIcon = arrowIcon;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.authorText = authorText;
        this.licenseText = licenseText;
        this.urlText = urlText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ItemLicenseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind gets the row root; addView runs only on request and
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.item_license, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static ItemLicenseBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.divider;
            // The divider lookup accepts any View, so this check fails only when no view with the
            // id exists.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            id = R.id.arrow_icon;
            AppCompatImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (arrowIcon == null) {
                break missingId;
            }
            id = R.id.header_layout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            // The four texts are checked title, author, license, url, and the first absent one is
            // the one reported.
            id = R.id.author_text;
            TextView authorText = ViewBindings.findChildViewById(rootView, id);
            if (authorText == null) {
                break missingId;
            }
            id = R.id.license_text;
            TextView licenseText = ViewBindings.findChildViewById(rootView, id);
            if (licenseText == null) {
                break missingId;
            }
            id = R.id.url_text;
            TextView urlText = ViewBindings.findChildViewById(rootView, id);
            if (urlText == null) {
                break missingId;
            }
            // The root cast requires the layout's top element to be a LinearLayout.
            return new ItemLicenseBinding((LinearLayout) rootView, divider, arrowIcon, headerLayout, contentLayout, titleText, authorText, licenseText, urlText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
