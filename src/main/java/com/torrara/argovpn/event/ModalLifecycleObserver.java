package com.torrara.argovpn.event;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/*
  Runs the given task when the observed lifecycle owner is destroyed.
 */
public class ModalLifecycleObserver implements DefaultLifecycleObserver {

    /**
     * Task run once, when the observed owner is destroyed.
     */
    public final Runnable runnable;

    /**
     * The runnable is held as given, with no null check.
     */
    public ModalLifecycleObserver(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        runnable.run();
    }
}
