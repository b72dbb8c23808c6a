/*
 * Stops the app bar from collapsing when the list below it is too short to scroll. Dragging the
 * bar and starting a nested scroll are both gated by the same test, which compares the list's
 * total content height with its visible height minus the app bar height.
 */
package com.torrara.argovpn.helper;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarLayoutBehaviorForEmptyRecyclerView extends AppBarLayout.Behavior {

    public final RecyclerView recyclerView;

    public final AppBarLayout appBarLayout;

    public AppBarLayoutBehaviorForEmptyRecyclerView(AppBarLayout appBarLayout, RecyclerView recyclerView) {
        super();
        this.appBarLayout = appBarLayout;
        this.recyclerView = recyclerView;
        // Dragging is only allowed when the list content is taller than the space left under the app bar
        setDragCallback(
            new DragCallback() {
                @Override
                public final boolean canDrag(AppBarLayout layout) {
                    return
                        recyclerView.computeVerticalScrollRange() >
                        recyclerView.getHeight() - ( appBarLayout != null ? appBarLayout.getHeight() : 0 );
                }
            });
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        final boolean canScroll =
            recyclerView.computeVerticalScrollRange() >
            recyclerView.getHeight() - ( appBarLayout != null ? appBarLayout.getHeight() : 0 );

        // When the content fits, false is returned before the superclass is asked, so no nested
        // scroll starts and the bar stays put.
        return canScroll && (super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type));
    }

}
