/*
 * Saves an edited photo with one sticker and reads the file back. The save button must write
 * exactly one PNG into the fresh save folder, named FIMG_ with a date and time stamp. The image
 * must have the frame's size, with the sticker in the middle and the red photo near the left edge.
 * The test then checks the path left in StringHolder.value and that ShareImageActivity was
 * started.
 */
package beldalor.beautycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;

import java.io.File;

import beldalor.beautycamera.camera.activity.EditActivity;
import beldalor.beautycamera.camera.activity.ShareImageActivity;
import beldalor.beautycamera.camera.activity.StringHolder;

public class SaveTest extends AppTest {
    @Test
    public void saveWritesPhotoAndStickersAsOneImageAndOpensTheShareScreen() throws Exception {
        EditActivity editor = openEditor(Color.RED);
        PictureStickerTest.pickSticker(editor, "symbol/sticker/badge.png");
        View frame = editor.findViewById(R.id.id_frm);
        editor.findViewById(R.id.id_save).performClick();

        // The folder was empty before the test, so the only file must be this save.
        File[] saved = saveDir.listFiles();
        assertEquals(1, saved.length);
        // Eight digits, an underscore, then six digits: a date and a time of day.
        assertTrue(saved[0].getName().matches("FIMG_\\d{8}_\\d{6}\\.png"));
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(frame.getWidth(), image.getWidth());
        assertEquals(frame.getHeight(), image.getHeight());
        // The middle pixel lies under the sticker. Near the left edge, the photo's red shows.
        assertEquals(0xFF1E88E5, image.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        assertEquals(Color.RED, image.getPixel(5, frame.getHeight() / 2));

        // The saved path is left in this static holder.
        assertEquals(saved[0].getPath(), StringHolder.value);
        assertEquals(ShareImageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
