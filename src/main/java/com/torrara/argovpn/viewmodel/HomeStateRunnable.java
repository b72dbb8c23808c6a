/*
 * Runs one of three state updates chosen by mode, and the type of target depends on that mode:
 * modes 0 and 1 take a HomeViewModel, and any other mode takes a SingleLiveEvent.
 */
package com.torrara.argovpn.viewmodel;

import com.torrara.argovpn.R;
import com.torrara.argovpn.event.SingleLiveEvent;
import com.torrara.argovpn.model.GeoLocationInfo;

public final class HomeStateRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public HomeStateRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                HomeViewModel model = (HomeViewModel) target;
                // Skipped once the view model reports that it is cleared, so a task that runs late
                // leaves a discarded model untouched.
                if (!model.isCleared.get()) {
                    model.isGeoLocationEnabled.setValue(true);
                    model.fetchGeoLocation();
                }
                break;
            case 1:
                model = (HomeViewModel) target;
                if (!model.isCleared.get()) {
                    model.isGeoLocationEnabled.setValue(false);
                    // Disabling replaces the location with placeholder name and IP strings and an
                    // unknown flag, all taken from resources.
                    model.geoLocationInfo.setValue(new GeoLocationInfo(model.getApplication().getString(R.string.location_disabled_name), R.drawable.flag_unknown, model.getApplication().getString(R.string.location_disabled_ip)));
                }
                break;
            default:
                // Sets the event's value to null.
                SingleLiveEvent event = (SingleLiveEvent) target;
                event.setValue(null);
        }
    }
}
