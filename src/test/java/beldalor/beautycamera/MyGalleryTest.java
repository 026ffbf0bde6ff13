/*
 * Opens My_Gallery from the start screen and checks its GridView against the save folder. When
 * files exist, the grid is shown instead of the empty text and its ImageAdapter lists the paths in
 * the expected order. Tapping an item opens a dialog: its share button sends a content URI through
 * a chooser, and its delete button removes the file and the adapter's path. With no folder, only
 * the empty text is shown.
 */
package beldalor.beautycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import beldalor.beautycamera.camera.ImageAdapter;
import beldalor.beautycamera.camera.My_Gallery;

public class MyGalleryTest extends AppTest {
    @Test
    public void gridShowsNewestFirstAndTheDialogSharesAndDeletes() throws Exception {
        File a = png(saveDir, "FIMG_a.jpg", Color.RED);
        File b = png(saveDir, "FIMG_b.jpg", Color.GREEN);
        My_Gallery gallery = click(startScreen(), R.id.btn_gallery, My_Gallery.class);
        GridView grid = gallery.findViewById(R.id.gridgallery);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.txtfound).getVisibility());
        // File b is written after a and must come first in the adapter's paths.
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), ((ImageAdapter) grid.getAdapter()).paths);

        // Position 1 in [b, a] is file a, so share and delete below act on a. The item view is
        // passed as null.
        grid.performItemClick(null, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("beldalor.beautycamera.provider", uri.getAuthority());
        // Opening the URI shows that the provider resolves it to a readable file.
        assertNotNull(gallery.getContentResolver().openFileDescriptor(uri, "r"));

        dialog.findViewById(R.id.delete).performClick();
        assertFalse(a.exists());
        assertEquals(Arrays.asList(b.getPath()), ((ImageAdapter) grid.getAdapter()).paths);
    }

    @Test
    public void missingFolderShowsTheEmptyText() {
        My_Gallery gallery = click(startScreen(), R.id.btn_gallery, My_Gallery.class);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.txtfound).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gridgallery).getVisibility());
    }
}
