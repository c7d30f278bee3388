/*
 * Builds a title bar from base_title_bar_view: a back icon, a title and a menu text. The
 * constructor keeps references to the title and menu TextViews and attaches BackClickListener to
 * the back icon through ClickUtils. It then applies the title from the BaseTitleBarView styleable
 * attributes, and setTitle changes the title later from code.
 */
package cn.zenlavel.carwidget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import listeners.BackClickListener;

import checks.CarUtils;

import util.ClickUtils;

/**
 * 标题栏视图
 *
 */
public final class BaseTitleBarView extends FrameLayout {

    /**
     * Kept so getAttrs can return the attribute set the view was built with.
     */
    public final AttributeSet attrs;

    public BaseTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CarUtils.checkNotNullParameter(context, "context");
        this.attrs = attrs;
        android.view.LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(cn.zenlavel.carwidget.R.layout.base_title_bar_view, this, true);
        View findViewById = view.findViewById(cn.zenlavel.carwidget.R.id.tv_title);
        CarUtils.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.tv_title)");
        titleTextView = (android.widget.TextView) findViewById;
        View findViewById2 = view.findViewById(cn.zenlavel.carwidget.R.id.tv_menu);
        CarUtils.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.tv_menu)");
        menuTextView = (android.widget.TextView) findViewById2;
        View findViewById3 = view.findViewById(cn.zenlavel.carwidget.R.id.iv_back);
        CarUtils.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.iv_back)");
        ClickUtils.onClick((android.widget.ImageView) findViewById3, new BackClickListener(context));
        TypedArray typedArray = context.obtainStyledAttributes(attrs, cn.zenlavel.carwidget.R.styleable.BaseTitleBarView);
        // Index 0 is the first attribute of the styleable, read as the title; a missing or empty
        // value leaves the layout's default text.
        String title = typedArray.getString(0);
        if (!TextUtils.isEmpty(title)) {
            android.widget.TextView textView = titleTextView;
            if (textView != null) {
                textView.setText(title);
            } else {
                // Not reached here, since titleTextView was assigned from a checked non-null view
                // a few lines above.
                CarUtils.throwUninitializedPropertyAccessException("titleTextView");
                throw null;
            }
        }
        // Returns the TypedArray to the framework's pool; it must not be read after this.
        typedArray.recycle();
    }

    public final AttributeSet getAttrs() {
        return attrs;
    }

    public TextView menuTextView;
    public TextView titleTextView;

    public final void setTitle(String text) {
        CarUtils.checkNotNullParameter(text, "text");
        android.widget.TextView textView = titleTextView;
        if (textView != null) {
            textView.setText(text);
        } else {
            // Throws if titleTextView was set to null from outside, since the field is public.
            CarUtils.throwUninitializedPropertyAccessException("titleTextView");
            throw null;
        }
    }
}
