/*
 * Hosts the bridge screen. onCreateView inflates the data-binding layout. onViewCreated then
 * attaches the toolbar and menu and binds a fragment-scoped BridgeViewModel to the layout. It also
 * connects that model's LiveData and the activity-scoped modal events to BridgeObserver, and the
 * buttons to BridgeClickListener, each built with this fragment and a mode number. onDestroyView
 * undoes the toolbar and menu setup and drops the binding.
 */
package com.torrara.argovpn.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.torrara.argovpn.databinding.FragmentBridgeBinding;
import com.torrara.argovpn.ui.activity.BaseActivity;
import com.torrara.argovpn.viewmodel.BridgeViewModel;
import com.torrara.argovpn.viewmodel.ModalInteractionViewModel;

public class BridgeFragment extends Fragment {
    public BridgeViewModel viewModel;
    public ModalInteractionViewModel modalViewModel;
    public FragmentBridgeBinding binding;
    public MenuProvider menuProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBridgeBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        menuProvider = new BridgeMenuProvider(this);
        // The provider is registered with the view lifecycle owner, so it applies only while this
        // fragment's view exists.
        requireActivity().addMenuProvider(menuProvider, this.getViewLifecycleOwner());
        ((BaseActivity) requireActivity()).setSupportActionBar(binding.toolbar);
        viewModel = new ViewModelProvider(this).get(BridgeViewModel.class);
        // Taken from the activity so that events from dialogs elsewhere in the activity, such as
        // the confirm answer for bridge_remove_question observed below, reach this fragment.
        modalViewModel = new ViewModelProvider(this.requireActivity()).get(ModalInteractionViewModel.class);
        // Without a lifecycle owner, the layout's LiveData expressions would not update the views.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(viewModel);
        viewModel.bridgeValidity.observe(getViewLifecycleOwner(), new BridgeObserver(this, 2));
        viewModel.errorEvent.observe(getViewLifecycleOwner(), new BridgeObserver(this, 3));
        viewModel.messageEvent.observe(getViewLifecycleOwner(), new BridgeObserver(this, 1));
        viewModel.bridgeInput.observe(getViewLifecycleOwner(), new BridgeObserver(this, 4));
        viewModel.navigationEvent.observe(getViewLifecycleOwner(), new BridgeObserver(this, 0));
        modalViewModel.observeEvent("bridge_remove_question", "confirm", getViewLifecycleOwner()).observe(getViewLifecycleOwner(), new BridgeObserver(this, 5));
        binding.primaryButton.setOnClickListener(new BridgeClickListener(this, 0));
        binding.firstButton.setOnClickListener(new BridgeClickListener(this, 1));
        binding.fourthButton.setOnClickListener(new BridgeClickListener(this, 2));
        binding.thirdButton.setOnClickListener(new BridgeClickListener(this, 3));
        binding.secondButton.setOnClickListener(new BridgeClickListener(this, 4));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((BaseActivity) requireActivity()).clearSupportActionBar(binding.toolbar);
        // menuProvider is still null if onViewCreated never ran, and the removal is skipped then.
        if (menuProvider != null) {
            requireActivity().removeMenuProvider(menuProvider);
        }
        binding = null;
    }
}
