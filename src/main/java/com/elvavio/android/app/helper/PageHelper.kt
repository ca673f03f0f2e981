/*
 * Drives paged loading for a RecyclerView: pulling a SmartRefreshLayout reloads from page one, and
 * the adapter's load-more footer appends the next pages. Each constructor wires both gestures to
 * the caller's onLoad and passes one of four callbacks. These callbacks replace or append rows,
 * end or complete paging, and report each page to an optional listener. All callbacks share one
 * page counter, which pageNo reads forward, a refresh zeroes and a failed request rolls back. The
 * first load starts by itself through a posted task and shows a loading empty view until rows
 * arrive.
 */
package com.elvavio.android.app.helper

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lantabex.android.xiyou.R
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback

class PageHelper<T> {
    companion object {
        const val pageSize = 48
    }

    /**
     * Last page number handed out by pageNo; zero means no page has been requested since the last
     * reset.
     */
    private var newPageNo: Int = 0
    /**
     * Value of newPageNo just before the last pageNo read, so a failed load-more can step back
     * exactly one page.
     */
    private var oldPageNo: Int = 0
    // The pages shown when a refresh starts: a failed refresh keeps their rows and this count
    private var shownPageNo: Int = 0
    /**
     * Handles the first page for loaders that deliver rows in result.data; it replaces all rows
     * instead of appending.
     */
    private val refreshResultCallback = object : ResultCallback<List<T>>() {
        override fun onResponse(result: Result<List<T>>) {
            load(result)
        }

        private fun load(result: Result<List<T>>) {
            // A null or empty first page picks the empty view before the data is swapped, using
            // the wrap layout when the adapter has headers.
            if (result.data.isNullOrEmpty()) {
                if (adapter.headerLayoutCount > 0) {
                    adapter.setEmptyView(R.layout.layout_empty_wrap_student)
                } else {
                    adapter.setEmptyView(R.layout.layout_empty_student)
                }
            }

            adapter.setNewData(result.data)

            refreshLayout!!.finishRefresh()
            refreshLayout!!.setLoadmoreFinished(false)

            // Paging ends as soon as the rows held reach the reported total; with totalRows 30 and
            // one 30-row page, no load-more is ever triggered.
            if (result.totalRows <= adapter.data.size) {
                adapter.loadMoreEnd()
            }

            onDataLoadedListener?.onDataLoaded(result.data)
        }

        override fun onFailure(code: Int, msg: String) {
            ToastUtils.showShort(msg)
            // Passing false ends the refresh animation in its failed state. The rows shown stay,
            // so the page number goes back to their pages.
            refreshLayout!!.finishRefresh(false)
            newPageNo = shownPageNo
        }
    }
    /**
     * Appends a following page from result.data and decides whether the footer may ask for more.
     */
    private val loadMoreResultCallback = object : ResultCallback<List<T>>() {
        override fun onResponse(result: Result<List<T>>) {
            load(result)
        }

        private fun load(result: Result<List<T>>) {
            // A null page adds nothing and ends paging, so the load-more footer leaves its loading
            // state.
            result.data ?: return adapter.loadMoreEnd()
            adapter.addData(result.data!!)
            // With totalRows 100: 48 rows after refresh, 96 after this page gives
            // loadMoreComplete, then 4 more reach 100 and give loadMoreEnd.
            if (result.totalRows <= adapter.data.size) {
                adapter.loadMoreEnd()
            } else {
                adapter.loadMoreComplete()
            }

            onDataLoadedListener?.onDataLoaded(result.data)
        }

        override fun onFailure(code: Int, msg: String) {
            adapter.loadMoreFail()
            // Undoes the page number taken for this request, so the next load-more asks for the
            // same page again.
            loadFailure()
        }
    }
    /**
     * Same as the refresh callback above, for loaders whose result is typed by item and carries
     * its rows in result.list.
     */
    private val refreshListResultCallback = object : ResultCallback<T>() {
        override fun onResponse(result: Result<T>) {
            load(result)
        }

        private fun load(result: Result<T>) {
            if (result.list.isNullOrEmpty()) {
                if (adapter.headerLayoutCount > 0) {
                    adapter.setEmptyView(R.layout.layout_empty_wrap_student)
                } else {
                    adapter.setEmptyView(R.layout.layout_empty_student)
                }
            }

            adapter.setNewData(result.list)

            refreshLayout!!.finishRefresh()
            refreshLayout!!.setLoadmoreFinished(false)

            if (result.totalRows <= adapter.data.size) {
                adapter.loadMoreEnd()
            }

            onDataLoadedListener?.onDataLoaded(result.list)
        }

        override fun onFailure(code: Int, msg: String) {
            ToastUtils.showShort(msg)
            refreshLayout!!.finishRefresh(false)
            newPageNo = shownPageNo
        }
    }
    /**
     * Load-more counterpart for result.list; a null list likewise ends paging without adding rows.
     */
    private val loadMoreListResultCallback = object : ResultCallback<T>() {
        override fun onResponse(result: Result<T>) {
            load(result)
        }

        private fun load(result: Result<T>) {
            result.list?: return adapter.loadMoreEnd()
            adapter.addData(result.list!!)
            if (result.totalRows <= adapter.data.size) {
                adapter.loadMoreEnd()
            } else {
                adapter.loadMoreComplete()
            }

            onDataLoadedListener?.onDataLoaded(result.list)
        }

        override fun onFailure(code: Int, msg: String) {
            adapter.loadMoreFail()
            loadFailure()
        }
    }
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var adapter: BaseQuickAdapter<T, BaseViewHolder>
    private var onDataLoadedListener:OnDataLoadedListener<T>? = null

