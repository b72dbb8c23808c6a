/*
 * Shows a list of strings that are IPv4 addresses, CIDR ranges or domain names, giving each row an
 * icon for its kind and a remove action. The constructor's listener is kept as a Fragment and cast
 * back to OnRemoveClickListener at bind time, so the object passed in must be both. Rows are
 * matched by plain string equality.
 */
package com.torrara.argovpn.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.ItemIpDomainBinding;
import com.torrara.networksuite.utility.NetworkUtils;

public class IpDomainListAdapter extends ListAdapter<String, IpDomainListAdapter.IpDomainViewHolder> {

    public final Fragment fragment;

    public IpDomainListAdapter(OnRemoveClickListener fr) {
        super(diffCallback);
        // Throws ClassCastException here if the listener is not also a Fragment.
        this.fragment = (Fragment) fr;
    }

    /**
     * Identity and content are the same test, so two equal strings count as one unchanged row and
     * resubmitting an equal list rebinds nothing.
     */
    public static final DiffUtil.ItemCallback<String> diffCallback =
            new DiffUtil.ItemCallback<>() {
                @Override
                public boolean areContentsTheSame(@NonNull String oldItem, @NonNull String newItem) {
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areItemsTheSame(@NonNull String oldItem, @NonNull String newItem) {
                    return oldItem.equals(newItem);
                }
            };

    @NonNull
    @Override
    public IpDomainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new IpDomainViewHolder(ItemIpDomainBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IpDomainViewHolder holder, int position) {
        String item = getItem(position);
        // CIDR-or-IPv4 is tested before domain, and a "/" then selects the subnet icon over the
        // single-address icon. A string that fits neither kind is only logged, and no icon is set
        // for it here.
        if (NetworkUtils.isIPv4OrCIDR(item)) {
            if (item.contains("/")) holder.binding.iconImage.setImageResource(R.drawable.round_ip_subnet);
            else holder.binding.iconImage.setImageResource(R.drawable.round_ip_target_outline);
        } else if (NetworkUtils.validateDomain(item)) holder.binding.iconImage.setImageResource(R.drawable.round_domain);
        else Logger.warn("IpDomainListAdapter", "Failed to define item type: " + item, null);
        holder.binding.valueText.setText(item);
        // A new listener capturing this row's string replaces the one from any earlier bind, so a
        // click reports the text currently shown.
        holder.binding.actionIcon.setOnClickListener(new ActionClickListener((OnRemoveClickListener) fragment, item));
    }

    public static class IpDomainViewHolder extends RecyclerView.ViewHolder {

        public final ItemIpDomainBinding binding;
        public static final int viewType = 0;

        public IpDomainViewHolder(ItemIpDomainBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Called with the row's string, the same text shown in valueText.
     */
    public interface OnRemoveClickListener {
        void onRemoveClick(String ip);
    }
}
