/*
 * Refreshes a HomeViewModel's status message each time an observed LiveData emits, no matter what
 * the value is. One class serves several sources, and mode only picks the type that the incoming
 * value is cast to.
 */
package com.torrara.argovpn.viewmodel;

import androidx.lifecycle.Observer;

import com.torrara.snowbase.core.state.FetchStatus;

public final class HomeRefreshObserver implements Observer {
    public final int mode;
    public final HomeViewModel viewModel;

    public HomeRefreshObserver(HomeViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeViewModel model;
        // Mode 0 expects an Integer, 1 a FetchStatus and any other mode a Boolean. A non-null
        // value of another type throws ClassCastException before the refresh, while null passes
        // every cast.
        switch (mode) {
            case 0: {
                Integer num = (Integer) obj;
                model = viewModel;
                model.updateStatusMessage();
                return;
            }
            case 1: {
                FetchStatus fetchStatus = (FetchStatus) obj;
                model = viewModel;
                model.updateStatusMessage();
                return;
            }
            case 2: {
                Boolean bool = (Boolean) obj;
                model = viewModel;
                model.updateStatusMessage();
                return;
            }
            default: {
                Boolean bool = (Boolean) obj;
                model = viewModel;
                model.updateStatusMessage();
            }
        }
    }
}
