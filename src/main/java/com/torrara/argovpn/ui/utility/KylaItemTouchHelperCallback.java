/*
 * Connects RecyclerView's ItemTouchHelper gestures to an ItemTouchHelperContract: rows drag up or
 * down and swipe sideways, and each move, swipe and gesture end is passed to the contract, only
 * for KylaAdapter.KylaViewHolder rows. The callback holds no list state, so the contract must
 * reorder or remove the data itself.
 */
package com.torrara.argovpn.ui.utility;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argovpn.ui.adapter.KylaAdapter;

public class KylaItemTouchHelperCallback extends ItemTouchHelper.Callback {
    
    /**
     * Moves report adapter positions, while drag end and dismissal hand over the holder itself.
     */
    public interface ItemTouchHelperContract {
        void onItemMoved(int fromPosition, int toPosition);
        void onItemDragEnded(KylaAdapter.KylaViewHolder viewHolder);
        void onItemDismissed(KylaAdapter.KylaViewHolder viewHolder);
    }
    
    public final ItemTouchHelperContract contract;
    
    public KylaItemTouchHelperCallback(ItemTouchHelperContract contract) {
        this.contract = contract;
    }
    
    //region Drag & Drop [Move]
    
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag vertically, swipe horizontally
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }
    
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder fromViewHolder,
            @NonNull RecyclerView.ViewHolder target) {
        // Returning false refuses the swap, so rows of any other holder type can be neither
        // dragged nor used as targets.
        if (!(fromViewHolder instanceof KylaAdapter.KylaViewHolder) || !(target instanceof KylaAdapter.KylaViewHolder)) {
            return false;
        }
        
        final KylaAdapter.KylaViewHolder viewHolder = (KylaAdapter.KylaViewHolder) fromViewHolder;
        
        // ItemTouchHelper calls onMove each time the dragged row passes a neighbour. For example,
        // dragging row 2 down past rows 3 and 4 reports (2,3) then (3,4). A holder no longer bound
        // reports RecyclerView.NO_POSITION (-1) unchanged.
        int fromPosition = viewHolder.getBindingAdapterPosition();
        int toPosition = target.getBindingAdapterPosition();
        contract.onItemMoved(fromPosition, toPosition);
        
        // True tells ItemTouchHelper the move was accepted, so the drag goes on from the new slot.
        return true;
    }
    //endregion
    
    //region Swipe
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof KylaAdapter.KylaViewHolder) {
            contract.onItemDismissed((KylaAdapter.KylaViewHolder) viewHolder);
        }
    }
    
    //endregion
    
    @Override
    public final void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // ItemTouchHelper calls clearView when any drag or swipe ends, so onItemDragEnded also
        // fires after swipes and cancelled drags.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof KylaAdapter.KylaViewHolder) {
            contract.onItemDragEnded((KylaAdapter.KylaViewHolder) viewHolder);
        }
    }
}
