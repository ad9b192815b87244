/*
 * Resizes the first child of the Activity's content frame so it fits above the soft keyboard. On
 * every global layout pass it measures the window's visible frame; only when that height changes
 * does it set the child's height and request layout. detach removes the listener.
 */
package com.obraren.overseas;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘出现时让全屏视图和键盘共存
 */
public class SoftKeyboardHelper {
    // 视口高度
    private int lastVisibleHeight;
    private final FrameLayout contentFrame;
    private View contentChild;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private FrameLayout.LayoutParams contentParams;

    /**
     * setContentView must already have run, otherwise getChildAt(0) returns null and registering
     * the listener fails.
     */
    public SoftKeyboardHelper(Activity activity) {
        contentFrame = activity.findViewById(android.R.id.content);
        contentChild = contentFrame.getChildAt(0);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                adjustLayoutForKeyboard();
            }
        };
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        contentParams = (FrameLayout.LayoutParams) contentChild.getLayoutParams();
    }

    private int computeVisibleHeight() {
        Rect rect = new Rect();
        contentChild.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    /**
     * Content 2000 px and visible 1200 px give a keyboard of 800 px, over the 500 px quarter, so
     * the height becomes 1200 plus the status bar height from KitKat on. Visible 1950 gives 50 px,
     * below the threshold, so the child gets the full 2000.
     */
    private void adjustLayoutForKeyboard() {
        int currentVisibleHeight = computeVisibleHeight();
        if (currentVisibleHeight != lastVisibleHeight) {
            int contentHeight = contentFrame.getMeasuredHeight();
            // 键盘上下盖住部分的高度
            int keyboardHeight = contentHeight - currentVisibleHeight;
            // 上下盖住部分高度大于整个布局的1/4，说明键盘弹起
            if (keyboardHeight > (contentHeight / 4)) {
                // 这个高度值是可见区域高度+状态栏的高度
                // 4.4+版本的SDK才支持
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentParams.height = (contentHeight - keyboardHeight) +
                            AndroidSystemUtils.getInternalStatusBarHeight(contentFrame.getResources());
                } else {
                    contentParams.height = contentHeight - keyboardHeight;
                }
            } else {
                contentParams.height = contentHeight;
            }
            contentChild.requestLayout();
            // Recorded last, so later passes with the same visible height, including the one
            // requestLayout triggers, skip the work.
            lastVisibleHeight = currentVisibleHeight;
        }
    }

    public void detach() {
        if (layoutListener != null && contentChild != null) {
            contentChild.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }
}
