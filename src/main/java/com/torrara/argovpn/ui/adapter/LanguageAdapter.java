/*
 * Fills a list of Language entries, each row showing a flag, the English name and the native name.
 * Reused rows carry their view binding in the view tag, so the layout is inflated only when no
 * recycled view is offered.
 */
package com.torrara.argovpn.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.torrara.argovpn.databinding.ItemLanguageSelectionBinding;
import com.torrara.argovpn.locale.Language;

import java.util.List;

public class LanguageAdapter extends ArrayAdapter<Language> {

    public final Context context;
    public final List<Language> languages;

    public LanguageAdapter(@NonNull Context context, @NonNull List<Language> languages) {
        // Passes resource 0 because getView inflates its own binding and never uses a base layout
        // id.
        super(context, 0, languages);
        this.context = context;
        this.languages = languages;
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ItemLanguageSelectionBinding binding;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            binding = ItemLanguageSelectionBinding.inflate(inflater, parent, false);
            convertView = binding.getRoot();
        } else {
            // Relies on every recycled view having come from this adapter, which set the tag to
            // its binding.
            binding = (ItemLanguageSelectionBinding) convertView.getTag();
        }
        Language currentLanguage = languages.get(position);
        binding.flagImage.setImageResource(currentLanguage.getFlagResId());
        binding.nameText.setText(currentLanguage.getEnglishName());
        binding.nativeNameText.setText(currentLanguage.getNativeName());
        // Stores the binding so a later reuse of this view can skip inflation.
        convertView.setTag(binding);
        return convertView;
    }
}
