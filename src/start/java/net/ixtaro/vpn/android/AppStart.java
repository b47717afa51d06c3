/*
 * Drives the app through its start-up inside one Robolectric test. Each intent the app fires is
 * drained from the shadow application, and each one naming a class becomes a fully set-up
 * activity. The loop keeps idling the main looper until no intent is pending and a settle window
 * has passed since the last activity opened. The last activity built, and any showing dialog, are
 * then dumped as visible text and rendered to PNG through show and print.
 */
package net.ixtaro.vpn.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import net.ixtaro.vpn.android.net.NetApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubs.Stubs;

/**
 * The start, not a test: it launches the app as Android does, from the manifest's launcher
 * activity, with Robolectric as the host and NetApi pointed at the stand-ins in stubs/. It plays
 * the host's part only (it runs the main looper and opens each activity that the app starts), then
 * prints the screen that the app landed on with its texts, and saves a PNG of it in target/start.
 *
 *   mvn -q test -Dtest=AppStart [-Dstubs.port=8080] [-Dstubs.data=stubs/data.json] [-Dstart.seconds=5]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        try (Stubs stubs = Stubs.start()) {
            NetApi.SERVER_ADDRESS = stubs.url();
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = null;
            // The value is in milliseconds; the default of 5 gives 5000 ms of quiet after each
            // newly opened activity.
            long settle = Long.getLong("start.seconds", 5) * 1000;
            long end = 0;
            // end starts at 0, so the loop runs only while an intent is pending or the latest
            // activity's settle window is open; a null launch intent skips the loop entirely.
            while (intent != null || System.currentTimeMillis() < end) {
                if (intent != null && intent.getComponent() != null) {
                    System.out.println("[start] opens " + intent.getComponent().getClassName());
                    // setup drives the activity through create, start and resume; each new
                    // activity replaces screen, so only the last one opened is shown.
                    screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().get();
                    end = System.currentTimeMillis() + settle;
                } else if (intent != null) {
                    System.out.println("[start] asks Android to open " + intent.getData());
                }
                // The real sleep gives other threads time to post results; idling then runs
                // main-looper tasks due within the next 10 ms.
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                // Takes one queued started-activity intent off the shadow's list, or returns null
                // when none is left.
                intent = shadowOf(app).getNextStartedActivity();
            }
            new File("target/start").mkdirs();
            String name = screen.getClass().getSimpleName();
            System.out.println("[start] screen: " + name + " \"" + screen.getTitle() + "\"");
            show(screen.getWindow().getDecorView(), "target/start/" + name + ".png");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("[start] dialog:");
                show(dialog.getWindow().getDecorView(), "target/start/dialog.png");
            }
        }
    }

    private static void show(View root, String png) throws Exception {
        print(root);
        // The size comes from the laid-out view; one spanning the configured screen is 720 x 1280
        // px, which is 360dp and 640dp at xhdpi's factor of 2.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] picture: " + png);
    }

    /**
     * Walks the tree depth-first. isShown is false when the view or any ancestor is hidden, so a
     * hidden subtree is skipped whole. A TextInputLayout with a hint prints that hint in brackets,
     * and because it is a ViewGroup its children, such as its text field, are still visited.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            System.out.println("  [" + ((TextInputLayout) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
