/*
 * Builds the split-tunneling settings screen, where the user picks a tunnel mode and selects apps.
 * onCreateView wires the toolbar and the clear-menu provider. onViewCreated loads the app list,
 * attaches SplitTunnelingObserver instances to the view model's LiveData and starts a background
 * thread for search filtering, and onDestroyView releases all of it. The view model keeps the list
 * scroll state across view recreation, and the selection is saved on every pause.
 */
package com.torrara.argovpn.ui.fragment.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torrara.argopref.preference.user.TunnelMode;
import com.torrara.argovpn.databinding.FragmentSplitTunnelingBinding;
import com.torrara.argovpn.ui.activity.BaseActivity;
import com.torrara.argovpn.ui.adapter.AppInfoAdapter;
import com.torrara.argovpn.ui.utility.SpinnerInteractionHandler;
import com.torrara.argovpn.ui.utility.SpinnerSelectionListener;
import com.torrara.argovpn.viewmodel.ModalInteractionViewModel;
import com.torrara.argovpn.viewmodel.setting.SplitTunnelingViewModel;

/**
 * A {@link Fragment} subclass to set up preferences on vpn service.
 */
public class SplitTunnelingFragment extends Fragment implements AppInfoAdapter.OnAppItemClickListener {
    public FragmentSplitTunnelingBinding binding;
    public AppInfoAdapter adapter;

    public LinearLayoutManager layoutManager;
    /**
     * Runs the AppFilterRunnable tasks that AppSearchWatcher posts, on the looper of filterThread.
     * It is null after onDestroyView.
     */
    public Handler filterHandler;
    public HandlerThread filterThread;
    public SplitTunnelingViewModel viewModel;
    public ModalInteractionViewModel modalViewModel;
    public MenuProvider menuProvider;
    public TextWatcher searchWatcher;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSplitTunnelingBinding.inflate(inflater, container, false);

        BaseActivity activity = (BaseActivity) requireActivity();
        activity.setSupportActionBar(binding.toolbar);
        if (activity.getSupportActionBar() != null) activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        binding.toolbar.setNavigationOnClickListener(new NavigationClickListener(activity, 7));

        // The provider is registered with the view lifecycle owner, so its menu goes away with
        // this view.
        menuProvider = new SplitTunnelingMenuProvider(this);

        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner());

        return binding.getRoot();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(SplitTunnelingViewModel.class);
        // This view model is scoped to the activity rather than this fragment, so confirm results
        // from a dialog shown through the parent fragment manager reach the observer below.
        modalViewModel = new ViewModelProvider(requireActivity()).get(ModalInteractionViewModel.class);
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(getViewLifecycleOwner());

        viewModel.fetchInternetApps();

        layoutManager = new LinearLayoutManager(requireContext());
        // Restores the scroll state that onDestroyView saved into the view model, so the list
        // returns to its earlier position.
        layoutManager.onRestoreInstanceState(viewModel.getListState());

        viewModel.errorCode.observe(getViewLifecycleOwner(), new SplitTunnelingObserver(this, 1));
        viewModel.apps.observe(getViewLifecycleOwner(), new SplitTunnelingObserver(this, 4));
        viewModel.events.observe(getViewLifecycleOwner(), new SplitTunnelingObserver(this, 2));
        // The key matches the tag of the confirm dialog that SplitTunnelingMenuProvider opens, so
        // only that dialog's confirm event reaches kind 3.
        modalViewModel.observeEvent("clear_exclude_list_confirmation", "confirm", getViewLifecycleOwner()).observe(getViewLifecycleOwner(), new SplitTunnelingObserver(this, 3));
        viewModel.tunnelMode.observe(getViewLifecycleOwner(), new SplitTunnelingObserver(this, 0));

        binding.textSwitcher.setFactory(new SplitTunnelingViewFactory(this));

        // The handler is created only after start() because getLooper() returns null for a thread
        // that has not been started.
        filterThread = new HandlerThread("FilterThread");
        filterThread.start();
        filterHandler = new Handler(filterThread.getLooper());

        searchWatcher = new AppSearchWatcher(this);

        binding.inputEditText.addTextChangedListener(searchWatcher);

        // handles spinner events
        // Only a choice the user made is stored; the selection set from the observer is not.
        final SpinnerSelectionListener spinnerAction = (position, userInteracted) -> {
            if (userInteracted) {
                viewModel.tunnelMode.setValue(position);
                // The LiveData is set before the preference is written, and the spinner position
                // is used directly as the TunnelMode value.
                viewModel.userPref.setTunnelMode(TunnelMode.fromValue(position));
            }
        };
        final SpinnerInteractionHandler listener = new SpinnerInteractionHandler(spinnerAction);
        binding.spinner.setOnTouchListener(listener);
        binding.spinner.setOnItemSelectedListener(listener);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The selection is written on each pause, so toggles made through onAppItemClick are
        // stored even if the view is never destroyed.
        viewModel.saveSelectedPackageNames();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // This must run before the view state is dropped, because the saved state is what
        // onViewCreated restores.
        viewModel.setListState(layoutManager.onSaveInstanceState());
        BaseActivity activity = (BaseActivity) requireActivity();
        activity.clearSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(null);

        if (filterHandler != null) {
            // Pending filter tasks are removed first, and quitSafely then stops the looper after
            // any message that is already due has been handled.
            filterHandler.removeCallbacksAndMessages(null);
        }

        if (filterThread != null) {
            filterThread.quitSafely();
            filterThread = null;
            filterHandler = null;
        }

        if (menuProvider != null) {
            requireActivity().removeMenuProvider(menuProvider);
        }
        if (searchWatcher != null) {
            binding.inputEditText.removeTextChangedListener(searchWatcher);
            searchWatcher = null;
        }
        adapter = null;
        binding = null;
    }

    @Override
    public final void onAppItemClick(String packageName, boolean isSelected) {
        // Forwards each checkbox change to the view model, whose selection is written to storage
        // in onPause.
        viewModel.toggleAppSelection(packageName, isSelected);
    }
}
