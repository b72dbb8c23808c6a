/*
 * Pairs a CoordinatorLayout root with its RecyclerView: the constructor stores both, getRoot
 * returns the private root, and recyclerView stays publicly readable.
 */
package com.torrara.argovpn.databinding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentSettingsBinding implements ViewBinding {

  private final CoordinatorLayout rootView;

  public final RecyclerView recyclerView;

  public FragmentSettingsBinding(CoordinatorLayout rootView, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
