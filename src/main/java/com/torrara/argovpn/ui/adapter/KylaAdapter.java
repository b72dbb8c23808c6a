/*
 * Displays a mixed, reorderable list of TLS cipher suites and uTLS extensions, choosing how each
 * row looks from the item's runtime type. The items list and ItemTouchHelper are public fields
 * that must be set before the RecyclerView counts or binds rows: getItemCount dereferences items
 * directly, and each bind hands the current helper to the drag handle. Drags reported through
 * KylaItemTouchHelperCallback reach onItemMoved, which reorders the list in place. Drag end resets
 * the row background, and a swipe clears it and forwards the position to the listener's
 * onItemSelected. Row click listeners are built from the holder and a mode number: 0 for the
 * badge, 1 for the status image, 2 for the logo.
 */
package com.torrara.argovpn.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argoconnect.kyla.definition.TlsCipherSuite;
import com.torrara.argoconnect.kyla.model.UtlsExtension;
import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.ItemKylaBinding;
import com.torrara.argovpn.ui.utility.KylaItemTouchHelperCallback;

import java.util.Collections;
import java.util.List;

public class KylaAdapter<T> extends RecyclerView.Adapter<KylaAdapter.KylaViewHolder> implements KylaItemTouchHelperCallback.ItemTouchHelperContract {

    public final KylaItemActionListener actionListener;
    /**
     * Raw list holding TlsCipherSuite and UtlsExtension objects. Elements of any other type bind
     * no data. Must be non-null before the first getItemCount call.
     */
    public List items;
    /**
     * Read on every bind, so it must be assigned before rows are bound for drag handles to receive
     * it.
     */
    public ItemTouchHelper itemTouchHelper;

    public KylaAdapter(KylaItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull KylaViewHolder holder, int position) {
            final Object item = items.get(position);
            // Type decides the row layout. Cipher rows show version, label and hex code. Extension
            // rows show name and optional value.
            if (item instanceof TlsCipherSuite) {
                TlsCipherSuite tlsCipherSuite = (TlsCipherSuite) item;
                ItemTouchHelper finalItemTouchHelper = this.itemTouchHelper;
                holder.binding.valueText.setText(tlsCipherSuite.getLabel());
                // Pads the code to four uppercase hex digits: code 47 gives "0x002F", code 4865
                // gives "0x1301".
                String code = String.format("0x%04X", tlsCipherSuite.getCode());
                holder.binding.subtitleText.setText(code);
                String titleText = tlsCipherSuite.getVersion();
                holder.binding.titleText.setText(titleText);
                holder.binding.titleText.setVisibility(View.VISIBLE);
                holder.binding.subtitleText.setVisibility(View.VISIBLE);
                // Cipher rows hide both images and show both texts, since a holder recycled
                // from an extension row may have them hidden.
                holder.binding.logoImage.setVisibility(View.GONE);
                holder.binding.statusImage.setVisibility(View.GONE);
                // Mode 0 on the badge, the same mode a swipe mirrors in onItemDismissed.
                holder.binding.badgeImage.setOnClickListener(new KylaItemClickListener(holder, 0));
                // Touching the handle icon starts a drag through the helper captured at bind time.
                holder.binding.iconImage.setOnTouchListener(new DragStartTouchListener(holder, finalItemTouchHelper));
            } else if (item instanceof UtlsExtension) {
                UtlsExtension utlsExtension = (UtlsExtension) item;
                ItemTouchHelper finalItemTouchHelper = this.itemTouchHelper;
                holder.binding.valueText.setText(utlsExtension.getName());
                // Extension rows carry no version title. The subtitle appears only for a non-empty
                // value, and null counts as empty.
                holder.binding.titleText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(utlsExtension.getValue())) {
                    holder.binding.subtitleText.setVisibility(View.VISIBLE);
                    holder.binding.subtitleText.setText(utlsExtension.getValue());
                } else {
                    holder.binding.subtitleText.setVisibility(View.GONE);
                }
                // Only these six names get a visible logo that opens a mode 2 action with the
                // extension name. Every other name hides the logo and clears its listener, so a
                // recycled holder keeps no stale action.
                switch (utlsExtension.getName()) {
                    case "SupportedVersions":
                    case "SupportedCurves":
                    case "ALPN":
                    case "KeyShare":
                    case "DelegatedCredentials":
                    case "SignatureAlgorithms":
                        holder.binding.logoImage.setVisibility(View.VISIBLE);
                        holder.binding.logoImage.setOnClickListener(new ActionClickListener(holder, 2, utlsExtension.getName()));
                        break;
                    default:
                        holder.binding.logoImage.setVisibility(View.GONE);
                        holder.binding.logoImage.setOnClickListener(null);
                }
                // A status button with mode 1 appears only for these two names. Other rows hide it
                // and drop its listener for the same recycling reason.
                if (utlsExtension.getName().equals("SignatureAlgorithms") || utlsExtension.getName().equals("DelegatedCredentials")) {
                    holder.binding.statusImage.setVisibility(View.VISIBLE);
                    holder.binding.statusImage.setOnClickListener(new KylaItemClickListener(holder, 1));
                } else {
                    holder.binding.statusImage.setVisibility(View.GONE);
                    holder.binding.statusImage.setOnClickListener(null);
                }
                holder.binding.badgeImage.setOnClickListener(new KylaItemClickListener(holder, 0));
                holder.binding.iconImage.setOnTouchListener(new DragStartTouchListener(holder, finalItemTouchHelper));
            }
    }

    @NonNull
    @Override
    public KylaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new KylaViewHolder(ItemKylaBinding.inflate(inflater, parent, false), actionListener);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Adjacent swaps shift every item in between by one rather than exchanging the two ends:
        // moving 1 to 3 in [a,b,c,d] gives [a,c,b,d], then [a,c,d,b].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // A single move notification matches the one-step shift done by the swaps.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDragEnded(KylaViewHolder viewHolder) {
        // Restores the normal row background through the app-wide context from ContextProvider, so
        // the holder's own context is not needed.
        int color = ContextCompat.getColor(ContextProvider.getContext(), R.color.colorBackground1);
        viewHolder.itemView.setBackgroundColor(color);
    }

    @Override
    public void onItemDismissed(KylaViewHolder viewHolder) {
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        // A swiped row is removed the way its delete icon (KylaItemClickListener mode 0) removes it.
        int position = viewHolder.getBindingAdapterPosition();
        // NO_POSITION means the holder no longer maps to an adapter row, so no callback is sent.
        if (position != RecyclerView.NO_POSITION) {
            viewHolder.actionListener.onItemSelected(position);
        }
    }
    /**
     * Callbacks keyed by adapter position. Within this adapter only onItemSelected is called
     * directly, on swipe.
     */
    public interface KylaItemActionListener {
        void onItemDeleted(int position);

        void onItemSelected(int position);

        void onItemValueChanged(int position, String newValue);
    }

    /**
     * Each holder keeps the listener so dismissal can reach it from the holder alone.
     */
    public static class KylaViewHolder extends RecyclerView.ViewHolder {

        public static final int viewType = 0;
        public final ItemKylaBinding binding;
        public final KylaItemActionListener actionListener;

        public KylaViewHolder(ItemKylaBinding binding, KylaItemActionListener actionListener) {
            super(binding.getRoot());
            this.binding = binding;
            this.actionListener = actionListener;
        }
    }
}
