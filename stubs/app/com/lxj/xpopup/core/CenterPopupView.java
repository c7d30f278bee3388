/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: a small Dialog-based popup written from
 * the app's calls. The popup's content is this view, shown in the middle of a Dialog that honours the
 * PopupConfig's back and outside-tap settings.
 */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import popupsettings.PopupConfig;

public class CenterPopupView extends FrameLayout {
    public PopupConfig popupConfig = new PopupConfig();
    /** The dialog the popup is shown in; set by show(). */
    protected Dialog dialog;

    public CenterPopupView(Context context) {
        super(context);
    }

    /** The layout inflated as the popup's content; 0 when onCreate builds it. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Binds the content once it is inflated, before the popup shows. */
    protected void onCreate() {
    }

    /**
     * Every call makes a new Dialog and runs inflation and onCreate again, whereas XPopup builds a
     * popup's content only the first time it is shown.
     */
    public CenterPopupView show() {
        dialog = new Dialog(getContext());
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        }
        dialog.setContentView(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(popupConfig.dismissOnBackPressed);
        dialog.setCanceledOnTouchOutside(popupConfig.dismissOnTouchOutside);
        onCreate();
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
