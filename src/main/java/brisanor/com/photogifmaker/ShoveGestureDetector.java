/*
 * Tracks the vertical position of the fingers' mean point, measured on the fingers that stay down.
 * On each move with exactly two fingers down, it stores the change since the previous event and
 * calls the listener, which reads the change back through getShovePixelsDelta.
 */
package brisanor.com.photogifmaker;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far two fingers move up or down together from one event to the next.
 */
public class ShoveGestureDetector {

    public static class SimpleOnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnShoveGestureListener mListener;
    private float mFocusY;
    private float mShovePixelsDelta;

    public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        float focusY = MoveGestureDetector.focus(event).y;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {
            // The value is positive when the fingers move down, since screen y grows downward: a
            // focus going from 100 to 160 gives 60.
            mShovePixelsDelta = focusY - mFocusY;
            mListener.onShove(this);
        }
        mFocusY = focusY;
        return true;
    }

    public float getShovePixelsDelta() {
        return mShovePixelsDelta;
    }
}
