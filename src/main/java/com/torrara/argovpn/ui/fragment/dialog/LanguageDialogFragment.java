/*
 * Shows a Material dialog listing languages through a LanguageAdapter. The list travels in the
 * arguments as a Serializable, so it survives fragment recreation.
 */
package com.torrara.argovpn.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.adapter.LanguageAdapter;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.dialog.listeners.LanguageSelectListener;

import java.util.ArrayList;
import java.util.List;

public class LanguageDialogFragment extends DialogFragment {
    public List languages;

    /**
     * Builds the dialog with the languages to offer, passed under the "languages" argument.
     */
    public static LanguageDialogFragment newInstance(ArrayList languages) {
        LanguageDialogFragment fragment = new LanguageDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("languages", languages);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments the field keeps its current value, which is null unless it was set
            // elsewhere, and that value is passed to the adapter.
            languages = (List) arguments.getSerializable("languages");
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        builder.setTitle(R.string.header_select_language);
        builder.setIcon(R.drawable.round_language_24);
        LanguageAdapter adapter = new LanguageAdapter(requireContext(), languages);
        LanguageSelectListener languageSelectListener = new LanguageSelectListener(this);
        // setAdapter makes each row clickable; a tap calls LanguageSelectListener with the row's
        // index and then dismisses the dialog.
        builder.setAdapter(adapter, languageSelectListener);
        return builder.create();
    }
}
