/*
 * Runs when a bottom sheet dialog appears. It measures the content view at the sheet's width and,
 * if the content is shorter than 30% of the screen height, raises the sheet container to that
 * height. It then opens the sheet fully expanded. Nothing happens if the fragment is detached or
 * the dialog has no Material sheet container.
 */
package bottomsheet;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.BaseBottomSheetDialogFragment;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {

	public final BaseBottomSheetDialogFragment fragment;
	public final View contentView;

	public BottomSheetShowListener(final BaseBottomSheetDialogFragment fragment, final View contentView) {
		this.fragment = fragment;
		this.contentView = contentView;
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		Fragment fragment = this.fragment;
		// Only runs while the fragment is added, since the activity is read below through
		// requireActivity().
		if(fragment.isAdded()) {
			View contentView = this.contentView;
			BottomSheetDialog bottomSheet = ((BottomSheetDialog) dialogInterface);
			FrameLayout bottomSheetContainer = (FrameLayout) bottomSheet.findViewById(R.id.design_bottom_sheet);
			if(bottomSheetContainer != null) {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				fragment.requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				int screenHeight = displayMetrics.heightPixels;
				// For example, a screen 2000 px tall gives a 600 px minimum.
				int minHeight = (int) (screenHeight * 0.3);
				// The width is fixed to the container's current width and the height is left
				// unbounded, so the measured height is the content's natural height at that width.
				int spec = View.MeasureSpec.makeMeasureSpec(bottomSheetContainer.getWidth(), View.MeasureSpec.EXACTLY);
				contentView.measure(spec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int height = contentView.getMeasuredHeight();
				// Only short content is raised; taller content keeps the container's own layout
				// height.
				if(height < minHeight) {
					ViewGroup.LayoutParams layoutParams = bottomSheetContainer.getLayoutParams();
					layoutParams.height = minHeight;
					bottomSheetContainer.setLayoutParams(layoutParams);
				}
				BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheetContainer);
				behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			}
		}
	}
	
}
