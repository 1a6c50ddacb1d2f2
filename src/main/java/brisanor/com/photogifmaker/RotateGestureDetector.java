package brisanor.com.photogifmaker;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far the line through the first two fingers turns from one event to the next,
 * counter-clockwise on the screen positive.
 */
public class RotateGestureDetector {

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnRotateGestureListener mListener;
    /**
     * NaN means the last event gave no angle, so the next move reports nothing.
     */
    private float mDegrees = Float.NaN;
    private float mRotationDegreesDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float degrees = Float.NaN;
        // A finger being lifted gives NaN, so the pair seen after it is never compared with the
        // old pair.
        if (event.getPointerCount() >= 2 && action != MotionEvent.ACTION_POINTER_UP) {
            // The screen's y axis points down, so this angle grows clockwise.
            degrees = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        }
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(degrees) && !Float.isNaN(mDegrees)) {
            // This is the previous angle minus the current one. Since the angle grows clockwise,
            // the delta is positive counter-clockwise: 10 then 40 degrees gives -30.
            mRotationDegreesDelta = mDegrees - degrees;
            mListener.onRotate(this);
        }
        mDegrees = degrees;
        return true;
    }

    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }
}
