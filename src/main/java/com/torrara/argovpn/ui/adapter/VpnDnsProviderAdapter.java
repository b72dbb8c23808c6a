/*
 * Lists VPN DNS providers as single-choice radio rows through a ListAdapter. The row at
 * selectedPosition is drawn checked, and each bind gives the row a new click listener built from
 * the holder and the position it was bound at. Selection lives only in the adapter field, not in
 * the provider items.
 */
package com.torrara.argovpn.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argopref.preference.dns.VpnDnsProvider;
import com.torrara.argovpn.databinding.ItemVpnDnsProviderBinding;

public class VpnDnsProviderAdapter extends ListAdapter<VpnDnsProvider, VpnDnsProviderAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public final OnItemClickListener listener;
    /**
     * -1 selects no row, since positions start at 0; the field is read only in onBindViewHolder,
     * so a new value shows only on rows that are rebound.
     */
    public int selectedPosition = -1;

    public static final DiffUtil.ItemCallback<VpnDnsProvider> DIFF_CALLBACK = new DiffUtil.ItemCallback<VpnDnsProvider>() {
        @Override
        public boolean areItemsTheSame(@NonNull VpnDnsProvider oldItem, @NonNull VpnDnsProvider newItem) {
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull VpnDnsProvider oldItem, @NonNull VpnDnsProvider newItem) {
            // Only the display name counts as content, so a selection change is invisible to the
            // diff and needs its own rebind.
            return oldItem.getDisplayName().equals(newItem.getDisplayName());
        }
    };

    public VpnDnsProviderAdapter(OnItemClickListener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
    }

    @NonNull
    @Override
    public VpnDnsProviderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemVpnDnsProviderBinding binding = ItemVpnDnsProviderBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VpnDnsProvider provider = getItem(position);
        ItemVpnDnsProviderBinding binding = holder.binding;
        binding.nameText.setText(provider.getDisplayName());
        // With selectedPosition 2, only the third row is checked; every other row is explicitly
        // unchecked, which clears recycled holders.
        boolean isSelected = position == selectedPosition;
        binding.radioButton.setChecked(isSelected);
        // A fresh listener is made on each bind and records the position the row was bound at.
        holder.itemView.setOnClickListener(new DnsProviderSaveClickListener(holder,position,1));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ItemVpnDnsProviderBinding binding;
        /**
         * Inner class, so each holder keeps a reference to its adapter for code that starts from a
         * holder.
         */
        public final VpnDnsProviderAdapter adapter = VpnDnsProviderAdapter.this;

        public ViewHolder(ItemVpnDnsProviderBinding binding) {
            super(binding.root);
            this.binding = binding;
        }
    }
}
