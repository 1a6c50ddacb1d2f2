package brisanor.com.photogifmaker;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus point of the fingers on the screen moves from one event to the next.
 */
public class MoveGestureDetector {

    /**
     * The default onMove returns false, and the detector ignores what onMove returns anyway.
     */
    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnMoveGestureListener mListener;
    private PointF mFocus = new PointF();
    private final PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        PointF focus = focus(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mFocusDelta.set(focus.x - mFocus.x, focus.y - mFocus.y);
            mListener.onMove(this);
        }
        // The focus is stored after every event, including down and up, so the first move is
        // measured from where the fingers landed.
        mFocus = focus;
        return true;
    }

    public PointF getFocusDelta() {
        // This is the same object on every call, overwritten by each move.
        return mFocusDelta;
    }

    /** The mean position of the fingers that stay down after this event. */
    static PointF focus(MotionEvent event) {
        // The finger being lifted still appears in this event; leaving it out keeps the focus from
        // jumping when that finger goes.
        int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                x += event.getX(i);
                y += event.getY(i);
            }
        }
        // This is never zero for a real event, because ACTION_POINTER_UP only comes while another
        // finger stays down.
        int count = event.getPointerCount() - (lifted < 0 ? 0 : 1);
        return new PointF(x / count, y / count);
    }
}
