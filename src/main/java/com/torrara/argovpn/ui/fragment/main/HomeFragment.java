/*
 * Hosts the home screen. The data-binding layout is inflated, and onViewCreated gives it the
 * activity, an activity-scoped MainSharedViewModel and a fragment-scoped HomeViewModel. It also
 * registers FragmentCallback observers on the shared connection state and on the home view model's
 * network type. The binding is dropped in onDestroyView.
 */
package com.torrara.argovpn.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.FragmentHomeBinding;
import com.torrara.argovpn.service.FragmentCallback;
import com.torrara.argovpn.viewmodel.HomeViewModel;
import com.torrara.argovpn.viewmodel.MainSharedViewModel;
import com.torrara.argovpn.viewmodel.RemoteConfigViewModel;
import com.torrara.argovpn.viewmodel.factory.HomeViewModelFactory;

public class HomeFragment extends Fragment {

    public HomeViewModel viewModel;
    public FragmentHomeBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentHomeBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MainSharedViewModel sharedViewModel = new ViewModelProvider(requireActivity()).get(MainSharedViewModel.class);
        // Both are taken from the activity, so they are the same instances other screens of that
        // activity receive.
        RemoteConfigViewModel remoteConfigViewModel = new ViewModelProvider(requireActivity()).get(RemoteConfigViewModel.class);

        // The factory passes the application and the activity-scoped remote config view model to
        // HomeViewModel; ViewModelProvider uses it only when this fragment has no HomeViewModel
        // yet, and later calls return the existing one.
        HomeViewModelFactory HomeViewModelFactory = new HomeViewModelFactory(
                requireActivity().getApplication(),
                remoteConfigViewModel
        );

        viewModel = new ViewModelProvider(this, HomeViewModelFactory).get(HomeViewModel.class);
        binding.setHomeViewModel(viewModel);
        binding.setSharedViewModel(sharedViewModel);
        binding.setActivity(requireActivity());
        // Without a lifecycle owner, the layout's LiveData expressions would not update the views.
        binding.setLifecycleOwner(getViewLifecycleOwner());

        sharedViewModel.connectionState.observe(getViewLifecycleOwner(), new FragmentCallback(2, this));
        viewModel.connectionNetworkType.observe(getViewLifecycleOwner(), new FragmentCallback(3, viewModel));

        ViewCompat.setTooltipText(binding.primaryButton, getString(R.string.power_toggle_button_content_description));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
