/*
 * Reacts to two LiveData streams of the Falcon screen, picked by kind. Kind 0 shows the progress
 * indicator only while the fetch state is FETCHING. Any other kind swaps the child page between
 * the network and rules fragments according to a Boolean.
 */
package com.torrara.argovpn.ui.fragment.main;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.torrara.argovpn.ui.fragment.falcon.FalconNetworkFragment;
import com.torrara.argovpn.ui.fragment.falcon.FalconRulesFragment;
import com.torrara.argovpn.R;
import com.torrara.argovpn.viewmodel.FalconSharedViewModel;

public final class FalconObserver implements Observer {
    public final int kind;
    public final FalconFragment fragment;

    public FalconObserver(FalconFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: {
                FalconSharedViewModel.FalconFetchState state = (FalconSharedViewModel.FalconFetchState) value;
                // A null state leaves the indicator unchanged.
                if (state == null) {
                    break;
                }
                if (state == FalconSharedViewModel.FalconFetchState.FETCHING) {
                    // 0 is View.VISIBLE and 8 is View.GONE, so the indicator takes up no space
                    // while nothing is being fetched.
                    fragment.binding.progressIndicator.setVisibility(0);
                } else {
                    fragment.binding.progressIndicator.setVisibility(8);
                }
                break;
            }

            default: {
                Boolean useNetwork = (Boolean) value;
                if (useNetwork != null) {
                    // true selects FalconNetworkFragment and false selects FalconRulesFragment; a
                    // fresh instance is made each time, so a child's state is not kept across
                    // switches.
                    Fragment child = !useNetwork.booleanValue() ? new FalconRulesFragment() : new FalconNetworkFragment();
                    // The child replaces the one in this fragment's own placeholder, without a tag
                    // or back-stack entry, so each new value swaps the view.
                    fragment.getChildFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                            .replace(R.id.fragment_placeholder, child, null)
                            .commit();
                }
                break;
            }
        }
    }
}
