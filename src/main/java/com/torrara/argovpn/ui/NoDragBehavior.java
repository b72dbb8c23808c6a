/*
 * Keeps the user from dragging the app bar by touch, since canDrag returns false for every bar.
 */
package com.torrara.argovpn.ui;

import com.google.android.material.appbar.AppBarLayout;

public final class NoDragBehavior extends AppBarLayout.Behavior.DragCallback {
    @Override
    public final boolean canDrag(AppBarLayout appBarLayout) {
        return false;
    }
}
