/*
 * Builds a white horizontal bar in code with three children in a fixed order: a back label at the
 * left, a single-line centred title that takes the leftover width, and an empty horizontal
 * container at the right. Callers fill that container with menu buttons through getMenuContainer,
 * and child 0 is always the back button.
 */
package com.obraren.seahorsesdk.base.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of the web page screen: a back button, the title and a container for the page's
 * menu buttons.
 */
public class CommonActionBar extends LinearLayout {

    private final TextView backButton;
    private final TextView title;
    private final LinearLayout menuContainer;

    public CommonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);

        // The back control is a padded TextView and does nothing until
        // setBackButtonOnClickListener gives it a listener.
        backButton = new TextView(context);
        backButton.setText("Back");
        backButton.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
        // These padding values are raw pixels, not dp, so the gap shrinks on dense screens.
        backButton.setPadding(24, 0, 24, 0);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        backButton.setGravity(Gravity.CENTER_VERTICAL);

        title = new TextView(context);
        title.setTextColor(Color.rgb(0x22, 0x22, 0x22));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        // Width 0 with weight 1 stretches the title across the space left between the back label
        // and the menu container, which both wrap their content.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        menuContainer = new LinearLayout(context);
        menuContainer.setOrientation(HORIZONTAL);
        addView(menuContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public TextView getTitle() {
        return title;
    }

    public void setBackButtonOnClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public LinearLayout getMenuContainer() {
        return menuContainer;
    }
}
