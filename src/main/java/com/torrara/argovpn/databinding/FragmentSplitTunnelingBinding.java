/*
 * Abstract data-binding holder for the split-tunneling screen: it keeps final references to eight
 * views and a replaceable view model. Its static inflate asks the data-binding library to inflate
 * the layout and build the concrete subclass. That subclass stores the model through setViewModel,
 * watches the model's LiveData fields, and writes their values into these views when the library
 * runs its bindings.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextSwitcher;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argovpn.R;
import com.torrara.argovpn.viewmodel.setting.SplitTunnelingViewModel;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentSplitTunnelingBinding extends ViewDataBinding {

    public static final int DEFAULT_ID;

    /**
     * Public and non-final so setViewModel can swap it after construction. It stays null until the
     * first call, and the bindings treat a null model as having null LiveData.
     */
    public SplitTunnelingViewModel mViewModel;
    
    public final CoordinatorLayout coordinatorLayout;
    
    public final TextInputEditText inputEditText;
    
    public final TextInputLayout inputLayout;
    
    public final ProgressBar progressBar;
    
    public final RecyclerView recyclerView;
    
    public final Spinner spinner;
    
    public final MaterialToolbar toolbar;
    
    public final TextSwitcher textSwitcher;

    static {
        DEFAULT_ID = 0;
    }

    public FragmentSplitTunnelingBinding(DataBindingComponent _bindingComponent, View _root,
        CoordinatorLayout coordinatorLayout, TextInputEditText inputEditText,
        TextInputLayout inputLayout, ProgressBar progressBar, RecyclerView recyclerView,
        Spinner spinner, MaterialToolbar toolbar, TextSwitcher textSwitcher) {
        // The 3 tells ViewDataBinding how many observable slots to keep; the subclass registers
        // tunnelMode, loading and tabTitles in slots 0, 1 and 2.
        super(_bindingComponent, _root, 3);
        this.coordinatorLayout = coordinatorLayout;
        this.inputEditText = inputEditText;
        this.inputLayout = inputLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.spinner = spinner;
        this.toolbar = toolbar;
        this.textSwitcher = textSwitcher;
    }

    /**
     * The generated Impl stores the model, marks it dirty and requests a rebind, so the views pick
     * up the new model's values on the next pass.
     */
    public abstract void setViewModel(SplitTunnelingViewModel viewModel);

    /**
     * Inflates the layout and returns its binding (the generated Impl, found by the mapper).
     */
    public static FragmentSplitTunnelingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The DataBindingComponent comes from DataBindingUtil's default, so any component set
        // there process-wide also applies to this binding.
        return inflateInternal(inflater, R.layout.fragment_split_tunneling, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}
