/*
 * Gives typed access to the firewall screen's views, rooted at a CoordinatorLayout. inflate builds
 * the layout and hands its root to bind, which finds six child views by id and passes them to the
 * constructor; the constructor only stores them. A caller that already holds an inflated view can
 * call bind directly.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torrara.argovpn.R;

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
   * The parameter order (searchInput first) differs from the field order. bind passes the views in
   * parameter order, and since all six types differ, swapping two views would not compile.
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

  /**
   * Returns the CoordinatorLayout passed to the constructor.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

    /**
     * Inflates with attachToRoot false so the parent only supplies layout params, then adds the
     * root itself when asked. Passing attachToParent true with a null parent throws
     * NullPointerException at addView.
     */
    public static FragmentFirewallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_firewall, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static FragmentFirewallBinding bind(View rootView) {
        int id;
        // id is set before each lookup, so after any break it holds the view that was not found;
        // the lookups stop at the first missing view.
        missingId: {
            id = R.id.search_input;
            TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }
            id = R.id.search_layout;
            TextInputLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.app_list;
            RecyclerView appList = ViewBindings.findChildViewById(rootView, id);
            if (appList == null) {
                break missingId;
            }
            id = R.id.enable_switch;
            MaterialSwitch enableSwitch = ViewBindings.findChildViewById(rootView, id);
            if (enableSwitch == null) {
                break missingId;
            }
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The cast assumes the layout root is a CoordinatorLayout; any other root throws
            // ClassCastException.
            return new FragmentFirewallBinding((CoordinatorLayout) rootView, searchInput, searchLayout, contentLayout, appList, enableSwitch, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
