package com.torrara.argovpn.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torrara.argovpn.AppStart;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.settings.SettingId;
import com.torrara.argovpn.ui.activity.MainActivity;
import com.torrara.argovpn.ui.fragment.main.SettingsFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app started as AppStart starts it (the state service's binder handed to bindService, then MainActivity), the
 * Settings tab selected in the bottom navigation, and its rows clicked as a user would.
 */
final class SettingsHost {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    SettingsHost() throws Exception {
        AppStart.hostStateService();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        BottomNavigationView navigation = activity.findViewById(R.id.main_bottomNavigationView);
        navigation.setSelectedItemId(R.id.settings);
        idle();
    }

    /** The activity leaves the screen and comes back (pause, resume). */
    void resume() {
        controller.pause().resume();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Idles the main looper until the condition holds (background work posts its results there). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragmentContainerView);
    }

    SettingsFragment settings() {
        return (SettingsFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingsFragment).findFirst().orElseThrow();
    }

    /** The row of the settings list that shows this setting, scrolled into view. */
    View row(SettingId id) {
        SettingsFragment settings = settings();
        int position = settings.settingsViewModel.settingPositions.get(id);
        RecyclerView list = settings.binding.recyclerView;
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(id.name(), holder);
        return holder.itemView;
    }

    /** Presses the positive button of the dialog shown under this tag. */
    static void confirm(FragmentManager manager, String tag) {
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Clicks the row and returns the page it opened (or the settings list when it opened none). */
    Fragment open(SettingId id) {
        row(id).performClick();
        idle();
        return shown();
    }
}
