/*
 * Lays out and paints centred multi-line text around a movable centre point. setScale changes only
 * the paint's text size. getBounds derives the frame from that size and the current centre on
 * every call, so draw, contains and the frame StickerView draws always agree after a move or a
 * scale.
 */
package beldalor.beautycamera.camera.sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import stickerdata.StickerState;

/**
 * One text sticker of a StickerView: the text, its paint in the style StickerState held when the
 * sticker was created, and its centre and scale in view coordinates.
 */
public class StickerItem {
    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 10f;
    /** Line height as a multiple of the text size. */
    private static final float LINE_SPACING = 1.25f;

    private final String text;
    private final String[] lines;
    private final float baseSize;
    /** Space between the text and its frame, in pixels. */
    private final float padding;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float x;
    float y;
    private float scale = 1f;

    StickerItem(String text, float baseSize, float padding, float x, float y) {
        this.text = text;
        // The -1 limit keeps trailing empty lines: "a\n" gives two lines, and the frame keeps room
        // for the blank one. Null text becomes one empty line.
        this.lines = (text == null ? "" : text).split("\n", -1);
        this.baseSize = baseSize;
        this.padding = padding;
        this.x = x;
        this.y = y;
        // boldItalic alone, or bold and italic together, gives BOLD_ITALIC. Otherwise a single set
        // flag wins, and with no flags the style is NORMAL.
        int style = StickerState.boldItalic || (StickerState.bold && StickerState.italic) ? Typeface.BOLD_ITALIC
                : StickerState.bold ? Typeface.BOLD : StickerState.italic ? Typeface.ITALIC : Typeface.NORMAL;
        paint.setTypeface(Typeface.create(StickerState.typeface, style));
        paint.setUnderlineText(StickerState.underline);
        paint.setColor(StickerState.textColor);
        float opacity = Math.max(0f, Math.min(1f, StickerState.opacity));
        // Scales the colour's own alpha by the clamped opacity. For example, alpha 255 at opacity
        // 0.5 gives 127.5, rounded to 128.
        paint.setAlpha(Math.round(Color.alpha(StickerState.textColor) * opacity));
        if (StickerState.shadow) {
            paint.setShadowLayer(5f, 4f, 4f, StickerState.shadowColor);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(baseSize);
    }

    public String getText() {
        return text;
    }

    float getScale() {
        return scale;
    }

    void setScale(float scale) {
        // Clamps to the range 0.3 to 10 before resizing the text. For example, a 100 px base at a
        // requested scale of 0.2 is held at 30 px.
        this.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        paint.setTextSize(baseSize * this.scale);
    }

    /** The frame around the text: the widest line and all lines, plus the padding. */
    RectF getBounds() {
        float width = 0f;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        // Height comes from the text size rather than font metrics. For example, three lines at 40
        // px give 3 * 40 * 1.25 = 150 px, and the padding is added on each side.
        float height = lines.length * paint.getTextSize() * LINE_SPACING;
        return new RectF(x - width / 2f - padding, y - height / 2f - padding,
                x + width / 2f + padding, y + height / 2f + padding);
    }

    boolean contains(float px, float py) {
        return getBounds().contains(px, py);
    }

    void draw(Canvas canvas) {
        RectF bounds = getBounds();
        float size = paint.getTextSize();
        for (int i = 0; i < lines.length; i++) {
            // Each baseline sits one text size below the top of its line slot. For example, with
            // bounds.top + padding at 100 and size 40, the lines land at 140, 190 and 240.
            canvas.drawText(lines[i], x, bounds.top + padding + i * size * LINE_SPACING + size, paint);
        }
    }
}
