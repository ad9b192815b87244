/*
 * Base screen that gives subclasses an optional loading dialog, a test-server label and text sizes
 * pinned to the default font scale. The dialog comes only from createLoadingDialog, which returns
 * null here, so showLoading shows nothing until a subclass overrides it. The dialog is created
 * lazily on first use and is dismissed and dropped in onDestroy, after which showLoading returns
 * early. onResume adds the test label on the first resume while the network mode is the test one.
 */
package com.obraren.seahorsesdk.core.base.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obraren.overseas.OverseasUtils;
import com.obraren.seahorsesdk.base.network.INetMode;
import com.obraren.seahorsesdk.core.SeaHorseSdk;

/**
 * 基础界面类，包含loading对话框以及fontsize处理
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements LoadingView {


    /**
     * loading动画对应的dialog
     */
    protected AlertDialog dialog;

    /**
     * Set in onDestroy and read through isDestroyed2, so showLoading can refuse to open a dialog
     * on a destroyed screen.
     */
    private boolean destroyed;

    //界面测试标识
    protected boolean testLabelShown = false;

    /**
     * Used by the label's click listener, so tapping the label removes it from the window.
     */
    private static void removeView(final ViewGroup decorView, View view) {
        decorView.removeView(view);
    }

    /**
     * 当测试环境下显示如下提示
     */
    private void showTestLabel() {
        // 网络模式 INetMode.TEST 为测试环境
        if (SeaHorseSdk.getNetMode() == INetMode.TEST && !testLabelShown) {
            // Shown only on the test server. testLabelShown keeps onResume from adding another
            // label on every resume of this activity.
            TextView tvView = new TextView(getApplicationContext());
            tvView.setBackgroundColor(Color.RED);
            tvView.setTextColor(Color.WHITE);
            tvView.setPadding(5,5,5,5);
            tvView.setText("现在是测试服："+ OverseasUtils.getAppName(getApplicationContext()));
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Places the label 50 pixels below the top of the decor view.
            lp.topMargin = 50;
            lp.gravity= Gravity.LEFT;
            decor.addView(tvView,lp);
            tvView.setOnClickListener(view -> removeView(decor,view));
            // Stays true after the label is tapped away, so a later resume does not bring it back.
            testLabelShown=true;
        }
    }

    protected void setLoadingMessage(String message) {
        if (dialog == null) {
            dialog = createLoadingDialog();
        }

        dialog.setMessage(message);
    }

    //用来创建Loading对话框，默认返回null，子类可覆盖以提供自定义的对话框
    protected AlertDialog createLoadingDialog() {
        return null;
    }

    protected boolean isLoadingShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void showLoading() {
        // Showing a dialog on a finishing or destroyed activity can fail, so this returns before
        // touching the dialog.
        if (isDestroyed2() || isFinishing()) {
            return;
        }

        if (dialog == null) {
            dialog = createLoadingDialog();
        }

        // Without a dialog from createLoadingDialog there is nothing to show.
        if (dialog != null && !isLoadingShowing()) {
            dialog.show();
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any font scale other than 1 is reset to 1 on the resources' configuration before
        // returning; a system font scale of 1.3, for example, still lays out text at its base size
        // on this screen.
        if (resources != null && resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = resources.getConfiguration();
            newConfig.fontScale = 1;  //设置默认
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public Object getSystemService(String name) {
        // Connectivity is served from the application context, so the returned manager is not tied
        // to this activity.
        if (name.equals(Context.CONNECTIVITY_SERVICE)) {
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }

    @Override
    public void hideLoading() {
        if (isLoadingShowing()) {
            dialog.dismiss();
        }
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public boolean isDestroyed2() {
        return destroyed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so subclasses should set their
        // content only after calling super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag makes later showLoading calls return early; dropping the dialog reference
        // releases it with this activity.
        destroyed = true;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but the label flag limits it to one label per activity instance.
        showTestLabel();
    }
}
