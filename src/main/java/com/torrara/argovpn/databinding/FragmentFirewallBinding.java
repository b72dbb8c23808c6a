package com.torrara.argovpn.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for the firewall screen: holds the root CoordinatorLayout and the search, list,
 * switch and toolbar views of its layout.
 */
public final class FragmentFirewallBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView appList;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final MaterialSwitch enableSwitch;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final TextInputLayout searchLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Parameter order differs from field order, so callers must pass views by position exactly as
   * declared, not in field order.
   */
  public FragmentFirewallBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextInputEditText searchInput, @NonNull TextInputLayout searchLayout,
      @NonNull LinearLayout contentLayout, @NonNull RecyclerView appList,
      @NonNull MaterialSwitch enableSwitch, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appList = appList;
    this.contentLayout = contentLayout;
    this.enableSwitch = enableSwitch;
    this.searchInput = searchInput;
    this.searchLayout = searchLayout;
    this.toolbar = toolbar;
  }
}
