/*
 * Shows a checkbox list of KylaEditItem entries, each labelled with the item's label and checked
 * from its modified flag. The list is kept by reference, so the adapter sees changes made to it
 * elsewhere. During bind, the holder's suppressCallback flag is raised around setChecked, and the
 * new KylaEditorCheckListener is attached only after the flag drops.
 */
package com.torrara.argovpn.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argovpn.databinding.ItemMultiChoiceBinding;
import com.torrara.argovpn.model.KylaEditItem;

import java.util.ArrayList;

public class KylaEditorAdapter<T> extends RecyclerView.Adapter<KylaEditorAdapter.ViewHolder> {
    /**
     * Raw list. Every element must be a KylaEditItem, or the cast in onBindViewHolder throws.
     */
    public final ArrayList items;

    public KylaEditorAdapter(ArrayList items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        KylaEditItem currentItem = (KylaEditItem) items.get(position);
        // Keep the change listener quiet while the checkbox state is restored
        holder.suppressCallback = true;
        holder.binding.checkBox.setText(currentItem.label);
        holder.binding.checkBox.setChecked(currentItem.modified);
        holder.suppressCallback = false;
        // Attached last, so restoring the state above does not reach this new listener. During
        // setChecked the previous bind's listener is still attached, which is why the flag is
        // raised around it.
        holder.binding.checkBox.setOnCheckedChangeListener(new KylaEditorCheckListener(holder, currentItem));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(ItemMultiChoiceBinding.inflate(inflater, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ItemMultiChoiceBinding binding;
        /**
         * True only while onBindViewHolder restores the checkbox state.
         */
        public boolean suppressCallback = false;

        public ViewHolder(ItemMultiChoiceBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
