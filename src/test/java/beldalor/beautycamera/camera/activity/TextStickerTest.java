/*
 * Robolectric test that adds text stickers to the editor and checks them by counting coloured
 * pixels in the drawn sticker view. A pinch enlarges a sticker, and a tap selects it, bringing up
 * the 50 dp panel and a red handle, while a tap on a corner deselects it. A double tap reopens the
 * text editor, and a tap on the handle removes a sticker. Saving must leave green text in the
 * written file. EditActivity.stickerInfos is static, so counts are taken relative to its size at
 * the start.
 */
package beldalor.beautycamera.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import beldalor.beautycamera.AppTest;
import beldalor.beautycamera.R;
import stickerdata.StickerState;

public class TextStickerTest extends AppTest {
    /** Types a text in the text editor, in green at 60% opacity, and presses Done; the editor is
     * paused and stopped while the text editor covers it. */
    static void addText(ActivityController<EditActivity> lifecycle, String words) {
        TextEdit text = click(lifecycle.get(), R.id.id_text, TextEdit.class);
        // The editor is paused and stopped before Done, then restarted and resumed, the way it
        // would be while the text editor covered it.
        lifecycle.pause().stop();
        ((EditText) text.findViewById(R.id.edittext)).setText(words);
        swatch(text, R.id.grid, 1);
        ((SeekBar) text.findViewById(R.id.fontseekbar)).setProgress(60);
        text.findViewById(R.id.relDone).performClick();
        lifecycle.restart().resume();
        idle(100);
    }

    /** Counts the pixels whose red, green and blue lie within tolerance of a colour's; x, y of the first. */
    static int[] find(View view, int rgb, int tolerance) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0, first = 0;
        // The pixel index i runs row by row, so x is i % width and y is i / width.
        for (int i = 0; i < view.getWidth() * view.getHeight(); i++) {
            int pixel = bitmap.getPixel(i % view.getWidth(), i / view.getWidth());
            // Fully transparent pixels never count, and a tolerance of 0 asks for an exact RGB
            // match.
            if (Color.alpha(pixel) > 0 && Math.abs(Color.red(pixel) - Color.red(rgb)) <= tolerance
                    && Math.abs(Color.green(pixel) - Color.green(rgb)) <= tolerance
                    && Math.abs(Color.blue(pixel) - Color.blue(rgb)) <= tolerance) {
                // Only the first match sets first; for example, at width 100 the index 250 gives x
                // 50 and y 2. With no match the count is 0 and the position is (0, 0).
                first = count++ == 0 ? i : first;
            }
        }
        return new int[]{count, first % view.getWidth(), first / view.getWidth()};
    }

    @Test
    public void textsAreAddedOnceInTheirStyleAndCanBeClickedReopenedAndDeleted() throws Exception {
        ActivityController<EditActivity> lifecycle = Robolectric.buildActivity(EditActivity.class,
                editorIntent(Color.WHITE)).setup().visible();
        EditActivity editor = lifecycle.get();
        View frame = editor.findViewById(R.id.id_frm);
        View stickers = editor.findViewById(R.id.str);
        View panel = editor.findViewById(R.id.activity_main);
        float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f;
        int before = EditActivity.stickerInfos.size();
        addText(lifecycle, "Hello");
        assertEquals(before + 1, EditActivity.stickerInfos.size());
        int green = find(stickers, Color.GREEN, 80)[0];
        assertTrue(green > 50);
        pinch(frame, cx, cy);
        // After the pinch the green area must be more than three times its earlier size.
        assertTrue(find(stickers, Color.GREEN, 80)[0] > green * 3);

        tap(frame, cx, cy);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(StickerState.dpToPx(50), panel.getLayoutParams().height);
        // A tap on the corner, away from the sticker, deselects it, so the panel hides and no red
        // handle pixel remains.
        tap(frame, 2, 2);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(0, find(stickers, 0xE53935, 0)[0]);

        addText(lifecycle, "World");
        assertEquals(before + 2, EditActivity.stickerInfos.size());
        long down = SystemClock.uptimeMillis();
        // Both taps share one down time and the second comes 100 ms later, which the editor treats
        // as a double tap on the sticker at the centre. It reopens the editor on "World", the
        // sticker added last.
        tap(frame, cx, cy, down);
        tap(frame, cx, cy, down + 100);
        TextEdit reopened = open(nextStarted(), TextEdit.class);
        assertEquals("World", ((EditText) reopened.findViewById(R.id.edittext)).getText().toString());
        reopened.findViewById(R.id.cancle_rel).performClick();
        idle(100);
        assertTrue(reopened.isFinishing());
        // Cancel closes the reopened editor without adding or removing a sticker.
        assertEquals(before + 2, EditActivity.stickerInfos.size());

        int[] handle = find(stickers, 0xE53935, 0);
        int both = find(stickers, Color.GREEN, 80)[0];
        // The tap lands 2 px right of and below the handle's first red pixel. Afterwards the
        // handle must be gone and the green area smaller.
        tap(frame, handle[1] + 2, handle[2] + 2);
        assertEquals(0, find(stickers, 0xE53935, 0)[0]);
        assertTrue(find(stickers, Color.GREEN, 80)[0] < both);

        editor.findViewById(R.id.id_save).performClick();
        // The saved file's path is read from StringHolder.value.
        Bitmap saved = BitmapFactory.decodeFile(StringHolder.value);
        int text = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            int pixel = saved.getPixel(x, (int) cy);
            // Counts greenish pixels (green above 200, red below 180) along the saved image's row
            // at the frame's centre height.
            text += Color.green(pixel) > 200 && Color.red(pixel) < 180 ? 1 : 0;
        }
        assertTrue(text > 5);
    }
}
