package com.torrara.argovpn.bridgefalcon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torrara.argovpn.R;
import com.torrara.argovpn.service.StateManagerService;
import com.torrara.argovpn.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's start as AppStart runs it, then a tab of the bottom navigation. */
final class AppScreens {
    private AppScreens() {
    }

    /** Starts the launcher activity (with the state service bound, as AppStart.hostStateService does) and selects the tab. */
    static MainActivity open(int navigationItem) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, StateManagerService.class);
        IBinder binder = Robolectric.buildService(StateManagerService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StateManagerService.class), binder);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
