/*
 * Part of the XPopup stand-in (see com.lxj.xpopup.core.CenterPopupView): a spinner with a title.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    public CharSequence title;
    private TextView titleView;

    public LoadingPopupView(Context context, int bindLayoutId) {
        // Only the built-in content (bindLayoutId 0) is offered.
        super(context);
    }

    /** Shows the current title, once the content exists. */
    public void applyTitle() {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onCreate() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(48, 48, 48, 48);
        box.setBackgroundColor(Color.argb(200, 0, 0, 0));
        box.addView(new ProgressBar(getContext()));
        // The title view stays visible even when title is empty, whereas XPopup hides it then.
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        box.addView(titleView);
        addView(box);
        applyTitle();
    }
}
