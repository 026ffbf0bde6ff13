/*
 * Opens ShareImageActivity from the album for a single green 100 x 80 image. It checks that the
 * screen shows that bitmap and that share more sends a content URI under the provider's saved/
 * path. Home and back must both start FirstActivity with CLEAR_TOP. A second test opens the screen
 * with StringHolder.value cleared and no extras; there, share must not throw and home must still
 * work.
 */
package beldalor.beautycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;

import beldalor.beautycamera.camera.activity.AlbumActivity;
import beldalor.beautycamera.camera.activity.ShareImageActivity;
import beldalor.beautycamera.camera.activity.StringHolder;
import beldalor.beautycamera.skyline.FirstActivity;

public class ShareScreenTest extends AppTest {
    @Test
    public void showsTheImageSharesItAndHomeAndBackGoToTheStart() throws Exception {
        png(saveDir, "FIMG_1.jpg", Color.GREEN);
        AlbumActivity album = click(startScreen(), R.id.btn_album, AlbumActivity.class);
        ShareImageActivity share = click(album, R.id.id_share, ShareImageActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_Show_Image)).getDrawable()).getBitmap();
        // Width 100 and the green centre pixel (50, 40) of the 100 x 80 PNG show that the saved
        // file itself is displayed.
        assertEquals(100, shown.getWidth());
        assertEquals(Color.GREEN, shown.getPixel(50, 40));

        share.findViewById(R.id.sharemore).performClick();
        // The chooser's EXTRA_INTENT holds the send intent.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider exposes the save folder under the saved/ segment and keeps the file name.
        assertEquals("content://beldalor.beautycamera.provider/saved/FIMG_1.jpg", uri.toString());

        share.findViewById(R.id.id_home).performClick();
        assertHome(nextStarted());
        // Home also finishes this screen.
        assertTrue(share.isFinishing());
        // Back must also lead to the start screen, not to the album.
        share.onBackPressed();
        assertHome(nextStarted());
    }

    @Test
    public void homeWorksWithoutAPathToShare() {
        // Clears any path left in the static holder by an earlier save.
        StringHolder.value = null;
        ShareImageActivity share = open(new Intent(), ShareImageActivity.class);
        // With no path there is nothing to send, so this click only has to not throw.
        share.findViewById(R.id.sharemore).performClick();
        share.findViewById(R.id.id_home).performClick();
        assertHome(nextStarted());
    }

    private static void assertHome(Intent intent) {
        assertEquals(FirstActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
