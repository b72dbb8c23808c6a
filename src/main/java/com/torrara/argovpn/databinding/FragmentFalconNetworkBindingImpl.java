/*
 * Keeps the Falcon network screen's views in step with a FalconSharedViewModel. Six of the model's
 * LiveData fields (domainPresent, falconDomain, serverStatus, iconResId, serverError and
 * fetchState) are registered under local ids 0 to 5, and a change to any of them sets its bit in
 * mDirtyFlags through onFieldChange. executeBindings then takes and clears those bits under the
 * lock and writes only the affected values into the views. Data also flows the other way: text
 * typed into inputField is written to falconDomain, and the two click callbacks either clear
 * domainPresent or call fetchServersInfo. Every read goes through mViewModel, so the views show
 * only nulls and defaults until setViewModel is called.
 */
package com.torrara.argovpn.databinding;

import android.view.View;

import com.torrara.argovpn.R;
import com.torrara.argovpn.viewmodel.FalconSharedViewModel;

public class FragmentFalconNetworkBindingImpl extends FragmentFalconNetworkBinding implements com.torrara.argovpn.generated.callback.OnClickListener.Listener {

    /**
     * Maps view ids to their slots in the array built by mapViews; buttonPrimary lands at 9 and
     * titleView at 10, matching the casts in the private constructor.
     */
    public static final android.util.SparseIntArray VIEW_INDEXES;
    static {
        VIEW_INDEXES = new android.util.SparseIntArray();
        VIEW_INDEXES.put(R.id.buttonPrimary, 9);
        VIEW_INDEXES.put(R.id.titleView, 10);
    }
    /**
     * Click source 2, attached to tertiaryButton; onViewClicked turns it into a fetchServersInfo
     * call.
     */
    @androidx.annotation.Nullable
    public final com.torrara.argovpn.generated.callback.OnClickListener mCallback22;
    /**
     * Click source 1, attached to secondaryButton; onViewClicked turns it into domainPresent being
     * set to false.
     */
    @androidx.annotation.Nullable
    public final com.torrara.argovpn.generated.callback.OnClickListener mCallback21;

