/*
 * Robolectric test of the text editor opened from the editor's text button. Touch gestures turn
 * the font and style wheels, swatch clicks pick colours and the seek bar sets opacity, and each
 * choice is read back from the static fields of StickerState. After each tab click it checks which
 * of the six panels are visible. Done must copy the text into StickerState, send a "sendfont"
 * broadcast and finish.
 */
package beldalor.beautycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import beldalor.beautycamera.camera.activity.TextEdit;
import stickerdata.StickerState;

public class TextEditTest extends AppTest {
    /** Drags a wheel up by whole rows (36 px each at this density) and lets it settle. */
    static void spin(View wheel, int rows) {
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(wheel, MotionEvent.ACTION_DOWN, x, y, down);
        // A negative row count moves the finger down, which turns the wheel the other way.
        touch(wheel, MotionEvent.ACTION_MOVE, x, y - rows * 36, down);
        touch(wheel, MotionEvent.ACTION_UP, x, y - rows * 36, down);
        // Gives the wheel's scroll time to settle on a row before the caller reads the result.
        idle(2000);
    }

    static void assertPanels(TextEdit text, int... visible) {
        for (int panel : new int[]{R.id.relkeyboard, R.id.relfont, R.id.relstyle, R.id.relcolor, R.id.shadow, R.id.relopecity}) {
            boolean shown = false;
            for (int id : visible) {
                shown |= id == panel;
            }
            // Panels that are not listed must be INVISIBLE, not GONE.
            assertEquals(shown ? View.VISIBLE : View.INVISIBLE, text.findViewById(panel).getVisibility());
        }
    }

    @Test
    public void choicesLandInStickerStateAndDoneSendsTheText() throws Exception {
        // StickerState holds static fields shared by every test, so those read afterwards are
        // reset first.
        StickerState.typeface = null;
        StickerState.hasPendingSticker = false;
        TextEdit text = click(openEditor(Color.WHITE), R.id.id_text, TextEdit.class);
        // A fresh editor shows the font panel together with the opacity panel.
        assertPanels(text, R.id.relfont, R.id.relopecity);
        ((EditText) text.findViewById(R.id.edittext)).setText("Hello");
        spin(text.findViewById(R.id.demo), 1);
        assertNotNull(StickerState.typeface);

        text.findViewById(R.id.styletab).performClick();
        assertPanels(text, R.id.relstyle);
        // Traced choices: one row up gives bold and not italic, two rows back gives bold italic,
        // and four more rows back gives bold again without italic.
        spin(text.findViewById(R.id.styleview), 1);
        assertTrue(StickerState.bold);
        assertFalse(StickerState.italic);
        spin(text.findViewById(R.id.styleview), -2);
        assertTrue(StickerState.boldItalic);
        spin(text.findViewById(R.id.styleview), -4);
        assertTrue(StickerState.bold);
        assertFalse(StickerState.boldItalic);

        text.findViewById(R.id.colortab).performClick();
        assertPanels(text, R.id.relcolor);
        // Swatch 1 of the text grid is #00FF00, and swatch 0 of the shadow grid is #008B8B.
        swatch(text, R.id.grid, 1);
        assertEquals(Color.parseColor("#00FF00"), StickerState.textColor);
        text.findViewById(R.id.shadowtab).performClick();
        assertPanels(text, R.id.shadow);
        swatch(text, R.id.shadow_grid, 0);
        assertEquals(Color.parseColor("#008B8B"), StickerState.shadowColor);
        ((SeekBar) text.findViewById(R.id.fontseekbar)).setProgress(60);
        assertEquals(0.6f, StickerState.opacity, 0.001f);
        text.findViewById(R.id.keyboardtab).performClick();
        assertPanels(text, R.id.relkeyboard);
        text.findViewById(R.id.fonttab).performClick();
        assertPanels(text, R.id.relfont);

        text.findViewById(R.id.relDone).performClick();
        assertEquals("Hello", StickerState.pendingText);
        assertTrue(StickerState.hasPendingSticker);
        List<android.content.Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so broadcasts sent earlier do not matter.
        assertEquals("sendfont", sent.get(sent.size() - 1).getAction());
        assertTrue(text.isFinishing());
    }
}
