package com.torrara.argovpn.ui.fragment.dialog.bottomsheet;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import bottomsheet.BottomSheetShowListener;

/**
 * کلاس پایه برای بات شیت‌ها
 * منطق مشترک تمام بات شیت‌ها.
 */
public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * The root view comes from the subclass through getContentView, so subclasses either build it
     * there or override this method.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return getContentView();
    }

    /**
     * Subclasses cannot override this. References to the view are always dropped after the base
     * teardown, so the destroyed view hierarchy is not retained.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        releaseViews();
    }

    /**
    این متد محتوای ویو ریشه را برمی‌گرداند */
    @Nullable
    public abstract View getContentView();

    /*
    این متد ارجاع به ویوهای تبدیل شده را آزاد می‌کند. */

    public abstract void releaseViews();

    /**
     * لیسنر نمایش دیالوگ را با ویوی محتوا تنظیم می‌کند.
     */
    public final void setupShowListener() {
        // The dialog and content view are read at call time, so this must run after the view
        // exists and the dialog has been created.
        Dialog dialog = getDialog();
        View contentView = getContentView();

        // The show listener is installed only for a real BottomSheetDialog with a non-null content
        // view. Otherwise nothing happens.
        if (dialog instanceof BottomSheetDialog && contentView != null) {
            dialog.setOnShowListener(new BottomSheetShowListener(this, contentView));
        }
    }
}
