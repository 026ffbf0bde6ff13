package beldalor.beautycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;

import java.io.File;

import beldalor.beautycamera.camera.activity.EditActivity;
import beldalor.beautycamera.camera.activity.GalleryMainActivity;

public class PickerTest extends AppTest {
    @Test
    public void thePickedPhotoShowsAndOpensInTheEditor() throws Exception {
        // Kept in the storage root, so the picked photo is not one of the saved images.
        File photo = png(SDCARD, "photo.png", Color.BLUE);
        GalleryMainActivity picker = click(startScreen(), R.id.btn_pick, GalleryMainActivity.class);
        // The picker already asked for an image as it opened.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());

        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Robolectric's MediaStore.getBitmap gives a blank bitmap whatever the file holds, so its size tells nothing.
        assertNotNull(((ImageView) picker.findViewById(R.id.imageselect)).getDrawable());
        EditActivity editor = click(picker, R.id.id_edit, EditActivity.class);
        // The editor receives the URI's string form, not a file path.
        assertEquals(Uri.fromFile(photo).toString(), editor.getIntent().getStringExtra("path"));
        assertNotNull(((ImageView) editor.findViewById(R.id.id_img_main)).getDrawable());
    }

    @Test
    public void changePicksAgainAndAPickWithoutDataClosesTheScreen() {
        GalleryMainActivity picker = click(startScreen(), R.id.btn_pick, GalleryMainActivity.class);
        // Consumes the request made on opening, so the next one read is the one caused by change.
        shadowOf(picker).getNextStartedActivityForResult();
        picker.findViewById(R.id.id_change).performClick();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A cancel with null data must finish the picker.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
    }
}
