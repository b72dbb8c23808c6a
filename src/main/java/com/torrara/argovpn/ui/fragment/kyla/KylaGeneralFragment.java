/*
 * Builds the general settings page of a Kyla profile against the activity-shared
 * KylaSharedViewModel. onCreateView creates the view binding by hand and fails at once if a
 * required child view is missing. onViewCreated fills three spinners from view model lists and
 * observes the selected profile. It sends button and spinner events to listener objects told apart
 * by small integers. Releasing the MTU slider writes a value from 1280 to 1500 into the selected
 * profile and republishes it, and other values are only logged. All of this runs after
 * onCreateView has set binding.
 */
package com.torrara.argovpn.ui.fragment.kyla;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.FragmentKylaGeneralBinding;
import com.torrara.argovpn.ui.utility.ClearErrorTextWatcher;
import com.torrara.argovpn.ui.utility.SpinnerInteractionHandler;
import com.torrara.argovpn.viewmodel.KylaSharedViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class KylaGeneralFragment extends Fragment {

    public FragmentKylaGeneralBinding binding;
    public KylaSharedViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_kyla_general, container, false);
        int id;
        // Each lookup records its id before the null check, so the first missing view breaks out
        // to the throw with that id. For example, if second_layout is absent, the error names
        // second_layout rather than the last id tried.
        missingId: {
            id = R.id.button;
            MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (button == null) break missingId;
            id = R.id.secondary_button;
            MaterialButton secondaryButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (secondaryButton == null) break missingId;
            id = R.id.first_input_edit_text;
            TextInputEditText firstInputEditText = (TextInputEditText) ViewBindings.findChildViewById(view, id);
            if (firstInputEditText == null) break missingId;
            id = R.id.second_input_edit_text;
            TextInputEditText secondInputEditText = (TextInputEditText) ViewBindings.findChildViewById(view, id);
            if (secondInputEditText == null) break missingId;
            id = R.id.input_layout;
            TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, id);
            if (inputLayout == null) break missingId;
            id = R.id.first_layout;
            LinearLayout firstLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (firstLayout == null) break missingId;
            id = R.id.second_layout;
            LinearLayout secondLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (secondLayout == null) break missingId;
            id = R.id.slider;
            Slider slider = (Slider) ViewBindings.findChildViewById(view, id);
            if (slider == null) break missingId;
            id = R.id.first_spinner;
            Spinner firstSpinner = (Spinner) ViewBindings.findChildViewById(view, id);
            if (firstSpinner == null) break missingId;
            id = R.id.second_spinner;
            Spinner secondSpinner = (Spinner) ViewBindings.findChildViewById(view, id);
            if (secondSpinner == null) break missingId;
            id = R.id.third_spinner;
            Spinner thirdSpinner = (Spinner) ViewBindings.findChildViewById(view, id);
            if (thirdSpinner == null) break missingId;

            // The root is cast to LinearLayout, so a layout with any other root type fails here
            // with ClassCastException.
            LinearLayout rootView = (LinearLayout) view;
            binding = new FragmentKylaGeneralBinding(rootView, button, secondaryButton, firstInputEditText,
                    secondInputEditText, inputLayout, firstLayout, secondLayout, slider, firstSpinner, secondSpinner,
                    thirdSpinner);
            return rootView;
        }
        // Reached only by a break, so id holds the first missing view; getResourceName turns it
        // into a readable name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view tree is released here, so any callback that runs after this point must not
        // touch binding.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(requireActivity()).get(KylaSharedViewModel.class);

        // The client hello and user agent spinners go through setupSpinner, so their listeners get
        // the chosen text. The preset spinner below is wired directly, without
        // SpinnerIndexListener.
        setupSpinner(binding.secondSpinner, viewModel.clientHelloNames, new KylaGeneralSpinnerListener(this, 0));
        setupSpinner(binding.thirdSpinner, viewModel.userAgentNames, new KylaGeneralSpinnerListener(this, 1));

        ArrayAdapter<String> presetAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, viewModel.presetLabels);
        presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.firstSpinner.setAdapter(presetAdapter);
        SpinnerInteractionHandler presetHandler = new SpinnerInteractionHandler(new KylaGeneralSpinnerListener(this, 2));
        binding.firstSpinner.setOnTouchListener(presetHandler);
        binding.firstSpinner.setOnItemSelectedListener(presetHandler);

        // Tied to the view lifecycle, so profile updates reach the widgets only while binding is
        // non-null.
        viewModel.selectedKylaProfile.observe(getViewLifecycleOwner(), new KylaFragmentUpdateObserver(2, this));
        binding.secondaryButton.setOnClickListener(new KylaGeneralClickListener(this, 0));
        binding.button.setOnClickListener(new KylaGeneralClickListener(this, 1));

        binding.slider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {
            }
            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                // The MTU is read only when the finger lifts, not at each drag step. The cast
                // truncates the float, so 1400.9 becomes 1400.
                int value = (int) slider.getValue();
                KylaSharedViewModel model = viewModel;
                // Only MTU values from 1280 to 1500 are accepted
                if (value >= 1280 && value <= 1500) {
                    KylaProfile profile = model.getSelectedProfile();
                    // A null profile, or one whose MTU already equals the value, is left alone.
                    // Any real change republishes the same object, and LiveData notifies observers
                    // on every setValue, whether or not the value changed.
                    if (profile != null && profile.getMtu() != value) {
                        profile.setMtu(value);
                        model.selectedKylaProfile.setValue(profile);
                        Logger.info("KylaSharedViewModel", "MTU has been changed successfully: " + value, null);
                    }
                } else {
                    // Out-of-range values such as 1600 or 1000 are only logged, and the profile
                    // keeps its previous MTU.
                    Logger.error("KylaSharedViewModel", "Input MTU is not valid: " + value, null);
                }
            }
        });

        binding.secondInputEditText.addTextChangedListener(new ClearErrorTextWatcher(binding.inputLayout) {
            @Override public void onErrorCleared() { }
        });
    }

    /**
     * Gives SpinnerIndexListener the same list that backs the adapter, so positions in the spinner
     * line up with entries in items when the listener reports text.
     */
    public void setupSpinner(@NonNull Spinner spinner, @NonNull ArrayList<String> items, @NonNull OnSpinnerItemSelectedListener listener) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        SpinnerInteractionHandler handler = new SpinnerInteractionHandler(new SpinnerIndexListener(items, listener));
        spinner.setOnTouchListener(handler);
        spinner.setOnItemSelectedListener(handler);
    }

    /**
     * Reports the chosen entry's text rather than its position, so callers do not index the lists
     * themselves.
     */
    public interface OnSpinnerItemSelectedListener {
        void onItemSelected(@NonNull String text);
    }
}
