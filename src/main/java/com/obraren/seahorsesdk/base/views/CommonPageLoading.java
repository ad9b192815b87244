/*
 * Fixed-size loading indicator whose visibility also starts and stops the frame animation drawn as
 * the background of its inner image.
 */
package com.obraren.seahorsesdk.base.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obraren.seahorsesdk.R;

public class CommonPageLoading extends FrameLayout {

    private ImageView loadingView;

    /**
     * Field initializers run after the super constructor, so getResources() already has a context
     * here.
     */
    private int loadingSize = getResources().getDimensionPixelOffset(R.dimen.sceneadsdk_progress_loading_bg_width);
    public CommonPageLoading(Context context) {
        this(context, null);
    }

    public CommonPageLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonPageLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingView = (findViewById(R.id.sceneadsdk_loading_view));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is always a square of this dimension, whatever size the parent's
        // measure specs ask for.
        setMeasuredDimension(loadingSize, loadingSize);
    }

    @Override
    public void setVisibility(int visibility) {
        // The null check covers calls made before onFinishInflate finds the image. The image's
        // background must be an AnimationDrawable, or the cast throws.
        if (loadingView != null) {
            AnimationDrawable drawable = (AnimationDrawable) loadingView.getBackground();
            // Hiding stops the animation so it does not keep running while unseen. Showing starts
            // it only if it is not already running.
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                loadingView.setVisibility(GONE);
                if (drawable != null && drawable.isRunning()) {
                    drawable.stop();
                }
            }else {
                if (drawable != null && !drawable.isRunning()) {
                    drawable.start();
                }
                loadingView.setVisibility(VISIBLE);
            }
        }
        super.setVisibility(visibility);
    }
}
