/*
 * Backs a settings screen where the user keeps a set of IPv4 addresses, CIDR ranges and domains in
 * FirewallViewModel.apps and toggles an enable switch. Each edit of the input text is validated,
 * and the result goes into pendingEnabled. Adding goes through addItemFromInput and removal
 * through onRemoveClick. Both mutate the live set and post it again so observers refresh. Clearing
 * the list is confirmed through a dialog whose result comes back through the activity-scoped
 * ModalInteractionViewModel. On pause, a non-null set is copied and handed to a SettingRunnable on
 * a fresh background thread.
 */
package com.torrara.argovpn.ui.fragment.setting;

import android.os.Bundle;
import android.text.Editable;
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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.FragmentFirewallBinding;
import com.torrara.argovpn.ui.activity.ActivityClickListener;
import com.torrara.argovpn.ui.activity.BaseActivity;
import com.torrara.argovpn.ui.adapter.IpDomainListAdapter;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.InfoBottomSheetFragment;
import com.torrara.argovpn.utility.DialogFactory;
import com.torrara.argovpn.viewmodel.ModalInteractionViewModel;
import com.torrara.argovpn.viewmodel.setting.FirewallViewModel;
import com.torrara.argovpn.viewmodel.setting.SettingRunnable;
import com.torrara.networksuite.utility.NetworkUtils;
import com.google.android.material.divider.MaterialDividerItemDecoration;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executors;

public class FirewallFragment extends Fragment implements IpDomainListAdapter.OnRemoveClickListener {

    /**
     * Set in onViewCreated; the menu handler and onPause both read it, so they assume the view has
     * already been created.
     */
    public FirewallViewModel viewModel;
    public ModalInteractionViewModel modalViewModel;
    /**
     * Non-null only between onCreateView and onDestroyView; any use after the view is destroyed
     * throws a NullPointerException.
     */
    public FragmentFirewallBinding binding;
    public IpDomainListAdapter adapter;
    public MenuProvider menuProvider;
    /**
     * Kept so onDestroyView can detach this same instance from the input field.
     */
    public TextWatcher textWatcher;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentFirewallBinding.inflate(inflater, container, false);

