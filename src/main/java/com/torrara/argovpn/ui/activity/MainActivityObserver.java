/*
 * Turns values from the activity's LiveData streams into UI actions, with kind choosing the branch
 * and therefore the type value is cast to. Depending on kind, it shows, updates or dismisses the
 * device time warning sheet, or opens a landing page and records it as shown. Other kinds show
 * error dialogs chosen by error type, launch an intent for a result, show a rooted-device sheet,
 * or open system date settings or the store page. Any remaining kind pushes the proxy settings
 * screen. The cast in each branch must match the stream an instance is attached to, or onChanged
 * throws ClassCastException.
 */
package com.torrara.argovpn.ui.activity;

import android.content.Intent;
import android.text.Spanned;

import androidx.core.text.HtmlCompat;
import androidx.lifecycle.Observer;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.app.AppPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.AppErrorMessage;
import com.torrara.argovpn.model.DeviceTimeCheckResult;
import com.torrara.argovpn.ui.fragment.dialog.ArgoDialogFragment;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.LottieBottomSheetFragment;
import com.torrara.argovpn.ui.fragment.setting.ProxySettingFragment;
import com.torrara.argovpn.utility.DialogFactory;
import com.torrara.argovpn.utility.FragmentUtils;
import com.torrara.argovpn.utility.SystemIntentUtils;
import com.torrara.argovpn.utility.TimeFormatterUtils;
import com.torrara.argovpn.viewmodel.ModalMessageViewModel;
import com.torrara.networksuite.utility.NetworkUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;


public final class MainActivityObserver implements Observer {
    public final MainActivity activity;
    /**
     * Kinds 0 to 8 select their own branch; any other value, negative included, reaches the
     * default branch.
     */
    public final int kind;

