/*
 * Declares the binding for the data-bound home screen. It holds three views in final fields and
 * three nullable variables (a HomeViewModel, a MainSharedViewModel and a FragmentActivity), and
 * each variable has an abstract setter that a concrete subclass implements. inflate goes through
 * DataBindingUtil's inflation path with the default binding component, so callers get a concrete
 * subclass without naming it.
 */
package com.torrara.argovpn.databinding;

public abstract class FragmentHomeBinding extends androidx.databinding.ViewDataBinding {

    public static final int DEFAULT_INDEX = 0;

    @androidx.annotation.NonNull
    public final com.google.android.material.button.MaterialButton primaryButton;
    
    @androidx.annotation.NonNull
    public final com.google.android.material.progressindicator.LinearProgressIndicator progressIndicator;

    @androidx.annotation.NonNull
    public final android.widget.Spinner spinner;

    @androidx.annotation.Nullable
    public com.torrara.argovpn.viewmodel.HomeViewModel homeViewModel;
    
    @androidx.annotation.Nullable
    public com.torrara.argovpn.viewmodel.MainSharedViewModel sharedViewModel;

    @androidx.annotation.Nullable
    public androidx.fragment.app.FragmentActivity activity;

    public FragmentHomeBinding(
            @androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent,
            @androidx.annotation.NonNull android.view.View root,
            @androidx.annotation.NonNull com.google.android.material.button.MaterialButton primaryButton,
            @androidx.annotation.NonNull com.google.android.material.progressindicator.LinearProgressIndicator progressIndicator,
            @androidx.annotation.NonNull android.widget.Spinner spinner) {
        // 9 is the number of local observable slots the ViewDataBinding base reserves for this
        // binding's field listeners.
        super(bindingComponent, root, 9);

        this.primaryButton = primaryButton;
        this.progressIndicator = progressIndicator;
        this.spinner = spinner;
    }

    public abstract void setHomeViewModel(@androidx.annotation.Nullable com.torrara.argovpn.viewmodel.HomeViewModel viewModel);
    public abstract void setSharedViewModel(@androidx.annotation.Nullable com.torrara.argovpn.viewmodel.MainSharedViewModel vm);
    public abstract void setActivity(@androidx.annotation.Nullable androidx.fragment.app.FragmentActivity activity);

    /**
     * Inflates the layout and returns its binding (the generated Impl, found by the mapper).
     */
    public static FragmentHomeBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // getDefaultComponent supplies whatever DataBindingComponent was set as the app-wide
        // default, which may be null.
        return inflateInternal(inflater, com.torrara.argovpn.R.layout.fragment_home, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
