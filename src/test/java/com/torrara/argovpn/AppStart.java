package com.torrara.argovpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torrara.argovpn.service.StateManagerService;
import com.torrara.argovpn.ui.activity.KylaActivity;
import com.torrara.argovpn.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's start under Robolectric, its host: the Application from the manifest, then the launcher activity, which runs
 * its own start-up. {@code -Dscreen=bridge|falcon|settings|kyla} opens that screen through the bottom navigation.
 * What the screen shows goes to target/screen-NAME.png and target/screen-NAME.txt.
 * Run: {@code mvn -B test -Dtest=AppStart -Dscreen=home -Drobolectric.graphicsMode=NATIVE -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "home");
        hostStateService();
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!screen.equals("home")) {
            BottomNavigationView navigation = shown.findViewById(R.id.main_bottomNavigationView);
            navigation.setSelectedItemId(shown.getResources().getIdentifier(screen, "id", shown.getPackageName()));
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next != null && KylaActivity.class.getName().equals(next.getComponent().getClassName())) {
            shown = Robolectric.buildActivity(KylaActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        show(shown.getWindow().getDecorView(), new File("target/screen-" + screen));
    }

    /**
     * Does what Android does when a client binds the state service: Robolectric hands every bindService call the binder
     * of one StateManagerService created here (the service runs in its own process on a device).
     */
    public static void hostStateService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, StateManagerService.class);
        IBinder binder = Robolectric.buildService(StateManagerService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StateManagerService.class), binder);
    }

    /** Draws the view tree to NAME.png and writes the text of its shown text views to NAME.txt. */
    static void show(View root, File name) throws Exception {
        name.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(name.getPath() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        Files.write(new File(name.getPath() + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println(text);
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
