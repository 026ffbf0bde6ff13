/*
 * Enlarges the whole view, not just its image, from pinch gestures by changing the view's own
 * scale around its pivot. It always consumes touches, so every event of a gesture it received
 * arrives here.
 */
package beldalor.beautycamera.camera.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that two fingers zoom, from 1x to 4x. One-finger drags stay with the parent, so the
 * album strip still scrolls.
 */
public class TouchImageView extends ImageView {
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current scale by this frame's factor and clamps the result. For
                // example, at 3.5 a factor of 1.2 gives 4.2, which is held at 4.
                float scale = Math.max(1f, Math.min(getScaleX() * detector.getScaleFactor(), 4f));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            // The request is repeated on every multi-finger event and stays in force until the
            // gesture ends.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps the rest of the gesture coming to this view, even while only one
        // finger moves.
        return true;
    }
}
