/*
 * Feeds four LiveData streams from the shared ViewModel into the fragment's view, and the type
 * given at registration picks which branch of onChanged runs. An idle fetch state starts a server
 * fetch, a confirmed removal clears the stored domain, domain presence switches the input and
 * primary button between save and remove, and server lists fill a lazily built RecyclerView. Each
 * branch reads fragment fields such as binding, which the fragment clears in onDestroyView, so the
 * fragment registers these observers with its view lifecycle owner.
 */
package com.torrara.argovpn.ui.fragment.falcon;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.adapter.FalconServerInfoAdapter;
import com.torrara.argovpn.ui.utility.ViewUtils;
import com.torrara.argovpn.ui.widget.ArgoMaterialButton;
import com.torrara.argovpn.viewmodel.FalconSharedViewModel;
import com.google.android.material.divider.MaterialDividerItemDecoration;

import java.util.List;

/**
 * Observes various LiveData from the ViewModel to update the UI.
 */
public final class FalconNetworkObserver implements Observer {

    /**
     * As registered by the fragment: 0 fetch state, 1 removal confirmation, 2 domain presence, and
     * 3 or any other value the server list.
     */
    public final int type;
    public final FalconNetworkFragment fragment;

    public FalconNetworkObserver(FalconNetworkFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * Called when the data is changed.
     * @param value The new data
     */
    @Override
    public void onChanged(Object value) {
        switch (type) {
            case 0:
                /*Invoked when the network fetch state changes; initiates a fetch if idle.*/
                FalconSharedViewModel.FalconFetchState state = (FalconSharedViewModel.FalconFetchState) value;
                // Only IDLE starts a fetch; every other state is ignored here.
                if (state == FalconSharedViewModel.FalconFetchState.IDLE) {
                    fragment.sharedViewModel.fetchServersInfo();
                }
                break;
            case 1:
                /*Invoked when the user confirms removal of the Falcon domain. */
                fragment.sharedViewModel.falconDomain.setValue("");
                // Clears the saved preference as well as the LiveData, so the removal lasts beyond
                // this ViewModel.
                fragment.sharedViewModel.userPref.setFalconDomain("");
                // Setting false makes the type-2 observer turn the primary button back into a save
                // button.
                fragment.sharedViewModel.domainPresent.setValue(false);
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.falcon_domain_removed_message), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                /*Invoked whenever the domain presence state changes.*/
                Boolean isPresent = (Boolean) value;
                // A null would throw when unboxed below, so it is skipped.
                if (isPresent == null) return;
                // Toggle input field enabled state and button appearance based on presence
                ViewUtils.setChildrenEnabled(fragment.binding.inputLayout, !isPresent);
                if (isPresent) {
                    fragment.binding.primaryButton.setText(R.string.falcon_remove_button_text);
                    // FalconNetworkClickListener reads this tag to choose between the remove
                    // dialog and saving.
                    fragment.binding.primaryButton.setTag("remove");
                    fragment.binding.primaryButton.applyStyleAttributes(R.style.style_M3_Button_Danger);
                } else {
                    fragment.binding.primaryButton.setText(R.string.falcon_save_button_text);
                    fragment.binding.primaryButton.setTag("save");
                    ArgoMaterialButton primaryButton = fragment.binding.primaryButton;
                    // Restores the stored default tint and text color, undoing the danger style
                    // applied in the remove branch.
                    primaryButton.setBackgroundTintList(primaryButton.defaultBackgroundTint);
                    primaryButton.setTextColor(primaryButton.defaultTextColor);
                }
                break;
            default: /* case 3 */
                /*Invoked when the list of servers changes; updates the adapter.*/
                List servers = (List) value;
                if (servers == null) return;
                // Built on the first non-null list; since onDestroyView nulls the adapter, a
                // recreated view gets a fresh adapter, layout manager and divider.
                if (fragment.serverInfoAdapter == null) {
                    fragment.serverInfoAdapter = new FalconServerInfoAdapter(FalconServerInfoAdapter.diffCallback);
                    RecyclerView recyclerView = fragment.binding.listView;
                    LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.requireContext());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(fragment.serverInfoAdapter);
                    MaterialDividerItemDecoration itemDecoration = new MaterialDividerItemDecoration(fragment.requireContext(), layoutManager.getOrientation());
                    // No divider after the last item
                    itemDecoration.setLastItemDecorated(false);
                    fragment.binding.listView.addItemDecoration(itemDecoration);
                }
                fragment.serverInfoAdapter.submitList(servers);
                break;
        }
    }
}
