/*
 * Builds a Material alert dialog from a title, message, optional icon and one or two button labels
 * that newInstance stores in the fragment's arguments. onCreateDialog reads those arguments back,
 * attaches to the ModalInteractionViewModel scoped to the host activity, and wires each button to
 * a DialogChoiceListener that gets this fragment, its tag and a choice code. The tag is assigned
 * when the fragment is shown, which lets the listeners tell one dialog from another.
 */
package com.torrara.argovpn.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.torrara.argovpn.R;
import com.torrara.argovpn.viewmodel.ModalInteractionViewModel;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.dialog.listeners.DialogChoiceListener;

public class ArgoDialogFragment extends DialogFragment {

    public ModalInteractionViewModel viewModel;

    /**
     * ساخت فراگمنت جدید با تمام گزینه‌های ممکن.
     */
    public static ArgoDialogFragment newInstance(@Nullable String title, @Nullable String message, @DrawableRes Integer iconRes, @Nullable String positiveButton, @Nullable String negativeButton, boolean isCancelable) {
        // Values go into the arguments Bundle rather than fields so they are restored when the
        // system recreates the fragment.
        ArgoDialogFragment fragment = new ArgoDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("cancellable", isCancelable);
        args.putString("positive_button", positiveButton);
        args.putString("negative_button", negativeButton);
        args.putInt("icon_res_id", iconRes);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // خواندن تمام آرگومان‌ها
        final Bundle args = getArguments();
        String title = (args != null) ? args.getString("title") : "";
        String message = (args != null) ? args.getString("message") : "";
        @DrawableRes int iconResId = (args != null && args.containsKey("icon_res_id")) ? args.getInt("icon_res_id") : 0;
        // With no arguments, the title and message are empty, the positive label falls back to the
        // language_confirm string, and there is no negative button. The dialog is also not
        // cancellable, because the && below yields false.
        String positiveButtonText = (args != null) ? args.getString("positive_button") : getString(R.string.language_confirm);
        String negativeButtonText = (args != null) ? args.getString("negative_button") : null;
        boolean isCancellable = (args != null) && args.getBoolean("cancellable", true);

        // اتصال به ViewModel مشترک
        viewModel = new ViewModelProvider(requireActivity()).get(ModalInteractionViewModel.class);

        // ساخت دیالوگ
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext(), R.style.DialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(isCancellable);

        // شناسه تگ برای استفاده در لیسنرها
        final String tag = getTag();

        // تعریف و تنظیم لیسنر برای دکمه مثبت از کلاس خارجی
        DialogChoiceListener positiveClickListener = new DialogChoiceListener(this, tag, 0);
        // The positive button is always added and passes choice code 0; the negative button passes
        // 1 and is added only when a label was given.
        builder.setPositiveButton(positiveButtonText, positiveClickListener);

        if (negativeButtonText != null) {
             DialogChoiceListener negativeClickListener = new DialogChoiceListener(this, tag, 1);
             builder.setNegativeButton(negativeButtonText, negativeClickListener);
        }


        // An id of 0 means no icon was supplied, so setIcon is skipped.
        if (iconResId != 0) {
            builder.setIcon(iconResId);
        }

        Dialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.DialogRtlAnimation);
        }
        return dialog;
    }
}
