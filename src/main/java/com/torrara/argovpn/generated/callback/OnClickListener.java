/*
 * Turns a view click into a callback that carries a fixed source id, so one listener can tell
 * which view was clicked.
 */
package com.torrara.argovpn.generated.callback;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public final class OnClickListener implements View.OnClickListener{
    public final ViewDataBinding mListener; public final int mSourceId;
    /**
     * The listener must also be a ViewDataBinding, or this cast throws ClassCastException.
     */
    public OnClickListener(Listener listener, int sourceId) {  mListener = (ViewDataBinding) listener; mSourceId = sourceId; }
    public interface Listener { void onViewClicked(int sourceId); }
    @Override
    public final void onClick(android.view.View callbackArg_0) { ((Listener) this.mListener).onViewClicked(mSourceId); }
}
