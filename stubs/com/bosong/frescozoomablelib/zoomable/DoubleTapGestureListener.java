package com.bosong.frescozoomablelib.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Stand-in for the frescozoomablelib double-tap listener (not served here): a double tap zooms the
 * view to twice its size at the tap, and a second one back.
 */
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ZoomableDraweeView view;

    public DoubleTapGestureListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float scale = view.getScaleX() == 1f ? 2f : 1f;
        view.setPivotX(e.getX());
        view.setPivotY(e.getY());
        view.setScaleX(scale);
        view.setScaleY(scale);
        return true;
    }
}
