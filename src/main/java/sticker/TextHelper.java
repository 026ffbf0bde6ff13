/*
 * The constructor takes a Context and stores nothing; the class has no other members.
 */
package sticker;

import android.content.Context;

/**
 * Helper of the text editor. TextEdit only creates it, with the application context.
 */
public class TextHelper {
    public TextHelper(Context context) {
    }
}
