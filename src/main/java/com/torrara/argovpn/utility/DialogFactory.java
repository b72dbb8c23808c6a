/*
 * Builds ArgoDialogFragment instances in two presets, an alert and a yes/no confirmation. Each
 * preset fixes the icon and the button labels, so callers pass only a context, a title and a
 * message.
 */
package com.torrara.argovpn.utility;

import android.content.Context;

import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.fragment.dialog.ArgoDialogFragment;

public class DialogFactory {
    /**
     * Alert preset: a warning icon, the Confirm label, null for the second label and true as the
     * final argument.
     */
    public static ArgoDialogFragment newAlertDialog(Context context, String title, String message) {
        int iconResId = R.drawable.ic_warning;
        String buttonText = context.getString(R.string.dlg_Confirm);
        return ArgoDialogFragment.newInstance(title, message, iconResId, buttonText, null, true);
    }

    /**
     * Confirm preset: a question icon, the Yes and No labels, and false as the final argument.
     */
    public static ArgoDialogFragment newConfirmDialog(Context context, String title, String message) {
        int iconResId = R.drawable.ic_question;
        String confirmButtonText = context.getString(R.string.dlg_Yes);
        String cancelButtonText = context.getString(R.string.dlg_No);
        return ArgoDialogFragment.newInstance(title, message, iconResId, confirmButtonText, cancelButtonText, false);
    }
}
