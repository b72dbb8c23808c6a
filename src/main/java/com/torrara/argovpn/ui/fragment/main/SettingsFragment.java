/*
 * Shows the settings list. onCreateView builds the binding by hand after checking the required
 * views. onViewCreated wires a RecyclerView adapter that reports clicks and checkbox changes back
 * to this fragment, builds the items in the fragment-scoped SettingsViewModel, and observes them
 * with SettingsObserver alongside activity-scoped connection state and dialog confirmations.
 * navigateTo opens a sub-screen on the parent fragment manager and remembers its tag in
 * NavigatorViewModel, while onSettingCheckedChange applies or explains a checkbox change.
 */
package com.torrara.argovpn.ui.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.FragmentSettingsBinding;
import com.torrara.argovpn.model.settings.SettingId;
import com.torrara.argovpn.ui.adapter.SettingsAdapter;
import com.torrara.argovpn.ui.fragment.dialog.ArgoDialogFragment;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.InfoBottomSheetFragment;
import com.torrara.argovpn.utility.FragmentUtils;
import com.torrara.argovpn.viewmodel.MainSharedViewModel;
import com.torrara.argovpn.viewmodel.ModalInteractionViewModel;
import com.torrara.argovpn.viewmodel.NavigatorViewModel;
import com.torrara.argovpn.viewmodel.SettingsViewModel;
import com.google.android.material.appbar.AppBarLayout;

public class SettingsFragment extends Fragment implements
         SettingsAdapter.OnSettingItemClickListener,
         SettingsAdapter.OnCheckedChangeListener{

    public SettingsAdapter adapter;
    public FragmentSettingsBinding binding;
    public SettingsViewModel settingsViewModel;
    public MainSharedViewModel mainSharedViewModel;
    public ModalInteractionViewModel modalViewModel;
    public NavigatorViewModel navigatorViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // i follows the id being looked up so the exception names the missing view, for example
        // R.id.recycler_view when only the app bar exists.
        int i = R.id.appbar_layout;
        AppBarLayout appbarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, R.id.appbar_layout);
        if (appbarLayout != null) {
            i = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view);
            if (recyclerView != null) {
                // The root must be a CoordinatorLayout; only it and the RecyclerView are kept in
                // the binding.
                CoordinatorLayout root = (CoordinatorLayout) view;
                this.binding = new FragmentSettingsBinding(root, recyclerView);
                return root;
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void navigateTo(Fragment destinationFragment, String tag) {
        FragmentUtils.addFragment(
                getParentFragmentManager(),
                destinationFragment,
                tag,
                true,
                R.anim.enter_slide_right,
                R.anim.exit_slide_left,
                R.anim.enter_slide_left,
                R.anim.exit_slide_right
        );

        // Every destination except AboutFragment is remembered as the last settings sub-screen;
        // onViewCreated clears this value each time the list view is created again.
        if (!tag.equals("AboutFragment")) {
            this.navigatorViewModel.setLastSettingsTag(tag);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter was built with this fragment as its listeners, so it is detached from the
        // RecyclerView and released before the binding goes.
        binding.recyclerView.setAdapter(null);
        adapter = null;
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // SettingsViewModel belongs to this fragment, while the other three come from the activity
        // and are shared with other screens and dialogs.
        settingsViewModel = new ViewModelProvider(this).get(SettingsViewModel.class);
        mainSharedViewModel = new ViewModelProvider(requireActivity()).get(MainSharedViewModel.class);
        modalViewModel = new ViewModelProvider(requireActivity()).get(ModalInteractionViewModel.class);
        navigatorViewModel = new ViewModelProvider(requireActivity()).get(NavigatorViewModel.class);

        adapter = new SettingsAdapter(this, this);
        binding.recyclerView.setAdapter(adapter);

        // The items are built before settingItems is observed; LiveData hands a newly active
        // observer the latest value, so a list already set here still reaches the
        // SettingsObserver.
        settingsViewModel.buildSettingItems();

        settingsViewModel.settingItems.observe(getViewLifecycleOwner(), new SettingsObserver(this, 2));

        settingsViewModel.changedItemIndex.observe(getViewLifecycleOwner(), new SettingsObserver(this, 3));

        // Receives the confirm answer from the dialog that onSettingCheckedChange shows under the
        // same screenshot_protector_dialog tag.
        modalViewModel.observeEvent("screenshot_protector_dialog", "confirm", getViewLifecycleOwner()).observe(getViewLifecycleOwner(), new SettingsObserver(this, 0));

        mainSharedViewModel.connectionState.observe(getViewLifecycleOwner(), new SettingsObserver(this, 1));

        // Showing the list again forgets the sub-screen remembered by navigateTo.
        navigatorViewModel.lastSettingsTag.setValue(null);
        Logger.verbose("NavigatorViewModel", "Last Settings Fragment cleared.", null);
    }

    /**
     * isChecked is used only for bypass LAN; the other cases act on the stored state or only show
     * information.
     */
    public void onSettingCheckedChange(SettingId settingId, boolean isChecked) {
        switch (settingId) {
            case CHECKBOX_BYPASS_LAN:
                settingsViewModel.userPref.setBypassLan(isChecked);
                return;
            case CHECKBOX_SCREENSHOT_PROTECTOR:
                // If protection is currently enabled, nothing changes here; a dialog is shown, and
                // its confirm answer comes back through the screenshot_protector_dialog event
                // observed in onViewCreated. Otherwise protection is switched on straight away.
                if (settingsViewModel.userPref.isSecureWindowEnabled()) {
                    Context context = requireContext();
                    ArgoDialogFragment
                            .newInstance(
                                    context.getString(R.string.screenshot_protector_staying_off_title),
                                    context.getString(R.string.screenshot_protector_staying_off_message),
                                    R.drawable.img_133,
                                    context.getString(R.string.confirm),
                                    context.getString(R.string.cancel),
                                    false
                            )
                            .show(getChildFragmentManager(), "screenshot_protector_dialog");
                    return;
                }
                settingsViewModel.updateScreenshotProtector(true);
                return;
            case CONNECTION_LOSS_GUARD:
                // These two rows only open an explanatory bottom sheet, and no preference is
                // written here.
                InfoBottomSheetFragment.newInstance(getString(R.string.connection_loss_guard_title), getString(R.string.connection_loss_guard_desc)).show(getChildFragmentManager(), "connection_loss_guard");
                return;
            case CHECKBOX_AVOID_VPN_DNS_LEAK:
                InfoBottomSheetFragment.newInstance(getString(R.string.avoid_dns_leak_title), getString(R.string.avoid_dns_leak_desc)).show(getChildFragmentManager(), "avoid_dns_leak_bottom_sheet");
                return;
            default:
                // Any other id reaching this listener is only logged by name.
                Logger.error("SettingsFragment", "Unhandled checkbox setting item click: " + settingId.name(), null);
        }
    }
}
