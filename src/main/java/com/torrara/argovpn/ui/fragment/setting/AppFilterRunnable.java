/*
 * Rebuilds the visible app list for one search query and posts it to the view model's apps
 * LiveData. It does no work while the fragment has no adapter.
 */
package com.torrara.argovpn.ui.fragment.setting;

import com.torrara.argovpn.model.AppInfo;

import java.util.ArrayList;

public final class AppFilterRunnable implements Runnable {

  public final AppSearchWatcher owner;
  public final String query;

  public AppFilterRunnable(AppSearchWatcher owner, String query) {
    this.owner = owner;
    this.query = query;
  }

  @Override
  public void run() {
    var fragment = owner.fragment;
    if (fragment.adapter != null) {
      var viewModel = fragment.viewModel;
      ArrayList<AppInfo> filteredApps;
      // An empty query copies every entry of allApps, each keeping its existing selected flag.
      if (query.isEmpty()) {
        filteredApps = new ArrayList<>(viewModel.allApps);
      } else {
        filteredApps = new ArrayList<>();
        for (var app : (ArrayList<AppInfo>) viewModel.allApps) {
          if (app.appName.toLowerCase().contains(query)) {
            boolean selected = viewModel.selectedApps.contains(app.packageName);
            // Each match becomes a new AppInfo built from the original. Its selected flag is set
            // from whether its package name is in selectedApps.
            var filteredApp = new AppInfo(app);
            filteredApp.selected = selected;
            filteredApps.add(filteredApp);
          }
        }
      }
      viewModel.apps.postValue(filteredApps);
    }
  }
}
