/*
 * View binding for the proxy settings layout: inflate creates the tree, and bind resolves 25 named
 * child views under a CoordinatorLayout root and returns them all in one holder. bind checks the
 * views one by one in a fixed order: buttons, text inputs, their layouts, containers, progress
 * indicator, sliders, spinners, switch, texts, toolbar, then fading texts. It stops at the first
 * absent view, so a layout missing several views reports only the earliest in that order. Each
 * call builds a new holder, and instances share no state.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrara.argovpn.ui.widget.ArgoFadingTextView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torrara.argovpn.R;

/**
 * Final class whose view fields are all public and final: callers read the views directly and
 * cannot point a holder at another tree.
 */
public final class FramgentProxySettingBinding implements ViewBinding {
    
    public final CoordinatorLayout root;
    
    public final Button saveButton;
    
    public final Button cancelButton;
    
    public final TextInputEditText hostInput;
    
    public final TextInputEditText portInput;
    
    public final TextInputEditText usernameInput;
    
    public final TextInputEditText passwordInput;
    
    public final TextInputLayout hostLayout;
    
    public final TextInputLayout portLayout;
    
    public final TextInputLayout usernameLayout;
    
    public final TextInputLayout passwordLayout;
    
    public final LinearLayout authContainer;
    
    public final LinearLayout proxyContainer;
    
    public final LinearProgressIndicator progressIndicator;
    
    public final Slider timeoutSlider;
    
    public final Slider retrySlider;
    
    public final Spinner typeSpinner;
    
    public final Spinner modeSpinner;
    
    public final MaterialSwitch enabledSwitch;
    
    public final TextView titleText;
    
    public final TextView statusText;
    
    public final TextView descriptionText;
    
    public final TextView errorText;
    
    public final MaterialToolbar toolbar;
    
    public final ArgoFadingTextView topFadingText;
    
    public final ArgoFadingTextView bottomFadingText;

