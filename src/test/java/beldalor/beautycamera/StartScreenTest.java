/*
 * Robolectric test of the start screen: it places two images in the save folder, opens the first
 * screen, checks which activity each of its three buttons starts, and then reads the static list
 * of saved image paths.
 */
package beldalor.beautycamera;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import beldalor.beautycamera.camera.My_Gallery;
import beldalor.beautycamera.camera.activity.AlbumActivity;
import beldalor.beautycamera.camera.activity.GalleryMainActivity;
import beldalor.beautycamera.skyline.FirstActivity;

public class StartScreenTest extends AppTest {
    @Test
    public void eachButtonOpensItsScreenAndTheAlbumListsTheSaveFolder() throws Exception {
        File older = png(saveDir, "FIMG_1.jpg", Color.RED);
        File newer = png(saveDir, "FIMG_2.jpg", Color.BLUE);
        FirstActivity start = startScreen();
        clickStarts(start, R.id.btn_pick, GalleryMainActivity.class);
        clickStarts(start, R.id.btn_gallery, My_Gallery.class);
        clickStarts(start, R.id.btn_album, AlbumActivity.class);
        // The expected list puts the second file (FIMG_2) ahead of the first, so the order of the
        // list is checked as well as its contents.
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), FirstActivity.savedImagePaths);
    }
}
