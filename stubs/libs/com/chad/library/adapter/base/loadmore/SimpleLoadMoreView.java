// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): SimpleLoadMoreView, the
// adapter's default load-more footer. The library's layout is not available here, so the row is
// built in code: three TextViews (loading, failed, end) in a FrameLayout.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleLoadMoreView extends LoadMoreView {
    /**
     * Ids are generated per instance, where the library uses fixed ids from its own footer layout.
     */
    private final int loadingId = View.generateViewId();
    private final int failId = View.generateViewId();
    private final int endId = View.generateViewId();

    @Override
    public View createLoadMoreView(ViewGroup parent) {
        if (getLayoutId() != 0) {
            return super.createLoadMoreView(parent);
        }
        Context context = parent.getContext();
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The loading row is text only; the library's loading view also shows a progress spinner.
        row.addView(text(context, loadingId, "正在加载中..."));
        row.addView(text(context, failId, "加载失败，请点我重试"));
        row.addView(text(context, endId, "没有更多数据"));
        return row;
    }

    private static TextView text(Context context, int id, String label) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingId;
    }

    @Override
    protected int getLoadFailViewId() {
        return failId;
    }

    @Override
    protected int getLoadEndViewId() {
        return endId;
    }
}
