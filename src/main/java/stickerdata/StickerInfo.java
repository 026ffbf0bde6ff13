/*
 * Keeps the last string passed to setText in a private field.
 */
package stickerdata;

/** Plain holder for one text sticker the editor has added; only its text is kept. */
public class StickerInfo {
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
