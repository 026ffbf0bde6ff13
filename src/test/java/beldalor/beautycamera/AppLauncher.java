/*
 * Resolves the launcher intent from the package manager and builds that activity through
 * Robolectric with the intent. It then renders the activity's decor view into an ARGB bitmap,
 * saves it as a PNG and prints its absolute path.
 */
package beldalor.beautycamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a launcher would: resolves the manifest's launcher activity,
 * starts it, makes it visible and writes a PNG of its window to target/. Not part of the test suite:
 * run it with the start command of the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // The component comes from the manifest, so a different launcher activity is picked up
        // without changing this code.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<?> start = Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start and resume. visible() attaches the window so the decor view
        // gets a size; with a zero width, createBitmap below would throw.
        View window = Robolectric.buildActivity(start.asSubclass(android.app.Activity.class), launch)
                .setup().visible().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist or
        // FileOutputStream fails.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen: " + png);
    }
}
