package com.torrara.argovpn.ui.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argocommon.model.proxy.ProxyType;
import com.torrara.argocommon.model.proxy.ShadowsocksEncryptionMethod;
import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.FramgentProxySettingBinding;
import com.torrara.argovpn.ui.activity.BaseActivity;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.InfoBottomSheetFragment;
import com.torrara.argovpn.ui.utility.ClearErrorTextWatcher;
import com.torrara.argovpn.ui.utility.ViewUtils;
import com.torrara.argovpn.ui.widget.ArgoFadingTextView;
import com.torrara.argovpn.viewmodel.setting.ProxySettingViewModel;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * A {@link Fragment} subclass that handles proxy settings.
 */
public class ProxySettingFragment extends Fragment {

    // View binding for this fragment
    public FramgentProxySettingBinding binding;

    // ViewModel for handling proxy settings
    public ProxySettingViewModel viewModel;

    // Optional reference to the menu provider for toolbar actions
    @Nullable
    public MenuProvider menuProvider;

    // Constructor - Required empty public constructor
    public ProxySettingFragment() {}

    // Called when the fragment's view is created
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FramgentProxySettingBinding.inflate(inflater, container, false);
        // Get BaseActivity reference to setup toolbar and actions
        BaseActivity activity = (BaseActivity) requireActivity();
        activity.setSupportActionBar(binding.toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Enable back navigation in ActionBar
        }
        // Handle navigation back button click
        binding.toolbar.setNavigationOnClickListener(new NavigationClickListener(activity, 6));
        // Define and register a menu provider for toolbar actions
        menuProvider =
                new MenuProvider() {
                    @Override
                    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                        // Inflate the menu with the info option
                        menuInflater.inflate(R.menu.menu_fragment_proxy_setting, menu);
                    }

                    @Override
                    public void onPrepareMenu(@NonNull Menu menu) {
                        // Called after the menu has been created and before it's displayed
                    }

                    @Override
                    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                        // Returning true marks the info item as handled. Any other item returns
                        // false so other menu providers can still handle it.
                        if (menuItem.getItemId() == R.id.menu_proxy_setting_info) {
                            // The sheet's title and text are resolved here each time the item is
                            // selected.
                            InfoBottomSheetFragment.newInstance(
                                            getString(R.string.proxy_setting_info_title),
                                            getString(R.string.proxy_setting_info_text))
                                    .show(getChildFragmentManager(), "ProxySettingsInfo");
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onMenuClosed(@NonNull Menu menu) {
                        // Called when the menu is closed
                    }
                };

