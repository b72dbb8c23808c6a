/*
 * Runs one of seven click actions, picked by the kind fixed at construction, casting the bound
 * target to the type that action needs. Most actions hand off to the target: going back, playing
 * the footer animation, adding an entry from input, opening the system VPN settings, or confirming
 * a bottom sheet. Kind 2 does more. It claims the view model's testing flag and publishes a list
 * that marks every DNS provider as TESTING. It then passes that same list to a SettingRunnable on
 * the view model's executor. If the provider list is empty, the flag is released at once.
 */
package com.torrara.argovpn.ui.activity;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.AppDnsCheckState;
import com.torrara.argovpn.model.AppDnsItem;
import com.torrara.argovpn.ui.adapter.SettingsAdapter;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.LottieBottomSheetFragment;
import com.torrara.argovpn.ui.fragment.setting.AppDnsProviderFragment;
import com.torrara.argovpn.ui.fragment.setting.ExcludeIpFragment;
import com.torrara.argovpn.ui.fragment.setting.FirewallFragment;
import com.torrara.argovpn.ui.fragment.setting.KillSwitchFragment;
import com.torrara.argovpn.utility.SystemIntentUtils;
import com.torrara.argovpn.viewmodel.setting.AppDnsProviderViewModel;
import com.torrara.argovpn.viewmodel.setting.SettingRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared click listener that runs the action selected by {@code kind} on the bound target.
 */
public final class ActivityClickListener implements View.OnClickListener {
    /**
     * Values 0 to 5 select an action. Any other value runs the LottieBottomSheetFragment confirm
     * action.
     */
    public final int kind;

    /**
     * Cast in each case to the type its kind needs. Nothing checks the pairing beforehand.
     */
    public final Object target;

    /**
     * Constructor to bind the click listener to a target instance.
     *
     * @param kind   Selects which action runs on click.
     * @param target The instance the action acts on.
     */
    public ActivityClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Dispatches the click events to the bound target.
     *
     * @param view The UI widget clicked.
     */
    @Override
    public void onClick(View view) {
        switch (kind) {
            // Sends the toolbar's up button through the back-press dispatcher, so any registered
            // back callbacks run as well.
            case 0: {
                // Toolbar navigation button
                ((KylaActivity) target).getOnBackPressedDispatcher().onBackPressed();
                break;
            }
            case 1: {
                // Play the footer animation
                SettingsAdapter.FooterViewHolder holder = (SettingsAdapter.FooterViewHolder) target;
                // A fresh animator set is inflated on every click and pointed at the footer's root
                // view, so each click starts its own run.
                AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(holder.itemView.getContext(), R.animator.footer_click);
                animatorSet.setTarget(holder.binding.getRoot());
                animatorSet.start();
                break;
            }
            case 2: {
                // Test every DNS provider, unless a test is already running
                AppDnsProviderViewModel viewModel = ((AppDnsProviderFragment) target).viewModel;
                AtomicBoolean testInProgress = viewModel.testing;
                // compareAndSet claims the flag in one step. A second click while a test is
                // running fails the swap and only logs a debug line. Here the flag is cleared only
                // on the empty-list path.
                if (testInProgress.compareAndSet(false, true)) {
                    viewModel.testingState.setValue(AppDnsProviderViewModel.DnsTestingState.TESTING);
                    Logger.verbose("AppDnsProviderViewModel", "DNS test started...", null);
                    MutableLiveData dnsItems = viewModel.providers;
                    List<AppDnsItem> currentItems;
                    // A missing list is treated as empty.
                    if (dnsItems.getValue() != null) {
                        currentItems = (List<AppDnsItem>) dnsItems.getValue();
                    } else {
                        currentItems = new ArrayList<>();
                    }
                    if (currentItems.isEmpty()) {
                        Logger.error("AppDnsProviderViewModel", "DNS provider list is empty", null);
                        testInProgress.set(false);
                    } else {
                        ArrayList<AppDnsItem> testingItems = new ArrayList<>();
                        for (AppDnsItem item : currentItems) {
                            // Each row is replaced by a new AppDnsItem built from the old one,
                            // with its checkState set to TESTING.
                            AppDnsItem testingItem = new AppDnsItem(item);
                            testingItem.checkState = AppDnsCheckState.TESTING;
                            testingItems.add(testingItem);
                        }
                        // Publishing the new list lets observers draw every row as testing before
                        // the test starts. setValue is allowed here because onClick runs on the
                        // main thread.
                        dnsItems.setValue(testingItems);
                        // The runnable is given the same list that was just published.
                        SettingRunnable dnsTest = new SettingRunnable(viewModel, testingItems, 0);
                        viewModel.executor.execute(dnsTest);
                    }
                } else {
                    Logger.debug("AppDnsProviderViewModel", "DNS check is already in progress...", null);
                }
                break;
            }
            // The fragment reads and validates its own input field.
            case 3:
                ((ExcludeIpFragment) target).addIpFromInput();
                break;
            // As with kind 3, the fragment does the reading and adding itself.
            case 4:
                ((FirewallFragment) target).addItemFromInput();
                break;
            case 5: {
                // Open the system VPN settings
                int sdkInt = Build.VERSION.SDK_INT;
                Fragment fragment = (KillSwitchFragment) target;
                // Below API level N (24) the click does nothing.
                if (sdkInt >= Build.VERSION_CODES.N) {
                    Context context = fragment.requireContext();
                    if (sdkInt >= Build.VERSION_CODES.N) {
                        // The action string is the platform's Settings.ACTION_VPN_SETTINGS value.
                        SystemIntentUtils.startIntent(context, new Intent("android.settings.VPN_SETTINGS"));
                    } else {
                        Logger.warn("SystemIntentUtils", "VPN settings are not supported on this Android version.",
                                null);
                    }
                }
                break;
            }
            default: {
                LottieBottomSheetFragment fragment = (LottieBottomSheetFragment) target;
                // The fragment's tag is sent with the event so observers can tell which sheet was
                // confirmed.
                fragment.interactionViewModel.triggerEvent(fragment.getTag(), "confirm");
                break;
            }
        }
    }
}
