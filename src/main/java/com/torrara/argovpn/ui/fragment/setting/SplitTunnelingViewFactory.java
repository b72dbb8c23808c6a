package com.torrara.argovpn.ui.fragment.setting;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * Builds each TextView the ViewSwitcher swaps in; every view gets the same layout, so switching
 * text does not shift the screen.
 */
public final class SplitTunnelingViewFactory implements ViewSwitcher.ViewFactory {

  public final SplitTunnelingFragment fragment;

  public SplitTunnelingViewFactory(SplitTunnelingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public View makeView() {
    // The view uses the fragment's context and its theme.
    var textView = new TextView(fragment.requireContext());
    /** Define the layout parameters to fill the parent and wrap its height. */
    var layoutParams =
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /** Set the layout parameters on the TextView. */
    textView.setLayoutParams(layoutParams);
    /** Center the text within the view. */
    textView.setGravity(Gravity.CENTER);
    /** Apply the platform's small Material text appearance. */
    textView.setTextAppearance(fragment.requireContext(), android.R.style.TextAppearance_Material_Small);
    /** Return the fully configured TextView to the ViewSwitcher. */
    return textView;
  }
}
