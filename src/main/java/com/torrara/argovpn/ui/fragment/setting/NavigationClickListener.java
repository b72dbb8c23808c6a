/*
 * Handles toolbar up-navigation clicks by forwarding them to the activity's
 * OnBackPressedDispatcher. Every kind reaches the same default branch, including 7 from
 * SplitTunnelingFragment and 8 from VpnDnsProviderFragment, so the kind value does not change
 * behavior.
 */
package com.torrara.argovpn.ui.fragment.setting;

import android.view.View;

import com.torrara.argovpn.ui.activity.BaseActivity;

public final class NavigationClickListener implements View.OnClickListener
{
    public final int kind;
    public final BaseActivity activity;

    public NavigationClickListener(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            default:
                this.activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
