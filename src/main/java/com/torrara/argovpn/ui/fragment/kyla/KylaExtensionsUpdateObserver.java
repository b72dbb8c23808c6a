/*
 * Applies LiveData updates to the Kyla extensions screen. Kind 0 shows the selected extension list
 * in the fragment's RecyclerView, and any other kind loads the received option list into the
 * add-extension spinner. Both views are built the first time a non-null value arrives and are kept
 * in the fragment's fields, so later updates only replace data. A null value is ignored.
 */
package com.torrara.argovpn.ui.fragment.kyla;

import android.widget.ArrayAdapter;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torrara.argoconnect.kyla.model.UtlsExtension;
import com.torrara.argovpn.ui.adapter.KylaAdapter;
import com.torrara.argovpn.ui.adapter.KylaDiffCallback;
import com.torrara.argovpn.ui.utility.KylaItemTouchHelperCallback;
import com.google.android.material.divider.MaterialDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public final class KylaExtensionsUpdateObserver implements Observer {

    public final KylaExtensionsFragment fragment;
    /**
     * 0 drives the RecyclerView list; every other value drives the spinner.
     */
    public final int kind;

    public KylaExtensionsUpdateObserver(KylaExtensionsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int kind = this.kind;
        KylaExtensionsFragment extensionsFragment = this.fragment;
        List items = (List) obj;
        switch (kind) {
            case 0:
                if (items != null) {
                    // One-time setup: adapter, vertical layout, dividers and an ItemTouchHelper,
                    // so rows can be moved by touch gestures.
                    if (extensionsFragment.adapter == null) {
                        extensionsFragment.adapter = new KylaAdapter<>(extensionsFragment);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(extensionsFragment.requireContext());
                        extensionsFragment.binding.recyclerView.setLayoutManager(linearLayoutManager);
                        extensionsFragment.binding.recyclerView.setAdapter(extensionsFragment.adapter);
                        MaterialDividerItemDecoration dividerItemDecoration = new MaterialDividerItemDecoration(extensionsFragment.requireContext(), linearLayoutManager.getOrientation());
                        // Leaves out the divider under the last row.
                        dividerItemDecoration.setLastItemDecorated(false);
                        extensionsFragment.binding.recyclerView.addItemDecoration(dividerItemDecoration);
                        KylaAdapter<UtlsExtension> adapter = extensionsFragment.adapter;
                        KylaItemTouchHelperCallback kylaItemTouchHelperCallback = new KylaItemTouchHelperCallback(adapter);
                        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(kylaItemTouchHelperCallback);
                        itemTouchHelper.attachToRecyclerView(extensionsFragment.binding.recyclerView);
                        // Stored on the adapter so its code can reach the helper attached to this
                        // RecyclerView.
                        extensionsFragment.adapter.itemTouchHelper = itemTouchHelper;
                    }
                    KylaAdapter<UtlsExtension> adapter2 = extensionsFragment.adapter;
                    List<UtlsExtension> oldItems = adapter2.items;
                    // The diff must be computed before items is replaced; swapping these steps
                    // would compare the new list with itself and dispatch no changes.
                    KylaDiffCallback<UtlsExtension> diffCallback = new KylaDiffCallback<>(oldItems, items);
                    androidx.recyclerview.widget.DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
                    adapter2.items = items;
                    // Sends only the computed inserts, removes, moves and changes to the adapter
                    // instead of a full refresh.
                    diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(adapter2));
                }
                return;
            default:
                if (items != null) {
                    if (extensionsFragment.spinnerAdapter == null) {
                        // Starts empty; contents are filled below on every update.
                        extensionsFragment.spinnerAdapter = new ArrayAdapter(extensionsFragment.requireContext(), android.R.layout.simple_spinner_item, new ArrayList());
                        extensionsFragment.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        extensionsFragment.binding.spinner.setAdapter(extensionsFragment.spinnerAdapter);
                    }
                    // Clearing before addAll replaces the options rather than adding them again on
                    // each update.
                    extensionsFragment.spinnerAdapter.clear();
                    extensionsFragment.spinnerAdapter.addAll(items);
                    extensionsFragment.spinnerAdapter.notifyDataSetChanged();
                    // The add button is disabled while no options are left, such as when an empty
                    // list arrives.
                    extensionsFragment.binding.button.setEnabled(!items.isEmpty());
                }
                return;
        }
    }
}
