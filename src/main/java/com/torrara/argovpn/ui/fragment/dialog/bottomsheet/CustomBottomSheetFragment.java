/*
 * Inflates the layout whose id is stored under the layout_res_id argument and keeps the root in
 * contentView. The base class uses that view for its show listener and clears it in releaseViews
 * after the view is destroyed.
 */
package com.torrara.argovpn.ui.fragment.dialog.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomBottomSheetFragment extends BaseBottomSheetDialogFragment {
    
    public View contentView;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layoutResId = args != null ? args.getInt("layout_res_id") : 0;
        // A missing key reads as 0, in which case no view is created and Android never calls
        // onViewCreated.
        if (layoutResId != 0) {
            contentView = inflater.inflate(layoutResId, container, false);
        } else {
            contentView = null;
        }
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        setupShowListener();
    }

    @Nullable
    @Override
    public final View getContentView() {
        return contentView;
    }

    @Override
    public final void releaseViews() {
        contentView = null;
    }
}
