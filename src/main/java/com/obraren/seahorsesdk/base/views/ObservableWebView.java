/*
 * Extends the dsbridge web view so it reports scroll offsets to an optional callback and can turn
 * taps into clicks. Scroll changes reach the callback after the superclass handles them. Setting a
 * custom click listener installs a touch listener that tracks each gesture with a small state
 * machine and a move counter, then calls the listener on UP. The touch listener always returns
 * false, so the web view still gets every event.
 */
package com.obraren.seahorsesdk.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import wendu.dsbridge.DWebView;

/**
 * Description:可以获取滚动监听
 */

public class ObservableWebView extends DWebView {

    /**
     * Stays null until setOnScrollChangedCallback is called; while null, scroll changes are not
     * forwarded.
     */
    private OnScrollChangedCallback onScrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces any touch listener already set with a new one whose state starts at idle
     * with zero moves.
     */
    private void initTouchListener() {
        setOnTouchListener(new View.OnTouchListener() {
            // These fields belong to the anonymous listener, so they persist across the events of
            // a gesture and from one gesture to the next.
            private int touchState = STATE_IDLE;
            private int moveCount = 0;

            public static final int STATE_IDLE = 0;
            public static final int STATE_PRESSED = 1;
            public static final int STATE_SCROLLING = 2;
            public static final int STATE_CANCELLED = 3;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveCount = 0;
                        // A DOWN that finds the state not idle marks the gesture cancelled. For
                        // example, after ACTION_CANCEL left the state cancelled and no UP came to
                        // reset it.
                        if (touchState == STATE_IDLE) {
                            touchState = STATE_PRESSED;
                        } else {
                            touchState = STATE_CANCELLED;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveCount++;
                        // A MOVE coming from idle or cancelled leaves the gesture cancelled
                        // instead of starting a scroll.
                        if (touchState == STATE_PRESSED || touchState == STATE_SCROLLING) {
                            touchState = STATE_SCROLLING;
                        } else {
                            touchState = STATE_CANCELLED;
                        }
                        break;
                    // Every UP resets to idle. The click fires unless the gesture scrolled or was
                    // cancelled, with more than 5 moves: 5 moves still clicks, 6 does not.
                    case MotionEvent.ACTION_UP:
                        // a scroll with more than 5 moves is not a click
                        if ((touchState == STATE_SCROLLING || touchState == STATE_CANCELLED) && moveCount > 5) {
                            touchState = STATE_IDLE;

                        } else {
                            touchState = STATE_IDLE;
                            if (onClickListener != null) {
                                onClickListener.onClick(ObservableWebView.this);
                            }
                        }
                        break;
                    // Any other action value, including ACTION_CANCEL and multi-touch pointer
                    // actions, cancels the gesture. Such a gesture still clicks on UP if it had 5
                    // or fewer moves.
                    default:
                        touchState = STATE_CANCELLED;
                        break;
                }
                // Not consuming the event lets the web view keep scrolling and handling page
                // touches.
                return false;
            }
        });
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return onScrollChangedCallback;
    }

    @Override
    protected void onScrollChanged(final int left, final int top, final int oldLeft, final int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        // Runs after super, so the callback sees the offsets the view has already applied.
        if (onScrollChangedCallback != null)
            onScrollChangedCallback.onScrollChanged2(left, top, oldLeft, oldTop);
    }

    /**
     * Public and read only at UP time, so assigning it directly changes the click target. Clicks
     * still need the touch listener that setCustomOncliclListener installs.
     */
    public OnClickListener onClickListener;

    /**
     * Passing null keeps the touch listener installed but suppresses clicks. Any later
     * setOnTouchListener call on this view replaces the listener and stops clicks.
     */
    public void setCustomOncliclListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        initTouchListener();

    }

    /**
     * Impliment in the activity/fragment/view that you want to listen to the webview
     */
    public static interface OnScrollChangedCallback {
        /**
         * Gets the new and old horizontal and vertical scroll offsets in the same order as
         * View.onScrollChanged.
         */
        public void onScrollChanged2(int l, int t, int oldl, int oldt);
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        this.onScrollChangedCallback = onScrollChangedCallback;
    }

}
