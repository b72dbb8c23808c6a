/*
 * Shows applications with an icon, a name and a checkbox. Items are matched by app name and
 * treated as unchanged unless their selected flag differs. When only selection changes,
 * getChangePayload builds a Bundle, and the three-argument onBindViewHolder updates just the
 * checkbox instead of redrawing the icon and name. A row click goes to an ItemClickListener built
 * from the holder, the listener and the bound AppInfo.
 */
package com.torrara.argovpn.ui.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.databinding.ItemApplicationBinding;
import com.torrara.argovpn.model.AppInfo;

import java.util.List;
import java.util.Objects;

public class AppInfoAdapter extends ListAdapter<AppInfo, AppInfoAdapter.ApplicationViewHolder> {

    public static final DiffUtil.ItemCallback<AppInfo> diffCallback = new DiffUtil.ItemCallback<AppInfo>() {
        @Override
        public boolean areItemsTheSame(@NonNull AppInfo oldItem, @NonNull AppInfo newItem) {
            // Identity is the app name, so two entries with the same name are treated as the same
            // row when diffing.
            return oldItem.appName.equals(newItem.appName);
        }

        @Override
        public boolean areContentsTheSame(@NonNull AppInfo oldItem, @NonNull AppInfo newItem) {
            return Objects.equals(oldItem.selected, newItem.selected);
        }

        @Nullable
        @Override
        public Object getChangePayload(@NonNull AppInfo oldItem, @NonNull AppInfo newItem) {
            // This is reached only after areContentsTheSame returned false, meaning selected
            // differs, so the bundle normally carries "isSelected". An empty bundle returns null,
            // which makes RecyclerView do a full bind.
            Bundle payload = new Bundle();

            if (!Objects.equals(oldItem.selected, newItem.selected)) {
                payload.putBoolean("isSelected", newItem.selected);
            }

            if (payload.isEmpty()) {
                return null;
            }

            return payload;
        }
    };

    public interface OnAppItemClickListener {
        void onAppItemClick(String packageName, boolean isSelected);
    }

    public final OnAppItemClickListener listener;

    public AppInfoAdapter(OnAppItemClickListener listener) {
        super(diffCallback);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ApplicationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemApplicationBinding binding = ItemApplicationBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new ApplicationViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ApplicationViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload, a full bind is done; otherwise only the latest payload is read.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Several updates can queue payloads before one bind. Each payload carries the
            // complete new selected value, so reading the last one is enough.
            Bundle payload = (Bundle) payloads.get(payloads.size() - 1);
            if (payload.containsKey("isSelected")) {
                boolean isSelected = payload.getBoolean("isSelected");
                holder.binding.checkBox.setChecked(isSelected);
            }
            Logger.info("AppInfoAdapter", "ViewHolder has payload", null);
        }
    }

    @Override
    public void onBindViewHolder(ApplicationViewHolder holder, int position) {
        final AppInfo appInfo = getItem(position);
        final ItemApplicationBinding binding = holder.binding;

        binding.iconImage.setImageDrawable(appInfo.icon);
        binding.checkBox.setChecked(appInfo.selected);
        binding.nameText.setText(appInfo.appName);

        View itemView = holder.itemView;
        itemView.setOnClickListener(null);
        // The click listener is rebuilt only on a full bind. After a selection-only payload
        // update, it still holds the AppInfo object from the last full bind.
        itemView.setOnClickListener(new ItemClickListener(holder, listener, appInfo, 0));
    }

    public static class ApplicationViewHolder extends RecyclerView.ViewHolder {
        public final ItemApplicationBinding binding;

        public ApplicationViewHolder(@NonNull ItemApplicationBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