    public MainActivityObserver(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        final MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                DeviceTimeCheckResult deviceTimeCheckResult = (DeviceTimeCheckResult) value;
                // A null result means there is nothing to report, so no sheet is shown or
                // dismissed.
                if (deviceTimeCheckResult == null) {
                    mainActivity.getClass();
                    return;
                }
                // The sheet is looked up by tag, so a repeated result updates or dismisses the one
                // already showing instead of stacking a second sheet.
                LottieBottomSheetFragment lottieBottomSheetFragment = (LottieBottomSheetFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("incorrect_time_warning_sheet");
                boolean nearLimit = deviceTimeCheckResult.nearLimit;
                long skewMillis = deviceTimeCheckResult.skewMillis;
                // Four cases: near limit with no sheet shows one, near limit with a sheet updates
                // its text, not near limit with a sheet dismisses it, and not near limit with no
                // sheet does nothing.
                if (nearLimit || lottieBottomSheetFragment == null) {
                    if (nearLimit && lottieBottomSheetFragment == null) {
                        // Skew is turned from milliseconds into whole seconds before formatting;
                        // for example 90500 ms becomes 90 s, since the division truncates.
                        String formattedSkew = TimeFormatterUtils.formatDuration((int) (skewMillis / 1000), true);
                        LottieBottomSheetFragment.newInstance(mainActivity.getString(R.string.warning_incorrect_time_title), R.drawable.img_warning, mainActivity.getString(R.string.warning_incorrect_time_close_to_limit, formattedSkew), "animation_clock.json", mainActivity.getString(R.string.dialog_ok_button), R.drawable.img_time_settings).show(mainActivity.getSupportFragmentManager(), "incorrect_time_warning_sheet");
                        return;
                    }
                    if (nearLimit && lottieBottomSheetFragment != null) {
                        // The new text is stored on the fragment in every case. It reaches the
                        // displayed message only when the sheet is added and its view model
                        // exists; otherwise the branch just returns.
                        lottieBottomSheetFragment.messageText = HtmlCompat.fromHtml(mainActivity.getString(R.string.warning_incorrect_time_close_to_limit, TimeFormatterUtils.formatDuration((int) (skewMillis / 1000), true)), HtmlCompat.FROM_HTML_MODE_LEGACY);
                        if (lottieBottomSheetFragment.isAdded()) {
                            ModalMessageViewModel modalMessageViewModel = lottieBottomSheetFragment.messageViewModel;
                            if (modalMessageViewModel != null) {
                                Spanned spanned = lottieBottomSheetFragment.messageText;
                                modalMessageViewModel.consumed.set(true);
                                modalMessageViewModel.messageLiveData.setValue(spanned);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (lottieBottomSheetFragment.getDialog() instanceof BottomSheetDialog) {
                    boolean behaviorFlag = ((BottomSheetDialog) lottieBottomSheetFragment.getDialog()).getBehavior().isHideable();
                }
                // Skew is back within limit, so the existing warning goes away;
                // dismissAllowingStateLoss avoids an IllegalStateException when the activity's
                // state has already been saved.
                lottieBottomSheetFragment.dismissAllowingStateLoss();
                return;
            case 1:
                String url = (String) value;
                mainActivity.getClass();
                // Null or empty URLs are ignored and leave the pending landing page untouched.
                if (url == null || url.isEmpty()) {
                    return;
                }
                mainActivity.getMainSharedViewModel().getClass();
                // The page is not opened while the activity is finishing, yet the shown time and
                // pending flag below are still updated, so the landing page counts as shown either
                // way.
                if (!mainActivity.isFinishing()) {
                    NetworkUtils.openUrl(mainActivity, url);
                }
                Logger.info("LandingPageManager", "Marking landing page as shown", null);
                AppPref.getInstance().setLastLandingPageShownTime(System.currentTimeMillis());
                AppPref.getInstance().setHasPendingLandingPage(false);
                return;
            case 2:
                AppErrorMessage appErrorMessage = (AppErrorMessage) value;
                mainActivity.getClass();
                // Each dialog has its own tag so that its result can be told apart.
                switch (appErrorMessage.type) {
                    // Only the types listed below get a dialog.
                    case DEVICE_TIME_ERROR:
                        ArgoDialogFragment.newInstance(appErrorMessage.title, appErrorMessage.message, Integer.valueOf(R.drawable.img_warning), mainActivity.getString(R.string.dialog_ok_button), mainActivity.getString(R.string.dialog_continue_button), false).show(mainActivity.getSupportFragmentManager(), "incorrect_time_error");
                        return;
                    case UPDATE_REQUIRED_ERROR:
                        ArgoDialogFragment.newInstance(appErrorMessage.title, appErrorMessage.message, Integer.valueOf(R.drawable.img_update), mainActivity.getString(R.string.dialog_update_button), null, false).show(mainActivity.getSupportFragmentManager(), "update_required_error");
                        return;
                    case NOTIFICATION_PERMISSION_ERROR:
                        ArgoDialogFragment.newInstance(mainActivity.getString(R.string.permission_notification_denied_error_title), mainActivity.getString(R.string.permission_notification_denied_error_message), Integer.valueOf(R.drawable.img_notification_disabled), mainActivity.getString(R.string.dialog_continue_button), mainActivity.getString(R.string.dialog_cancel_button), false).show(mainActivity.getSupportFragmentManager(), "notification_permission_error");
                        return;
                    case VPN_PERMISSION_ERROR:
                        ArgoDialogFragment.newInstance(appErrorMessage.title, appErrorMessage.message, Integer.valueOf(R.drawable.img_vpn_consent), mainActivity.getString(R.string.dialog_continue_button), null, false).show(mainActivity.getSupportFragmentManager(), "vpn_permission_error");
                        return;
                    case INVALID_PROXY_ERROR:
                        ArgoDialogFragment.newInstance(appErrorMessage.title, appErrorMessage.message, Integer.valueOf(R.drawable.img_proxy), mainActivity.getString(R.string.proxy_fix_button), mainActivity.getString(R.string.dialog_read_more_button), false).show(mainActivity.getSupportFragmentManager(), "invalid_proxy_info");
                        return;
                    case GENERAL_ERROR:
                    case BRIDGE_ERROR:
                    case FALCON_ERROR:
                    case AUTH_ERROR:
                    case UPDATE_ERROR:
                    case ACTION_RESTRICTED_ERROR:
                    case UNEXPECTED_ERROR:
                        // These seven types share one plain alert and one tag, so they cannot be
                        // told apart by tag.
                        DialogFactory.newAlertDialog(mainActivity, appErrorMessage.title, appErrorMessage.message).show(mainActivity.getSupportFragmentManager(), "connection_error");
                        return;
                    default:
                        // Any type not listed above is only logged, and no dialog is shown.
                        Logger.debug("MainActivity", "Invalid error type: " + appErrorMessage.type, null);
                        return;
                }
            case 3:
                // Shows a fixed failed-update alert; the emitted value is ignored.
                DialogFactory.newAlertDialog(mainActivity, mainActivity.getString(R.string.dialog_failed_update_title), mainActivity.getString(R.string.dialog_failed_update_message)).show(mainActivity.getSupportFragmentManager(), "update_failed_error");
                return;
            case 4:
                // Launches the intent through the activity's registered result launcher
                Intent intent = (Intent) value;
                mainActivity.activityResultLauncher.launch(intent);
                return;
            case 5:
                // Passes an empty button label and 0 for the last drawable, unlike the time
                // warning sheet, which passes a real label and drawable.
                LottieBottomSheetFragment.newInstance(mainActivity.getString(R.string.dialog_root_detected_title), R.drawable.img_root_device, mainActivity.getString(R.string.dialog_root_detected_message), "animation_warning.json", "", 0).show(mainActivity.getSupportFragmentManager(), "root_device_warning");
                return;
            case 6:
                mainActivity.getMainSharedViewModel().getClass();
                // System settings are not launched once the activity is finishing.
                if (mainActivity.isFinishing()) {
                    return;
                }
                SystemIntentUtils.launchIntent(mainActivity, new Intent("android.settings.DATE_SETTINGS"));
                return;
            case 7:
                mainActivity.getMainSharedViewModel().getClass();
                if (mainActivity.isFinishing()) {
                    return;
                }
                // Same action as kind 6: opens the system date and time settings unless the
                // activity is finishing.
                SystemIntentUtils.launchIntent(mainActivity, new Intent("android.settings.DATE_SETTINGS"));
                return;
            case 8:
                mainActivity.getMainSharedViewModel().getClass();
                // The store page is opened only while the activity is not finishing.
                if (mainActivity.isFinishing()) {
                    return;
                }
                NetworkUtils.openUrl(mainActivity, "https://play.google.com/store/apps/details?id=com.torrara.argovpn");
                return;
            default:
                // Reached by any kind outside 0 to 8; the value is ignored and the proxy settings
                // screen is added with slide animations.
                FragmentUtils.addFragment(mainActivity.getSupportFragmentManager(), new ProxySettingFragment(), null, true, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
                return;
        }
    }
}
