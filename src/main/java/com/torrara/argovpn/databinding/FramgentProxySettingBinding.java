package com.torrara.argovpn.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.torrara.argovpn.ui.widget.ArgoFadingTextView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for the proxy setting screen. It holds references only. Input checks, spinner
 * contents and slider ranges are set by whatever code uses it.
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
     * Every argument is stored as given, with no null checks. Each view must come from the same
     * inflated layout as root, or getRoot and the fields refer to different trees.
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
        // authContainer and proxyContainer group the credential and proxy fields, so code can show
        // or hide each group in one call.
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

    /**
     * Returns the CoordinatorLayout given at construction, the view to attach when showing this
     * screen.
     */
    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

}
