/*
 * Draws one bitmap through a Matrix that touch gestures edit in place. A drag adds translations. A
 * pinch rebuilds the matrix from a copy taken when the second finger landed, scaled about the
 * fingers' starting midpoint. The frame and handles use the bitmap rectangle mapped through the
 * matrix, while hits on the picture map the touch back through the inverse. The picture test
 * therefore follows the exact mapped shape, while the handles sit on its bounding box. Placement
 * waits until the view has both a bitmap and a non-zero size.
 */
package stickeredit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A full-size overlay view that shows one picture through a movable, scalable matrix. In edit
 * mode it draws a frame around the picture with a delete handle (top-left) and an edit handle
 * (top-right). Touches that miss the picture and the handles are not consumed.
 */
public class EditableSticker extends View {

    /** Callbacks for selection, editing, moving and deleting. */
    public interface EditableStickerListener {
        void onDeselected(EditableSticker sticker);
        void onEditClicked(EditableSticker sticker);
        void onMoved(EditableSticker sticker);
        void onDeleteClicked();
        void onTouched(EditableSticker sticker);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    private final Matrix matrix = new Matrix();
    /**
     * Copy of the matrix at the start of a pinch. Each move rebuilds from it, so scale steps do
     * not compound.
     */
    private final Matrix zoomStart = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** Draws the picture's blurred silhouette in a dark translucent colour. */
    private final Paint shadowPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /** Handle radius in pixels (12 dp). */
    private final float radius;

    private Bitmap bitmap;
    /**
     * Held only for callers to read back; this view never draws it.
     */
    private Bitmap backup;
    private EditableStickerListener listener;
    /**
     * Starts in edit mode, so a new sticker shows its frame and handles at once.
     */
    private boolean inEdit = true;
    /** True once the matrix has centred the current bitmap in the view. */
    private boolean placed;
    /**
     * Shadow level in pixels: it is the blur radius, and half of it is the offset.
     */
    private int shadow;
    private int mode = MODE_NONE;
    /**
     * lastX and lastY are the drag origin; startDistance, midX and midY fix the pinch's starting
     * spread and pivot.
     */
    private float lastX, lastY, startDistance, midX, midY;

    public EditableSticker(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        radius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setColor(Color.WHITE);
        shadowPaint.setColorFilter(new PorterDuffColorFilter(0x99000000, PorterDuff.Mode.SRC_IN));
    }

    /** Sets the picture; it is centred (and shrunk to at most half the view) at the next layout. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed centres the new bitmap afresh and drops any position the user gave the
        // old one. place() runs now if the view already has a size; otherwise onSizeChanged or
        // onDraw does it later.
        placed = false;
        place();
        invalidate();
    }

    public void setBackupBitmap(Bitmap backup) {
        this.backup = backup;
    }

    public Bitmap getBackupBitmap() {
        return backup;
    }

    public void setOperationListener(EditableStickerListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public int getShadow() {
        return shadow;
    }

    /**
     * Sets the shadow level (0 = none): a dark silhouette of the picture, blurred by the level and
     * offset by half of it, is drawn under the picture.
     */
    public void setShadow(int level) {
        shadow = level;
        // A BlurMaskFilter needs a positive radius, so level 0 removes the filter instead of
        // creating one.
        shadowPaint.setMaskFilter(level > 0 ? new BlurMaskFilter(level, BlurMaskFilter.Blur.NORMAL) : null);
        invalidate();
    }

    /** Returns the live transform of the picture. */
    public Matrix getStickerMatrix() {
        return matrix;
    }

    /** Recycles the picture and drops it; nothing is drawn afterwards. */
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // After this, onDraw returns early and onDown consumes nothing, because hasBitmap is
        // false.
        bitmap = null;
        invalidate();
    }

    private boolean hasBitmap() {
        return bitmap != null && !bitmap.isRecycled();
    }

