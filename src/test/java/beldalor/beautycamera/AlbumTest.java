/*
 * Drives the album screen opened from the start screen. It saves PNGs into the app's save folder,
 * scrolls the image strip and checks that share, edit and delete each act on the image in view.
 * Deletion goes through deleteInView, which confirms the dialog. The tests then check the file on
 * disk, FirstActivity.savedImagePaths and the strip's children. Once the folder is empty they
 * check the toast, or that no activity was started.
 */
package beldalor.beautycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import beldalor.beautycamera.camera.activity.AlbumActivity;
import beldalor.beautycamera.camera.activity.EditActivity;
import beldalor.beautycamera.camera.activity.ShareImageActivity;
import beldalor.beautycamera.skyline.FirstActivity;

public class AlbumTest extends AppTest {
    /** Taps delete and confirms it. */
    private static void deleteInView(AlbumActivity album) {
        // The delete button asks first, and the positive button of the latest dialog confirms. The
        // short idle lets the strip lay itself out again before the caller's next assertion.
        album.findViewById(R.id.id_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void shareEditAndDeleteActOnTheImageInView() throws Exception {
        // Saved as FIMG_2 and then FIMG_1. The later assertions expect FIMG_2 at strip position 0
        // and FIMG_1 at position 1.
        File first = png(saveDir, "FIMG_2.jpg", Color.RED);
        File second = png(saveDir, "FIMG_1.jpg", Color.BLUE);
        AlbumActivity album = click(startScreen(), R.id.btn_album, AlbumActivity.class);
        RecyclerView strip = album.findViewById(R.id.recycler);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertNotNull(((ImageView) strip.getChildAt(0).findViewById(R.id.id_img_itm)).getDrawable());

        strip.smoothScrollToPosition(1);
        // Smooth scrolling runs on the main looper. Three seconds of idle time let it settle on
        // position 1 before the buttons read which image is in view.
        idle(3000);
        Intent share = clickStarts(album, R.id.id_share, ShareImageActivity.class);
        assertEquals("FIMG_1.jpg", share.getStringExtra("fname"));
        Intent edit = clickStarts(album, R.id.id_edit, EditActivity.class);
        assertEquals(second.getPath(), edit.getStringExtra("path"));

        strip.smoothScrollToPosition(0);
        idle(3000);
        deleteInView(album);
        assertFalse(first.exists());
        // After the first delete, only the second file's path is left in the shared list, and the
        // strip holds one child.
        assertEquals(Arrays.asList(second.getPath()), FirstActivity.savedImagePaths);
        assertEquals(1, strip.getChildCount());

        deleteInView(album);
        assertFalse(second.exists());
        // With the folder now empty, the last delete ends with this toast.
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterTheLastImageInTheStripGoesTheButtonsActOnTheOneInView() throws Exception {
        png(saveDir, "FIMG_3.jpg", Color.RED);
        png(saveDir, "FIMG_2.jpg", Color.GREEN);
        png(saveDir, "FIMG_1.jpg", Color.BLUE);
        AlbumActivity album = click(startScreen(), R.id.btn_album, AlbumActivity.class);
        RecyclerView strip = album.findViewById(R.id.recycler);
        // Scroll to the last of three images (FIMG_1) and delete it. The strip must fall back to
        // position 1, so share then names FIMG_2.
        strip.smoothScrollToPosition(2);
        idle(3000);
        deleteInView(album);
        assertEquals(1, strip.getChildAdapterPosition(strip.getChildAt(0)));
        assertEquals("FIMG_2.jpg", clickStarts(album, R.id.id_share, ShareImageActivity.class).getStringExtra("fname"));

        deleteInView(album);
        deleteInView(album);
        // After the two remaining images are deleted, the strip is empty and neither button may
        // start an activity.
        album.findViewById(R.id.id_share).performClick();
        album.findViewById(R.id.id_edit).performClick();
        assertNull(nextStarted());
    }
}