    /**
     * The refresh flag is true for a reload from page one and false for the next page; the
     * callback must get a Result whose data holds that page.
     */
    interface OnLoadListener<T> {
        fun onLoad(refresh: Boolean, resultCallback: ResultCallback<List<T>>)
    }

    constructor(
        onLoadListener: OnLoadListener<T>,
        refreshLayout: SmartRefreshLayout,
        recyclerView: RecyclerView,
        adapter: BaseQuickAdapter<T, BaseViewHolder>,
    ) {
        this.refreshLayout = refreshLayout
        this.adapter = adapter
        // Any exception from binding is swallowed, so the listeners below are still set.
        try {
            adapter.bindToRecyclerView(recyclerView)
        } catch (ignored: Exception) {
        }
        //刷新处理
        refreshLayout
            .setOnRefreshListener {
                if (adapter.headerLayoutCount > 0) {
                    adapter.setEmptyView(R.layout.layout_empty_wrap_student)
                } else {
                adapter.setEmptyView(R.layout.layout_empty_student)
                }

                // Reset runs before onLoad, so a pageNo read inside onLoad starts again at 1.
                reset()
                onLoadListener.onLoad(true, refreshResultCallback)
            }
            .setEnableLoadmore(false)
            .setDisableContentWhenRefresh(false)
        // Paging runs on the adapter's footer, not the refresh layout, whose own load-more is
        // switched off just above.
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(
            { onLoadListener.onLoad(false, loadMoreResultCallback) },
            recyclerView
        )
        adapter.disableLoadMoreIfNotFullPage()
        adapter.setHeaderAndEmpty(true)
        adapter.setLoadMoreView(PageLoadMoreView())

        // Posting defers the first request until the RecyclerView's queued work runs; this load
        // skips reset because the counters start at zero.
        recyclerView.post { // 一进来就开始刷新
            if (adapter.headerLayoutCount > 0) {
                adapter.setEmptyView(R.layout.layout_loading_wrap_student)
            } else {
                val view: View = LayoutInflater.from(recyclerView.context)
                    .inflate(R.layout.layout_loading_student, recyclerView, false)
                // The inflated loading view's animation is started by hand before it becomes the
                // empty view.
                view.findViewById<LottieAnimationView>(cn.bymu.internship.android.R.id.animation_view)
                    .playAnimation()
                adapter.setEmptyView(view)
            }

            onLoadListener.onLoad(true, refreshResultCallback)
        }
    }

