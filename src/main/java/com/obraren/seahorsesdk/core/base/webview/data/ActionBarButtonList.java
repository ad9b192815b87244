/*
 * Serializable group of ActionBarButtonBean entries plus a flag telling whether the group has a
 * "more" entry; hasRedpoint rolls up the red points of its buttons.
 */
package com.obraren.seahorsesdk.core.base.webview.data;

import java.io.Serializable;
import java.util.List;

public class ActionBarButtonList implements Serializable {
    private int type; //0: 表示没有更多，1表示有更多
    private List<ActionBarButtonBean> buttons;

    public List<ActionBarButtonBean> getButtons() {
        return buttons;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns true at the first button whose badge is 1 and false for an empty list; buttons must
     * be set first, as it is iterated directly.
     */
    public boolean hasRedpoint() {
        for (ActionBarButtonBean bean : buttons) {
            if (bean.hasRedPoint()) {
                return true;
            }
        }

        return false;
    }

    public boolean isMoreType() {
        return this.type == 1;
    }

    public void setButtons(List<ActionBarButtonBean> buttons) {
        this.buttons = buttons;
    }

    public void setType(int type) {
        this.type = type;
    }


}
