/*
 * Starts FeedServer on port 8089 over the stubs/feed folder and asks the package manager which
 * activity of the package answers the MAIN/LAUNCHER intent. It then builds and sets up that
 * activity under Robolectric and drains the main looper. Finally it renders the window's decor
 * view into a bitmap and writes it as a PNG to the file named by the screenshot property. The
 * finally block stops the server even when launch or drawing throws, so the port is released.
 */
package pt.fenvenor.fpf100anos.mobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import feedstub.FeedServer;

/**
 * Not a test: the README's start command. Starts the feed stand-in, launches the manifest's
 * launcher activity with the manifest's Application, and saves a PNG of the screen
 * (-Dscreenshot=FILE, default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        FeedServer server = FeedServer.start(8089, new File("stubs/feed"));
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("pt.fenvenor.fpf100anos.mobile");
            // Asking the package manager keeps the launcher class out of the code: resolveActivity
            // reads it from the manifest's intent filters.
            String launcherClass = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(launcher, 0).activityInfo.name;
            // setClassName makes the intent explicit, matching the class that buildActivity
            // instantiates.
            launcher.setClassName("pt.fenvenor.fpf100anos.mobile", launcherClass);
            android.app.Activity activity = Robolectric.buildActivity(
                    Class.forName(launcherClass).asSubclass(android.app.Activity.class), launcher).setup().get();
            ShadowLooper.idleMainLooper();
            View screen = activity.getWindow().getDecorView();
            // The sizes come from the laid-out decor view, and createBitmap throws if either of
            // them is zero.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("screenshot", "target/screen.png"));
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Saved " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
