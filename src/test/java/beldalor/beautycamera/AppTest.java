/*
 * Base class for the screen tests. Before each test it wipes target/sdcard, points Robolectric's
 * external storage at it and reads the app's save folder. Robolectric only records activity
 * starts. So helpers follow each click by taking the next recorded intent, checking its component
 * and building that activity from the same intent. Other helpers write solid-colour PNGs and build
 * MotionEvents by hand for taps, drags and a two-finger spread.
 */
package beldalor.beautycamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import appconfig.AppContextHolder;
import beldalor.beautycamera.camera.activity.EditActivity;
import beldalor.beautycamera.camera.activity.GalleryMainActivity;
import beldalor.beautycamera.camera.activity.TextEdit;
import beldalor.beautycamera.skyline.FirstActivity;

/**
 * Runs each test on a fresh simulated external storage in target/sdcard (one path for every test,
 * as AppContextHolder.savePath is read once per class loader) and starts the app from its start
 * screen as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Made absolute once; every test and both storage shadows use this one path.
     */
    protected static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
    protected File saveDir;

    @Before
    public void freshStorage() {
        // Deleting first means no file from an earlier test remains. The directory stays absent
        // until png() or the app creates it again.
        deleteTree(SDCARD);
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(SDCARD.toPath());
        // Read after the storage is reset. Nothing here creates this folder, so a test that writes
        // no PNG finds it missing.
        saveDir = new File(AppContextHolder.savePath);
    }

    /**
     * Depth first: children are deleted before their directory, because File.delete fails on a
     * non-empty directory. listFiles returns null for a plain file or a missing path, which ends
     * the recursion.
     */
    protected static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Writes a 100 x 80 PNG of one colour. */
    protected static File png(File dir, String name, int color) throws IOException {
        // Creates the folder and any parents, since freshStorage removed them.
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    protected static FirstActivity startScreen() {
        return Robolectric.buildActivity(FirstActivity.class).setup().visible().get();
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        // Removes the intent it returns, so each call consumes one recorded start. It returns null
        // when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that the intent names, as Android would, and shows it. */
    protected static <T extends Activity> T open(Intent intent, Class<T> expected) {
        return Robolectric.buildActivity(expected, intent).setup().visible().get();
    }

    /** Start screen, pick a photo of one colour (a file:// URI), edit: the intent of the editor. */
    protected static Intent editorIntent(int color) throws IOException {
        // Written to the storage root, outside the save folder.
        File photo = png(SDCARD, "photo.png", color);
        GalleryMainActivity picker = click(startScreen(), R.id.btn_pick, GalleryMainActivity.class);
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        picker.findViewById(R.id.id_edit).performClick();
        // Edit starts the editor. Its intent is returned without building the activity, so callers
        // can read the extras first.
        return nextStarted();
    }

    protected static EditActivity openEditor(int color) throws IOException {
        return open(editorIntent(color), EditActivity.class);
    }

    /** Clicks the view and checks that the app asked for the expected activity: that intent. */
    protected static Intent clickStarts(Activity from, int id, Class<? extends Activity> expected) {
        from.findViewById(id).performClick();
        Intent intent = nextStarted();
        // If the click started nothing, the intent is null and this line fails with a
        // NullPointerException, not an assertion.
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static <T extends Activity> T click(Activity from, int id, Class<T> expected) {
        // Clicks, checks the component, then builds the named activity from the very intent the
        // app sent, extras included.
        return open(clickStarts(from, id, expected), expected);
    }

    /** Taps the swatch at a position of a colour grid. */
    protected static void swatch(TextEdit text, int grid, int position) {
        RecyclerView swatches = text.findViewById(grid);
        // A view holder exists only for laid-out positions, so an off-screen position makes this
        // throw a NullPointerException.
        swatches.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.colorimg).performClick();
    }

    protected static void idle(int millis) {
        // Advances the paused main-looper clock by the given time and runs every task due within
        // it, so delayed posts and animations complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Sends one touch event at (x, y) in the view's own coordinates, of the gesture begun at downTime. */
    protected static boolean touch(View view, int action, float x, float y, long downTime) {
        // One pointer at (x, y) with no meta state. Reusing downTime ties separate events into one
        // gesture.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        // Returns the event to the pool after dispatch. The result tells whether any view consumed
        // the event; the drag test checks it on ACTION_DOWN.
        event.recycle();
        return handled;
    }

    /** A tap at (x, y) whose finger goes down at downTime. */
    protected static void tap(View view, float x, float y, long downTime) {
        touch(view, MotionEvent.ACTION_DOWN, x, y, downTime);
        touch(view, MotionEvent.ACTION_UP, x, y, downTime);
    }

    protected static void tap(View view, float x, float y) {
        // A new gesture whose down time is now.
        tap(view, x, y, SystemClock.uptimeMillis());
    }

    /** Two fingers on (x, y), 40 px apart, spread to 80 px apart and lift. */
    protected static void pinch(View view, float x, float y) {
        // The first finger goes down at x - 20 and the second joins at x + 20, 40 px apart. Both
        // move to x - 40 and x + 40, 80 px apart. The second lifts, then the first lifts at x -
        // 40. Doubling the distance is what the sticker test reads as a scale of 2.
        long down = SystemClock.uptimeMillis();
        // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP refer
        // to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(view, MotionEvent.ACTION_DOWN, x - 20, y, down);
        twoFingers(view, MotionEvent.ACTION_POINTER_DOWN | second, x, y, 20, down);
        twoFingers(view, MotionEvent.ACTION_MOVE, x, y, 40, down);
        twoFingers(view, MotionEvent.ACTION_POINTER_UP | second, x, y, 40, down);
        touch(view, MotionEvent.ACTION_UP, x - 40, y, down);
    }

    /**
     * Builds one event carrying both pointers, ids 0 and 1, at half to the left and right of x on
     * the same y.
     */
    private static void twoFingers(View view, int action, float x, float y, float half, long down) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = i == 0 ? x - half : x + half;
            at[i].y = y;
        }
        // Precision is 1 on both axes. Meta state, buttons, device, edge flags, source and flags
        // are all zero.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
