/*
 * Lists DNS providers with a mark on the selected row and a trailing status icon whose drawable
 * and tint follow the item's check state. Items are matched by provider id and rebound only when
 * checkState changes. selectedPosition is read only during binding, so code that changes it must
 * also rebind the old and new rows for the mark to move. A tap is handed to
 * DnsProviderSaveClickListener together with the holder and the bound position.
 */
package com.torrara.argovpn.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.ItemAppDnsProviderBinding;
import com.torrara.argovpn.model.AppDnsItem;

public class AppDnsProviderAdapter extends ListAdapter<AppDnsItem, AppDnsProviderAdapter.ViewHolder> {
    /**
     * NO_POSITION means no row shows the mark, since no bound position ever equals it.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    public final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AppDnsProviderAdapter(OnItemClickListener listener) {
        super(diffCallback);
        this.listener = listener;
    }

    public static final DiffUtil.ItemCallback<AppDnsItem> diffCallback = new DiffUtil.ItemCallback<AppDnsItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull AppDnsItem oldItem, @NonNull AppDnsItem newItem) {
            return oldItem.provider.getId().equals(newItem.provider.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull AppDnsItem oldItem, @NonNull AppDnsItem newItem) {
            // Only the check state counts, so a display-name change that keeps the same id and
            // state does not rebind the row.
            return oldItem.checkState.equals(newItem.checkState);
        }
    };

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemAppDnsProviderBinding binding = ItemAppDnsProviderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int pos) {
        AppDnsItem item = getItem(pos);
        h.binding.nameText.setText(item.provider.getDisplayName());

        // INVISIBLE keeps the mark's space reserved, so names stay aligned whether or not the mark
        // shows.
        h.binding.leadingImage.setVisibility(pos == selectedPosition ? View.VISIBLE : View.INVISIBLE);

        int iconResId;
        // UNKNOWN (never tested) is logged and falls back to a default icon; the tint switch below
        // does the same.
        switch (item.checkState) {
            case PASSED -> iconResId = R.drawable.ic_dns_state_good;
            case FAILED -> iconResId = R.drawable.ic_dns_state_bad;
            case TESTING -> iconResId = R.drawable.ic_dns_state_checking;
            default -> {
                Logger.debug("AppDnsProviderAdapter", "Invalid AppDnsCheckState: " + item.checkState.name(), null);
                iconResId = R.drawable.ic_dns_state_unknown;
            }
        }
        int tintColorRes;
        switch (item.checkState) {
            case TESTING -> tintColorRes = android.R.color.holo_orange_light;
            case PASSED -> tintColorRes = android.R.color.holo_blue_light;
            case FAILED -> tintColorRes = android.R.color.holo_red_light;
            default -> {
                Logger.debug("AppDnsProviderAdapter", "Invalid AppDnsCheckState: " + item.checkState.name(), null);
                tintColorRes = R.color.dns_state_default;
            }
        }
        // The color is resolved through the holder's cached context, then applied as a color
        // filter that tints the state drawable.
        int contextColor = ContextCompat.getColor(h.context, tintColorRes);
        h.binding.trailingImage.setImageResource(iconResId);
        h.binding.trailingImage.setColorFilter(contextColor);

        // The position is captured at bind time. It is stored as a new listener on every bind.
        h.itemView.setOnClickListener(new DnsProviderSaveClickListener(h, pos, 0));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ItemAppDnsProviderBinding binding;
        public final Context context;
        public final AppDnsProviderAdapter adapter = AppDnsProviderAdapter.this;

        public ViewHolder(ItemAppDnsProviderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The context is cached once per holder so every bind can resolve colors without
            // looking it up again.
            this.context = binding.getRoot().getContext();
        }
    }
}
