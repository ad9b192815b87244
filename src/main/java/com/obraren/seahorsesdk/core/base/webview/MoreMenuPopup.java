/*
 * Drop-down list of action-bar entries, with a fixed width from resources and one row per entry.
 * setItems rebuilds the rows and keeps the entry list and the listener. Tapping a row clears that
 * entry's red dot, reports its position to the listener and then closes the popup. clearListener
 * stops the callbacks and leaves the rows in place. Showing and dismissing print any exception and
 * carry on instead of throwing.
 */
package com.obraren.seahorsesdk.core.base.webview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.core.base.webview.data.ActionBarButtonBean;

import java.util.List;

public class MoreMenuPopup extends PopupWindow {
    private final Context context;
    private ViewGroup.LayoutParams itemLayoutParams;
    private List<ActionBarButtonBean> items;
    private ActionBarMenuListener listener;
    private ViewGroup container;

    public MoreMenuPopup(Context context) {
        // Width is a fixed dimension and height wraps the rows; getWidth returns this fixed width,
        // which ActionBarMenu uses to position the popup.
        super(context.getResources().getDimensionPixelOffset(R.dimen.scenesdk_pop_setting_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;

        // Focusable so the popup receives key events such as back while it is shown.
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        initView();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        try {
            super.showAsDropDown(anchor, xoff, yoff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        Resources resources = context.getResources();
        itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelOffset(R.dimen.scenesdk_pop_setting_item_height));

        View view = LayoutInflater.from(context).inflate(R.layout.scenesdk_web_view_action_bar_setting_layout, null);
        setContentView(view);
        // The inflated root is used directly as the row container, so the layout's root must be a
        // ViewGroup or this cast fails.
        container = (ViewGroup)view;
    }

    public void setItems(List<ActionBarButtonBean> buttons, ActionBarMenuListener listener) {
        // Rows are cleared before the null checks, so null buttons leave an empty popup while the
        // previous items and listener are kept.
        container.removeAllViews();
        if (buttons == null || itemLayoutParams == null) {
            return;
        }

        items = buttons;
        this.listener = listener;
        final LayoutInflater inflater = LayoutInflater.from(context);
        int index = 0;
        for (final ActionBarButtonBean button : buttons) {
            RelativeLayout bv = (RelativeLayout) inflater.inflate(R.layout.scenesdk_webview_action_bar_button_more_item, null);
            container.addView(bv, itemLayoutParams);

            ((TextView) bv.findViewById(R.id.text))
                    .setText(button.getSrc());

            // The first row hides its divider line, so lines appear only between rows.
            if (index == 0) {
                bv.findViewById(R.id.line).setVisibility(View.INVISIBLE);
            }

            if (button.hasRedPoint()) {
                bv.findViewById(R.id.redpoint).setVisibility(View.VISIBLE);
            }

            // The tag holds the row's position in items, which the click handler reads back to
            // find the entry.
            bv.setTag(index ++);
            bv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // 按钮点击
                        final int index = (int) v.getTag();
                        ActionBarButtonBean bean = items.get(index);

                        // 清除红点
                        if (bean.hasRedPoint()) {
                            bean.clearRedPoint();
                            v.findViewById(R.id.redpoint).setVisibility(View.INVISIBLE);
                        }
                        // The red dot is cleared before the listener runs, so the listener already
                        // sees the entry's updated state.
                        if (null != MoreMenuPopup.this.listener) {
                            MoreMenuPopup.this.listener.onMenuItemSelected(index);
                        }
                        dismiss();
                    } catch (Exception e) {

                    }

                }
            });
        }
    }

    /**
     * The rows stay in place: later taps still clear red dots and close the popup but call
     * nothing.
     */
    public void clearListener() {
        this.listener = null;
    }
}
