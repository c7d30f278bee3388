/*
 * Stacks state overlays over a content view in one FrameLayout. Child 0 is treated as content, and
 * the loading and empty views are inflated on demand, added on top and recorded in hiddenViewIds.
 * showLoading and showEmpty set viewStatus to 1 or 2 and make their overlay the only visible child
 * after index 0; BaseListView sets 0 and shows the content itself. Detaching removes both overlays
 * and resets the id list and listeners, so the next show call starts over.
 */
package cn.zenlavel.carwidget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zenlavel.carwidget.R;

import java.util.ArrayList;

/**
 * StatusView 视图状态view
 *
 */
public class StatusView extends FrameLayout {
    /**
     * One shared params object is used for every overlay added here and by BaseListView.
     */
    public static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    );

    public View contentView;
    public final LayoutInflater inflater;
    public int viewStatus;
    /**
     * Holds the ids of the loading and empty overlays; BaseListView hides children with these ids
     * when it shows content.
     */
    public final ArrayList<Integer> hiddenViewIds = new ArrayList<>();
    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.inflater = LayoutInflater.from(getContext());
    }
    public int emptyLayoutId = R.layout.base_empty_view;
    public int loadingLayoutId = R.layout.base_loading_view;
    /**
     * -1 means no custom content layout; any other value makes BaseListView re-inflate the content
     * from it.
     */
    public int customLayoutId = -1;
    public View.OnClickListener retryClickListener;
    public View.OnClickListener requestBackListener;

    public void setOnRetryClickListener(View.OnClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }

    public void setOnRequestBackListener(View.OnClickListener requestBackListener) {
        this.requestBackListener = requestBackListener;
    }

    public int getViewStatus() {
        return this.viewStatus;
    }

    public void showLoading() {
        int layoutId = loadingLayoutId;
        FrameLayout.LayoutParams params = MATCH_PARENT_PARAMS;
        this.viewStatus = 1;
        // Inflated once and reused until a detach. Later calls only change visibility.
        if (this.loadingView == null) {
            this.loadingView = this.inflater.inflate(layoutId, null);
            this.hiddenViewIds.add(loadingView.getId());
            this.addView(this.loadingView, params );
        }
        this.showOnlyChild(this.loadingView.getId());
    }

    public final void showEmpty(int layoutId, ViewGroup.LayoutParams params, String emptyText) {
        this.viewStatus = 2;
        // Inflation happens once per attach: emptyText, layoutId, params and the retry listener
        // take effect only on the first call. Later values are ignored.
        if (this.emptyView == null) {
            this.emptyView = this.inflater.inflate(layoutId, null);
            if (!TextUtils.isEmpty(emptyText)) {
                // The empty layout must contain a TextView with id empty_retry_text whenever
                // emptyText is non-empty.
                TextView emptyTextView = (TextView)this.emptyView.findViewById(R.id.empty_retry_text);
                emptyTextView.setText(emptyText);
            }

            View retryView = this.emptyView.findViewById(R.id.empty_retry_text);
            // The retry listener goes on the same empty_retry_text view that shows the message; a
            // listener set after the overlay exists is applied only when the overlay is next
            // inflated.
            if (this.retryClickListener != null && retryView != null) {
                retryView.setOnClickListener(this.retryClickListener);
            }

            this.hiddenViewIds.add(this.emptyView.getId());
            this.addView(this.emptyView, params);
        }

        this.showOnlyChild(this.emptyView.getId());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Captures the XML-declared first child as content, so overlays added later land at higher
        // indexes.
        if (this.getChildCount() > 0) {
            this.contentView = this.getChildAt(0);
        }

    }

    public final void showOnlyChild(int id) {
        int count = this.getChildCount();
        // Child 0, the content, is never changed here; with a single child nothing changes at all.
        if (count > 1) {
            for(int i = 1; i < count; ++i) {
                View child = this.getChildAt(i);
                child.setVisibility(child.getId() == id ? View.VISIBLE : View.GONE);
            }
        }

    }

    public View emptyView;
    public View loadingView;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        View[] removeViews = new View[]{this.emptyView, this.loadingView};

        // Removal errors are printed rather than thrown, so the reset below still runs.
        try {
            for (View removeView : removeViews) {
                if (removeView != null) {
                    this.removeView(removeView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The next showLoading or showEmpty inflates and adds its view again.
        this.emptyView = null;
        this.loadingView = null;
        this.hiddenViewIds.clear();
        if (this.retryClickListener != null) {
            this.retryClickListener = null;
        }

        if (this.requestBackListener != null) {
            this.requestBackListener = null;
        }
    }

}
