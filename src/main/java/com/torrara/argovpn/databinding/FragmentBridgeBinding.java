/*
 * Declares the data-binding base for the bridge screen, holding its eight views and a
 * BridgeViewModel reference that a subclass fills in through setViewModel. The constructor passes
 * 2 to ViewDataBinding as the number of observed local fields. This matches the two LiveData
 * registrations, ids 0 and 1, made in FragmentBridgeBindingImpl.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.widget.ArgoMaterialButton;
import com.torrara.argovpn.viewmodel.BridgeViewModel;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentBridgeBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
  }

  public FragmentBridgeBinding(DataBindingComponent _bindingComponent, View _root, ArgoMaterialButton primaryButton,
      Button firstButton, Button secondButton, Button thirdButton, Button fourthButton,
      TextInputEditText textInput, TextInputLayout textInputLayout, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, 2);
    this.primaryButton = primaryButton;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.textInput = textInput;
    this.textInputLayout = textInputLayout;
    this.toolbar = toolbar;
  }

  public final ArgoMaterialButton primaryButton;

  public final Button firstButton;

  public final Button secondButton;

  public final Button thirdButton;

  public final Button fourthButton;

  public final TextInputEditText textInput;

  public final TextInputLayout textInputLayout;

  public final MaterialToolbar toolbar;

  /**
   * Read by the subclass when it rebinds. It is set through setViewModel rather than directly, so
   * the dirty flag is raised and a rebind is requested.
   */
  public BridgeViewModel mViewModel;

  public abstract void setViewModel(BridgeViewModel viewModel);

  /**
   * Inflates the layout and returns its binding (the generated Impl, found by the mapper).
   */
  public static FragmentBridgeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // inflateInternal receives attachToRoot as given; when it is true, the inflated layout is
    // attached to root.
    return inflateInternal(inflater, R.layout.fragment_bridge, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
