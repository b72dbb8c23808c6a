/*
 * Drives MainActivity under Robolectric through its bottom navigation, its settings pages, its
 * toolbar menus and the dialogs its errors raise, and asserts which fragment the main container
 * holds after each step. Every step changes state on one shared activity and then calls
 * StartHost.idle, which runs 300 ms of main-looper work, before anything is checked, so the order
 * of clicks and idles matters. Screens are drawn through StartHost.show, which fails a screen that
 * shows no text. Dialogs found by closeDialogs are drawn, recorded by name and dismissed, so the
 * last test can count every page and dialog it reached.
 */
package com.torrara.argovpn.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.torrara.argocommon.definition.AppError;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.AppErrorMessage;
import com.torrara.argovpn.model.definition.BridgeError;
import com.torrara.argovpn.model.definition.FalconError;
import com.torrara.argovpn.model.definition.GeneralError;
import com.torrara.argovpn.model.definition.UnexpectedError;
import com.torrara.argovpn.model.definition.UpdateError;
import com.torrara.argovpn.utility.ErrorMessageProvider;
import com.torrara.argovpn.ui.activity.KylaActivity;
import com.torrara.argovpn.ui.activity.MainActivity;
import com.torrara.argovpn.ui.fragment.falcon.FalconNetworkFragment;
import com.torrara.argovpn.ui.fragment.falcon.FalconRulesFragment;
import com.torrara.argovpn.ui.fragment.main.BridgeFragment;
import com.torrara.argovpn.ui.fragment.main.FalconFragment;
import com.torrara.argovpn.ui.fragment.main.HomeFragment;
import com.torrara.argovpn.ui.fragment.main.SettingsFragment;
import com.torrara.argovpn.ui.fragment.setting.AboutFragment;
import com.torrara.argovpn.ui.fragment.setting.LicensesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The main screen's navigation from the app's start, and every screen, dialog and sheet its buttons open: each inflates
 * its real layout and shows text (drawn to target/start/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    /** The menu items of every screen's toolbar (info, compatibility, clear list). */
    private static final int[] MENU_ITEMS = {R.id.tap_target_bridge, R.id.action_info, R.id.action_compatibility,
            R.id.menu_info, R.id.menu_remove_all, R.id.firewall_settings_action_description,
            R.id.firewall_settings_action_clear_list, R.id.kill_switch_setting_action_description,
            R.id.menu_proxy_setting_info, R.id.action_clear};

    /**
     * Looks up the container afresh on each call, because navigation replaces the fragment and a
     * reference kept from before a click can point at a fragment that is gone.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragmentContainerView);
    }

    @Test
    public void bottomNavigationOpensEachTabAndKylaWithItsThreeTabs() throws Exception {
        MainActivity activity = StartHost.startMain();
        assertTrue(shown(activity) instanceof HomeFragment);
        BottomNavigationView navigation = activity.findViewById(R.id.main_bottomNavigationView);
        // The item ids and the expected classes are parallel arrays, so index i of one pairs with
        // index i of the other, and a new tab must go into both at the same position. Home is
        // last, so the loop ends back on the start tab.
        int[] items = {R.id.bridge, R.id.falcon, R.id.settings, R.id.home};
        Class<?>[] screens = {BridgeFragment.class, FalconFragment.class, SettingsFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            // The selection's fragment transaction runs on the main looper, so the container is
            // only checked after idling.
            StartHost.idle();
            assertEquals(screens[i], shown(activity).getClass());
            StartHost.show(activity.getWindow().getDecorView(), "tab-" + screens[i].getSimpleName());
        }

        // Kyla opens its own activity and leaves Home selected.
        navigation.setSelectedItemId(R.id.kyla);
        // Kyla is not a fragment tab: the selection stays on Home, as asserted next, and
        // Robolectric records the KylaActivity intent instead of launching it.
        StartHost.idle();
        assertEquals(R.id.home, navigation.getSelectedItemId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KylaActivity.class.getName(), next.getComponent().getClassName());
        // The recorded intent is replayed into a new KylaActivity, and setup takes it through
        // create, start and resume so its tabs exist.
        KylaActivity kyla = Robolectric.buildActivity(KylaActivity.class, next).setup().get();
        StartHost.idle();
        TabLayout tabs = kyla.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("General", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Cipher suites", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals("Extensions", String.valueOf(tabs.getTabAt(2).getText()));
        for (int tab = 0; tab < 3; tab++) {
            // Switching the pager without a smooth scroll changes the page at once, so one idle is
            // enough before drawing.
            kyla.binding.viewPager.setCurrentItem(tab, false);
            StartHost.idle();
            StartHost.show(kyla.getWindow().getDecorView(), "kyla-tab-" + tab);
        }
        // The toolbar's up arrow goes back, which finishes the Kyla screen.
        for (int i = 0; i < kyla.binding.toolbar.getChildCount(); i++) {
            // The up arrow is found by its type among the toolbar's children, and each ImageButton
            // child found is clicked.
            if (kyla.binding.toolbar.getChildAt(i) instanceof ImageButton) {
                kyla.binding.toolbar.getChildAt(i).performClick();
            }
        }
        StartHost.idle();
        // isFinishing holds as soon as the finish has been requested, so the activity need not be
        // destroyed yet.
        assertTrue(kyla.isFinishing());
    }

    @Test
    public void backPopsASettingsPageAndForgetsItThenLeavesTheApp() throws Exception {
        MainActivity activity = StartHost.startMain();
        BottomNavigationView navigation = activity.findViewById(R.id.main_bottomNavigationView);
        navigation.setSelectedItemId(R.id.settings);
        StartHost.idle();
        SettingsFragment settings = (SettingsFragment) shown(activity);
        // Position 1 is a settings row that opens a page instead of a dialog; the assert below
        // checks that the container changed away from the settings list.
        settings.binding.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        StartHost.idle();
        Fragment page = shown(activity);
        assertFalse(page instanceof SettingsFragment);
        // The navigator view model keeps the open settings page under its simple class name, and
        // the back below must clear it.
        assertEquals(page.getClass().getSimpleName(), activity.getNavigatorViewModel().lastSettingsTag.getValue());

        // The first back pops the page and puts SettingsFragment back in the container.
        activity.onBackPressed();
        StartHost.idle();
        assertTrue(shown(activity) instanceof SettingsFragment);
        assertNull(activity.getNavigatorViewModel().lastSettingsTag.getValue());

        // With no settings page left to pop, the second back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyScreenDialogAndSheetInflatesWithText() throws Exception {
        UserPref user = UserPref.getInstance();
        // With the terms not accepted, the Falcon tab shows its rules fragment first; they are
        // accepted further down so the network fragment can be reached.
        user.setFalconTermsAccepted(false);
        // lists to clear, so their clear-list menus ask first
        user.saveExcludeIpDomainList(Set.of("10.0.0.0/8"));
        user.saveFirewallList(Set.of("ads.example"));
        user.saveTunnelAppList(List.of("com.example.app"));
        // The activity is started only after these preferences are written, so its screens read
        // them when they inflate.
        MainActivity activity = StartHost.startMain();
        List<String> opened = new ArrayList<>();
        // the first run's language dialog, and the warnings Robolectric's host gives (its network clock, su on the path)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Dialogs open at start are closed into a throwaway list, so they stay out of the count of
        // 34 checked at the end.
        closeDialogs(activity, "start", new ArrayList<>());
        BottomNavigationView navigation = activity.findViewById(R.id.main_bottomNavigationView);

        navigation.setSelectedItemId(R.id.bridge);
        StartHost.idle();
        openMenus(activity, "bridge", opened);
        navigation.setSelectedItemId(R.id.falcon);
        StartHost.idle();
        // The Falcon tab holds its content in its own child fragment manager, so that manager is
        // searched, not the activity's.
        assertNotNull(shown(activity).getChildFragmentManager().findFragmentById(R.id.fragment_placeholder));
        assertTrue(shown(activity).getChildFragmentManager().getFragments().get(0) instanceof FalconRulesFragment);
        StartHost.show(activity.getWindow().getDecorView(), "falcon-rules");
        UserPref.getInstance().setFalconTermsAccepted(true);
        // Leaving for Home and selecting Falcon again builds the tab anew, so it reads the
        // accepted terms.
        navigation.setSelectedItemId(R.id.home);
        StartHost.idle();
        navigation.setSelectedItemId(R.id.falcon);
        StartHost.idle();
        assertTrue(shown(activity).getChildFragmentManager().getFragments().get(0) instanceof FalconNetworkFragment);
        StartHost.show(activity.getWindow().getDecorView(), "falcon-network");
        openMenus(activity, "falcon", opened);

        navigation.setSelectedItemId(R.id.settings);
        StartHost.idle();
        // The row count is read once, but the fragment and its list are looked up again on each
        // pass, because opening a page and going back can leave a new SettingsFragment in the
        // container.
        int rows = ((SettingsFragment) shown(activity)).adapter.getItemCount();
        for (int position = 0; position < rows; position++) {
            SettingsFragment settings = (SettingsFragment) shown(activity);
            RecyclerView list = settings.binding.recyclerView;
            // A row off screen has no view holder until it is scrolled to, so without the scroll
            // and idle the lookup below would return null.
            list.scrollToPosition(position);
            StartHost.idle();
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            row.performClick();
            StartHost.idle();
            // A row either puts a page in the container or leaves the settings list in place and
            // opens a dialog, which the else branch closes.
            if (!(shown(activity) instanceof SettingsFragment)) {
                String name = shown(activity).getClass().getSimpleName();
                StartHost.show(activity.getWindow().getDecorView(), "page-" + name);
                opened.add(name);
                // Each page's toolbar may carry different items, so the whole menu list is tried
                // on every page.
                openMenus(activity, name, opened);
                if (shown(activity) instanceof AboutFragment) {
                    // its last row opens the licences
                    RecyclerView links = ((AboutFragment) shown(activity)).binding.recyclerView;
                    // The licences row is the adapter's last position, item count minus one.
                    links.scrollToPosition(links.getAdapter().getItemCount() - 1);
                    StartHost.idle();
                    links.findViewHolderForAdapterPosition(links.getAdapter().getItemCount() - 1).itemView.performClick();
                    StartHost.idle();
                    assertTrue(shown(activity) instanceof LicensesFragment);
                    StartHost.show(activity.getWindow().getDecorView(), "page-LicensesFragment");
                    opened.add("LicensesFragment");
                    // The licences page needs two backs: this one returns to About, and the one
                    // below returns to the settings list.
                    activity.onBackPressed();
                    StartHost.idle();
                }
                activity.onBackPressed();
                StartHost.idle();
            } else {
                // The settings list is still showing, so the dialog is named after the row's
                // position.
                closeDialogs(activity, "row-" + position, opened);
            }
        }

        // the dialogs the app's errors open (the connect button's refusals, connection errors), one of each kind
        Set<AppErrorMessage.ErrorType> kinds = EnumSet.noneOf(AppErrorMessage.ErrorType.class);
        // Every constant of the five error enums is turned into its message, but kinds.add returns
        // false for a type already seen, so only the first error of each message type is posted
        // and has its dialog drawn.
        for (Class<?> errors : List.of(GeneralError.class, BridgeError.class, FalconError.class, UpdateError.class, UnexpectedError.class)) {
            for (Object error : errors.getEnumConstants()) {
                AppErrorMessage message = ErrorMessageProvider.getErrorMessage(((AppError) error).getErrorCode());
                if (kinds.add(message.type)) {
                    // Setting errorEvent lets the activity's observer open the error dialog once
                    // the looper idles.
                    activity.getMainSharedViewModel().errorEvent.setValue(message);
                    StartHost.idle();
                    closeDialogs(activity, "error-" + message.type, opened);
                }
            }
        }
        // A null value is posted to updateEvent, and any dialog it opens is drawn and counted
        // under the name update.
        activity.getInAppUpdateViewModel().updateEvent.setValue(null);
        StartHost.idle();
        closeDialogs(activity, "update", opened);
        // 34 is the total of pages and dialogs recorded in opened; the list itself is the failure
        // message, so a wrong count shows which names were reached.
        assertEquals(opened.toString(), 34, opened.size());
    }

    /** Clicks every toolbar menu item the shown screen may have, and closes what each opens. */
    private static void openMenus(MainActivity activity, String screen, List<String> opened) throws Exception {
        // Each id is clicked on every screen in turn, and the dialogs it opened are closed before
        // the next click, so each dialog is named after the item that opened it.
        for (int item : MENU_ITEMS) {
            shadowOf(activity).clickMenuItem(item);
            StartHost.idle();
            // getResourceEntryName turns the id into its resource name, which gives names such as
            // bridge-action_info.
            closeDialogs(activity, screen + "-" + activity.getResources().getResourceEntryName(item), opened);
        }
    }

    private static void closeDialogs(MainActivity activity, String name, List<String> opened) throws Exception {
        // StartHost.dialogs searches the activity's fragment manager and every nested child
        // manager, and returns only dialogs that are showing.
        for (DialogFragment dialog : StartHost.dialogs(activity.getSupportFragmentManager())) {
            // The dialog's own window is drawn, because a dialog is not part of the activity's
            // decor view.
            StartHost.show(dialog.getDialog().getWindow().getDecorView(), name + "-" + dialog.getTag());
            // The count records name:tag, while the drawn file uses a dash.
            opened.add(name + ":" + dialog.getTag());
            // Each dismissal is followed by an idle, so the fragment is removed before the next
            // dialog is drawn.
            dialog.dismiss();
            StartHost.idle();
        }
    }
}