    /** Centres the bitmap once the view has a size, scaling it down to half the view if needed. */
    private void place() {
        int w = getWidth(), h = getHeight();
        // Returns early once the bitmap is placed, and until there is both a live bitmap and a
        // non-zero size.
        if (placed || !hasBitmap() || w == 0 || h == 0) {
            return;
        }
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // Never enlarges. For example, a 2000x1000 bitmap in a 1080x1920 view gets min(1, 0.27,
        // 0.96) = 0.27, while a 200x200 bitmap stays at 1.
        float scale = Math.min(1f, Math.min(w / 2f / bw, h / 2f / bh));
        matrix.reset();
        matrix.postScale(scale, scale);
        // The translation is applied after scaling, so it centres the scaled size. For example, a
        // 540x270 image in a 1080x1920 view lands at (270, 825).
        matrix.postTranslate((w - bw * scale) / 2f, (h - bh * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This is the first chance to place a bitmap that was set before the view was laid out.
        place();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasBitmap()) {
            return;
        }
        // Placing here as well covers a bitmap set after the last size change, before this first
        // draw.
        place();
        if (shadow > 0) {
            canvas.save();
            // Shifts the silhouette right and down by half the level; for example, level 10 blurs
            // by 10 px and offsets by 5 px.
            canvas.translate(shadow / 2f, shadow / 2f);
            // The shadow paint's SRC_IN filter keeps the bitmap's alpha but replaces every colour,
            // which is what turns the bitmap into a silhouette.
            canvas.drawBitmap(bitmap, matrix, shadowPaint);
            canvas.restore();
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        // Bounds are refreshed on every frame, so the frame follows the matrix after each drag or
        // pinch.
        updateBounds();
        canvas.drawRect(bounds, framePaint);
        float l = bounds.left, r = bounds.right, t = bounds.top, d = radius * 0.4f;
        // The red handle carries a cross. The blue handle carries a diagonal stroke above a short
        // bar.
        handlePaint.setColor(Color.RED);
        canvas.drawCircle(l, t, radius, handlePaint);
        canvas.drawLine(l - d, t - d, l + d, t + d, markPaint);
        canvas.drawLine(l - d, t + d, l + d, t - d, markPaint);
        handlePaint.setColor(Color.BLUE);
        canvas.drawCircle(r, t, radius, handlePaint);
        canvas.drawLine(r - d, t + d, r + d, t - d, markPaint);
        canvas.drawLine(r - d, t + d * 1.4f, r + d, t + d * 1.4f, markPaint);
    }

    /** Maps the bitmap rectangle through the matrix into {@link #bounds}. */
    private void updateBounds() {
        bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // mapRect gives the axis-aligned box around the mapped corners, so a rotated matrix gets a
        // bounding-box frame.
        matrix.mapRect(bounds);
    }

    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with zero scale has no inverse, so no point counts as on the picture.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The test runs in bitmap coordinates with inclusive edges. For example, at scale 0.5
        // translated by (100,100), touch (150,150) maps to (100,100) in the bitmap.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // DOWN alone decides whether this view takes the gesture; its return value tells the
            // dispatcher whether to send the rest.
            return onDown(event.getX(), event.getY());
        }
        // mode stays NONE after a handle tap, a miss or a missing bitmap, so the later events of
        // those gestures are refused.
        if (mode == MODE_NONE) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                float distance = spacing(event);
                // A second finger within half the handle radius (6 dp) does not start a pinch.
                // This keeps startDistance, later used as a divisor, away from zero.
                if (distance > radius / 2) {
                    startDistance = distance;
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    zoomStart.set(matrix);
                    mode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // A drag moves by the change since the last event, not since the down.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (event.getPointerCount() > 1) {
                    // The scale is the current spread over the start spread, applied to the saved
                    // matrix about the start midpoint. For example, a spread going from 150 to 300
                    // px doubles the size around that fixed point, even if the fingers drift.
                    float scale = spacing(event) / startDistance;
                    matrix.set(zoomStart);
                    matrix.postScale(scale, scale, midX, midY);
                }
                invalidate();
                if (listener != null) {
                    // Both drags and pinches report through onMoved on every move.
                    listener.onMoved(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue dragging with the finger that stays down.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                // Lifting any finger ends the pinch and hands the gesture back to a drag. A new
                // second finger can start another pinch.
                mode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the gesture; the matrix keeps its last value.
                mode = MODE_NONE;
                break;
            default:
                break;
        }
        return true;
    }

    /** Handles a first finger: handles, then the picture; anything else deselects unconsumed. */
    private boolean onDown(float x, float y) {
        // Resetting the mode first means a down that is consumed without grabbing the picture
        // still leaves the later events refused.
        mode = MODE_NONE;
        if (!hasBitmap()) {
            return false;
        }
        // Handles are tested around the current frame corners, before the picture, so a corner hit
        // never starts a drag.
        updateBounds();
        // Handles respond only in edit mode, the same condition under which onDraw shows them.
        // Their hit radius equals the drawn radius.
        if (inEdit && Math.hypot(x - bounds.left, y - bounds.top) <= radius) {
            if (listener != null) {
                listener.onDeleteClicked();
            }
            return true;
        }
        if (inEdit && Math.hypot(x - bounds.right, y - bounds.top) <= radius) {
            if (listener != null) {
                listener.onEditClicked(this);
            }
            return true;
        }
        if (onPicture(x, y)) {
            lastX = x;
            lastY = y;
            // Touching the picture starts a drag but does not turn edit mode back on by itself.
            mode = MODE_DRAG;
            if (listener != null) {
                listener.onTouched(this);
            }
            return true;
        }
        // Only the first miss while in edit mode leaves edit mode and reports a deselect. Later
        // misses report nothing.
        if (inEdit) {
            setInEdit(false);
            if (listener != null) {
                listener.onDeselected(this);
            }
        }
        return false;
    }

    /**
     * The spread uses the first two pointers only; any further fingers are ignored.
     */
    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