        // Attach the menu provider to the activity
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner());

        return binding.getRoot();
    }

    // Called when the fragment's view is destroyed
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Get BaseActivity reference to detach toolbar when destroying the view
        BaseActivity activity = (BaseActivity) requireActivity();
        // The toolbar is detached and its listener cleared while binding is still set. This must
        // happen before binding is nulled below, because the binding is needed to reach the
        // toolbar.
        activity.clearSupportActionBar(binding.toolbar); // Remove toolbar association
        binding.toolbar.setNavigationOnClickListener(null); // Remove click listener
        // The provider is removed only if it was created, which happens in onCreateView. This
        // avoids removing a provider that was never added.
        if (menuProvider != null) {
            requireActivity().removeMenuProvider(menuProvider); // Remove menu provider
        }
        // After this point binding is null, so any callback that touches binding must not run once
        // the view is destroyed.
        binding = null;
    }

    // Called when the fragment is resumed
    @Override
    public void onResume() {
        // The form is read before super.onResume, and the result is passed on even when it is
        // null, meaning the current input could not form a valid ProxyInfo.
        ProxyInfo proxyInfo = buildProxyInfo();

        // Request the ViewModel to set the proxy settings
        viewModel.setProxyInfo(proxyInfo);
        super.onResume();
    }

    // Called after the view has been created
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Initialize the ViewModel associated with this fragment
        viewModel = new ViewModelProvider(this).get(ProxySettingViewModel.class);

        // Prepare list of proxy type descriptions
        LinkedList<String> descriptions = new LinkedList<>();
        // Spinner position i is later looked up with proxyTypes.get(i), so this iteration order
        // must list the types in the same order as their keys, starting at 0, or a selection will
        // resolve to the wrong type.
        for (ProxyType proxyType : viewModel.proxyTypes.values()) {
            descriptions.add(proxyType.getDescription());
        }

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<String> typeAdapter =
                new ArrayAdapter<>(
                        requireContext(),
                        android.R.layout.simple_spinner_item,
                        descriptions.toArray(new String[0]));

        // Define a custom layout for the dropdown
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Attach the adapter and selection listener to the spinner
        binding.typeSpinner.setAdapter(typeAdapter);
        binding.typeSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent, View view, int position, long id) {
                        // Get selected proxy type
                        ProxyType proxyType = viewModel.proxyTypes.get(position);
                        Logger.info(
                                "ProxySettingFragment", proxyType.getDescription() + " Selected", null);
                        // Shadowsocks shows the status text and encryption spinner and hides the
                        // title and password field. Every other type does the reverse, so exactly
                        // one of the two groups is visible at a time.
                        boolean isVisible = proxyType != ProxyType.PROXY_SHADOWSOCKS;
                        int visibility = isVisible ? View.VISIBLE : View.GONE;
                        binding.titleText.setVisibility(visibility);
                        binding.passwordLayout.setVisibility(visibility);
                        binding.statusText.setVisibility(isVisible ? View.GONE : View.VISIBLE);
                        binding.modeSpinner.setVisibility(isVisible ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Nothing is selected
                    }
                });

        // These strings must be in the same order as viewModel.encryptionMethods, because the mode
        // spinner's position is used to index that list both here and in buildProxyInfo.
        List<String> encryptionMethods = viewModel.getEncryptionMethods();

        ArrayAdapter<String> methodAdapter =
                new ArrayAdapter<>(
                        requireContext(),
                        android.R.layout.simple_spinner_item,
                        encryptionMethods.toArray(new String[0]));

        // Define a custom layout for the dropdown
        methodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Attach the adapter and selection listener to the spinner
        binding.modeSpinner.setAdapter(methodAdapter);
        binding.modeSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent, View view, int position, long id) {
                        // Get selected encryption method
                        ShadowsocksEncryptionMethod encryptionMethod =
                                viewModel.encryptionMethods.get(position);

                        // Choosing NONE or PLAIN removes any pending error on hostLayout. Any
                        // other method leaves an existing error in place.
                        if ((encryptionMethod == ShadowsocksEncryptionMethod.NONE
                                        || encryptionMethod
                                                == ShadowsocksEncryptionMethod.PLAIN)
                                && binding.hostLayout.getError() != null) {
                            binding.hostLayout.setError(null);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Nothing is selected
                    }
                });

        // Observe proxy setting changes
        viewModel.useProxy.observe(getViewLifecycleOwner(), new ProxySettingObserver(this, 2));
        // Observe proxy testing state changes
        viewModel.testingState.observe(getViewLifecycleOwner(), new ProxySettingObserver(this, 1));
        // Observe proxy information changes
        viewModel.proxyInfo.observe(getViewLifecycleOwner(), new ProxySettingObserver(this, 0));
        // Observe error message changes
        viewModel.errorMessage.observe(getViewLifecycleOwner(), new ProxySettingObserver(this, 3));
        // Bind the proxy test timeout slider
        setupTimeoutSlider(
                viewModel.proxyTestTimeout,
                binding.retrySlider,
                new ProxyTimeoutConsumer(viewModel, 0),
                binding.bottomFadingText);
        // Bind the proxy call timeout slider
        setupTimeoutSlider(
                viewModel.proxyCallTimeout,
                binding.timeoutSlider,
                new ProxyTimeoutConsumer(viewModel, 1),
                binding.topFadingText);
        // Add listeners to clear specific EditText errors when text is changed
        binding.portInput.addTextChangedListener(new ErrorClearingTextWatcher(binding.portLayout));
        binding.usernameInput.addTextChangedListener(
                new ErrorClearingTextWatcher(binding.usernameLayout));
        binding.passwordInput.addTextChangedListener(
                new ErrorClearingTextWatcher(binding.passwordLayout));
        binding.hostInput.addTextChangedListener(new ErrorClearingTextWatcher(binding.hostLayout));
        // Set click listeners for UI elements
        binding.enabledSwitch.setOnCheckedChangeListener(new CheckedChangeListener(1, this));
        // Both buttons share one listener class; the second argument selects cancel (0) or save
        // (1).
        binding.cancelButton.setOnClickListener(new ProxySettingClickListener(this, 0));
        binding.saveButton.setOnClickListener(new ProxySettingClickListener(this, 1));
    }

    /**
     * Binds a timeout slider to its LiveData and reports the chosen value when dragging ends.
     */
    private void setupTimeoutSlider(
            LiveData<Integer> timeout,
            Slider slider,
            Consumer<Integer> onValueChosen,
            ArgoFadingTextView fadingText) {
        // The label truncates rather than rounds, so a value of 2.7 is shown as "2".
        slider.setLabelFormatter(value -> String.valueOf((int) value));
        slider.addOnSliderTouchListener(
                new Slider.OnSliderTouchListener() {
                    @Override
                    public void onStartTrackingTouch(@NonNull Slider touchedSlider) {
                        // The fading text is hidden as soon as dragging starts. Only the observer
                        // below makes it visible again, once the stored value changes.
                        fadingText.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onStopTrackingTouch(@NonNull Slider touchedSlider) {
                        // The value is reported only when the touch ends, so intermediate drag
                        // positions never reach the consumer. The int cast truncates any
                        // fractional slider value.
                        onValueChosen.accept((int) touchedSlider.getValue());
                    }
                });
        // Changes to the LiveData update the slider and fading text, keeping both in step with the
        // stored timeout even after a value is chosen here.
        timeout.observe(getViewLifecycleOwner(), new SliderTimeObserver(slider, fadingText));
    }

    /**
     * Builds proxy info from UI input data.
     *
     * @return ProxyInfo object with user-selected settings or null if invalid.
     */
    public ProxyInfo buildProxyInfo() {
        // Get selected indices for proxy type and encryption method.
        int selectedType = binding.typeSpinner.getSelectedItemPosition();
        int selectedMethod = binding.modeSpinner.getSelectedItemPosition();

        // Retrieve proxy type from stored map.
        ProxyType type = viewModel.proxyTypes.get(selectedType);

        // Extract text input values.
        String host = ViewUtils.getText(binding.portInput, true);
        String port = ViewUtils.getText(binding.usernameInput, true);
        String username = ViewUtils.getText(binding.passwordInput, false);
        String password = ViewUtils.getText(binding.hostInput, false);

        // Retrieve the selected encryption method.
        ShadowsocksEncryptionMethod method = viewModel.encryptionMethods.get(selectedMethod);

        // Construct ProxyInfo object.
        ProxyInfo proxyInfo = viewModel.buildProxyInfo(type, host, port, username, password, method);
        // A null from the ViewModel is returned unchanged, so callers must handle null for
        // incomplete or invalid input.
        if (proxyInfo == null) {
            return null; // Return null if ProxyInfo construction fails.
        }

        return proxyInfo;
    }

    /** Enables or disables the form controls and clears the error message. */
    // [childState] is a boolean indicating whether the form controls are enabled.
    // [parentState] boolean flag to also apply [childState] to the 'enabledSwitch'.
    public void setFormEnabled(boolean childState, boolean parentState) {
        // When parentState is false, the switch keeps its current enabled state. This lets the
        // form be disabled while the switch stays usable to turn it back on.
        if (parentState) {
            binding.enabledSwitch.setEnabled(childState);
        }
        binding.typeSpinner.setEnabled(childState);
        // Any enable or disable also clears the shown error, so an error never outlives a change
        // in the form's state.
        viewModel.clearErrorMessage();
        // Only the children of the two containers are toggled; the containers themselves keep
        // their state.
        ViewUtils.setChildrenEnabled(binding.proxyContainer, childState);
        ViewUtils.setChildrenEnabled(binding.authContainer, childState);
    }

    /**
     * Listener to clear specific field errors when text changes.
     */
    public class ErrorClearingTextWatcher extends ClearErrorTextWatcher {
        /**
         * Constructs an ErrorClearingTextWatcher.
         *
         * @param textInputLayout The TextInputLayout associated with this watcher.
         */
        public ErrorClearingTextWatcher(TextInputLayout textInputLayout) {
            super(textInputLayout);
        }

        @Override
        public void onErrorCleared() {
            // Clear error message
            viewModel.clearErrorMessage();
        }
    }
}
