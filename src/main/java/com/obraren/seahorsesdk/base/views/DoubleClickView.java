/*
 * Detects a double tap anywhere on the layout and reports it to a listener, consuming every touch
 * event itself. Each event updates a focal point, and a move beyond touch slop marks the current
 * tap invalid. On each new down, the stored previous down and up are checked for timing, distance
 * and validity before they are replaced.
 */
package com.obraren.seahorsesdk.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 描述：双击控件，无效控件上添加双击事件
 */
public class DoubleClickView extends RelativeLayout {

    /**
     * System double-tap window in milliseconds. It is compared with the gap from the previous up
     * to the new down.
     */
    private static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    private DoubleClickListener listener;

    private MotionEvent lastDownEvent;
    private MotionEvent lastUpEvent;

    private float lastX, lastY;

    /**
     * Squared so distances compare without square roots. Set in the constructor, so a view made
     * in code and one inflated from XML get the same thresholds.
     */
    private int doubleTapSlopSquare, touchSlopSquare;

    /**
     * Whether the previous tap stayed within touch slop; it is reset on every down.
     */
    private boolean tapValid = true;


    public DoubleClickView(Context context) {
        this(context, null);
    }

    public DoubleClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleClickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        int doubleTapSlop = configuration.getScaledDoubleTapSlop();
        int touchSlop = configuration.getScaledTouchSlop();
        doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
        touchSlopSquare = touchSlop * touchSlop;
    }

    private boolean isDoubleClick(MotionEvent firstDown, MotionEvent firstUp,
                                  MotionEvent secondDown) {
        if (!tapValid){
            return false;
        }

        // Timing is measured from the first finger lift, not from the first press.
        final long duration = secondDown.getEventTime() - firstUp.getEventTime();
        if (duration > doubleTapTimeout) {
            return false;
        }

        // Coordinates are cut to ints before subtracting. Example: with a slop square of 10000,
        // downs at (10,10) and (70,90) give 3600 + 6400 = 10000, which is not less, so this is not
        // a double tap.
        int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
        int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
        return (deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquare);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final boolean pointerUp =
                (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
        final int skipIndex = pointerUp ? event.getActionIndex() : -1;

        // Determine focal point
        float sumX = 0, sumY = 0;
        final int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
        }
        // On a pointer-up the lifting finger is left out, so the divisor drops by one and only the
        // remaining fingers are averaged.
        final int div = pointerUp ? count - 1 : count;
        final float focusX = sumX / div;
        final float focusY = sumY / div;


        switch (event.getAction()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = focusX;
                lastY = focusY;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastX = focusX;
                lastY = focusY;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaXTotal = (int) (focusX - lastX);
                int deltaYTotal = (int) (focusY - lastY);
                // Movement is measured from the focal point stored at the last down or pointer
                // change.
                if (deltaXTotal * deltaXTotal + deltaYTotal * deltaYTotal > touchSlopSquare) {
                    tapValid = false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = focusX;
                lastY = focusY;
                // The check runs before this down is stored, so it compares the previous tap with
                // the new press.
                if (lastUpEvent != null && lastDownEvent != null
                        && isDoubleClick(lastDownEvent, lastUpEvent, event)) {
                    if (listener != null) {
                        listener.onDoubleClick();
                    }
                }
                // obtain() copies the event because the system reuses MotionEvent objects after
                // dispatch.
                lastDownEvent = MotionEvent.obtain(event);
                // Reset only after the check, since isDoubleClick reads the validity of the
                // previous tap.
                tapValid = true;
                break;
            case MotionEvent.ACTION_UP:
                lastUpEvent = MotionEvent.obtain(event);
                performClick();
                break;
        }
        // Returning true for every event keeps the whole gesture, down included, coming to this
        // view.
        return true;
    }

    public void setDoubleClickListner(DoubleClickListener doubleClickLisnter) {
        this.listener = doubleClickLisnter;
    }

    public interface DoubleClickListener {
        void onDoubleClick();
    }
}
