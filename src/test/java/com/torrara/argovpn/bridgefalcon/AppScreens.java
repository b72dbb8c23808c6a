package com.torrara.argovpn.bridgefalcon;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torrara.argovpn.AppStart;
import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app's start as AppStart runs it, then a tab of the bottom navigation. */
final class AppScreens {
    private AppScreens() {
    }

    /** The last MainActivity started, to move it through its lifecycle. */
    static ActivityController<MainActivity> main;

    /** Starts the launcher activity (with the state service bound by AppStart.hostStateService) and selects the tab. */
    static MainActivity open(int navigationItem) {
        AppStart.hostStateService();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        ((BottomNavigationView) activity.findViewById(R.id.main_bottomNavigationView)).setSelectedItemId(navigationItem);
        idle();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start-up itself opened is not this screen's
        }
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the dialog fragment shown under the tag. */
    static void press(androidx.fragment.app.FragmentManager manager, String tag, int which) {
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        idle();
    }

    static final int YES = DialogInterface.BUTTON_POSITIVE;
    static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
