/*
 * Decodes an image file in two calls that share one BitmapFactory.Options object. readOptions
 * fills it with the file's size only, and decodeBitmap flips the same object into a full decode.
 * decodeBitmap therefore has to receive the ImageOptions that readOptions returned.
 */
package beldalor.beautycamera.camera.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Two-step decoding of an image file: readOptions reads its bounds, decodeBitmap decodes it.
 */
public class BitmapUtils {
    /**
     * An image file's path with the options read from it.
     */
    public static class ImageOptions {
        final String path;
        final BitmapFactory.Options options;

        ImageOptions(String path, BitmapFactory.Options options) {
            this.path = path;
            this.options = options;
        }
    }

    public static ImageOptions readOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth,
        // outHeight and the MIME type of the options.
        BitmapFactory.decodeFile(path, options);
        return new ImageOptions(path, options);
    }

    /**
     * Decodes at full size: inSampleSize stays 1, so no downscaling.
     */
    public static Bitmap decodeBitmap(ImageOptions image) {
        // Clearing the flag on the shared options is what makes this call return pixels instead of
        // bounds again.
        image.options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(image.path, image.options);
    }
}
