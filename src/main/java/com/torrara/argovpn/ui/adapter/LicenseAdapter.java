/*
 * Renders open-source license entries: project name, optional project URL, developer lines, and
 * the first listed license with an arrow. Tapping the arrow opens that license's URL. The holder
 * is the arrow's click listener and reads the URL from the arrow's tag, so bind must store a
 * String there. The static diffCallback is meant to be passed to the constructor. It keys rows by
 * project name and compares every field for contents.
 */
package com.torrara.argovpn.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.ItemLicenseBinding;
import com.torrara.argovpn.model.settings.License;
import com.torrara.networksuite.utility.NetworkUtils;

public class LicenseAdapter extends ListAdapter<License, LicenseAdapter.ViewHolder> {

    public LicenseAdapter(@NonNull DiffUtil.ItemCallback<License> diffCallback) {
        super(diffCallback);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        License currentItem = getItem(position);
        holder.binding.authorText.setText(currentItem.getProject());
        // An empty or null project URL hides the whole URL block.
        if (!TextUtils.isEmpty(currentItem.getUrl())) {
            holder.binding.contentLayout.setVisibility(View.VISIBLE);
            holder.binding.urlText.setText(currentItem.getUrl());
        } else holder.binding.contentLayout.setVisibility(View.GONE);
        StringBuilder noticeBuilder = new StringBuilder();
        // Developers are joined one per line. The list must be non-null because for-each iterates
        // it directly.
        for (String s: currentItem.getDevelopers()) {
            noticeBuilder.append(s).append("\n");
        }
        // Empty when there are no developers, so both divider and header hide. Otherwise the
        // trailing newline is cut: ["A","B"] builds "A\nB\n" and shows "A\nB".
        if (!TextUtils.isEmpty(noticeBuilder.toString())) {
            holder.binding.divider.setVisibility(View.VISIBLE);
            holder.binding.headerLayout.setVisibility(View.VISIBLE);
            // Safe to shorten by one only because this branch has at least one appended "\n".
            noticeBuilder.setLength(noticeBuilder.length() - 1);
            holder.binding.titleText.setText(noticeBuilder.toString());
        } else {
            holder.binding.divider.setVisibility(View.GONE);
            holder.binding.headerLayout.setVisibility(View.GONE);
        }
        // Only the first license is shown, even if a project lists several.
        if (!currentItem.getLicenses().isEmpty()) {
            String licenseName = currentItem.getLicenses().get(0).getLicense();
            if (!TextUtils.isEmpty(licenseName)) {
                holder.binding.licenseText.setText(licenseName);
                String licenseUrl = currentItem.getLicenses().get(0).getLicenseUrl();
                // Only null hides the arrow. The tag carries the URL to onClick.
                if (licenseUrl != null) {
                    holder.binding.arrowIcon.setVisibility(View.VISIBLE);
                    holder.binding.arrowIcon.setTag(licenseUrl);
                } else holder.binding.arrowIcon.setVisibility(View.GONE);
            } else {
                Logger.warn("LicenseAdapter", "Unknown License: " + currentItem.getProject(), null);
                holder.binding.licenseText.setText(R.string.unknown_license);
            }
        } else {
            Logger.error("LicenseAdapter", "Could not find any licenses for this project: " + currentItem.getProject(), null);
            holder.binding.licenseText.setText(R.string.unknown_license);
        }
        // Set on every bind. The holder reads the URL from the tag of the view clicked.
        holder.binding.arrowIcon.setOnClickListener(holder);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(ItemLicenseBinding.inflate(inflater, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ItemLicenseBinding binding;
        /**
         * Taken from the row's root view and used to open the URL.
         */
        public final Context context;

        public ViewHolder(ItemLicenseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.context = binding.getRoot().getContext();
        }

        @Override
        public void onClick(View view) {
            // Cast from the tag set in onBindViewHolder, so the tag must hold a String.
            String url = (String) view.getTag();
            NetworkUtils.openUrl(context, url);
        }
    }

    public static final DiffUtil.ItemCallback<License> diffCallback =
            new DiffUtil.ItemCallback<>() {

                @Override
                public boolean areContentsTheSame(@NonNull final License oldItem, @NonNull final License newItem) {
                    // Each field is compared with equals on the old item, so every one of these
                    // getters must return non-null there. Any difference rebinds the row.
                    return oldItem.getProject().equals(newItem.getProject())
                            && oldItem.getYear().equals(newItem.getYear())
                            && oldItem.getUrl().equals(newItem.getUrl())
                            && oldItem.getVersion().equals(newItem.getVersion())
                            && oldItem.getDependency().equals(newItem.getDependency())
                            && oldItem.getDescription().equals(newItem.getDescription())
                            && oldItem.getDevelopers().equals(newItem.getDevelopers())
                            && oldItem.getLicenses().equals(newItem.getLicenses())
                            ;
                }

                @Override
                public boolean areItemsTheSame(@NonNull final License oldItem, @NonNull final License newItem) {
                    // Project name is the identity, so two entries with the same project name
                    // count as one item for DiffUtil.
                    return oldItem.getProject().equals(newItem.getProject());
                }
            };
}