    /**
     * The parameter order is the order bind passes its results in. Many parameters share a type
     * (four TextInputEditText, four TextInputLayout, two Slider, two Spinner, four TextView), so
     * swapping two of them compiles but wires the wrong views.
     */
    public FramgentProxySettingBinding(CoordinatorLayout root, Button saveButton,
            Button cancelButton, TextInputEditText hostInput, TextInputEditText portInput,
            TextInputEditText usernameInput, TextInputEditText passwordInput,
            TextInputLayout hostLayout, TextInputLayout portLayout,
            TextInputLayout usernameLayout, TextInputLayout passwordLayout,
            LinearLayout authContainer, LinearLayout proxyContainer,
            LinearProgressIndicator progressIndicator, Slider timeoutSlider, Slider retrySlider,
            Spinner typeSpinner, Spinner modeSpinner, MaterialSwitch enabledSwitch,
            TextView titleText, TextView statusText, TextView descriptionText, TextView errorText,
            MaterialToolbar toolbar, ArgoFadingTextView topFadingText,
            ArgoFadingTextView bottomFadingText) {
        this.root = root;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.hostInput = hostInput;
        this.portInput = portInput;
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.hostLayout = hostLayout;
        this.portLayout = portLayout;
        this.usernameLayout = usernameLayout;
        this.passwordLayout = passwordLayout;
        this.authContainer = authContainer;
        this.proxyContainer = proxyContainer;
        this.progressIndicator = progressIndicator;
        this.timeoutSlider = timeoutSlider;
        this.retrySlider = retrySlider;
        this.typeSpinner = typeSpinner;
        this.modeSpinner = modeSpinner;
        this.enabledSwitch = enabledSwitch;
        this.titleText = titleText;
        this.statusText = statusText;
        this.descriptionText = descriptionText;
        this.errorText = errorText;
        this.toolbar = toolbar;
        this.topFadingText = topFadingText;
        this.bottomFadingText = bottomFadingText;
    }

    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    public static FramgentProxySettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that bind sees the layout's root rather than the parent; adding it
        // to parent afterwards needs a non-null parent.
        View root = inflater.inflate(R.layout.framgent_proxy_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static FramgentProxySettingBinding bind(View rootView) {
        // Holds the id being checked; after a break it still names the view that was not found.
        int id;
        missingId: {
            id = R.id.save_button;
            // findChildViewById searches the views below rootView and returns null when the id is
            // absent. Its generic result is cast to the declared type, so a view of the wrong
            // class under this id throws ClassCastException here.
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }
            id = R.id.cancel_button;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            // The four text fields are resolved before their TextInputLayout wrappers, so a layout
            // missing both an input and its wrapper reports the input.
            id = R.id.host_input;
            TextInputEditText hostInput = ViewBindings.findChildViewById(rootView, id);
            if (hostInput == null) {
                break missingId;
            }
            id = R.id.port_input;
            TextInputEditText portInput = ViewBindings.findChildViewById(rootView, id);
            if (portInput == null) {
                break missingId;
            }
            id = R.id.username_input;
            TextInputEditText usernameInput = ViewBindings.findChildViewById(rootView, id);
            if (usernameInput == null) {
                break missingId;
            }
            id = R.id.password_input;
            TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }
            // Wrappers are looked up by their own ids rather than derived from the inputs, so each
            // one must carry its id in the layout.
            id = R.id.host_layout;
            TextInputLayout hostLayout = ViewBindings.findChildViewById(rootView, id);
            if (hostLayout == null) {
                break missingId;
            }
            id = R.id.port_layout;
            TextInputLayout portLayout = ViewBindings.findChildViewById(rootView, id);
            if (portLayout == null) {
                break missingId;
            }
            id = R.id.username_layout;
            TextInputLayout usernameLayout = ViewBindings.findChildViewById(rootView, id);
            if (usernameLayout == null) {
                break missingId;
            }
            id = R.id.password_layout;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }
            // Both containers are typed as LinearLayout, so any LinearLayout subclass with the id
            // also matches.
            id = R.id.auth_container;
            LinearLayout authContainer = ViewBindings.findChildViewById(rootView, id);
            if (authContainer == null) {
                break missingId;
            }
            id = R.id.proxy_container;
            LinearLayout proxyContainer = ViewBindings.findChildViewById(rootView, id);
            if (proxyContainer == null) {
                break missingId;
            }
            // Typed as LinearProgressIndicator; any view under this id that is not one fails the
            // cast.
            id = R.id.progress_indicator;
            LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }
            id = R.id.timeout_slider;
            Slider timeoutSlider = ViewBindings.findChildViewById(rootView, id);
            if (timeoutSlider == null) {
                break missingId;
            }
            id = R.id.retry_slider;
            Slider retrySlider = ViewBindings.findChildViewById(rootView, id);
            if (retrySlider == null) {
                break missingId;
            }
            // The spinners are returned exactly as found; nothing here gives them adapters or a
            // selection.
            id = R.id.type_spinner;
            Spinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
            if (typeSpinner == null) {
                break missingId;
            }
            id = R.id.mode_spinner;
            Spinner modeSpinner = ViewBindings.findChildViewById(rootView, id);
            if (modeSpinner == null) {
                break missingId;
            }
            // Typed as MaterialSwitch; any view under this id that is neither that class nor a
            // subclass throws ClassCastException.
            id = R.id.enabled_switch;
            MaterialSwitch enabledSwitch = ViewBindings.findChildViewById(rootView, id);
            if (enabledSwitch == null) {
                break missingId;
            }
            // The four TextViews are checked in the order title, status, description, error,
            // regardless of where they sit in the layout.
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            id = R.id.description_text;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }
            id = R.id.error_text;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The fading texts use the app's own ArgoFadingTextView class, so the layout must
            // declare that class or a subclass.
            id = R.id.top_fading_text;
            ArgoFadingTextView topFadingText = ViewBindings.findChildViewById(rootView, id);
            if (topFadingText == null) {
                break missingId;
            }
            id = R.id.bottom_fading_text;
            ArgoFadingTextView bottomFadingText = ViewBindings.findChildViewById(rootView, id);
            if (bottomFadingText == null) {
                break missingId;
            }
            // Reached only when all 25 lookups succeed; the root cast fails if the top element is
            // not a CoordinatorLayout.
            return new FramgentProxySettingBinding((CoordinatorLayout) rootView, saveButton, cancelButton, hostInput, portInput, usernameInput, passwordInput, hostLayout, portLayout, usernameLayout, passwordLayout, authContainer, proxyContainer, progressIndicator, timeoutSlider, retrySlider, typeSpinner, modeSpinner, enabledSwitch, titleText, statusText, descriptionText, errorText, toolbar, topFadingText, bottomFadingText);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
