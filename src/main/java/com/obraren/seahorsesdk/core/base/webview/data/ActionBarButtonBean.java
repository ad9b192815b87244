/*
 * Serializable holder for one action-bar button: type chooses image, text or both, src and text
 * hold the content, javascript is the string tied to the button, and badge drives the red-point
 * marker.
 */
package com.obraren.seahorsesdk.core.base.webview.data;

import java.io.Serializable;

public class ActionBarButtonBean implements Serializable {
    public static final int TYPE_IMG = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMG_AND_TEXT = 2;

    private String javascript;
    private String src;
    private String text;
    private int type;
    private int badge;

    /**
     * Sets badge to 0, so hasRedPoint returns false until setBadge(1) is called again.
     */
    public void clearRedPoint() {
        this.badge = 0;
    }

    public int getBadge() {
        return badge;
    }

    public String getJavascript() {
        return javascript;
    }

    public String getSrc() {
        return src;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    /**
     * Only a badge of exactly 1 counts; 0, 2 or any other value reports no red point.
     */
    public boolean hasRedPoint() {
        return this.badge == 1;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public void setJavascript(String javascript) {
        this.javascript = javascript;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

}
