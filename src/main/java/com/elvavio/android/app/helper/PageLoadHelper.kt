/*
 * Drives paged loading of a list: pull-to-refresh on a SmartRefreshLayout and the footer load-more
 * of a BaseQuickAdapter both ask an OnLoadListener for a page, handing it a callback that writes
 * the result back into the adapter. A refresh resets the page counter and replaces the rows, and a
 * load-more asks for the next page and appends its rows. Each read of pageNo advances the counter,
 * and failure handlers roll it back. Comparing a result's totalRows with the adapter's row count
 * decides when paging ends.
 */
package com.elvavio.android.app.helper

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lantabex.android.xiyou.R
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback

class PageLoadHelper<T>(
    private val onLoadListener: OnLoadListener<T>,
    refreshLayout: SmartRefreshLayout,
    var recyclerView: RecyclerView,
    adapter: BaseQuickAdapter<T, BaseViewHolder>
) {

    /**
     * Same wiring as the primary constructor, plus a listener told about every page that loads
     * successfully.
     */
    constructor(
        onLoadListener: OnLoadListener<T>,
        refreshLayout: SmartRefreshLayout,
        recyclerView: RecyclerView,
        adapter: BaseQuickAdapter<T, BaseViewHolder>,
        onDataLoadedListener: OnDataLoadedListener<T>
    ) : this(
        onLoadListener,
        refreshLayout,
        recyclerView,
        adapter
    ) {
        this.onDataLoadedListener = onDataLoadedListener
    }

    companion object {
        const val pageSize = 48
    }

    /**
     * The last page number handed out; while no page has been requested it is 0, so the next
     * request is page 1.
     */
    private var newPageNo = 0
    /**
     * The page number before the last request, kept so that one failed load-more can step back.
     */
    private var oldPageNo = 0
    // The pages shown when a refresh starts: a failed refresh keeps their rows and this count
    private var shownPageNo = 0

    private var refreshLayout: SmartRefreshLayout? = refreshLayout
    private lateinit var adapter: BaseQuickAdapter<T, BaseViewHolder>

    private var onDataLoadedListener: OnDataLoadedListener<T>? = null

    init {
        this.adapter = adapter
        try {
            adapter.bindToRecyclerView(recyclerView)
        } catch (e: Exception) {
        }

        // 设置监听器
        refreshLayout.setOnRefreshListener { layout ->
            // 根据是否有头部选择对应的空布局
            if (adapter.headerLayoutCount > 0) {
                adapter.setEmptyView(R.layout.layout_empty_wrap_student)
            } else {
                adapter.setEmptyView(R.layout.layout_empty_student)
            }
            // 刷新的时候将页码重置，把刷新的页码置为初始值
            reset()
            // reset runs first so that this read of pageNo yields 1.
            onLoadListener.onLoad(pageNo, true, refreshResultCallback)
        }.setEnableLoadmore(false).setDisableContentWhenRefresh(false)
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener({
            onLoadListener.onLoad(pageNo, false, loadMoreResultCallback)
        }, recyclerView)
        // The footer stays off when the first page does not fill the screen.
        adapter.disableLoadMoreIfNotFullPage()
        // Lets the header stay visible while the empty view is shown.
        adapter.setHeaderAndEmpty(true)
        adapter.setLoadMoreView(PageLoadMoreView())
    }

    /**
     * Reading this has a side effect: each read advances the counter, e.g. from 2 to 3, and keeps
     * 2 in oldPageNo. Read it exactly once per request.
     */
    val pageNo: Int
        get() {
            oldPageNo = newPageNo
            newPageNo++
            return newPageNo
        }

    /**
     * Starts the first load without the pull gesture: it shows the loading view (the wrap one
     * under a header, else the animated full-size one) and requests page 1 through the refresh
     * path. It returns this so it can be chained after construction.
     */
    fun load(): PageLoadHelper<T> {
        // 有头部时先使用包裹式的加载布局
        if (adapter.headerLayoutCount > 0) {
            adapter.setEmptyView(R.layout.layout_loading_wrap_student)
        } else {
            // 显示正在加载的提示
            val inflate = LayoutInflater.from(
                recyclerView.context
            ).inflate(
                R.layout.layout_loading_student,
                recyclerView,
                false
            )
            val animationView = inflate.findViewById<LottieAnimationView>(cn.bymu.internship.android.R.id.animation_view)
            animationView.playAnimation()
            // Without a header, the full-size loading view is used.
            adapter.setEmptyView(inflate)
        }
        // The counter is not reset here, so this asks for page 1 only when no page has been
        // requested yet.
        onLoadListener.onLoad(pageNo, true, refreshResultCallback)

        return this
    }

    /**
     * The shown count is saved before zeroing; a failed refresh restores it.
     */
    fun reset() {
        shownPageNo = newPageNo
        newPageNo = 0
        oldPageNo = 0
    }

    /**
     * Undoes one read of pageNo. Only one step can be undone because oldPageNo holds a single
     * earlier value.
     */
    fun loadFailure() {
        newPageNo = oldPageNo
    }


    /**
     * Handles refresh results: it replaces all rows, stops the spinner and decides whether more
     * pages exist.
     */
    private val refreshResultCallback = object : ResultCallback<MutableList<T>>() {
        override fun onResponse(result: Result<MutableList<T>>) {
            load(result)
        }

        private fun load(result: Result<MutableList<T>>) {
            // 数据为空时显示空布局
            if (result.data.isNullOrEmpty()) {
                if (adapter.headerLayoutCount > 0) {
                    adapter.setEmptyView(R.layout.layout_empty_wrap_student)
                } else {
                    adapter.setEmptyView(R.layout.layout_empty_student)
                }
            }

            // Null or empty data leaves the list empty, so the empty layout chosen above shows.
            adapter.setNewData(result.data)

            // 结束刷新
            refreshLayout!!.finishRefresh()
            // 刷新后允许分页加载
            refreshLayout!!.setLoadmoreFinished(false)
            // With totalRows 30 and 30 rows shown, the footer ends. With totalRows 100 and 48 rows
            // shown, paging stays open.
            if (result.totalRows <= adapter.data.size) {
                // 最后一页
                adapter.loadMoreEnd()
            }

            onDataLoadedListener?.onDataLoaded(result.data)
        }

        override fun onFailure(code: Int, msg: String) {
            ToastUtils.showShort(msg)
            // 刷新失败
            refreshLayout!!.finishRefresh(false)
            // The rows shown stay, so the page number goes back to their pages.
            newPageNo = shownPageNo
        }
    }


    /**
     * Handles load-more results by adding rows after the ones already shown.
     */
    private val loadMoreResultCallback = object : ResultCallback<MutableList<T>>() {
        override fun onResponse(result: Result<MutableList<T>>) {
            load(result)
        }

        private fun load(result: Result<MutableList<T>>) {
            // A null page adds nothing and ends paging, so the footer leaves its loading state.
            if (result.data == null) {
                adapter.loadMoreEnd()
                return
            }

            adapter.addData(result.data!!)
            // 判断是否为最后一页
            if (result.totalRows > adapter.data.size) {
                adapter.loadMoreComplete()
            } else {
                // 最后一页
                adapter.loadMoreEnd()
            }

            onDataLoadedListener?.onDataLoaded(result.data)
        }

        override fun onFailure(code: Int, msg: String) {
            // 加载失败则把页码置为之前的值
            adapter.loadMoreFail()
            loadFailure()
        }
    }


    /**
     * Triggers the refresh listener set in init, so the empty view is chosen, the counter is reset
     * and page 1 is requested.
     */
    fun refresh() {
        refreshLayout!!.autoRefresh()
    }

    interface OnLoadListener<T> {
        /**
         * page counts from 1. refresh is true when the rows will be replaced and false when they
         * will be appended.
         */
        fun onLoad(page: Int, refresh: Boolean, resultCallback: ResultCallback<MutableList<T>>)
    }

    interface OnLoadListener2<T> {
        fun onLoad(refresh: Boolean, resultCallback: ResultCallback<T>)
    }

    interface OnDataLoadedListener<T> {
        /**
         * data is the rows of one page, or of the refreshed first page; it may be null.
         */
        fun onDataLoaded(data: List<T>?)
    }


    /**
     * Works like refreshResultCallback, but for a result whose rows are in list instead of data.
     */
    private val refreshListResultCallback = object : ResultCallback<T>() {
        override fun onResponse(result: Result<T>) {
            load(result)
        }

        private fun load(result: Result<T>) {
            // 数据为空时显示空布局
            if (result.list.isNullOrEmpty()) {
                if (adapter.headerLayoutCount > 0) {
                    adapter.setEmptyView(R.layout.layout_empty_wrap_student)
                } else {
                    adapter.setEmptyView(R.layout.layout_empty_student)
                }
            }

            adapter.setNewData(result.list)

            // 结束刷新
            refreshLayout!!.finishRefresh()
            // 刷新后允许分页加载
            refreshLayout!!.setLoadmoreFinished(false)
            if (result.totalRows <= adapter.data.size) {
                // 最后一页
                adapter.loadMoreEnd()
            }

            onDataLoadedListener?.onDataLoaded(result.list)
        }

        override fun onFailure(code: Int, msg: String) {
            ToastUtils.showShort(msg)
            // 刷新失败
            refreshLayout!!.finishRefresh(false)
            // The rows shown stay, so the page number goes back to their pages.
            newPageNo = shownPageNo
        }
    }

    /**
     * Works like loadMoreResultCallback and reads rows from list. A null list ends paging without
     * adding rows.
     */
    private val loadMoreListResultCallback = object : ResultCallback<T>() {
        override fun onResponse(result: Result<T>) {
            load(result)
        }

        private fun load(result: Result<T>) {
            if (result.list == null) {
                adapter.loadMoreEnd()
                return
            }

            adapter.addData(result.list!!)
            // 判断是否为最后一页
            if (result.totalRows > adapter.data.size) {
                adapter.loadMoreComplete()
            } else {
                // 最后一页
                adapter.loadMoreEnd()
            }

            onDataLoadedListener?.onDataLoaded(result.list)
        }

        override fun onFailure(code: Int, msg: String) {
            // 加载失败则把页码置为之前的值
            adapter.loadMoreFail()
            loadFailure()
        }
    }


}
