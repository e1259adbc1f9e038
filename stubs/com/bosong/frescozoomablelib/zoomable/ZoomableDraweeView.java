package com.bosong.frescozoomablelib.zoomable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Stand-in for the frescozoomablelib zoomable view (not served here): a Fresco drawee view that
 * hands taps to its tap listener and reports a downward drag to its swipe-down listener.
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    /** Told of the drag distance while a finger moves down, and again when it lifts. */
    public interface SwipeDownListener {
        void onSwipeDown(float dyFromTouch);

        void onSwipeRelease(float dyFromTouch);
    }

    private GestureDetector tapDetector;
    private SwipeDownListener swipeDownListener;
    private float downY;

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapDetector = new GestureDetector(getContext(), listener);
        tapDetector.setOnDoubleTapListener(listener);
    }

    public void setSwipeDownListener(SwipeDownListener listener) {
        swipeDownListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tapDetector != null) {
            tapDetector.onTouchEvent(event);
        }
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipeDownListener != null && dy > 0 && getScaleX() == 1f) {
                    swipeDownListener.onSwipeDown(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swipeDownListener != null && dy > 0 && getScaleX() == 1f) {
                    swipeDownListener.onSwipeRelease(dy);
                }
                break;
        }
        return true;
    }
}
