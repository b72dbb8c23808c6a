/*
 * Bottom sheet that lists the items field in a RecyclerView through a KylaEditorAdapter. Its
 * cancel and confirm buttons each hand this fragment and a code, 0 or 1, to
 * KylaEditorClickListener.
 */
package com.torrara.argovpn.ui.fragment.dialog.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torrara.argovpn.databinding.FragmentBottomSheetMultiChoiceBinding;
import com.torrara.argovpn.ui.adapter.KylaEditorAdapter;
import com.torrara.argovpn.ui.fragment.kyla.KylaItemsSelectedListener;

import bottomsheet.KylaEditorClickListener;

import java.util.ArrayList;

public class KylaEditorBottomSheet<T> extends BaseBottomSheetDialogFragment {

    public FragmentBottomSheetMultiChoiceBinding binding;
    public KylaEditorAdapter<T> adapter;
    public KylaItemsSelectedListener itemsListener;
    public ArrayList<T> items = new ArrayList<>();


    /**
     * Read only in onCreateView, so title and items must be assigned before the view is created;
     * neither is kept in the arguments.
     */
    public String title;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentBottomSheetMultiChoiceBinding.inflate(inflater, container, false);

        // A null title leaves the layout's default text in place.
        if (title != null) {
            binding.titleText.setText(title);
        }
        // مقداردهی آداپتر
        adapter = new KylaEditorAdapter<T>(items);
        binding.recyclerView.setAdapter(adapter);
        // A vertical LinearLayoutManager using the fragment's context lays out one item per row.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(KylaEditorBottomSheet.this.getContext()));
        binding.cancelButton.setOnClickListener(new KylaEditorClickListener(this, 0));
        binding.confirmButton.setOnClickListener(new KylaEditorClickListener(this, 1));
        return binding.getRoot();
    }


    @Override
    public final void releaseViews() {
        binding = null;
    }

    @Nullable
    @Override
    public final View getContentView() {
        return binding.getRoot();
    }

    public interface OnItemsSelectedListener<T> {
    }
}
