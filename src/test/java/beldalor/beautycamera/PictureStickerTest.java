/*
 * Exercises stickers in the editor. pickSticker answers the sticker grid's result request with an
 * asset path, and each pick adds an EditableSticker to the background layout, the newest as the
 * last child. Touches sent to the frame select the top sticker under the finger, move it by
 * dragging and scale it by pinching. Its top-right handle opens the edit panel and its top-left
 * handle deletes it; a touch on no sticker hides the panel. Last, a sticker arrives through the
 * fromedit broadcast from StickerState's pending bitmaps.
 */
package beldalor.beautycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;

import beldalor.beautycamera.camera.activity.EditActivity;
import stickerdata.StickerState;
import stickeredit.EditableSticker;

public class PictureStickerTest extends AppTest {
    /** Picks the asset through the sticker button, as the grid would return it. */
    static void pickSticker(EditActivity editor, String path) {
        editor.findViewById(R.id.id_sticker).performClick();
        // The sticker button starts the grid for a result. Replying to that intent with a path
        // extra adds the sticker.
        Intent grid = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(grid, Activity.RESULT_OK, new Intent().putExtra("path", path));
        // Lets work posted by the result run before the caller counts children.
        idle(100);
    }

    @Test
    public void stickersAreAddedSelectedMovedEditedAndDeleted() throws Exception {
        EditActivity editor = openEditor(Color.RED);
        ViewGroup layer = editor.findViewById(R.id.backgroundlayout);
        View frame = editor.findViewById(R.id.id_frm);
        View panel = editor.findViewById(R.id.activity_main);
        pickSticker(editor, "symbol/sticker/badge.png");
        pickSticker(editor, "symbol/emoji/smile.png");
        assertEquals(2, layer.getChildCount());
        EditableSticker under = (EditableSticker) layer.getChildAt(0);
        EditableSticker top = (EditableSticker) layer.getChildAt(1);
        // Both new stickers start centred here, so a touch at the centre hits the top one.
        float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f;

        // Drag the top sticker 100 px left and down; the one under it is then in the middle.
        long down = android.os.SystemClock.uptimeMillis();
        // The frame must consume the down event, or the move and up would not reach it.
        assertTrue(touch(frame, MotionEvent.ACTION_DOWN, cx, cy, down));
        touch(frame, MotionEvent.ACTION_MOVE, cx - 100, cy + 100, down);
        touch(frame, MotionEvent.ACTION_UP, cx - 100, cy + 100, down);
        assertSame(top, EditActivity.selectedSticker);
        float[] values = new float[9];
        top.getStickerMatrix().getValues(values);
        // values[2] is the x translation. A 96 px picture centred at cx starts at cx - 48, so the
        // 100 px drag left gives cx - 148.
        assertEquals(cx - 48 - 100, values[2], 0.5f);
        // With the top sticker moved away, a tap at the centre hits the one under it.
        tap(frame, cx, cy);
        assertSame(under, EditActivity.selectedSticker);
        pinch(frame, cx, cy);
        under.getStickerMatrix().getValues(values);
        // values[0] is the x scale. The pinch spreads the fingers from 40 to 80 px, which doubles
        // it.
        assertEquals(2f, values[0], 0.01f);
        // Back to unscaled and centred, so the handle corners are again at cx ± 48 and cy ± 48.
        under.getStickerMatrix().reset();
        under.getStickerMatrix().postTranslate(cx - 48, cy - 48);

        // Its edit handle (top right, 96 px wide picture) shows the panel above the bottom bar.
        tap(frame, cx + 48, cy - 48);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel is placed above the bottom bar through a RelativeLayout ABOVE rule.
        assertEquals(R.id.bottom, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).getRules()[RelativeLayout.ABOVE]);
        // A touch off every sticker reaches the layout, which hides the panel.
        tap(frame, 5, 5);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // Selects the centred sticker again. Its top-left handle then deletes it, leaving only the
        // dragged sticker.
        tap(frame, cx, cy);
        tap(frame, cx - 48, cy - 48);
        assertEquals(1, layer.getChildCount());
        assertSame(top, layer.getChildAt(0));

        // The editor takes the pending bitmap and its backup when the fromedit broadcast arrives.
        // The backup is an immutable copy.
        StickerState.pendingBitmap = StickerState.decodeBitmap(editor, "symbol/love/heart.png");
        StickerState.pendingBackupBitmap = StickerState.pendingBitmap.copy(StickerState.pendingBitmap.getConfig(), false);
        editor.sendBroadcast(new Intent("fromedit"));
        idle(100);
        assertEquals(2, layer.getChildCount());
        assertSame(layer.getChildAt(1), EditActivity.selectedSticker);
        // The backup is passed on as the same object.
        assertSame(StickerState.pendingBackupBitmap, EditActivity.selectedSticker.getBackupBitmap());
        // Its edit handle shows the panel with an opacity row and a shadow row.
        tap(frame, cx + 48, cy - 48);
        // The panel's first child holds the rows. In the second row, the first child must be an
        // ImageView.
        ViewGroup rows = (ViewGroup) ((ViewGroup) panel).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        assertTrue(((ViewGroup) rows.getChildAt(1)).getChildAt(0) instanceof ImageView);
    }
}
