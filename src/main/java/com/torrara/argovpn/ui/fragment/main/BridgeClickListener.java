/*
 * Handles clicks on the bridge screen, with one listener per button picked by the action code.
 * Action 0 reads the primary button's tag and either asks to confirm removal or validates and
 * stores the typed config. Action 1 shares the current config as plain text. Action 2 asks the
 * view model to show the config as a QR code. Action 3 and every other code open fixed web links.
 * Each path reads or writes the BridgeFragment's view model, whose LiveData fields carry the
 * results back to the fragment.
 */
package com.torrara.argovpn.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.utility.ViewUtils;
import com.torrara.argovpn.utility.DialogFactory;
import com.torrara.argovpn.viewmodel.BridgeViewModel;
import com.torrara.networksuite.utility.NetworkUtils;

public final class BridgeClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 3 have their own cases, and any other value falls
     * through to the default link.
     */
    public final int action;
    public final BridgeFragment fragment;

    public BridgeClickListener(BridgeFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // The action button's tag tells whether it saves or removes the bridge
                String tag = v.getTag().toString();
                // The tags "remove" and "save" are the ones BridgeObserver puts on the primary
                // button when the bridge validity changes, so any new tag value also needs a
                // branch here.
                if (tag.equals("remove")) {
                    // Removal waits for the confirm dialog, so nothing is cleared in this branch.
                    DialogFactory.newConfirmDialog(fragment.requireActivity(), fragment.getString(R.string.bridge_remove_question_title),
                            fragment.getString(R.string.bridge_remove_question_message)).show(fragment.getParentFragmentManager(), "bridge_remove_question");
                } else if (tag.equals("save")) {
                    String config = ViewUtils.getText(fragment.binding.textInput, true);
                    BridgeViewModel model = fragment.viewModel;
                    // Invalid input is not saved; verifyBridge has already posted its error
                    // message, which the fragment shows in a dialog.
                    if (model.verifyBridge(config)) {
                        // The config is written to preferences before bridgeInput is set, so
                        // observers of bridgeInput only ever see a value that is already stored.
                        model.userPref.setBridge(config);
                        model.bridgeInput.setValue(config);
                    }
                } else {
                    Logger.debug("BridgeFragment", "btnAction Tag is invalid: ".concat(tag), null);
                }
                break;
            }
            case 1: {
                // Share bridge
                BridgeViewModel model = fragment.viewModel;
                Context context = fragment.requireContext();
                // The shared text comes from bridgeInput rather than the text field, so edits that
                // were never saved are not shared.
                String config = (String) model.bridgeInput.getValue();
                // The config is verified again, so a bad value goes through verifyBridge's error
                // path instead of being shared.
                if (config != null && model.verifyBridge(config)) {
                    String title = context.getString(R.string.bridge_share_title);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.TEXT", config);
                    intent.setType("text/plain");
                    // createChooser makes the user pick the receiving app each time, with the
                    // share string as the chooser title.
                    context.startActivity(Intent.createChooser(intent, title));
                } else {
                    Logger.debug("BridgeViewModel", "Invalid bridge config while shareBridge() called", null);
                }
                break;
            }
            case 2: {
                // View QR code
                BridgeViewModel model = fragment.viewModel;
                Boolean isBridgeSet = (Boolean) model.bridgeValidity.getValue();
                // Both checks must pass, bridgeValidity being true and the config being non-empty;
                // if either fails, the click only logs.
                if (isBridgeSet != null && isBridgeSet) {
                    String config = (String) model.bridgeInput.getValue();
                    if (config != null && !TextUtils.isEmpty(config)) {
                        // Posting to navigationEvent makes the fragment's observer open the QR bottom
                        // sheet.
                        model.navigationEvent.setValue(config);
                    } else {
                        Logger.debug("BridgeViewModel",
                                "Failed to get bridge Qr Code. Bridge Config is either null or empty", null);
                    }
                } else {
                    Logger.debug("BridgeViewModel",
                            "Failed to get bridge Qr Code. isBridgeSet flag is either null or false", null);
                }
                break;
            }
            case 3:
                // Action 3 and the default open two different fixed links through
                // NetworkUtils.openUrl, using the fragment's context.
                NetworkUtils.openUrl(fragment.requireContext(), "https://bridge.app.example");
                break;
            default:
                NetworkUtils.openUrl(fragment.requireContext(), "https://t.me/example_app_bot");
                break;
        }
    }
}
