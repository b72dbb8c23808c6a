package com.torrara.argovpn.kyla;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argopref.preference.kyla.KylaPref;
import com.torrara.argovpn.AppStart;
import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.activity.KylaActivity;
import com.torrara.argovpn.ui.activity.MainActivity;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.KylaEditorBottomSheet;
import com.torrara.argovpn.ui.fragment.kyla.KylaExtensionsFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Kyla editor as the user reaches it: the app started as AppStart does, the bottom navigation's Kyla item
 * selected, and the activity that item started.
 */
final class KylaScreen {

    final ActivityController<KylaActivity> controller;
    final KylaActivity activity;

    /** The profile the app's start made and selected (its start makes it on a worker thread). */
    static KylaProfile startProfile() throws Exception {
        KylaPref pref = KylaPref.getInstance();
        for (int i = 0; i < 500 && pref.getSelectedKylaProfileName() == null; i++) {
            Thread.sleep(10);
        }
        return pref.getSelectedKylaProfile();
    }

    /** Saves the given state of the selected profile (made by the app's start), then opens the editor. */
    KylaScreen(KylaProfile profile) throws Exception {
        KylaPref.getInstance().saveKylaProfile(profile.getProfileName(), profile);
        AppStart.hostStateService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.main_bottomNavigationView);
        navigation.setSelectedItemId(R.id.kyla);
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(KylaActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(KylaActivity.class, next).setup();
        activity = controller.get();
        idle();
    }

    /** Runs the main looper, frames (layout) included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Shows the tab's page and returns its fragment. */
    <T extends Fragment> T page(int index, Class<T> type) {
        activity.binding.tabLayout.getTabAt(index).select();
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("page " + index + " not shown");
    }

    /** A user's pick in a spinner: the finger on it, then the item. */
    static void choose(Spinner spinner, int position) {
        touch(spinner, MotionEvent.ACTION_DOWN, 1, 1);
        spinner.setSelection(position);
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags the row's handle (its icon) down past the row that is the given number of rows below it. */
    static void drag(RecyclerView list, int position, int rows) {
        View row = list.getLayoutManager().findViewByPosition(position);
        View handle = row.findViewById(R.id.icon_image);
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        float distance = list.getLayoutManager().findViewByPosition(position + rows).getBottom() - row.getBottom() + 8;
        slide(list, x, y, 0, distance);
    }

    /** Swipes the row sideways, from its texts, past half the list's width, once the list's item animations have ended. */
    static void swipe(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = list.getLayoutManager().findViewByPosition(position);
        slide(list, row.getLeft() + row.getWidth() / 3f, row.getTop() + row.getHeight() / 2f, list.getWidth() * 0.6f, 0);
    }

    /** A finger put down at (x, y), moved by (dx, dy) in ten steps, then lifted. */
    static void slide(RecyclerView list, float x, float y, float dx, float dy) {
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
            idle();
        }
        touch(list, MotionEvent.ACTION_UP, x + dx, y + dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric draws no frames: a draw lets ItemTouchHelper drop its ended animations, as a device's next frame
        // does, so a later touch on the row doesn't pick the row up again.
        list.draw(new Canvas());
    }

    /** The row texts the list shows, in order. */
    static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            texts.add(row == null ? null : ((TextView) row.findViewById(R.id.value_text)).getText().toString());
        }
        return texts;
    }

    /** Opens the row's value editor (its settings icon), toggles the named values, confirms; returns the values left checked. */
    static List<String> editValues(KylaExtensionsFragment page, int position, String... toggle) {
        page.binding.recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.logo_image).performClick();
        idle();
        KylaEditorBottomSheet sheet = (KylaEditorBottomSheet) page.getChildFragmentManager().findFragmentByTag("kyla_editor_bottom_sheet");
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < sheet.binding.recyclerView.getChildCount(); i++) {
            CheckBox box = sheet.binding.recyclerView.getChildAt(i).findViewById(R.id.check_box);
            if (Arrays.asList(toggle).contains(box.getText().toString())) {
                box.performClick();
            }
            if (box.isChecked()) {
                checked.add(box.getText().toString());
            }
        }
        sheet.binding.confirmButton.performClick();
        idle();
        return checked;
    }

    /** The toolbar's up button, then what Android does with the finished activity. */
    void leave() {
        for (int i = 0; i < activity.binding.toolbar.getChildCount(); i++) {
            View child = activity.binding.toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        idle();
        assertEquals(true, activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
