/*
 * Keeps the whole wheel as one pixel offset and draws each row at its distance from that offset.
 * While dragging, touches change the offset directly. On release the wheel either flings through a
 * Scroller whose end point is moved onto a row, or snaps with a short scroll. The step runnable
 * drives both animations frame by frame. When a settling animation ends it calls snap again, which
 * then finds the offset on a row and reports the selection. Every offset change and every state
 * change also goes to the listener.
 */
package beldalor.beautycamera.camera.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Vertical wheel of strings with the selected row in the middle. Drag and fling scroll it; when it
 * comes to rest it snaps onto a row and reports that row once through onWheelSelected.
 */
public class WheelPicker extends View {

    /** Callbacks for selection, scroll offset (in px) and scroll state (0 idle, 1 dragging, 2 settling). */
    public interface OnWheelChangeListener {
        void onWheelSelected(int position);
        void onWheelScrolled(int position);
        void onWheelScrollStateChanged(int state);
    }

    /**
     * Rows that fit in the measured height. Drawing also covers a partly visible row beyond each
     * edge.
     */
    private static final int VISIBLE_ROWS = 5;
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    /**
     * Row height is twice the text size; for example, 36 px text gives 72 px rows.
     */
    private final int rowHeight;
    /**
     * Fling speeds from the system configuration: slower releases snap instead of flinging, and
     * faster ones are capped.
     */
    private final int minFling;
    private final int maxFling;
    /** Typefaces already loaded from assets, keyed by asset path. */
    private final Map<String, Typeface> typefaces = new HashMap<>();
    private List<String> data = new ArrayList<>();
    /**
     * A cyclic wheel wraps row indices with floorMod, and its offset is never clamped.
     */
    private boolean cyclic;
    private boolean indicator;
    private boolean fontRows;
    private int indicatorColor = Color.BLACK;
    private int selectedTextColor = Color.BLACK;
    private OnWheelChangeListener listener;
    private VelocityTracker velocityTracker;
    /** Scroll position in px; row i sits in the middle when offset == i * rowHeight. */
    private int offset;
    private float lastY;
    private int state = STATE_IDLE;
    /** Advances the scroller by one frame; when it stops, snaps to a row or reports the selection. */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the animation is over. A settling wheel then
            // snaps, which either reports the row or starts one more short scroll.
            if (scroller.computeScrollOffset()) {
                setOffset(scroller.getCurrY());
                postOnAnimation(this);
            } else if (state == STATE_SETTLING) {
                snap();
            }
        }
    };

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        rowHeight = Math.round(textSize * 2);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        minFling = config.getScaledMinimumFlingVelocity();
        maxFling = config.getScaledMaximumFlingVelocity();
    }

    public void setData(List<String> data) {
        // Null becomes an empty list. The offset jumps to row 0 directly, with no scroll callback
        // and no selection report.
        this.data = data != null ? data : new ArrayList<String>();
        // Stops any running fling or snap animation on the scroller.
        scroller.forceFinished(true);
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    /** When true, each row is an asset path and is drawn in the font it names. */
    public void setFontRows(boolean fontRows) {
        this.fontRows = fontRows;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (String s : data) {
            width = Math.max(width, paint.measureText(s));
        }
        // Width is the widest string plus one row height, measured with the paint as it is at this
        // moment. Height is five rows plus padding. resolveSize then fits both to the parent's
        // specs.
        int w = (int) width + rowHeight + getPaddingLeft() + getPaddingRight();
        int h = VISIBLE_ROWS * rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = data.size();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (size > 0) {
            // The row nearest the centre is the highlighted one. For example, with 72 px rows, an
            // offset of 100 rounds to row 1 (100 / 72 ≈ 1.39).
            int middle = Math.round((float) offset / rowHeight);
            // Rows drawn on each side of the middle cover half the height plus one. For example, a
            // 360 px view with 72 px rows gives 360 / 144 + 1 = 3.
            int reach = getHeight() / (2 * rowHeight) + 1;
            for (int i = middle - reach; i <= middle + reach; i++) {
                // A non-cyclic wheel leaves the space past its ends blank. A cyclic one wraps, so
                // with 5 rows, index -1 shows row 4.
                if (!cyclic && (i < 0 || i >= size)) {
                    continue;
                }
                String text = data.get(Math.floorMod(i, size));
                paint.setColor(i == middle ? selectedTextColor : Color.GRAY);
                paint.setTypeface(fontRows ? typeface(text) : Typeface.DEFAULT);
                String label = fontRows
                        ? text.substring(text.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "") : text;
                // Rows are placed by their distance from the offset, so scrolling moves every row
                // by the same number of pixels.
                float rowY = centerY + i * rowHeight - offset;
                // Ascent is negative, so subtracting half of descent plus ascent centres the
                // glyphs vertically on the row's middle.
                canvas.drawText(label, centerX, rowY - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            float half = rowHeight / 2f;
            // The two indicator lines mark the top and bottom edges of the middle row.
            canvas.drawLine(0, centerY - half, getWidth(), centerY - half, paint);
            canvas.drawLine(0, centerY + half, getWidth(), centerY + half, paint);
        }
    }

    /** Loads and caches the font at an asset path, falling back to the default when it is missing. */
    private Typeface typeface(String path) {
        Typeface face = typefaces.get(path);
        if (face == null) {
            try {
                face = Typeface.createFromAsset(getContext().getAssets(), path);
            } catch (RuntimeException e) {
                // A failed load is cached as the default typeface too, so a missing asset is tried
                // only once.
                face = Typeface.DEFAULT;
            }
            typefaces.put(path, face);
        }
        return face;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no rows there is nothing to select, so touches are not consumed.
        if (data.isEmpty()) {
            return false;
        }
        // One tracker per gesture: created lazily here and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (!scroller.isFinished()) {
                    // Catching a moving wheel turns it straight into a drag.
                    scroller.forceFinished(true);
                    startDrag();
                }
                // A down on a wheel at rest only records the position. Dragging begins with the
                // first move.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The first move of a gesture enters the drag state and stops the parent from
                // intercepting.
                if (state != STATE_DRAGGING) {
                    startDrag();
                }
                // A finger moving up raises the offset. For example, going from y 300 to 280 adds
                // 20 px and brings later rows toward the centre.
                setOffset(offset + Math.round(lastY - event.getY()));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is computed in pixels per second and capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Only a gesture that dragged is finished here; a plain tap on a wheel at rest
                // changes nothing.
                if (state == STATE_DRAGGING) {
                    disallowIntercept(false);
                    if (Math.abs(velocity) > minFling) {
                        // The velocity is negated because the offset grows as the finger moves up,
                        // which is a negative y velocity.
                        fling(-velocity);
                    } else {
                        snap();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag() {
        disallowIntercept(true);
        setState(STATE_DRAGGING);
    }

    private void disallowIntercept(boolean disallow) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void fling(int velocityY) {
        // A cyclic wheel may fling almost without limit. A plain one stays between the offsets of
        // the first and last rows; for example, 10 rows of 72 px give 0 to 648.
        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
        int max = cyclic ? Integer.MAX_VALUE / 2 : (data.size() - 1) * rowHeight;
        scroller.fling(0, offset, 0, velocityY, 0, 0, min, max);
        // Moves the fling's end onto the nearest row, so the wheel comes to rest exactly on a row
        // and the later snap has nothing left to move.
        scroller.setFinalY(nearestRow(scroller.getFinalY()));
        setState(STATE_SETTLING);
        animateStep();
    }

    /** Scrolls to the nearest row, or reports the selection at once when already on one. */
    private void snap() {
        // For example, an offset of 100 with 72 px rows has 72 as the nearest row, so dy is -28.
        int dy = nearestRow(offset) - offset;
        if (dy == 0) {
            setState(STATE_IDLE);
            if (listener != null) {
                // The offset is a whole number of rows here, so the division is exact. floorMod
                // maps cyclic and negative offsets back into the list; for example, -72 with 5
                // rows gives 4.
                listener.onWheelSelected(Math.floorMod(offset / rowHeight, data.size()));
            }
        } else {
            // A 250 ms scroll. When step finds it finished while settling, snap runs again and
            // takes the dy == 0 branch.
            scroller.startScroll(0, offset, 0, dy, 250);
            setState(STATE_SETTLING);
            animateStep();
        }
    }

    /** Schedules one animation frame of the scroller, replacing any frame already queued. */
    private void animateStep() {
        removeCallbacks(step);
        postOnAnimation(step);
    }

    private int nearestRow(int y) {
        // Math.round rounds halves upward. For example, with 72 px rows, 36 px becomes 72 while
        // -36 becomes 0.
        return Math.round((float) y / rowHeight) * rowHeight;
    }

    /** Moves the wheel, clamping to the first and last rows unless it is cyclic. */
    private void setOffset(int y) {
        if (!cyclic) {
            // For example, 5 rows of 72 px allow offsets from 0 to 288.
            y = Math.max(0, Math.min(y, (data.size() - 1) * rowHeight));
        }
        // The listener and the redraw fire only on a real change, so a drag pushed against an end
        // stays silent.
        if (y != offset) {
            offset = y;
            if (listener != null) {
                listener.onWheelScrolled(offset);
            }
            invalidate();
        }
    }

    private void setState(int newState) {
        // Only real transitions are reported, so repeated calls with the same state produce no
        // callback.
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onWheelScrollStateChanged(newState);
            }
        }
    }
}