    /**
     * The listener is assigned after the delegated constructor, still before the posted first load
     * can answer.
     */
    constructor(
        onLoadListener: OnLoadListener<T>,
        refreshLayout: SmartRefreshLayout,
        recyclerView: RecyclerView,
        adapter: BaseQuickAdapter<T, BaseViewHolder>,
        onDataLoadedListener: OnDataLoadedListener<T>
    ) :this(
        onLoadListener,
        refreshLayout,
        recyclerView,
        adapter,
    ) {
        this.onDataLoadedListener = onDataLoadedListener
    }

    interface OnLoadListener2<T> {
        fun onLoad(refresh: Boolean, resultCallback: ResultCallback<T>)
    }

    /**
     * Same wiring as the first constructor but with the result.list callbacks; here the loading
     * layout is set by id, and no animation is started.
     */
    constructor(
        onLoadListener: OnLoadListener2<T>,
        refreshLayout: SmartRefreshLayout,
        recyclerView: RecyclerView,
        adapter: BaseQuickAdapter<T, BaseViewHolder>,
    ) {
        this.refreshLayout = refreshLayout
        this.adapter = adapter
        try {
            adapter.bindToRecyclerView(recyclerView)
        } catch (ignored: Exception) {
        }
        //刷新处理
        refreshLayout
            .setOnRefreshListener {
                if (adapter.headerLayoutCount > 0) {
                    adapter.setEmptyView(R.layout.layout_empty_wrap_student)
                } else {
                    adapter.setEmptyView(R.layout.layout_empty_student)
                }

                reset()
                onLoadListener.onLoad(true, refreshListResultCallback)
            }
            .setEnableLoadmore(false)
            .setDisableContentWhenRefresh(false)
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(
            { onLoadListener.onLoad(false, loadMoreListResultCallback) },
            recyclerView
        )
        adapter.disableLoadMoreIfNotFullPage()
        adapter.setHeaderAndEmpty(true)
        adapter.setLoadMoreView(PageLoadMoreView())

        recyclerView.post { // 一进来就开始刷新
            if (adapter.headerLayoutCount > 0) {
                adapter.setEmptyView(R.layout.layout_loading_wrap_student)
            } else {
            adapter.setEmptyView(R.layout.layout_loading_student)
            }

            onLoadListener.onLoad(true, refreshListResultCallback)
        }
    }

    /**
     * Receives only the page just loaded, not the whole list; after a refresh it may be null or
     * empty.
     */
    interface OnDataLoadedListener<T> {
        fun onDataLoaded(data: List<T>?)
    }

    /**
     * 获取接口请求页码
     * @return 页码
     */
    val pageNo: Int
        get() {
        // Each read advances the counter, so it must be read once per request: after reset, reads
        // return 1, 2, 3.
        oldPageNo = newPageNo
        newPageNo++
        return newPageNo
    }


    /**
     * 重置分页数据
     */
    fun reset() {
        // Example: with pages 1 to 3 shown, shownPageNo becomes 3 and newPageNo 0; a failed
        // refresh restores 3, so the next load-more asks for 4.
        shownPageNo = newPageNo
        newPageNo = 0
        oldPageNo = 0
    }

    /**
     * 加载失败调用
     */
    fun loadFailure() {
        // Steps back only one read: if pages 1 to 3 are shown and the read for page 4 fails,
        // newPageNo returns to 3.
        newPageNo = oldPageNo
    }

    fun refresh() {
        // Starts the refresh through the layout, so its refresh listener runs reset and the reload
        // just as a pull would.
        refreshLayout!!.autoRefresh()
    }
}
