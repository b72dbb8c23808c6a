/*
 * Runs MainActivity against the Play library's FakeAppUpdateManager, handed to the app through
 * ShadowAppUpdateManagerFactory, and checks when the immediate update flow is started. Before each
 * test a new fake with version 2 available goes into the factory's static field and the recorded
 * request codes are cleared, so each test starts from the same state. Tests drive the fake's user
 * and download steps, play the store activity's return through storeReturns, and read
 * isImmediateFlowVisible and the recorded request codes to tell how many flows were started.
 */
package com.torrara.argovpn.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.torrara.argovpn.AppStart;
import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The immediate in-app update MainActivity checks for on start and on every resume, against the Play library's own
 * FakeAppUpdateManager (handed to the app by ShadowAppUpdateManagerFactory) with an update of version 2 available.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppUpdateManagerFactory.class, ShadowAppUpdateManagerFactory.ShadowFakeAppUpdateManager.class})
public class InAppUpdateStartTest {

    // The fake shared with the app through the factory, whose state the tests change between
    // lifecycle steps.
    private FakeAppUpdateManager store;

    @Before
    public void updateAvailable() {
        store = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        store.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        ShadowAppUpdateManagerFactory.fake = store;
        // The factory's fields are static and outlive a test, so without clearing, codes from an
        // earlier test would add to the counts.
        ShadowAppUpdateManagerFactory.requestCodes.clear();
    }

    private static ActivityController<MainActivity> start() {
        // hostStateService runs before the activity is built, as in StartHost.startMain.
        AppStart.hostStateService();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    private static void idle() {
        // Runs only the main-looper tasks already due, without moving the clock forward as
        // StartHost.idle does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The store's full-screen update activity covers MainActivity and finishes with resultCode: Android stops the
     * activity, restarts it, delivers the result under the flow's request code and then resumes it.
     */
    private static void storeReturns(ActivityController<MainActivity> main, int requestCode, int resultCode) {
        // The result is dispatched between start and resume, so the activity handles it before its
        // resume check runs.
        main.pause().stop();
        main.restart().start();
        shadowOf(main.get()).internalCallDispatchActivityResult(null, requestCode, resultCode, null);
        idle();
        main.resume();
        idle();
    }

    @Test
    public void availableUpdateStartsTheFlowAndAFailedUpdateShowsTheErrorAndChecksAgain() {
        ActivityController<MainActivity> main = start();
        assertTrue("the immediate update flow starts", store.isImmediateFlowVisible());
        // The list gets one code for each flow started, and 1000 is the code of the first.
        assertEquals(Collections.singletonList(1000), ShadowAppUpdateManagerFactory.requestCodes);

        store.userAcceptsUpdate();
        store.downloadStarts();
        // Accept, download start and download failure move the fake through these states in order;
        // after the failure the flow is no longer visible.
        store.downloadFails();
        assertFalse(store.isImmediateFlowVisible());
        // The recorded code is passed back, so the result matches the code the flow was started
        // with.
        storeReturns(main, ShadowAppUpdateManagerFactory.requestCodes.get(0), ActivityResult.RESULT_IN_APP_UPDATE_FAILED);

        DialogFragment dialog = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("update_failed_error");
        assertNotNull("the update failed dialog", dialog);
        assertTrue(dialog.requireDialog().isShowing());
        // alertTitle is the id of an AlertDialog's title view.
        TextView title = dialog.requireDialog().findViewById(R.id.alertTitle);
        assertEquals(main.get().getString(R.string.dialog_failed_update_title), title.getText().toString());
        // A failure is no cancel: the resume checks again and the update flow starts again.
        assertTrue(store.isImmediateFlowVisible());
        // The second recorded code shows that the resume after the failure started a second flow.
        assertEquals(2, ShadowAppUpdateManagerFactory.requestCodes.size());
    }

    @Test
    public void cancelledUpdateIsNotCheckedAgainOnResume() {
        ActivityController<MainActivity> main = start();
        assertTrue(store.isImmediateFlowVisible());

        store.userRejectsUpdate();
        // RESULT_CANCELED under code 1000 tells the activity that the user left the update.
        storeReturns(main, 1000, Activity.RESULT_CANCELED);
        // A further pause and resume checks that the cancel still holds on later resumes, not just
        // on the one right after the result.
        main.pause().resume();
        idle();

        assertFalse("no new update flow after the cancel", store.isImmediateFlowVisible());
        assertEquals(Collections.singletonList(1000), ShadowAppUpdateManagerFactory.requestCodes);
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("update_failed_error"));
    }

    @Test
    public void updateThatLaterAllowsImmediateStartsTheFlowOnResume() {
        // The fake first offers only a flexible update, so no immediate flow starts at start.
        store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        ActivityController<MainActivity> main = start();
        assertFalse(store.isImmediateFlowVisible());

        // Switching the fake to immediate before the resume lets the resume check find it, and the
        // single recorded code shows this is the first flow started.
        store.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        main.pause().resume();
        idle();

        assertTrue("the immediate update flow starts", store.isImmediateFlowVisible());
        assertEquals(Collections.singletonList(1000), ShadowAppUpdateManagerFactory.requestCodes);
    }
}
