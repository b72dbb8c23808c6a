/*
 * Shows about-screen rows in a RecyclerView, each with a title and an icon that is visible only
 * for items flagged external. New lists go through the ListAdapter base, which compares them with
 * diffCallback and rebinds only rows that were added, removed or changed. Tapping a row passes
 * that row's id to the listener given to the constructor.
 */
package com.torrara.argovpn.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argovpn.databinding.ItemAboutBinding;
import com.torrara.argovpn.model.AboutItem;

public class AboutAdapter extends ListAdapter<AboutItem, AboutAdapter.ViewHolder> {

    public static final DiffUtil.ItemCallback<AboutItem> diffCallback = new DiffUtil.ItemCallback<AboutItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull AboutItem oldItem, @NonNull AboutItem newItem) {
            // Rows are matched by id alone, so an item whose label changes but keeps its id is
            // updated in place rather than removed and re-added.
            return oldItem.id.equals(newItem.id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull AboutItem oldItem, @NonNull AboutItem newItem) {
            // The label and the external flag are compared, so a change to either rebinds the row.
            return oldItem.label.equals(newItem.label) && oldItem.external == newItem.external;
        }
    };

    public interface OnItemClickListener {
        void onItemClick(AboutItem.AboutId id);
    }

    /**
     * One listener is shared by every row and set once in the constructor.
     */
    public final OnItemClickListener listener;

    public AboutAdapter(OnItemClickListener listener) {
        super(diffCallback);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemAboutBinding binding = ItemAboutBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AboutItem item = getItem(position);

        // Both visibility states are set on every bind because recycled holders keep whatever the
        // previous row left. GONE also drops the icon from layout.
        holder.binding.iconImage.setVisibility(item.external ? View.VISIBLE : View.GONE);
        holder.binding.titleText.setText(item.label);
        // The lambda captures this bind's item, so a tap reports the id bound most recently. Each
        // rebind replaces the handler.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item.id));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ItemAboutBinding binding;
        public final AboutAdapter adapter = AboutAdapter.this;

        public ViewHolder(@NonNull ItemAboutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
