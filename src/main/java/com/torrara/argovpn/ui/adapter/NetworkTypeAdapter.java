/*
 * Feeds network type items to a spinner-style widget, drawing both the closed view and each
 * dropdown row through getItemView with one layout. Each row shows the item's icon, tinted with a
 * colour resource, and its label, and recycled views reuse a binding stored in the view's tag.
 */
package com.torrara.argovpn.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.ItemNetworkTypeBinding;
import com.torrara.argovpn.model.NetworkTypeItem;

import java.util.List;

public class NetworkTypeAdapter extends ArrayAdapter<NetworkTypeItem> {

    public final LayoutInflater inflater;

    public NetworkTypeAdapter(@NonNull Context context, @NonNull List<NetworkTypeItem> items) {
        // Resource id 0 is passed because both getView and getDropDownView are overridden to
        // inflate their own layout.
        super(context, 0, items);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    @NonNull
    @Override
    public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public final View getItemView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ItemNetworkTypeBinding binding;
        // A new view is inflated and its binding cached in the tag; a recycled view takes the
        // cached binding back, so binding lookups happen once per view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_network_type, parent, false);
            binding = ItemNetworkTypeBinding.bind(convertView);
            convertView.setTag(binding);
        } else {
            binding = (ItemNetworkTypeBinding) convertView.getTag();
        }
        NetworkTypeItem item = getItem(position);
        // Fields are filled only when getItem returns an item; descriptionResId is resolved as a
        // colour resource, so it must name a colour.
        if (item != null) {
            binding.iconImage.setImageResource(item.iconResId);
            int color = ContextCompat.getColor(getContext(), item.descriptionResId);
            binding.iconImage.setColorFilter(color);
            binding.labelText.setText(item.labelResId);
        }
        return convertView;
    }
}