    // Inverse Binding Event Handlers
    public final androidx.databinding.InverseBindingListener inputInverseListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.falconDomain
            String textString = ((android.widget.TextView)FragmentFalconNetworkBindingImpl.this.inputField).getText().toString();
            // The view model is read when the text changes, not when the listener is built, so a
            // later setViewModel is honoured; with no view model or no falconDomain LiveData, the
            // typed text is dropped.
            com.torrara.argovpn.viewmodel.FalconSharedViewModel mViewModel = FragmentFalconNetworkBindingImpl.this.mViewModel;
            if (mViewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> falconDomain = mViewModel.falconDomain;
                if (falconDomain != null) {
                    falconDomain.setValue(textString);
                }
            }
        }
    };
    /**
     * Builds the view array once with mapViews and hands it to the private constructor, which
     * casts each slot to its view type.
     */
    public FragmentFalconNetworkBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapViews(root));
    }
    // Collects the layout's views into an array indexed by binding position
    private static Object[] mapViews(View root) {
        // 11 is the slot count: indexes 0 to 8 come from the layout's binding tags (0 is the root
        // LinearLayout), plus 9 and 10 from VIEW_INDEXES.
        return mapBindings(null, root, 11, null, VIEW_INDEXES);
    }
    /**
     * The slot order in the super call must match the layout; a view of the wrong class in a slot
     * throws ClassCastException here.
     */
    private FragmentFalconNetworkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            ,(com.torrara.argovpn.ui.widget.ArgoMaterialButton) bindings[9]
            ,(com.google.android.material.button.MaterialButton) bindings[3]
            ,(android.widget.Button) bindings[7]
            ,(com.google.android.material.textfield.TextInputEditText) bindings[2]
            ,(android.widget.ImageView) bindings[5]
            ,(com.google.android.material.textfield.TextInputLayout) bindings[1]
            ,(android.widget.LinearLayout) bindings[4]
            ,(androidx.recyclerview.widget.RecyclerView) bindings[8]
            ,(android.widget.TextView) bindings[6]
            ,(android.widget.TextView) bindings[10]
            );
        // Clears the binding tags on the bound views now that fields hold them; buttonPrimary at
        // slot 9 is not among them.
        this.secondaryButton.setTag(null);
        this.tertiaryButton.setTag(null);
        this.inputField.setTag(null);
        this.iconView.setTag(null);
        this.inputLayout.setTag(null);
        this.containerLayout.setTag(null);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        this.listView.setTag(null);
        this.titleView.setTag(null);
        // tag the root view with this binding
        root.setTag(R.id.dataBinding, this);
        // listeners
        mCallback22 = new com.torrara.argovpn.generated.callback.OnClickListener(this, 2);
        // The ids 1 and 2 given to the callbacks are the sourceId values that onViewClicked
        // switches on.
        mCallback21 = new com.torrara.argovpn.generated.callback.OnClickListener(this, 1);
        synchronized(this) {
                // Only the 0x80 setup bit is set, replacing the all-ones initial value. Every
                // value block's mask includes 0x80, so the first executeBindings wires the
                // listeners and also reads every value, which are nulls until setViewModel.
                mDirtyFlags = 128;
        }
        // Schedules executeBindings instead of running it now.
        requestRebind();
    }
     @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // True while any flag, including the one-time 0x80 setup bit, is waiting for
            // executeBindings.
            return mDirtyFlags != 0;
        }
    }
    // fieldId 0 means the whole observable changed
    @SuppressWarnings("unchecked")
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings: 0
        // domainPresent, 1 falconDomain, 2 serverStatus, 3 iconResId, 4 serverError, 5 fetchState.
        // Each case sets bit 1 << localFieldId, and returning true asks for a rebind.
        switch(localFieldId) {
            case 0: {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> modelEnabled = (androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object;
                return onChangeModelEnabled(fieldId);
            }
            case 1: {
                androidx.lifecycle.MutableLiveData<java.lang.String> modelText = (androidx.lifecycle.MutableLiveData<java.lang.String>) object;
                return onChangeModelText(fieldId);
            }
            case 2: {
                androidx.lifecycle.MutableLiveData<java.lang.String> modelHint = (androidx.lifecycle.MutableLiveData<java.lang.String>) object;
                return onChangeModelHint(fieldId);
            }
            case 3: {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> modelIcon = (androidx.lifecycle.MutableLiveData<java.lang.Integer>) object;
                return onChangeModelIcon(fieldId);
            }
            case 4: {
                androidx.lifecycle.MutableLiveData<java.lang.String> modelError = (androidx.lifecycle.MutableLiveData<java.lang.String>) object;
                return onChangeModelError(fieldId);
            }
            case 5: {
                androidx.lifecycle.MutableLiveData<FalconSharedViewModel.FalconFetchState> modelFetchState = (androidx.lifecycle.MutableLiveData<FalconSharedViewModel.FalconFetchState>) object;
                // fetchState (slot 5) is handled inline and sets 0x20, the same way the helpers
                // below set bits for slots 0 to 4.
                if (fieldId == 0) {
                    synchronized(this) {
                            mDirtyFlags |= 0x20L;
                    }
                    return true;
                }
                return false;
            }
        }
        // Slots outside 0 to 5 are ignored and trigger no rebind.
        return false;
    }
    /**
     * domainPresent (slot 0): bit 0x1 recomputes only secondaryButton's enabled state.
     */
    public final boolean onChangeModelEnabled(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * falconDomain (slot 1): bit 0x2 rewrites only inputField's text.
     */
    public final boolean onChangeModelText(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * serverStatus (slot 2): bit 0x4 rewrites only titleView's text.
     */
    public final boolean onChangeModelHint(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * iconResId (slot 3): bit 0x8 updates only iconView's image.
     */
    public final boolean onChangeModelIcon(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * serverError (slot 4): bit 0x10 updates only inputLayout's error.
     */
    public final boolean onChangeModelError(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 is part of every value block's mask, so swapping the model re-reads all six
     * LiveData fields, and updateLiveDataRegistration moves each observer to the new model's
     * fields.
     */
    @Override
    public final void setViewModel(@androidx.annotation.Nullable com.torrara.argovpn.viewmodel.FalconSharedViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so changes that arrive during this pass
        // stay set for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelError = null;
        com.torrara.argovpn.viewmodel.FalconSharedViewModel.FalconFetchState ModelFetchStateGetValue = null;
        com.torrara.argovpn.viewmodel.FalconSharedViewModel viewModel = mViewModel;
        java.lang.Integer modelIconGetValue = null;
        java.lang.Boolean ModelEnabledValue = null;
        boolean ModelEnabledGetValue = false;
        java.lang.String modelText = null;
        java.lang.String modelHint = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> ModelError = null;
        androidx.lifecycle.MutableLiveData<FalconSharedViewModel.FalconFetchState> modelFetchState = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> ModelText = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> ModelHint = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> ModelIcon = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> ModelEnabled = null;
        boolean modelFetchStateSUCCESS = false;
        boolean modelFetchStateNotSUCCESS = false;
        int modelFetchStateSUCCESSViewVISIBLEViewGONE = 0;
        boolean modelFetchStateFAILED = false;
        boolean modelFetchStateFAILEDOrNOTNETWORK = false;
        int modelFetchStateFAILEDOrNOTNETWORKViewVISIBLEViewGONE = 0;
        boolean modelFetchStateNOTNETWORK = false;
        int modelFetchStateNotSUCCESSViewVISIBLEViewGONE = 0;

        // 0xff covers flags 0 to 7: the six LiveData bits, the viewModel bit 0x40 and the setup
        // bit 0x80.
        if ((dirtyFlags & 0xff) != 0) {
            if ((dirtyFlags & 0xc1) != 0) {
                    if (viewModel != null) {
                        // read viewModel.domainPresent
                        ModelEnabled = viewModel.domainPresent;
                    }
                    // Rebinds slot 0 to whatever LiveData is current, so a new view model's
                    // domainPresent is observed from now on.
                    updateLiveDataRegistration(0, ModelEnabled);


                    if (ModelEnabled != null) {
                        // read viewModel.domainPresent.getValue()
                        ModelEnabledValue = ModelEnabled.getValue();
                    }
                    // a missing value counts as false
                    ModelEnabledGetValue = (ModelEnabledValue != null) ? ModelEnabledValue : false;
            }
            if ((dirtyFlags & 0xc2) != 0) {
                    if (viewModel != null) {
                        // read viewModel.falconDomain
                        ModelText = viewModel.falconDomain;
                    }
                    updateLiveDataRegistration(1, ModelText);


                    if (ModelText != null) {
                        // read viewModel.falconDomain.getValue()
                        modelText = ModelText.getValue();
                    }
            }
            // The value of serverStatus ends up as titleView's text.
            if ((dirtyFlags & 0xc4) != 0) {
                    if (viewModel != null) {
                        // read viewModel.serverStatus
                        ModelHint = viewModel.serverStatus;
                    }
                    updateLiveDataRegistration(2, ModelHint);


                    if (ModelHint != null) {
                        // read viewModel.serverStatus.getValue()
                        modelHint = ModelHint.getValue();
                    }
            }
            // The icon resource is only applied further down when it is non-null.
            if ((dirtyFlags & 0xc8) != 0) {
                    if (viewModel != null) {
                        // read viewModel.iconResId
                        ModelIcon = viewModel.iconResId;
                    }
                    updateLiveDataRegistration(3, ModelIcon);


                    if (ModelIcon != null) {
                        // read viewModel.iconResId.getValue()
                        modelIconGetValue = ModelIcon.getValue();
                    }
            }
            // A null serverError value is passed on to setError, which clears the error shown on
            // inputLayout.
            if ((dirtyFlags & 0xd0) != 0) {
                    if (viewModel != null) {
                        // read viewModel.serverError
                        ModelError = viewModel.serverError;
                    }
                    updateLiveDataRegistration(4, ModelError);


                    if (ModelError != null) {
                        // read viewModel.serverError.getValue()
                        modelError = ModelError.getValue();
                    }
            }
            if ((dirtyFlags & 0xe0) != 0) {
                    if (viewModel != null) {
                        // read viewModel.fetchState
                        modelFetchState = viewModel.fetchState;
                    }
                    updateLiveDataRegistration(5, modelFetchState);


                    if (modelFetchState != null) {
                        // read viewModel.fetchState.getValue()
                        ModelFetchStateGetValue = modelFetchState.getValue();
                    }


                    // A null state is neither SUCCESS nor FAILED, so it counts as not SUCCESS:
                    // containerLayout is shown and listView is hidden.
                    modelFetchStateSUCCESS = (ModelFetchStateGetValue) == (com.torrara.argovpn.viewmodel.FalconSharedViewModel.FalconFetchState.SUCCESS);
                    modelFetchStateNotSUCCESS = (ModelFetchStateGetValue) != (com.torrara.argovpn.viewmodel.FalconSharedViewModel.FalconFetchState.SUCCESS);
                    modelFetchStateFAILED = (ModelFetchStateGetValue) == (com.torrara.argovpn.viewmodel.FalconSharedViewModel.FalconFetchState.FAILED);
                // Bits 0x100 to 0x8000 are set only on the local copy and record which branch each
                // test took; of these, only 0x100 is read again below.
                if((dirtyFlags & 0xe0) != 0) {
                    if(modelFetchStateSUCCESS) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0xe0) != 0) {
                    if(modelFetchStateNotSUCCESS) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if((dirtyFlags & 0xe0) != 0) {
                    if(modelFetchStateFAILED) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    modelFetchStateSUCCESSViewVISIBLEViewGONE = ((modelFetchStateSUCCESS)) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                    modelFetchStateNotSUCCESSViewVISIBLEViewGONE = ((modelFetchStateNotSUCCESS)) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
        }
        // NO_NETWORK is tested only when the state is not FAILED (bit 0x100); when it is FAILED,
        // the OR below is already true.
        if ((dirtyFlags & 0x100L) != 0) {

                // read (ModelFetchState == FalconFetchState.NO_NETWORK)
                modelFetchStateNOTNETWORK = (ModelFetchStateGetValue) == (com.torrara.argovpn.viewmodel.FalconSharedViewModel.FalconFetchState.NO_NETWORK);
        }
        // Example: NO_NETWORK gives FAILED false and NO_NETWORK true, so tertiaryButton and
        // containerLayout become VISIBLE and listView GONE. SUCCESS gives listView VISIBLE and the
        // other two GONE.
        if ((dirtyFlags & 0xe0) != 0) {

                // read (FAILED || NO_NETWORK) ? VISIBLE : GONE
                modelFetchStateFAILEDOrNOTNETWORK = ((modelFetchStateFAILED) ? (true) : (modelFetchStateNOTNETWORK));
            if((dirtyFlags & 0xe0) != 0) {
                if(modelFetchStateFAILEDOrNOTNETWORK) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }


                modelFetchStateFAILEDOrNOTNETWORKViewVISIBLEViewGONE = ((modelFetchStateFAILEDOrNOTNETWORK)) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        // batch finished
        if ((dirtyFlags & 0xc1) != 0) {

            // The button is enabled only when domainPresent holds true.
            this.secondaryButton.setEnabled(ModelEnabledGetValue);
        }
        // One-time wiring: only the constructor sets 0x80, so the click listeners and the text
        // watcher are attached on the first pass.
        if ((dirtyFlags & 0x80) != 0) {

            this.secondaryButton.setOnClickListener(mCallback21);
            this.tertiaryButton.setOnClickListener(mCallback22);
            // The only callback given to the text watcher is the inverse listener, which copies
            // edits into falconDomain.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputField, null, null, null, inputInverseListener);
        }
        if ((dirtyFlags & 0xe0) != 0) {

            this.tertiaryButton.setVisibility(modelFetchStateFAILEDOrNOTNETWORKViewVISIBLEViewGONE);
            this.containerLayout.setVisibility(modelFetchStateNotSUCCESSViewVISIBLEViewGONE);
            this.listView.setVisibility(modelFetchStateSUCCESSViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc2) != 0) {

            // The value of falconDomain goes back into inputField, the same field that
            // inputInverseListener writes from.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputField, modelText);
        }
        if ((dirtyFlags & 0xc8) != 0) {

            // setImageResource takes an int, so unboxing a null Integer would fail; the guard
            // skips the call and leaves the current image.
            if (modelIconGetValue != null) {
                this.iconView.setImageResource(modelIconGetValue);
            }
        }
        if ((dirtyFlags & 0xd0) != 0) {

            this.inputLayout.setError(modelError);
        }
        if ((dirtyFlags & 0xc4) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, modelHint);
        }
    }

    // callback impls
    @Override
    public final void onViewClicked(int sourceId) {

            // sourceId is the id given to each OnClickListener in the constructor; when no view
            // model is set, a click does nothing.
            switch(sourceId) {
                case 1: {
                    com.torrara.argovpn.viewmodel.FalconSharedViewModel viewModel = mViewModel;
                    if (viewModel != null) {

                        viewModel.domainPresent.setValue(false);
                    }
                    break;
                }
                case 2: {
                    com.torrara.argovpn.viewmodel.FalconSharedViewModel viewModel = mViewModel;
                    if (viewModel != null) {

                        viewModel.fetchServersInfo();
                    }
                    break;
                }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ModelEnabled
        flag 1 (0x2L): ModelText
        flag 2 (0x4L): ModelHint
        flag 3 (0x8L): ModelIcon
        flag 4 (0x10L): ModelError
        flag 5 (0x20L): ModelFetchState
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
        flag 8 (0x100L): ModelFetchState == FalconFetchState.FAILED
        flag 9 (0x200L): ModelFetchState == FalconFetchState.FAILED
        flag 10 (0x400L): ModelFetchState != FalconFetchState.SUCCESS ? VISIBLE : GONE
        flag 11 (0x800L): ModelFetchState != FalconFetchState.SUCCESS ? VISIBLE : GONE
        flag 12 (0x1000L): (ModelFetchState == FAILED || ModelFetchState == NO_NETWORK) ? VISIBLE : GONE
        flag 13 (0x2000L): (ModelFetchState == FAILED || ModelFetchState == NO_NETWORK) ? VISIBLE : GONE
        flag 14 (0x4000L): ModelFetchState == FalconFetchState.SUCCESS ? VISIBLE : GONE
        flag 15 (0x8000L): ModelFetchState == FalconFetchState.SUCCESS ? VISIBLE : GONE
    flag mapping end*/
}
