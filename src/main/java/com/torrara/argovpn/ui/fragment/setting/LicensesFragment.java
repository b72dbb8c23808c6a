/*
 * Shows a list of licenses in a RecyclerView. onViewCreated attaches a LicenseAdapter built with
 * its diffCallback, and the fragment-scoped LicenseViewModel's licenses LiveData is observed
 * through a FragmentCallback bound to the view lifecycle. The toolbar and up arrow are set up in
 * onCreateView and cleared, together with the adapter, in onDestroyView.
 */
package com.torrara.argovpn.ui.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torrara.argovpn.databinding.FragmentThirdPartyLicensesBinding;
import com.torrara.argovpn.service.FragmentCallback;
import com.torrara.argovpn.ui.activity.BaseActivity;
import com.torrara.argovpn.ui.adapter.LicenseAdapter;
import com.torrara.argovpn.viewmodel.setting.LicenseViewModel;

public class LicensesFragment extends Fragment {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    public FragmentThirdPartyLicensesBinding binding;
    public LicenseAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentThirdPartyLicensesBinding.inflate(inflater, container, false);

        var baseActivity = (BaseActivity) requireActivity();

        baseActivity.setSupportActionBar(binding.toolbar);
        if (baseActivity.getSupportActionBar() != null) {
            baseActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.setNavigationOnClickListener(new NavigationClickListener(baseActivity, 5));

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((BaseActivity) requireActivity()).clearSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(null);
        adapter = null;
        // Detaching the adapter here keeps it from staying attached to the destroyed RecyclerView.
        binding.recyclerView.setAdapter(null);
        binding = null;

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        var viewModel = new ViewModelProvider(this).get(LicenseViewModel.class);
        // A fresh adapter is created for each view, and onDestroyView nulls it, so one adapter is
        // never shared across view instances.
        adapter = new LicenseAdapter(LicenseAdapter.diffCallback);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.setAdapter(adapter);

        // The observer is bound to the view lifecycle, so it stops receiving updates once the view
        // is destroyed.
        viewModel.licenses.observe(getViewLifecycleOwner(), new FragmentCallback(6, this));
    }
}
