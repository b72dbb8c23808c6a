/*
 * Exercises the split tunnelling page using fake apps installed in Robolectric's package manager.
 * Apps load off the main thread, so the tests wait with SettingsHost.await until the adapter's
 * list holds the expected names, then read the stored tunnel mode and package list from UserPref.
 * One test walks through mode, search, selection and clearing. The other recreates the activity
 * and checks that reloading lists each app only once.
 */
package com.torrara.argovpn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torrara.argopref.preference.user.TunnelMode;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.AppInfo;
import com.torrara.argovpn.model.settings.SettingId;
import com.torrara.argovpn.ui.activity.MainActivity;
import com.torrara.argovpn.ui.fragment.setting.SplitTunnelingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Split tunnelling: the tunnel mode, the installed apps that ask for INTERNET, selecting, searching and clearing; what
 * the VPN service reads back is the package names.
 */
@RunWith(RobolectricTestRunner.class)
public class SplitTunnelingTest {

    /**
     * Builds a minimal PackageInfo whose nonLocalizedLabel is the name the page lists. The app
     * requests INTERNET only when internet is true, and the page lists only apps that request it.
     */
    private static void install(String packageName, String label, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        if (internet) info.requestedPermissions = new String[]{"android.permission.INTERNET"};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Reads names from the adapter's current list, which is what the page shows after any search
     * filter.
     */
    private static List<String> names(SplitTunnelingFragment page) {
        List<String> names = new ArrayList<>();
        for (AppInfo app : page.adapter.getCurrentList()) names.add(app.appName);
        return names;
    }

    @Test
    public void modeAppsSelectionSearchAndClear() throws Exception {
        install("org.example.chat", "Chat", true);
        install("org.example.maps", "Maps", true);
        install("org.example.clock", "Clock", false);
        SettingsHost host = new SettingsHost();
        SplitTunnelingFragment page = (SplitTunnelingFragment) host.open(SettingId.SPLIT_TUNNELING);
        // The null check covers the time before the page has created its adapter.
        SettingsHost.await(() -> page.adapter != null && names(page).contains("Maps"));
        assertTrue(names(page).contains("Chat"));
        assertTrue(!names(page).contains("Clock"));

        // The user picks "all but selected"
        page.binding.spinner.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The mode is chosen by the enum's getValue, so spinner positions must match those values.
        page.binding.spinner.setSelection(TunnelMode.TUNNEL_EXCLUDE_APPS.getValue());
        SettingsHost.idle();
        assertEquals(TunnelMode.TUNNEL_EXCLUDE_APPS, UserPref.getInstance().getTunnelMode());

        // Search narrows the list
        page.binding.inputEditText.setText("MA");
        SettingsHost.await(() -> names(page).equals(Collections.singletonList("Maps")));
        SettingsHost.idle(); // the list's new rows are laid out on the next frame

        // Select Maps, select and unselect Chat; the package names are saved on pause
        page.binding.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        page.binding.inputEditText.setText("");
        SettingsHost.await(() -> names(page).contains("Chat"));
        SettingsHost.idle();
        int chat = names(page).indexOf("Chat");
        page.binding.recyclerView.findViewHolderForAdapterPosition(chat).itemView.performClick();
        // Two clicks on the same row toggle Chat on and then off, so only Maps stays selected.
        page.binding.recyclerView.findViewHolderForAdapterPosition(chat).itemView.performClick();
        // Pausing the activity is what writes the selection, stored as package names rather than
        // labels.
        host.resume();
        assertEquals(Collections.singletonList("org.example.maps"), UserPref.getInstance().getTunnelAppList());

        // Clear, after the confirmation
        shadowOf(host.activity).clickMenuItem(R.id.action_clear);
        SettingsHost.idle();
        // The confirmation dialog sits in the page's parent fragment manager under this tag. After
        // confirming, the stored list is empty and no row stays selected.
        SettingsHost.confirm(page.getParentFragmentManager(), "clear_exclude_list_confirmation");
        assertTrue(UserPref.getInstance().getTunnelAppList().isEmpty());
        for (AppInfo app : page.adapter.getCurrentList()) assertTrue(!app.selected);
    }

    @Test
    public void recreatedScreenListsEachAppOnce() throws Exception {
        install("org.example.chat", "Chat", true);
        install("org.example.maps", "Maps", true);
        SettingsHost host = new SettingsHost();
        SplitTunnelingFragment page = (SplitTunnelingFragment) host.open(SettingId.SPLIT_TUNNELING);
        SettingsHost.await(() -> page.adapter != null && names(page).contains("Maps"));
        // Submitting an empty task and waiting on its future ensures that all earlier work queued
        // on the app manager's executor has finished.
        page.viewModel.appManager.executor.submit(() -> { }).get();

        // The screen is made again (a rotation): the view model stays and the new page loads the apps again
        MainActivity activity = host.controller.recreate().get();
        page.viewModel.appManager.executor.submit(() -> { }).get();
        SettingsHost.idle();
        SplitTunnelingFragment again = (SplitTunnelingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragmentContainerView);
        assertTrue(names(again).contains("Maps"));
        // A frequency of 1 for each name shows the reload added no duplicates.
        assertEquals(1, Collections.frequency(names(again), "Chat"));
        assertEquals(1, Collections.frequency(names(again), "Maps"));
    }
}