        var baseActivity = (BaseActivity) requireActivity();
        baseActivity.setSupportActionBar(binding.toolbar);
        // getSupportActionBar can return null, so the up arrow is only enabled once the toolbar is
        // actually installed.
        if (baseActivity.getSupportActionBar() != null) {
            baseActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.setNavigationOnClickListener(new NavigationClickListener(baseActivity, 3));

        // Build custom menu
        menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.firewall_settings_menu, menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.firewall_settings_action_clear_list) {
                    // Only a known-empty set skips the dialog; a null value falls through and
                    // still asks for confirmation. Returning true marks the item as handled in
                    // both cases.
                    Set currentItems = (Set) viewModel.apps.getValue();
                    if (currentItems != null && currentItems.isEmpty()) {
                        return true;
                    }

                    // The tag given here must match the key observed in onViewCreated, or the confirmation
                    // result never reaches the clear-list observer.
                    DialogFactory.newConfirmDialog(
                            requireContext(),
                            getString(R.string.confirm_clear_firewall_title),
                            getString(R.string.confirm_clear_firewall_message)
                    ).show(getParentFragmentManager(), "clear_firewall_list_confirmation");
                    return true;
                } else if (menuItem.getItemId() == R.id.firewall_settings_action_description) {
                    String title = getString(R.string.packages_modal_info_title);
                    String message = getString(R.string.fs_firewall_modal_info_message);
                    // Shown on the child fragment manager, so the sheet belongs to this fragment,
                    // unlike the confirmation dialog, which goes to the parent manager.
                    InfoBottomSheetFragment.newInstance(title, message)
                            .show(getChildFragmentManager(), "firewall_bottom_sheet");

                    return true;
                }
                return false;
            }
        };
        // Passing the view lifecycle owner removes the provider automatically when the view is
        // destroyed; onDestroyView also removes it explicitly.
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner());


        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((BaseActivity) requireActivity()).clearSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(null);
        if (menuProvider != null) {
            requireActivity().removeMenuProvider(menuProvider);
        }

        if (textWatcher != null) {
            // Detaching the watcher stops it from writing into viewModel after the view is gone.
            binding.searchInput.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }

        adapter = null;
        // Clearing the RecyclerView's adapter detaches the adapter from the destroyed view tree.
        binding.appList.setAdapter(null);
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Set currentItems = (Set) viewModel.apps.getValue();
        if (currentItems != null) {
            // Creates a new single-thread executor on each pause. Calling shutdown right after
            // execute lets the submitted task finish and then ends the thread, so no executor
            // outlives this call.
            var executor = Executors.newSingleThreadExecutor();
            // The set is copied into a LinkedHashSet, which keeps its iteration order. The
            // background task therefore works on a snapshot while the UI thread may keep mutating
            // the live set.
            executor.execute(new SettingRunnable(viewModel, new LinkedHashSet<String>(currentItems), 2));
            executor.shutdown();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        // Scoped to this fragment, so the set outlives view recreation as long as the fragment
        // itself is alive.
        viewModel = new ViewModelProvider(this).get(FirewallViewModel.class);
        var context = requireActivity();
        // Scoped to the activity, so the confirmation dialog shown on the parent fragment manager
        // publishes its result where this fragment can observe it.
        modalViewModel = new ViewModelProvider(context).get(ModalInteractionViewModel.class);

        textWatcher = new TextWatcher() {
            // Only afterTextChanged does any work; the other two callbacks exist because the
            // TextWatcher interface requires them.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed here, as in addItemFromInput, so the pending state matches
                // what would be accepted on submit.
                String enteredText = s.toString().trim();

                // Flag whether the entered text is a valid IP, CIDR or domain
                boolean isIpOrCidr = NetworkUtils.isIPv4OrCIDR(enteredText);
                boolean isDomain = NetworkUtils.validateDomain(enteredText);
                // Either check passing is enough, which is the same rule addItemFromInput applies
                // when an entry is submitted.
                boolean valid = isIpOrCidr || isDomain;
                viewModel.pendingEnabled.setValue(valid);
            }
        };

        binding.searchInput.addTextChangedListener(textWatcher);

        binding.searchInput.setOnEditorActionListener(new EditorActionListener(1, this));

        // Every observer here is tied to the view lifecycle owner, so it is dropped with the view
        // and not registered twice when the view is recreated.
        viewModel.pendingEnabled.observe(getViewLifecycleOwner(), new FirewallObserver(this, 1));

        binding.searchLayout.setEndIconOnClickListener(new ActivityClickListener(4, this));

        adapter = new IpDomainListAdapter(this);

        binding.appList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.appList.setAdapter(adapter);
        var dividerItemDecoration = new MaterialDividerItemDecoration(requireContext(),
                ((LinearLayoutManager) binding.appList.getLayoutManager()).getOrientation());
        // No divider is drawn below the final row.
        dividerItemDecoration.setLastItemDecorated(false);
        binding.appList.addItemDecoration(dividerItemDecoration);

        viewModel.apps.observe(getViewLifecycleOwner(),new FirewallObserver(this, 2));
        viewModel.firewallEnabled.observe(getViewLifecycleOwner(), new FirewallObserver(this, 0));

        // observeEvent is keyed by the dialog tag and the "confirm" action, and the returned
        // LiveData is also observed with the view lifecycle.
        modalViewModel.observeEvent("clear_firewall_list_confirmation", "confirm", getViewLifecycleOwner()).observe(getViewLifecycleOwner(), new FirewallObserver(this, 3));

        binding.enableSwitch.setOnCheckedChangeListener(new CheckedChangeListener(0, this));
    }

    /**
     * Must run on the main thread, because it reads the input view and calls LiveData.setValue.
     * Empty or whitespace-only input does nothing and leaves the field untouched.
     */
    public final void addItemFromInput() {
        Editable editable = binding.searchInput.getText();
        if (editable != null) {
            String enteredText = editable.toString().trim();

            if (!enteredText.isEmpty()) {
                boolean isIpOrCidr = NetworkUtils.isIPv4OrCIDR(enteredText);
                boolean isDomain = NetworkUtils.validateDomain(enteredText);
                if (!isIpOrCidr && !isDomain) {
                    Logger.warn("FirewallViewModel", "Invalid IP address,CIDR or Domain, addItem(" + enteredText + ") skipped.",
                            null);
                } else {
                    MutableLiveData items = viewModel.apps;
                    Set set = (Set) items.getValue();
                    if (set != null) {
                        // The set is mutated in place and the same instance is then passed to
                        // setValue, because mutation alone does not notify observers. An entry
                        // that is already present leaves the set unchanged but still triggers a
                        // notification and a log line.
                        set.add(enteredText);
                        items.setValue(set);
                        Logger.info("FirewallViewModel", "Firewall item added: ".concat(enteredText), null);
                    }
                }
                // Sits outside the validity check, so the field is cleared for both accepted and
                // rejected entries; an invalid entry is logged and dropped.
                binding.searchInput.setText("");
            }
        }
    }

    @Override
    public void onRemoveClick(String item) {
        // Follows the same in-place pattern as addItemFromInput: remove, then call setValue to
        // notify observers. Removing an absent item changes nothing but still notifies and logs.
        MutableLiveData items = viewModel.apps;
        Set set = (Set) items.getValue();
        if (set != null) {
            set.remove(item);
            items.setValue(set);
            Logger.info("FirewallViewModel", "Firewall item removed: " + item, null);
        }
    }
}
