/*
 * Declares the data-binding base for the Falcon network screen: ten view fields plus a
 * FalconSharedViewModel reference, which a subclass sets through setViewModel and keeps in step
 * with the views. The constructor tells ViewDataBinding to track 6 observed local fields. inflate
 * passes the layout and the default binding component to inflateInternal.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.widget.ArgoMaterialButton;
import com.torrara.argovpn.viewmodel.FalconSharedViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentFalconNetworkBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
  }

  public FragmentFalconNetworkBinding(DataBindingComponent _bindingComponent, View _root,
      ArgoMaterialButton primaryButton, MaterialButton secondaryButton, Button tertiaryButton,
      TextInputEditText inputField, ImageView iconView, TextInputLayout inputLayout,
      LinearLayout containerLayout, RecyclerView listView, TextView titleView, TextView subtitleView) {
    // 6 is the number of observed local fields this binding reserves, so a subclass can use
    // registration ids 0 through 5.
    super(_bindingComponent, _root, 6);
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
    this.inputField = inputField;
    this.iconView = iconView;
    this.inputLayout = inputLayout;
    this.containerLayout = containerLayout;
    this.listView = listView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  public final ArgoMaterialButton primaryButton;

  public final MaterialButton secondaryButton;

  public final Button tertiaryButton;

  public final TextInputEditText inputField;

  public final ImageView iconView;

  public final TextInputLayout inputLayout;

  public final LinearLayout containerLayout;

  public final RecyclerView listView;

  public final TextView titleView;

  public final TextView subtitleView;

  public FalconSharedViewModel mViewModel;

  public abstract void setViewModel(FalconSharedViewModel viewModel);

  /**
   * Inflates the layout and returns its binding (the generated Impl, found by the mapper).
   */
  public static FragmentFalconNetworkBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated layout is added to root, so root may be null only
    // when attachToRoot is false.
    return inflateInternal(inflater, R.layout.fragment_falcon_network, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
