/*
 * Checks the warnings MainActivity raises at start under Robolectric: a root warning sheet on a
 * test-keys build, an incorrect-time sheet when SystemClock's time is set away from the current
 * time, and the notification permission asked for on connect, with its denial dialog. Each test
 * sets its condition before StartHost.startMain, then waits for the time check by flushing the
 * view model's time executor and advancing the main looper two seconds. Warnings are looked up by
 * tag in the activity's fragment manager, so a null lookup means the warning is not there.
 */
package com.torrara.argovpn.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.torrara.argopref.preference.app.AppPref;

import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.FragmentHomeBindingImpl;
import com.torrara.argovpn.ui.activity.MainActivity;
import com.torrara.argovpn.ui.fragment.main.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

/**
 * The warnings the app's start holds: a rooted device, a device clock far from the network time, and the notification
 * permission (API 33+) asked for when the user connects.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWarningsTest {

    /** Sets the network time the system keeps to the device's clock moved by the given skew. */
    private static void networkTimeBehindDeviceBy(long millis) {
        // The assert fails the test if the clock refuses the time. With 0 the two times agree, and
        // with 600000 they are ten minutes apart.
        assertTrue(SystemClock.setCurrentTimeMillis(System.currentTimeMillis() - millis));
    }

    /** The time check runs on a worker and hands its result to the main thread one second later. */
    private static MainActivity startAndWaitForTheChecks() throws Exception {
        return waitForTheChecks(StartHost.startMain());
    }

    private static MainActivity waitForTheChecks(MainActivity activity) throws Exception {
        // Blocks the test until the time check's executor has run an empty task submitted after
        // the check.
        activity.getMainSharedViewModel().deviceTimeUtils.executor.submit(() -> { }).get();
        // Two seconds of looper time covers the one-second hand-off to the main thread.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return activity;
    }

    /**
     * Returns null when no fragment has the tag, so callers assert null for a warning that is not
     * shown.
     */
    private static DialogFragment sheet(MainActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The device's settings app opens the date settings. */
    private static void settingsAppOpensTheDateSettings(MainActivity activity) {
        // Registers a settings activity for the DATE_SETTINGS action in Robolectric's package
        // manager, so a lookup of that intent finds a match.
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "com.android.settings.DateTimeSettings";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.DATE_SETTINGS"), settingsApp);
    }

    @Test
    public void rootedDeviceShowsTheRootWarningSheet() throws Exception {
        // The tag is set before start, so the root check sees test-keys in Build.TAGS when it
        // runs.
        ShadowBuild.setTags("test-keys");
        MainActivity activity = startAndWaitForTheChecks();
        DialogFragment sheet = sheet(activity, "root_device_warning");
        assertNotNull(sheet);
        String text = StartHost.show(sheet.requireDialog().getWindow().getDecorView(), "warning-root");
        assertTrue(text, text.startsWith(activity.getString(R.string.dialog_root_detected_title)));
    }

    @Test
    public void clockFarOffShowsTheIncorrectTimeSheetUntilTheClockIsSet() throws Exception {
        // A skew of 10 * 60000 = 600000 ms, ten minutes.
        networkTimeBehindDeviceBy(10 * 60_000L);
        MainActivity activity = startAndWaitForTheChecks();
        assertFalse(activity.getMainSharedViewModel().isDeviceTimeValid.get());
        DialogFragment sheet = sheet(activity, "incorrect_time_warning_sheet");
        assertNotNull(sheet);
        String text = StartHost.show(sheet.requireDialog().getWindow().getDecorView(), "warning-time");
        // 600000 ms divided by 60000 ms a minute gives the 10 min the sheet's text must contain.
        assertTrue(text, text.contains("10 min"));

        settingsAppOpensTheDateSettings(activity);
        // The sheet's action button is expected to start the date settings registered above.
        sheet.requireDialog().findViewById(R.id.buttonActionButton).performClick();
        StartHost.idle();
        assertEquals("android.settings.DATE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // The user sets the clock and comes back: the check runs again and the sheet goes.
        networkTimeBehindDeviceBy(0);
        // The controller takes the activity through pause, stop, restart, start and resume, as on
        // a return from another app, and the time check runs again.
        StartHost.main.pause().stop().restart().start().resume();
        waitForTheChecks(activity);
        assertTrue(activity.getMainSharedViewModel().isDeviceTimeValid.get());
        // The tag lookup returns null, so the sheet was removed from the fragment manager, not
        // just hidden.
        assertNull(sheet(activity, "incorrect_time_warning_sheet"));
    }

    @Test
    public void incorrectTimeSheetStillOpensTheDateSettingsAfterTheAppWasInTheBackground() throws Exception {
        networkTimeBehindDeviceBy(10 * 60_000L);
        MainActivity activity = startAndWaitForTheChecks();
        // The round trip through the background comes before the click here, so the button must
        // still reach the settings after the activity was stopped and restarted.
        StartHost.main.pause().stop().restart().start().resume();
        waitForTheChecks(activity);
        DialogFragment sheet = sheet(activity, "incorrect_time_warning_sheet");
        assertNotNull(sheet);

        settingsAppOpensTheDateSettings(activity);
        sheet.requireDialog().findViewById(R.id.buttonActionButton).performClick();
        StartHost.idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("android.settings.DATE_SETTINGS", started.getAction());
    }

    @Test
    public void connectAsksForTheNotificationPermissionAndExplainsADenial() throws Exception {
        // A zero skew keeps the time check from holding back the connect.
        networkTimeBehindDeviceBy(0);
        MainActivity activity = startAndWaitForTheChecks();
        // a clock in sync: no time sheet, and connect is let through
        assertTrue(activity.getMainSharedViewModel().isDeviceTimeValid.get());
        assertNull(sheet(activity, "incorrect_time_warning_sheet"));
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragmentContainerView);
        ((FragmentHomeBindingImpl) home.binding).connectButton.performClick();
        StartHost.idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // 1001 is the code the request is made under, and the results below are delivered under
        // the same code.
        assertEquals(1001, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);

        // The test delivers the denial itself by calling the activity's result callback.
        activity.onRequestPermissionsResult(1001, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        StartHost.idle();
        DialogFragment dialog = sheet(activity, "notification_permission_error");
        assertNotNull(dialog);
        String text = StartHost.show(dialog.requireDialog().getWindow().getDecorView(), "warning-notification");
        assertTrue(text, text.contains(activity.getString(R.string.permission_notification_denied_error_title)));

        // Cancel: the denial is not explained again.
        ((AlertDialog) dialog.requireDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartHost.idle();
        // Cancelling stores that the denial message is not shown again, so the second denial below
        // opens no dialog.
        assertFalse(AppPref.getInstance().shouldShowNotificationPermissionDeniedMessage());
        activity.onRequestPermissionsResult(1001, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        StartHost.idle();
        assertNull(sheet(activity, "notification_permission_error"));
    }
}
