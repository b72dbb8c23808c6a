/*
 * Drives the split-tunneling screen: tab titles, tunnel mode and the list of installed apps that
 * request INTERNET, with a selection flag on each. fetchInternetApps reads the selected package
 * names from UserPref. It scans installed packages on the app manager's executor, sorts them by
 * name and posts the result to apps. toggleAppSelection edits the in-memory selectedApps list, and
 * saveSelectedPackageNames writes it back to UserPref. The app manager's running flag makes sure
 * only one scan is in progress at a time.
 */
package com.torrara.argovpn.viewmodel.setting;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.event.SingleLiveEvent;
import com.torrara.argovpn.model.AppInfo;
import com.torrara.argovpn.utility.InternetAppManager;
import com.torrara.argovpn.utility.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplitTunnelingViewModel extends ViewModel {

    public final UserPref userPref;
    public final InternetAppManager appManager;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final MutableLiveData tabTitles = new MutableLiveData<>();
    public final MutableLiveData errorCode = new MutableLiveData<>();
    public final MutableLiveData apps = new MutableLiveData<>();
    /**
     * Replaced with a new list each time a scan completes.
     */
    public ArrayList allApps = new ArrayList<>();
    public final MutableLiveData tunnelMode = new MutableLiveData<>(null);
    public final MutableLiveData loading = new MutableLiveData<>(false);
    public final SingleLiveEvent events = new SingleLiveEvent<>();
    /**
     * Null until the first fetchInternetApps call; before then toggleAppSelection and
     * saveSelectedPackageNames do nothing.
     */
    public List selectedApps;
    /**
     * Holds a Parcelable the UI stores with setListState and reads back with getListState; this
     * class does not use it.
     */
    public Parcelable listState;

    public SplitTunnelingViewModel() {
        userPref = UserPref.getInstance();
        appManager = new InternetAppManager(ContextProvider.getContext());
        tabTitles.setValue(Arrays.asList(
                StringUtils.getString(R.string.tab_title_all),
                StringUtils.getString(R.string.tab_title_in_app_apps),
                StringUtils.getString(R.string.tab_title_ex_app_apps)));
        // Stores the mode's getValue() result rather than the mode object itself.
        tunnelMode.setValue(UserPref.getInstance().getTunnelMode().getValue());
    }

    @Override
    public final void onCleared() {
        Logger.verbose("SplitTunnelingViewModel", "SplitTunnelingViewModel.onCleared() has been called", null);
        // shutdownNow interrupts a scan still running. The view model's own executor gets shutdown
        // so any queued task can still finish.
        appManager.executor.shutdownNow();
        executor.shutdown();
    }

    public final void fetchInternetApps() {
        // Skips the call if a scan is already queued or running, so two loads never append to allApps
        // together.
        if (!appManager.running.compareAndSet(false, true)) {
            Logger.debug("SplitTunnelingViewModel", "fetchInternetAppsAsync has been already called, skipping...", null);
            return;
        }

        // This is the list that toggleAppSelection edits later, so the selection starts from what
        // is stored.
        selectedApps = userPref.getTunnelAppList();

        Logger.verbose("SplitTunnelingViewModel", "Loaded " + selectedApps.size() + " selected package(s) from the tunnel app list.", null);

        InternetAppManager.InternetAppManagerListener listener = new InternetAppManager.InternetAppManagerListener() {
            @Override
            public void onAppsLoaded(ArrayList arrayList) {
                // Replaces the previous result, so a second completed fetch does not list apps twice.
                allApps = new ArrayList<>(arrayList);
                apps.postValue(allApps);
                loading.postValue(true);
            }

            @Override
            public void onError(int i) {
                errorCode.postValue(i);
            }
        };
        PackageManager packageManager = appManager.context.getPackageManager();
        // The background task uses the selection loaded by this call to mark each app as selected
        // or not.
        List selected = selectedApps;
        appManager.executor.execute(() -> {
            // Lists every installed app that asks for INTERNET, marking the ones already selected.
            try {
                ArrayList<AppInfo> internetApps = new ArrayList<>();
                for (PackageInfo info : packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
                    // Packages that request no permissions at all, or not INTERNET, are left out.
                    if (info.requestedPermissions == null || !Arrays.asList(info.requestedPermissions).contains("android.permission.INTERNET")) {
                        continue;
                    }
                    ApplicationInfo appInfo = info.applicationInfo;
                    internetApps.add(new AppInfo(info.packageName, appInfo.loadLabel(packageManager).toString(),
                            appInfo.loadIcon(packageManager), (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0,
                            selected.contains(info.packageName)));
                }
                // The sort ignores case, so "beta" comes before "Zoo".
                internetApps.sort((a, b) -> a.appName.compareToIgnoreCase(b.appName));
                listener.onAppsLoaded(internetApps);
            } catch (Exception e) {
                Logger.error("SplitTunnelingViewModel", "Failed to load the internet apps", e);
                // Any exception during the scan is reported as error code -1, and no app list is
                // posted.
                listener.onError(-1);
            } finally {
                // The flag is reset whether the scan succeeded or failed, so a later fetch is not
                // blocked for good.
                appManager.running.set(false);
            }
        });
    }

    public final Parcelable getListState() {
        return listState;
    }

    public final void setListState(Parcelable state) {
        listState = state;
    }

    /**
     * Adds or removes a package in the selection; saveSelectedPackageNames stores it.
     */
    public final void toggleAppSelection(String packageName, boolean isSelected) {
        if (selectedApps == null) {
            return;
        }
        if (!isSelected) {
            selectedApps.remove(packageName);
        } else if (!selectedApps.contains(packageName)) {
            selectedApps.add(packageName);
        }
    }

    public final void saveSelectedPackageNames() {
        if (selectedApps != null) {
            // Writes the current in-memory selection. Nothing is written when no fetch has loaded
            // it yet.
            userPref.saveTunnelAppList(selectedApps);
        }
    }
}
