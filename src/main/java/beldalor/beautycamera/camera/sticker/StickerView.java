/*
 * Keeps an ordered list of stickers, drawn first to last so later ones lie on top, and at most one
 * selected item that gets the frame and the handle. Each gesture is decided in onDown, which picks
 * the delete handle, the topmost sticker under the finger, or empty space, and records the chosen
 * sticker in touched. Every later event of that gesture acts on that sticker only. Moves and
 * scales are reported as they happen, and a gesture that never dragged or pinched ends as a click
 * or a double tap.
 */
package beldalor.beautycamera.camera.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import stickerdata.StickerInfo;

/**
 * Transparent layer over the photo that holds the text stickers. Touching a sticker selects it
 * (frame plus a delete handle at its top-left corner); one finger moves it, two fingers scale it.
 * A touch on empty space is not consumed, so the views below still get it.
 */
public class StickerView extends View {
    private final List<StickerItem> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Base text size for new stickers: 36 sp converted to pixels.
     */
    private final float textSize;
    private final float padding;
    private final float handleRadius;
    /**
     * Distance, in pixels, that a finger must travel before a touch counts as a drag.
     */
    private final int touchSlop;
    private final int doubleTapTimeout;
    private StickerOperationListener listener;
    private StickerItem selected;
    /** The sticker the current gesture acts on; null when the gesture is not ours. */
    private StickerItem touched;
    private float lastX, lastY;
    /**
     * Set once the gesture passed the touch slop or used two fingers. A gesture that set it is
     * never treated as a tap.
     */
    private boolean dragging;
    /**
     * Finger spread and sticker scale at the moment the second finger landed. Later spreads scale
     * the sticker relative to these values.
     */
    private float startDistance, startScale;
    /** Sticker and time of the last tap, to recognise a second tap as a double tap. */
    private StickerItem lastTapped;
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36, metrics);
        padding = 8 * metrics.density;
        handleRadius = 12 * metrics.density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * metrics.density);
        framePaint.setStrokeCap(Paint.Cap.ROUND);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(0xFFE53935);
    }

    /** Called before addTextSticker: drops the current selection and any pending tap. */
    public void prepareTextSticker() {
        unselectAll();
        lastTapped = null;
    }

    /**
     * Adds a text sticker at the centre of the view, selected, in the style StickerState holds
     * now. The info and the index are the editor's own record and are not needed here.
     */
    public void addTextSticker(StickerInfo info, String text, int index) {
        // The centre comes from the view's current size, so a view that has not been laid out yet
        // places the sticker at 0,0.
        StickerItem item = new StickerItem(text, textSize, padding, getWidth() / 2f, getHeight() / 2f);
        stickers.add(item);
        // The new item replaces the selection without any listener call.
        selected = item;
        invalidate();
    }

    /** Deselects every sticker without calling the listener. */
    public void unselectAll() {
        selected = null;
        invalidate();
    }

    public void setOnStickerOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem item : stickers) {
            item.draw(canvas);
        }
        if (selected != null) {
            RectF bounds = selected.getBounds();
            canvas.drawRect(bounds, framePaint);
            // The cross arms reach 0.45 of the handle radius from the centre. For example, a 12 dp
            // handle gives arms of about 5.4 dp.
            float arm = handleRadius * 0.45f;
            canvas.drawCircle(bounds.left, bounds.top, handleRadius, handlePaint);
            canvas.drawLine(bounds.left - arm, bounds.top - arm, bounds.left + arm, bounds.top + arm, framePaint);
            canvas.drawLine(bounds.left - arm, bounds.top + arm, bounds.left + arm, bounds.top - arm, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // DOWN always restarts the gesture. Its return value decides whether the rest of the
            // gesture is delivered to this view at all.
            return onDown(event);
        }
        // With no touched sticker, later events are refused. This happens when the gesture began
        // on empty space or on the delete handle, or was already ended by up or cancel.
        if (touched == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger changes nothing. Setting
                // dragging here also rules out a tap for this gesture.
                if (event.getPointerCount() == 2) {
                    dragging = true;
                    startDistance = distance(event);
                    startScale = touched.getScale();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the finger being lifted, so 2 means exactly one
                // finger will remain.
                if (event.getPointerCount() == 2) {
                    // Continue the drag from the finger that stays down, without a jump.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Only a gesture that never dragged or pinched ends as a tap, and it is a tap
                    // on the sticker the gesture began on.
                    onTap(touched, event);
                }
                touched = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the gesture without a tap; the selection stays as it was.
                touched = null;
                break;
        }
        return true;
    }

    /**
     * Consumes the touch when it hits the handle or a sticker. On empty space it returns false, so
     * the whole gesture goes to the views below.
     */
    private boolean onDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        touched = null;
        dragging = false;
        if (selected != null) {
            RectF bounds = selected.getBounds();
            // The handle's hit area is 1.5 times its drawn radius and is tested before any
            // sticker, so it wins where a sticker overlaps the corner. For example, a 12 dp handle
            // answers anywhere within 18 dp of the frame's top-left corner.
            if (Math.hypot(x - bounds.left, y - bounds.top) <= handleRadius * 1.5f) {
                StickerItem deleted = selected;
                stickers.remove(deleted);
                selected = null;
                lastTapped = null;
                invalidate();
                // The listener hears of the deletion only after the list and the selection are
                // updated, so the sticker is already gone when it is told.
                if (listener != null)
                    listener.onStickerDeleted(deleted);
                return true;
            }
        }
        // Searches from the end of the list, which is the topmost drawn sticker, and stops at the
        // first hit.
        for (int i = stickers.size() - 1; i >= 0 && touched == null; i--) {
            touched = stickers.get(i).contains(x, y) ? stickers.get(i) : null;
        }
        if (touched == null) {
            StickerItem previous = selected;
            selected = null;
            lastTapped = null;
            invalidate();
            // A deselect is reported only when something was selected; the empty-space callback
            // follows every time.
            if (listener != null && previous != null)
                listener.onStickerDeselected(previous);
            if (listener != null)
                listener.onEmptySpaceTouched();
            return false;
        }
        // Touching any sticker selects it, and the touch point becomes the origin for the drag
        // slop.
        selected = touched;
        lastX = x;
        lastY = y;
        invalidate();
        if (listener != null)
            listener.onStickerTouched(touched);
        return true;
    }

    private void onMove(MotionEvent event) {
        // With two or more fingers the sticker only scales; it does not follow the fingers'
        // midpoint.
        if (event.getPointerCount() >= 2) {
            if (startDistance > 0f) {
                // The scale is relative to the pinch start. For example, a start scale of 1.5 with
                // the spread grown from 200 to 300 px gives 2.25. A zero start spread skips
                // scaling, since it is the divisor.
                touched.setScale(startScale * distance(event) / startDistance);
                invalidate();
                if (listener != null)
                    listener.onStickerScaled(touched);
            }
            return;
        }
        float x = event.getX();
        float y = event.getY();
        // Until the finger leaves the touch slop, lastX/lastY still hold the down point.
        dragging = dragging || Math.hypot(x - lastX, y - lastY) > touchSlop;
        // Past the slop, each move shifts the sticker by the change since the previous event. For
        // example, with a down at (100,100) and a slop of 16, a move to (110,105) is about 11 px
        // and is ignored, while a move to (120,100) moves the sticker 20 px right.
        if (dragging) {
            touched.x += x - lastX;
            touched.y += y - lastY;
            lastX = x;
            lastY = y;
            invalidate();
            if (listener != null)
                listener.onStickerMoved(touched);
        }
    }

    /** A second tap on the same sticker within the double-tap timeout is a double tap. */
    private void onTap(StickerItem item, MotionEvent up) {
        // The gap is measured from the previous tap's up to this gesture's down. A double tap
        // clears lastTapped, so a third quick tap starts a new pair.
        boolean doubleTap = item == lastTapped && up.getDownTime() - lastTapTime <= doubleTapTimeout;
        lastTapped = doubleTap ? null : item;
        lastTapTime = up.getEventTime();
        // A double tap reports only onStickerDoubleTapped. The first tap of the pair was already
        // reported as a click.
        if (listener != null && doubleTap)
            listener.onStickerDoubleTapped(item);
        else if (listener != null)
            listener.onStickerClicked(item);
    }

    /**
     * The spread uses the first two pointers only; any further fingers are ignored.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** Receives what the user does to the text stickers. */
    public interface StickerOperationListener {
        void onStickerDeselected(StickerItem sticker);
        void onStickerDoubleTapped(StickerItem sticker);
        void onEmptySpaceTouched();
        void onStickerMoved(StickerItem sticker);
        void onStickerScaled(StickerItem sticker);
        /** Part of the editor's listener; this view has no flip gesture and never calls it. */
        void onStickerFlipped(StickerItem sticker);
        void onStickerTouched(StickerItem sticker);
        void onStickerClicked(StickerItem sticker);
        void onStickerDeleted(StickerItem sticker);
    }
}
