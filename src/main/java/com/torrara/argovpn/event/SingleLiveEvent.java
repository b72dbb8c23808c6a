/*
 * LiveData that hands each value from setValue to at most one observer call: setValue raises a
 * shared pending flag, and each wrapped observer forwards only if it clears that flag, so replays
 * to new or re-attached observers are dropped.
 */
package com.torrara.argovpn.event;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // Deliver each new value only once
        super.observe(owner, value -> {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
        });
    }

    @Override
    public void setValue(T value) {
        // The flag is raised before super.setValue because that call can notify active observers
        // right away.
        pending.set(true);
        super.setValue(value);
    }
}
