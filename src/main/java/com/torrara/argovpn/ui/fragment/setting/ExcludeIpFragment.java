package com.torrara.argovpn.ui.fragment.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.FragmentExcludeIpBinding;
import com.torrara.argovpn.ui.activity.ActivityClickListener;
import com.torrara.argovpn.ui.activity.BaseActivity;
import com.torrara.argovpn.ui.adapter.IpDomainListAdapter;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.InfoBottomSheetFragment;
import com.torrara.argovpn.ui.utility.ViewUtils;
import com.torrara.argovpn.utility.DialogFactory;
import com.torrara.argovpn.viewmodel.ModalInteractionViewModel;
import com.torrara.argovpn.viewmodel.setting.ExcludedIPsViewModel;
import com.torrara.networksuite.utility.NetworkUtils;
import com.google.android.material.divider.MaterialDividerItemDecoration;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Settings screen for the excluded IPv4 addresses and CIDR ranges. It validates input as the user
 * types, adds and removes entries in the view model's set, and saves the set when M runs.
 */
public class ExcludeIpFragment extends Fragment implements IpDomainListAdapter.OnRemoveClickListener {
    public FragmentExcludeIpBinding binding;
    public ExcludedIPsViewModel viewModel;
    public IpDomainListAdapter adapter;
    public ModalInteractionViewModel modalViewModel;
    public TextWatcher textWatcher;
    public MenuProvider menuProvider;

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentExcludeIpBinding.inflate(inflater, container, false);
        // Toolbar
        BaseActivity activity = (BaseActivity) requireActivity();
        activity.setSupportActionBar(binding.toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.setNavigationOnClickListener(new NavigationClickListener(activity, 2));

        // Return the view
        return binding.getRoot();
    }

    /**
     * Releases the toolbar, menu, text watcher and list that are bound to the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((BaseActivity) requireActivity()).clearSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(null);

        if (menuProvider != null) requireActivity().removeMenuProvider(menuProvider);

        // The watcher is removed while the binding is still valid, and before the binding is
        // cleared below.
        if (textWatcher != null) {
            // remove TextWatcher
            binding.ipInput.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
        // Adapter cleanup
        adapter = null;
        //noinspection ConstantConditions
        binding.recyclerView.setAdapter(null);
        binding = null;
    }

    /**
     * The save runs on the view model's executor, so this callback does not block on storage. The
     * view model and the set are captured into locals, so the task does not depend on the
     * fragment's fields later. If no set has been loaded yet, nothing is saved.
     */
    @Override
    public void onPause() {
        // Call the 'super' method
        super.onPause();
        // Persist the current IPs / Domains in the background
        final ExcludedIPsViewModel model = viewModel;
        @SuppressWarnings("ConstantConditions") final Set<String> ips = (Set<String>) model.excludedIps.getValue();
        if (ips != null) {
            final Set<String> snapshot = new LinkedHashSet<>(ips);
            model.executor.execute(() -> model.saveExcludedIps(snapshot));
        }
    }

