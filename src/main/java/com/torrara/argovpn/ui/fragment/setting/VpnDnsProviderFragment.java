/*
 * Shows the VPN DNS provider list and lets the user pick one. Row clicks go from
 * VpnDnsProviderAdapter to the view model's selectProviderAt. The providers and selectedIndex
 * LiveData flow back through FragmentCallback observers, with kind 7 bound to the adapter and kind
 * 8 to this fragment. onDestroyView clears the toolbar, the observers and the adapter before
 * dropping the binding.
 */
package com.torrara.argovpn.ui.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torrara.argovpn.databinding.FragmentVpnDnsProviderBinding;
import com.torrara.argovpn.service.FragmentCallback;
import com.torrara.argovpn.ui.activity.BaseActivity;
import com.torrara.argovpn.ui.adapter.VpnDnsProviderAdapter;
import com.torrara.argovpn.viewmodel.setting.VpnDnsProviderViewModel;

public class VpnDnsProviderFragment extends Fragment {

    public FragmentVpnDnsProviderBinding binding;
    public VpnDnsProviderViewModel viewModel;
    public VpnDnsProviderAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentVpnDnsProviderBinding.inflate(inflater, container, false);

        BaseActivity activity = (BaseActivity) requireActivity();
        activity.setSupportActionBar(binding.toolbar);
        if (activity.getSupportActionBar() != null) activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Kind 8 takes the same back-navigation path as every other NavigationClickListener kind.
        binding.toolbar.setNavigationOnClickListener(new NavigationClickListener(activity, 8));

        return binding.getRoot();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The view model is scoped to this fragment, so the selection state lives as long as the
        // fragment rather than the activity.
        viewModel = new ViewModelProvider(this).get(VpnDnsProviderViewModel.class);

        final VpnDnsProviderAdapter.OnItemClickListener onItemInteraction = position -> viewModel.selectProviderAt(position);
        adapter = new VpnDnsProviderAdapter(onItemInteraction);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.setAdapter(adapter);

        viewModel.providers.observe(getViewLifecycleOwner(),new FragmentCallback(7, adapter));
        viewModel.selectedIndex.observe(getViewLifecycleOwner(), new FragmentCallback(8, this));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        BaseActivity activity = (BaseActivity) requireActivity();
        activity.clearSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(null);

        // Removes the observers registered for the current view lifecycle owner, and onViewCreated
        // registers new ones when the view is recreated.
        if (viewModel.providers.hasObservers()) {
            viewModel.providers.removeObservers(getViewLifecycleOwner());
        }

        if(viewModel.selectedIndex.hasObservers()) {
            viewModel.selectedIndex.removeObservers(getViewLifecycleOwner());
        }

        adapter = null;
        // The RecyclerView is detached from the adapter while binding is still non-null, because
        // after the next line its views can no longer be reached.
        binding.recyclerView.setAdapter(null);
        binding = null;
    }
}
