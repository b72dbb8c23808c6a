/*
 * Reacts to LiveData changes on the bridge screen, with one observer per stream picked by kind.
 * Kind 0 opens a QR bottom sheet for a config string, and kind 1 shows an error dialog. Kind 2
 * switches the primary button between its remove and save forms, kind 3 shows a removed toast, and
 * kind 4 copies a config into the text field. Any other kind carries out a confirmed removal
 * through the view model. The tag that kind 2 sets is what BridgeClickListener action 0 reads to
 * choose between saving and removing.
 */
package com.torrara.argovpn.ui.fragment.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.torrara.argovpn.R;
import com.torrara.argovpn.model.AppErrorMessage;
import com.torrara.argovpn.ui.fragment.dialog.ArgoDialogFragment;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.QrCodeBottomSheetFragment;
import com.torrara.argovpn.ui.widget.ArgoMaterialButton;
import com.torrara.argovpn.utility.DialogFactory;
import com.torrara.argovpn.viewmodel.BridgeViewModel;

public final class BridgeObserver implements Observer {
    /**
     * Picks the branch in onChanged; values other than 0 to 4 all run the removal branch.
     */
    public final int kind;
    public final BridgeFragment fragment;

    public BridgeObserver(BridgeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: {
                String input = (String) value;
                // An empty string is ignored, so clearing navigationEvent never opens an empty sheet.
                if (!TextUtils.isEmpty(input)) {
                    String title = fragment.getString(R.string.bridge_qr_code_title);
                    QrCodeBottomSheetFragment sheet = new QrCodeBottomSheetFragment();
                    // The sheet gets its title, a null message and the text to encode as arguments
                    // under the keys title, message and qr_text.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("message", null);
                    bundle.putString("qr_text", input);
                    sheet.setArguments(bundle);
                    // Using the child fragment manager ties the sheet to this fragment rather than
                    // to the activity.
                    sheet.show(fragment.getChildFragmentManager(), "bridge_qr_code");
                }
                break;
            }
            case 1: {
                AppErrorMessage message = (AppErrorMessage) value;
                // Show the error only if no error dialog is already open
                if ((ArgoDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("bridge_error_dialog") == null) {
                    DialogFactory.newAlertDialog(fragment.requireContext(), message.title, message.message)
                            .show(fragment.getChildFragmentManager(), "bridge_error_dialog");
                }
                break;
            }
            case 2: {
                Boolean isBridgeSet = (Boolean) value;
                // A null value leaves the button as it is.
                if (isBridgeSet != null) {
                    if (isBridgeSet) {
                        fragment.binding.primaryButton.setText(R.string.bridge_remove);
                        fragment.binding.primaryButton.setTag("remove");
                        // The remove form applies a style, while the save form below puts back the
                        // defaults kept on the button to undo that style.
                        fragment.binding.primaryButton.applyStyleAttributes(R.style.style_M3_Button_Remove);
                    } else {
                        fragment.binding.primaryButton.setText(R.string.bridge_save);
                        fragment.binding.primaryButton.setTag("save");
                        ArgoMaterialButton button = fragment.binding.primaryButton;
                        button.setBackgroundTintList(button.defaultBackgroundTint);
                        button.setTextColor(button.defaultTextColor);
                    }
                }
                break;
            }
            case 3: {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(fragment.requireContext(), R.string.bridge_removed, 0).show();
                break;
            }
            case 4: {
                String input = (String) value;
                // setText replaces the whole field, so any text the user is typing is overwritten.
                fragment.binding.textInput.setText(input);
                break;
            }
            // The default kind carries out a confirmed removal: it clears the stored bridge,
            // empties the live config, then signals errorEvent (the removed toast).
            default: {
                BridgeViewModel model = fragment.viewModel;
                // An empty string, not null, is what gets written both to preferences and to
                // bridgeInput.
                model.userPref.setBridge("");
                model.bridgeInput.setValue("");
                model.errorEvent.setValue(null);
                break;
            }
        }
    }
}
