package com.torrara.argovpn.start;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torrara.argovpn.AppStart;
import com.torrara.argovpn.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity the way AppStart does, and draws what a screen or dialog shows to target/start/NAME.png/.txt. */
final class StartHost {

    private StartHost() {
    }

    /** The last MainActivity started, to move it through its lifecycle. */
    static ActivityController<MainActivity> main;

    static MainActivity startMain() throws Exception {
        AppStart.hostStateService();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Draws the view and returns the text it shows; fails when it shows none. */
    static String show(View root, String name) throws Exception {
        Method show = AppStart.class.getDeclaredMethod("show", View.class, File.class);
        show.setAccessible(true);
        File file = new File("target/start/" + name);
        show.invoke(null, root, file);
        String text = new String(Files.readAllBytes(new File(file.getPath() + ".txt").toPath()), "UTF-8");
        assertFalse(name + " shows no text", text.trim().isEmpty());
        return text;
    }

    /** Every dialog fragment showing in the activity or in any fragment below it. */
    static List<DialogFragment> dialogs(FragmentManager manager) {
        List<DialogFragment> found = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded() && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                found.add((DialogFragment) fragment);
            }
            if (fragment.isAdded()) {
                found.addAll(dialogs(fragment.getChildFragmentManager()));
            }
        }
        return found;
    }
}
