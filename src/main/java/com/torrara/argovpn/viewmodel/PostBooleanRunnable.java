/*
 * Writes a fixed boolean into a MainSharedViewModel's isConnectedLive when run; LiveData.setValue
 * requires the main thread, so it must run there.
 */
package com.torrara.argovpn.viewmodel;

public final class PostBooleanRunnable implements Runnable {
    public final MainSharedViewModel viewModel;
    public final boolean value;

    public PostBooleanRunnable(MainSharedViewModel msvmRef, boolean value) {
        viewModel = msvmRef;
        this.value = value;
    }

    @Override
    public final void run() {
        MainSharedViewModel msvmRef = viewModel;
        msvmRef.isConnectedLive.setValue(value);
    }
}