    /**
     * Sets up the view models, the input, the menu, the list and the observers.
     *
     * @param view The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Create View Model
        viewModel = new ViewModelProvider(this).get(ExcludedIPsViewModel.class);
        // This view model is scoped to the activity, not the fragment, so the confirmation dialog
        // and this screen share one instance. That shared instance is how the dialog's result gets
        // back here.
        modalViewModel = new ViewModelProvider(requireActivity())
                .get(ModalInteractionViewModel.class);

        // Validate input while typing
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable.toString().trim();
                // Validity is recomputed on every edit, including the empty text left after an
                // add. The observer registered below reacts to each value.
                viewModel.inputValid.setValue(NetworkUtils.isIPv4OrCIDR(input));
            }
        };
        binding.ipInput.addTextChangedListener(textWatcher);

        // Listeners
        binding.ipInput.setOnEditorActionListener(new EditorActionListener(0, this));
        viewModel.inputValid.observe(getViewLifecycleOwner(), new ExcludeIpObserver(this, 1));

        // Input layout icon clicker
        binding.ipInputLayout.setEndIconOnClickListener(new ActivityClickListener(3, this));

        // Menu
        menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.fragment_exclude_ip, menu);
            }

            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menu_remove_all) {
                    final Set<String> ips = (Set<String>) viewModel.excludedIps.getValue();
                    // An empty list consumes the click without asking for confirmation. A null set
                    // is not treated as empty, so the dialog is still shown.
                    if (ips != null ? ips.isEmpty() : false) return true;
                    // Show dialog
                    final DialogFragment fragment1 = DialogFactory.newConfirmDialog(
                            requireContext(), getString(R.string.exclude_ip_fragment_clear_list_dialog_title), getString(R.string.exclude_ip_fragment_clear_list_dialog_message));
                    // This tag must match the key passed to observeEvent in onViewCreated. Otherwise the
                    // confirm result is never delivered to this fragment.
                    fragment1.show(getParentFragmentManager(), "clear_exclude_list_confirmation");
                    return true;
                } else if (item.getItemId() == R.id.menu_info) {
                    InfoBottomSheetFragment.newInstance(getString(R.string.exclude_explain_title),
                                    getString(R.string.exclude_explain_message))
                            .show(getChildFragmentManager(), "ExcludeIpsInfoSheet");
                    return true;
                }

                return false;
            }

            @Override
            public void onPrepareMenu(Menu menu) {
            }

            @Override
            public void onMenuClosed(Menu menu) {
            }
        };
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner());

        // --- Adapter setup ---
        adapter = new IpDomainListAdapter(this);
        // --- Recycler ---
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);

        // Divider
        MaterialDividerItemDecoration divider =
                new MaterialDividerItemDecoration(requireContext(), layoutManager.getOrientation());
        divider.setLastItemDecorated(false);
        binding.recyclerView.addItemDecoration(divider);

        // --- Observers ---
        viewModel.excludedIps.observe(getViewLifecycleOwner(), new ExcludeIpObserver(this, 2));

        // Observe result from confirmation dialog
        modalViewModel.observeEvent("clear_exclude_list_confirmation",
                        "confirm", getViewLifecycleOwner())
                .observe(getViewLifecycleOwner(), new ExcludeIpObserver(this, 0));
    }

    /**
     * Empty input returns early and leaves the field untouched. Invalid input is logged and the
     * field is cleared anyway. A duplicate entry is not added twice because the list is a Set. If
     * no set has been loaded, nothing is added, but the field is still cleared.
     */
    public void addIpFromInput() {
        final String item = ViewUtils.getText(binding.ipInput, true);
        // Check if input is empty
        if (TextUtils.isEmpty(item)) return;
        //  Add item to list
        if (!NetworkUtils.isIPv4OrCIDR(item)) {
            Logger.warn("ExcludedIPsViewModel", "Invalid IP address or CIDR, addIp(" + item + ") skipped.", null);
        } else {
            final Set<String> ips = (Set<String>) viewModel.excludedIps.getValue();
            if (ips != null) {
                ips.add(item);
                // The same Set instance is set again after being changed in place. Changing the
                // set alone does not notify anyone, so this call is what makes the observers
                // refresh the list.
                viewModel.excludedIps.setValue(ips);
                Logger.info("ExcludedIPsViewModel", "Exclude item added: " + item, null);
            }
        }
        //  Reset Ui (Empty list edittext)
        binding.ipInput.setText("");

    }

    @Override
    public void onRemoveClick(String item) {
        final Set<String> ips = (Set<String>) viewModel.excludedIps.getValue();
        if (ips != null) {
            // Removing an item that is not in the set leaves the set unchanged, but it is still
            // set again and the removal is still logged.
            ips.remove(item);
            viewModel.excludedIps.setValue(ips);
            Logger.info("ExcludedIPsViewModel", "Exclude item removed: " + item, null);
        }
    }
}
