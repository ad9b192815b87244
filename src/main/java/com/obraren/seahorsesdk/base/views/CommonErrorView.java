/*
 * Error panel that switches between a refresh button and an animated loading image, both taken
 * from its inflated layout. show() presents the button, startLoading() swaps in the spinning
 * image, and hide() or clean() stop the animation.
 */
package com.obraren.seahorsesdk.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obraren.seahorsesdk.R;

public class CommonErrorView extends FrameLayout {

    private TextView refreshButton;

    private ImageView loadingView;

    public CommonErrorView(Context context) {
        super(context);
    }

    public CommonErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 清理资源
     */
    public void clean() {
        this.loadingView.clearAnimation();
    }

    public void hide() {
        this.loadingView.clearAnimation();
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        this.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These children exist only after inflation. Every other method needs a layout that holds
        // both ids, or it throws NullPointerException.
        refreshButton = findViewById(R.id.btn_refresh);
        loadingView = findViewById(R.id.loading_view);
    }

    // 设置刷新事件
    public void setRefrshBtClickListner(OnClickListener refrshBtClickListner) {
        this.refreshButton.setOnClickListener(refrshBtClickListner);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        this.refreshButton.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.INVISIBLE);
        this.loadingView.clearAnimation();
    }

    public void startLoading() {
        this.refreshButton.setVisibility(View.INVISIBLE);
        this.loadingView.setVisibility(View.VISIBLE);

        // 加载动画
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sceneadsdk_loading_dialog_anim);
        // A fresh animation is loaded on each call and replaces any animation already running.
        this.loadingView.startAnimation(animation);
    }
}
