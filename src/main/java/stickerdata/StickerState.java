/*
 * Static fields, read and written directly by several screens, that carry a sticker, its text and
 * its text style from one screen to the next, plus two helpers. Nothing here resets the values, so
 * each one lasts until some screen overwrites it. A style chosen once therefore also applies to
 * text stickers created later.
 */
package stickerdata;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static state shared by the editor and the text editor: the pending sticker, the flags that pass
 * between the screens, and the text style chosen in TextEdit.
 */
public class StickerState {
    public static Bitmap pendingBitmap;
    public static Bitmap pendingBackupBitmap;
    public static boolean pickingSticker;
    /** Set by TextEdit's Done; the editor's "sendfont" receiver adds pendingText only when set. */
    public static boolean hasPendingSticker;
    /** Set by whoever opens TextEdit to prefill it with pendingText. */
    public static boolean openTextEditor;
    public static boolean resetSticker;
    public static boolean resetText;
    public static boolean resetOpacity;
    public static boolean resetShadow;
    public static String pendingText;

    public static Typeface typeface;
    public static boolean bold;
    public static boolean italic;
    public static boolean underline;
    public static boolean boldItalic;
    public static boolean shadow;
    /**
     * Starts at 1, fully opaque. StickerItem clamps it to the range 0 to 1 before use.
     */
    public static float opacity = 1f;
    public static int textColor = Color.BLACK;
    /**
     * Defaults to 0, which is a fully transparent colour, so a shadow turned on without choosing a
     * colour draws nothing visible.
     */
    public static int shadowColor;

    public static int dpToPx(int dp) {
        // Uses the system resources' density rather than a particular context's; for example, 80
        // dp at density 2.75 gives 220 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Decodes an asset path such as "symbol/emoji/x.png"; null when it can't be read. */
    public static Bitmap decodeBitmap(Context context, String assetPath) {
        // try-with-resources closes the asset stream whether or not decoding succeeds. A stream
        // that opens but holds no decodable image also yields null, from decodeStream.
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
