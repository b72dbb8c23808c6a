/*
 * Concrete binding for the split-tunneling screen: it collects the views from the inflated tree,
 * observes three LiveData fields of SplitTunnelingViewModel and copies their values into the
 * views. Each change source only ORs a bit into mDirtyFlags under the object lock and asks for a
 * rebind. executeBindings later takes and clears those bits in one step, then recomputes only the
 * outputs that depend on them. Loading and tunnel mode together set the visibility of the input
 * layout, list and progress bar; tab titles refill the spinner; and tunnel mode alone drives the
 * text switcher.
 */
package com.torrara.argovpn.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextSwitcher;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.binding.TextBindingAdapters;
import com.torrara.argovpn.viewmodel.setting.SplitTunnelingViewModel;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public class FragmentSplitTunnelingBindingImpl extends FragmentSplitTunnelingBinding  {

    /**
     * Views without a binding tag are placed by id: mapBindings looks up each id and stores the
     * view in the given slot, which the private constructor then reads.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress_bar, 6);
        sViewsWithIds.put(R.id.text_view, 7);
        sViewsWithIds.put(R.id.input_layout, 8);
        sViewsWithIds.put(R.id.recyclerview, 9);
    }

    public FragmentSplitTunnelingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Ten slots are allocated for the bindings array that the private constructor unpacks.
        this(bindingComponent, root, mapBindings(null, root, 10, null, sViewsWithIds));
    }

    // Slots 0 to 4 are the root and the tagged views; 6 to 9 come from sViewsWithIds.
    private FragmentSplitTunnelingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the layout; a view of another type in a slot throws
        // ClassCastException here, before any binding state is set up.
        this(bindingComponent, root, (CoordinatorLayout) bindings[0], (TextInputEditText) bindings[1],
                (TextInputLayout) bindings[8], (ProgressBar) bindings[6], (RecyclerView) bindings[9],
                (Spinner) bindings[2], (MaterialToolbar) bindings[3], (TextSwitcher) bindings[4]);
        // Drops the tags mapBindings used to locate the tagged views, leaving those tags free for
        // other code.
        this.coordinatorLayout.setTag(null);
        this.inputEditText.setTag(null);
        this.spinner.setTag(null);
        this.toolbar.setTag(null);
        this.textSwitcher.setTag(null);
        // Storing this binding on the root under R.id.dataBinding lets DataBindingUtil.getBinding
        // find it again from the view.
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            // 0x10 is the initial-bind bit; every group mask below includes it.
            mDirtyFlags = 0x10L;
        }
        // Only schedules executeBindings. The first pass runs later and reads whatever view model
        // has been set by then, or none.
        requestRebind();
    }

    public FragmentSplitTunnelingBindingImpl(DataBindingComponent bindingComponent, View root,
            CoordinatorLayout coordinatorLayout, TextInputEditText inputEditText, TextInputLayout inputLayout,
            ProgressBar progressBar, RecyclerView recyclerView, Spinner spinner, MaterialToolbar toolbar,
            TextSwitcher textSwitcher) {
        super(bindingComponent, root, coordinatorLayout, inputEditText, inputLayout, progressBar, recyclerView,
                spinner, toolbar, textSwitcher);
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
    public final void setViewModel(com.torrara.argovpn.viewmodel.setting.SplitTunnelingViewModel ViewModel) {
        // 0x8 appears in every group mask (0x19, 0x1b, 0x1c), so the next pass re-reads and
        // re-registers all three LiveData fields from the new model. If the model is null, it
        // unregisters them instead.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Tells listeners registered on this binding that field id 4 changed; the views themselves
        // are rebound only later, by the scheduled pass.
        notifyPropertyChanged(4);
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings (0
        // tunnelMode, 1 loading, 2 tabTitles). Returning true tells the library a rebind is
        // needed; any other slot, or a non-zero fieldId, is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeTextData(fieldId);
            case 1 :
                return onChangeBooleanState(fieldId);
            case 2 :
                if (fieldId == 0) {
                    synchronized(this) {
                            mDirtyFlags |= 0x4L;
                    }
                    return true;
                }
                return false;
        }
        return false;
    }
    /**
     * Handles slot 0 (tunnelMode): a fieldId of 0 sets 0x1, which feeds the tunnel-mode,
     * visibility and text-switcher groups.
     */
    public final boolean onChangeTextData(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }
    /**
     * Handles slot 1 (loading): a fieldId of 0 sets 0x2, which only the visibility group (0x1b)
     * reacts to.
     */
    public final boolean onChangeBooleanState(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                    return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen under one lock, so a change that lands mid-pass sets a
            // fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MutableLiveData viewModelTunnelMode = null;
        Integer viewModelTunnelModeValue = null;
        List viewModelTabTitlesValue = null;
        boolean viewModelLoadingValue = false;
        int listVisibility = 0;
        int progressVisibility = 0;
        boolean showList = false;
        com.torrara.argovpn.viewmodel.setting.SplitTunnelingViewModel viewModel = mViewModel;

        // 0x1f covers the four source bits plus 0x10, the initial-bind bit.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is tunnelMode (0x1), a new model (0x8) or the first bind (0x10).
            if ((dirtyFlags & 0x19L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.tunnelMode
                            viewModelTunnelMode = viewModel.tunnelMode;
                        }
                        // Moves the slot-0 observer to the current LiveData; passing null removes
                        // it, for example after the model has been cleared.
                        updateLiveDataRegistration(0, viewModelTunnelMode);


                        if (viewModelTunnelMode != null) {
                            // read viewModel.tunnelMode.getValue()
                            viewModelTunnelModeValue = (Integer) viewModelTunnelMode.getValue();
                        }
            }
            // 0x1b adds loading (0x2) to the 0x19 sources, because the visibility outputs depend
            // on both loading and tunnel mode.
            if ((dirtyFlags & 0x1bL) != 0) {

                        LiveData viewModelLoading = null;
                        if (viewModel != null) {
                            // read viewModel.loading
                            viewModelLoading = viewModel.loading;
                        }
                        updateLiveDataRegistration(1, viewModelLoading);


                        Boolean viewModelLoadingGetValue = null;
                        if (viewModelLoading != null) {
                            // read viewModel.loading.getValue()
                            viewModelLoadingGetValue = (Boolean) viewModelLoading.getValue();
                        }
                        // A null or unset loading value is treated as false.
                        if (viewModelLoadingGetValue != null) {
                            viewModelLoadingValue = viewModelLoadingGetValue;
                        }
                    // 0x100 or 0x200 selects which visibility rule the tunnel mode is read for below
                    if((dirtyFlags & 0x1bL) != 0) {
                        // Example: loading true ORs in 0x500, which contains 0x100; loading false
                        // ORs in 0x280, which contains 0x200.
                        if(viewModelLoadingValue) {
                                dirtyFlags |= 0x500L;
                        }
                        else {
                                dirtyFlags |= 0x280L;
                        }
                    }
            }
            // 0x1c is tabTitles (0x4), a new model or the first bind; only the spinner depends on
            // it.
            if ((dirtyFlags & 0x1cL) != 0) {

                        LiveData viewModelTabTitles = null;
                        if (viewModel != null) {
                            // read viewModel.tabTitles
                            viewModelTabTitles = viewModel.tabTitles;
                        }
                        updateLiveDataRegistration(2, viewModelTabTitles);


                        if (viewModelTabTitles != null) {
                            viewModelTabTitlesValue = (List) viewModelTabTitles.getValue();
                        }
            }
        }
        // Runs whenever the visibility group ran. If only loading changed, the tunnel-mode block
        // above was skipped, so tunnel mode is read again here from the model to give the rule a
        // value.
        if ((dirtyFlags & 0x300L) != 0) {
            LiveData tunnelModeData;
            if (viewModel != null) {
                tunnelModeData = viewModel.tunnelMode;
            } else {
                tunnelModeData = viewModelTunnelMode;
            }
            // Re-registers slot 0 so the observer matches the LiveData just read, even when the
            // tunnel-mode block did not run.
            updateLiveDataRegistration(0, tunnelModeData);
            if (tunnelModeData != null) {
                viewModelTunnelModeValue = (Integer) tunnelModeData.getValue();
            }
            int tunnelMode;
            // A null tunnel mode counts as 0, which hides both the list and the progress bar.
            if (viewModelTunnelModeValue == null) {
                tunnelMode = 0;
            } else {
                tunnelMode = viewModelTunnelModeValue;
            }
            // with loading set, the list is shown only for a non-zero tunnel mode
            if ((dirtyFlags & 0x100L) != 0 && tunnelMode != 0) {
                showList = true;
            }
            if ((dirtyFlags & 0x200L) != 0) {
                boolean tunnelModeZero = tunnelMode == 0;
                if ((dirtyFlags & 0x200L) != 0) {
                    if (tunnelModeZero) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // without loading, the progress bar is hidden for a zero tunnel mode
                if (tunnelModeZero) {
                    progressVisibility = View.GONE;
                }
            }
        }
        // Worked cases: loading true with mode 2 gives list VISIBLE and progress GONE. Loading
        // false with mode 2 gives list GONE and progress VISIBLE. Mode 0 hides both, whatever
        // loading is.
        if ((dirtyFlags & 0x1bL) != 0) {
            if (!viewModelLoadingValue) {
                showList = false;
            }
            if (viewModelLoadingValue) {
                progressVisibility = View.GONE;
            }
            if ((dirtyFlags & 0x1bL) != 0) {
                if (showList) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if (!showList) {
                listVisibility = View.GONE;
            }
        } else {
            progressVisibility = 0;
        }

        if ((dirtyFlags & 0x1bL) != 0) {

            // The input layout and the list share one visibility value, so they appear and
            // disappear together.
            this.inputLayout.setVisibility(listVisibility);
            this.progressBar.setVisibility(progressVisibility);
            this.recyclerView.setVisibility(listVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            Spinner spinner = this.spinner;
            // A null title list leaves the spinner's current adapter in place. Otherwise a new
            // ArrayAdapter over the list replaces it on every change.
            if (viewModelTabTitlesValue != null) {
                ArrayAdapter adapter = new ArrayAdapter(spinner.getContext(), android.R.layout.simple_spinner_item,
                        viewModelTabTitlesValue);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Receives the raw Integer, which is null when the model or its value is null, unlike
            // the 0-defaulted copy used for visibility.
            TextBindingAdapters.setDnsModeText(this.textSwitcher, viewModelTunnelModeValue);
        }
    }
    // dirty flags: 0x1 tunnelMode, 0x2 loading, 0x4 tabTitles, 0x8 viewModel
    public long mDirtyFlags;
}
