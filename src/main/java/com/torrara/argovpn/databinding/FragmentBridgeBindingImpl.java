/*
 * Keeps the bridge screen's views in step with a BridgeViewModel. The text input and its layout
 * are enabled from the bridgeState LiveData, and two buttons are shown or hidden from
 * bridgeValidity. Changes are tracked as bits in mDirtyFlags: 0x1 for bridgeState, 0x2 for
 * bridgeValidity, 0x4 for a new view model and 0x8 for the full rebind the constructor requests.
 * executeBindings recomputes only the parts whose bits are set, and after construction every
 * update of mDirtyFlags happens under the instance lock.
 */
package com.torrara.argovpn.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.torrara.argovpn.R;
import com.torrara.argovpn.viewmodel.BridgeViewModel;

public class FragmentBridgeBindingImpl extends FragmentBridgeBinding {

  /**
   * Maps untagged views to their slot in the bindings array. Slots 0 to 4 are left for the tagged
   * views, which the constructor reads from indexes 0 to 4.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  public long mDirtyFlags = -1L;

  static {
    sViewsWithIds.put(R.id.app_bar_layout,5);
    sViewsWithIds.put(R.id.toolbar,6);
    sViewsWithIds.put(R.id.bridges_recycler_view,7);
    sViewsWithIds.put(R.id.debug_button,8);
    sViewsWithIds.put(R.id.bridge_mode_auto,9);
    sViewsWithIds.put(R.id.button,10);
    sViewsWithIds.put(R.id.button2,11);
  }

  public FragmentBridgeBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, bindViews(root));
  }

  // Collects the layout's views into the bindings array before the superclass is constructed
  private static Object[] bindViews(View root) {
    return mapBindings(null, root, 12, null, sViewsWithIds);
  }

  private FragmentBridgeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts slots to their view types; for example debug_button sits at index 8 and becomes
    // primaryButton, and button2 at index 11 becomes secondButton.
    super(bindingComponent, root, (com.torrara.argovpn.ui.widget.ArgoMaterialButton) bindings[8]
        , (android.widget.Button) bindings[4]
        , (android.widget.Button) bindings[11]
        , (android.widget.Button) bindings[10]
        , (android.widget.Button) bindings[3]
        , (com.google.android.material.textfield.TextInputEditText) bindings[2]
        , (com.google.android.material.textfield.TextInputLayout) bindings[1]
        , (com.google.android.material.appbar.MaterialToolbar) bindings[6]
        );
    this.firstButton.setTag(null);
    this.fourthButton.setTag(null);
    this.textInput.setTag(null);
    this.textInputLayout.setTag(null);
    ((ConstraintLayout) bindings[0]).setTag(null);
    root.setTag(com.torrara.argovpn.R.id.dataBinding, this);
    synchronized(this) {
        // 0x8 makes executeBindings take both branches on the first pass, even before a view model
        // is set.
        mDirtyFlags = 8L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final void setViewModel(BridgeViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x4 is in both masks 0xd and 0xe, so a new view model re-reads both LiveData fields and
      // re-registers their observers.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      // Local field 0 is bridgeState and 1 is bridgeValidity, matching the ids passed to
      // updateLiveDataRegistration. Only fieldId 0 marks either one dirty.
      case 0 :
        return onFirstFieldChanged(fieldId);
      case 1 : {
        boolean changed = false;
        if (fieldId == 0) {
          synchronized (this) {
              mDirtyFlags |= 0x2;
              changed = true;
          }
        }
        return changed;
      }
    }
    return false;
  }

  public final boolean onFirstFieldChanged(int fieldId) {
    if (fieldId == 0) {
        synchronized (this) {
              mDirtyFlags |= 0x1;
              return true;
          }
    }
    return false;
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are copied and cleared under the lock, so a change that arrives while the views are
      // being updated sets bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelBridgeState = null;
    boolean viewModelBridgeStateX100 = false;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelBridgeValidity = null;
    java.lang.Boolean viewModelBridgeStateGetValue = null;
    java.lang.Boolean viewModelBridgeValidityGetValue = null;
    boolean viewModelBridgeStateGetValueBoolean = false;
    com.torrara.argovpn.viewmodel.BridgeViewModel viewModel = mViewModel;
    int viewModelBridgeValidity100Vi = 0;

    if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.bridgeState
                    viewModelBridgeState = viewModel.bridgeState;
                }
                updateLiveDataRegistration(0, viewModelBridgeState);


                if (viewModelBridgeState != null) {
                    // read viewModel.bridgeState.getValue()
                    viewModelBridgeStateGetValue = viewModelBridgeState.getValue();
                }


                // A missing view model or a null LiveData value counts as false, which disables
                // the input.
                viewModelBridgeStateGetValueBoolean = viewModelBridgeStateGetValue != null ? viewModelBridgeStateGetValue : false;
            }
            if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.bridgeValidity
                    viewModelBridgeValidity = viewModel.bridgeValidity;
                }
                updateLiveDataRegistration(1, viewModelBridgeValidity);


                if (viewModelBridgeValidity != null) {
                    // read viewModel.bridgeValidity.getValue()
                    viewModelBridgeValidityGetValue = viewModelBridgeValidity.getValue();
                }


                viewModelBridgeStateX100 = viewModelBridgeValidityGetValue != null ? viewModelBridgeValidityGetValue : false;
                // 0x20 and 0x10 only record which branch of the visibility choice was taken;
                // neither mask checked later tests them.
                if(viewModelBridgeStateX100) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }

            // Example: bridgeValidity holding true gives VISIBLE; false or null gives GONE for
            // both buttons.
            viewModelBridgeValidity100Vi = ((viewModelBridgeStateX100) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
    }
    // batch finished
    if ((dirtyFlags & 0xeL) != 0) {

            this.firstButton.setVisibility(viewModelBridgeValidity100Vi);
            this.fourthButton.setVisibility(viewModelBridgeValidity100Vi);
    }
    // Example: if only bridgeState changed, the flags are 0x1. 0x1 & 0xd is nonzero but 0x1 & 0xe
    // is zero, so visibility is left alone.
    if ((dirtyFlags & 0xdL) != 0) {

            this.textInput.setEnabled(viewModelBridgeStateGetValueBoolean);
            this.textInputLayout.setEnabled(viewModelBridgeStateGetValueBoolean);
    }
  }
}
