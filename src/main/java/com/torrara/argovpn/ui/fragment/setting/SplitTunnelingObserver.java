package com.torrara.argovpn.ui.fragment.setting;

import androidx.lifecycle.Observer;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.AppInfo;
import com.torrara.argovpn.ui.adapter.AppInfoAdapter;
import com.google.android.material.divider.MaterialDividerItemDecoration;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public final class SplitTunnelingObserver implements Observer {

  public final int mode;
  public final SplitTunnelingFragment fragment;

  public SplitTunnelingObserver(SplitTunnelingFragment fragment, int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public void onChanged(Object o) {
    switch (mode) {
      case 0:
        {
          var data = (Integer) o;
          var fragment = this.fragment;
          if (data == null) {
            break;
          }
          /** Update the UI spinner to reflect the loaded selection. */
          fragment.binding.spinner.setSelection(data);
          break;
        }
      case 1:
        {
          var data = (Integer) o;
          var fragment = this.fragment;
          // Unlike the other modes there is no null check, so a null progress value fails when it
          // is unboxed.
          fragment.binding.progressBar.setProgress(data);
          break;
        }
      case 2:
        {
          var fragment = this.fragment;
          /** Clear the search field in the UI and display a confirmation message. */
          fragment.binding.inputEditText.setText("");
          // Runs after the selection is cleared, confirming it to the user.
          Snackbar.make(fragment.binding.coordinatorLayout, fragment.getString(R.string.list_cleared), Snackbar.LENGTH_SHORT).show();
          break;
        }
      case 3:
        {
          var viewModel = this.fragment.viewModel;
          /** Create a new list with all apps marked as unselected. */
          var unselectedApps = new ArrayList<AppInfo>();
          for (var app : (ArrayList<AppInfo>) viewModel.allApps) {
            // Copies are changed instead of the originals, so lists already sent to the adapter
            // keep their old state until replaced.
            var unselectedApp = new AppInfo(app);
            unselectedApp.selected = false;
            unselectedApps.add(unselectedApp);
          }
          /** Replace the old list with the newly generated list. */
          viewModel.allApps = unselectedApps;
          // Set directly, not posted, so this must run on the main thread.
          viewModel.apps.setValue(unselectedApps);
          /** Reset the list of selected package names. */
          viewModel.selectedApps.clear();
          /**
           * Persist the cleared state and notify observers that the selection has been
           * successfully cleared.
           */
          viewModel.userPref.clearTunnelAppList();
          // The null event tells observers that clearing has finished.
          viewModel.events.setValue(null);
          Logger.info("SplitTunnelingViewModel", "Selected package names cleared successfully", null);
          break;
        }
      default:
        {
          var data = (List<AppInfo>) o;
          var fragment = this.fragment;
          if (data == null) {
            break;
          }
          /** Lazily initialize the adapter and RecyclerView components. */
          if (fragment.adapter == null) {
            var adapter = (fragment.adapter = new AppInfoAdapter(fragment));
            fragment.binding.recyclerView.setAdapter(adapter);
            fragment.binding.recyclerView.setLayoutManager(fragment.layoutManager);
            var itemDecoration =
                new MaterialDividerItemDecoration(
                    fragment.requireContext(), fragment.layoutManager.getOrientation());
            // A field on the decoration is set to false before it is attached to the list.
            itemDecoration.setLastItemDecorated(false);
            fragment.binding.recyclerView.addItemDecoration(itemDecoration);
          }
          /** Update the RecyclerView adapter with the latest app data. */
          fragment.adapter.submitList(data);
        }
    }
  }
}
