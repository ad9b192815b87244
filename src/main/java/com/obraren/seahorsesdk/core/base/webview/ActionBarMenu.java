/*
 * Fills an action-bar container from a button list and runs the chosen button's JavaScript in the
 * bound web view. In more mode a single button opens a popup that lists every entry. Otherwise
 * each entry gets its own view, whose tag holds its list position. Both paths end in
 * onMenuItemSelected, which the popup reaches through the listener it is given. release drops the
 * web view and container and clears the popup's listener; after that, selections do nothing.
 */
package com.obraren.seahorsesdk.core.base.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.core.base.webview.data.ActionBarButtonBean;
import com.obraren.seahorsesdk.core.base.webview.data.ActionBarButtonList;

import wendu.dsbridge.DWebView;

public class ActionBarMenu implements ActionBarMenuListener {
    public Context context;

    /**
     * Replaced on each bind; click handlers look entries up in it by index, so they act on the
     * latest list.
     */
    public ActionBarButtonList menuButtons;

    private DWebView webView;
    private LinearLayout menuContainer;
    private MoreMenuPopup morePopup;

    public ActionBarMenu(Context context) {
        this.context = context;
    }

    /**
     * Clears the container first, so a repeated bind replaces earlier buttons instead of adding to
     * them.
     */
    public void bind(ActionBarButtonList menuButtons, LinearLayout menuContainer, DWebView webView) {
        this.menuButtons = menuButtons;
        this.webView = webView;
        this.menuContainer = menuContainer;

        menuContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (menuButtons.isMoreType()) {

            final RelativeLayout button = (RelativeLayout) inflater.inflate(R.layout.scenesdk_webview_action_bar_button_more, null);
            menuContainer.addView(button);

            if (menuButtons.hasRedpoint()) {
                button.findViewById(R.id.redpoint).setVisibility(View.VISIBLE);
            }

            // The popup is built once; each bind gives it the current button list.
            if (morePopup == null) {
                morePopup = new MoreMenuPopup(context);
            }
            morePopup.setItems(menuButtons.getButtons(), this);

            // The x offset is 30% of the button width minus the popup width, read at click time. A
            // button 100 wide and a popup 300 wide give -270, so the popup's right edge lands 30%
            // of the way across the button.
            button.setOnClickListener(v -> morePopup.showAsDropDown(button, -morePopup.getWidth() + (int)(button.getWidth() * 0.3F), 0));
        } else {
            int index = 0;
            for (final ActionBarButtonBean button : menuButtons.getButtons()) {
                RelativeLayout bv = (RelativeLayout) inflater.inflate(R.layout.scenesdk_webview_action_bar_button, null);
                menuContainer.addView(bv);

                // 0：图标，1：文字，其他：图标加文字
                if (button.getType() == ActionBarButtonBean.TYPE_IMG) {
                    bv.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                } else if (button.getType() == ActionBarButtonBean.TYPE_TEXT) {
                    ((TextView) bv.findViewById(R.id.text))
                            .setText(button.getSrc());
                    bv.findViewById(R.id.text).setVisibility(View.VISIBLE);
                } else {
                    bv.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                    ((TextView) bv.findViewById(R.id.text2))
                            .setText(button.getText());
                    bv.findViewById(R.id.text2).setVisibility(View.VISIBLE);
                }

                if (button.hasRedPoint()) {
                    bv.findViewById(R.id.redpoint).setVisibility(View.VISIBLE);
                }

                // The tag holds the entry's position in the button list, so the click handler can
                // look the entry up by position.
                bv.setTag(index ++);
                bv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 按钮点击
                        final int index = (int) v.getTag();
                        // Selection runs before the red dot is cleared; in this path that order
                        // does not matter, since the red-dot check in onMenuItemSelected only
                        // applies to more mode.
                        ActionBarMenu.this.onMenuItemSelected(index);

                        // 清除红点
                        ActionBarButtonBean bean = ActionBarMenu.this.menuButtons.getButtons().get(index);
                        if (bean.hasRedPoint()) {
                            bean.clearRedPoint();
                            v.findViewById(R.id.redpoint).setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onMenuItemSelected(int index) {
        // An index past the end of the list throws from get before the null check is reached.
        if (webView != null && menuButtons.getButtons().get(index) != null) {
            ActionBarButtonBean button = menuButtons.getButtons().get(index);
            // The entry's script runs by loading it as a javascript: URL in the web view.
            WebViewUtils.loadUrl(webView, "javascript:" + button.getJavascript());
            // In more mode the popup clears an entry's red dot before calling here. So when no
            // entry still has one, the red dot on the more button, which is the container's only
            // child, is hidden.
            if (menuButtons.isMoreType() && !menuButtons.hasRedpoint()) {
                menuContainer.getChildAt(0).findViewById(R.id.redpoint).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * After this, onMenuItemSelected returns early because the web view is gone, and the popup can
     * no longer call back.
     */
    public void release() {
        webView = null;
        menuContainer = null;

        if (morePopup != null) {
            morePopup.clearListener();
            morePopup = null;
        }
    }
}
