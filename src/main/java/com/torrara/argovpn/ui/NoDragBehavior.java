package com.torrara.argovpn.ui;

import com.google.android.material.appbar.AppBarLayout;

public final class NoDragBehavior extends AppBarLayout.Behavior.a_2 {
    @Override
    public final boolean a() {
        return false;
    }
}
