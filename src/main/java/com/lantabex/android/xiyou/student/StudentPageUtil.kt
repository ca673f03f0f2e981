/*
 * Drives paged loading of a RecyclerView list. It wires a SmartRefreshLayout pull-down and a
 * BaseQuickAdapter load-more footer to a loader supplied by the caller, and hands that loader a
 * callback that applies each returned page to the adapter. A refresh replaces the rows and a
 * load-more appends them; in both cases paging ends once the adapter holds at least the result's
 * total row count. A page counter shared by all callbacks moves forward on every read of pageNo
 * and is put back on failure, so a loader should read pageNo once per request. One constructor
 * takes an OnLoadListener, whose callbacks read Result.getData(), and the other an
 * OnLoadListener2, whose callbacks read Result.getList().
 */
package com.lantabex.android.xiyou.student

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lantabex.android.xiyou.R
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback

class StudentPageUtil<T> {
    /**
     * Each constructor assigns all four callbacks before it registers any listener, so no load can
     * reach one uninitialized. The two List callbacks serve OnLoadListener2 and read getList(),
     * and the other two serve OnLoadListener and read getData().
     */
    private lateinit var refreshResultCallback: ResultCallback<List<T>>
    private lateinit var loadMoreResultCallback: ResultCallback<List<T>>
    private lateinit var refreshListResultCallback: ResultCallback<T>
    private lateinit var loadMoreListResultCallback: ResultCallback<T>

    /**
     * Public and nullable, and every use goes through a safe call, so setting it to null only
     * stops the pull-down header updates.
     */
    var refreshLayout: SmartRefreshLayout?
    private var onLoadListener2: OnLoadListener2<T>? = null
    private var adapter: BaseQuickAdapter<T, BaseViewHolder>? = null
    private var onLoadListener: OnLoadListener<T>? = null
    /**
     * Set only by the five-argument constructor. It receives every page the callbacks apply,
     * including a null list from a refresh.
     */
    private var onDataLoadedListener: OnDataLoadedListener<T>? = null


    companion object {
        const val pageSize = 48
    }

    /**
     * oldPageNo holds the counter as it stood before the latest pageNo read. newPageNo is the last
     * page number handed out, and it is 0 before any read.
     */
    private var oldPageNo: Int = 0
    private var newPageNo: Int = 0
    // The pages shown when a refresh starts: a failed refresh keeps their rows and this count
    private var shownPageNo: Int = 0
    // Keeps the previous page so that loadFailure() can roll back to it
    val pageNo: Int
        get() {
            // Example: with newPageNo at 2, a read sets oldPageNo to 2 and returns 3. If that
            // request fails, loadFailure() sets newPageNo back to 2, so the next read returns 3
            // again.
            oldPageNo = newPageNo
            newPageNo++
            return newPageNo
        }


    /**
     * Wires the OnLoadListener2 variant. Both refresh and load-more pass the getList() callbacks,
     * and onLoadListener2 is stored first so that refreshBackground() can use it.
     */
    constructor(onLoadListener: OnLoadListener2<T>, refreshLayout: SmartRefreshLayout, recyclerView: RecyclerView, adapter: BaseQuickAdapter<T, BaseViewHolder>) {
        this.refreshLayout = refreshLayout
        this.onLoadListener2 = onLoadListener
        this.adapter = adapter

        refreshResultCallback = object : ResultCallback<List<T>>() {
            override fun onResponse(result: Result<List<T>>) {
                // A non-empty list falls into the empty then-branch and leaves the empty view as
                // it is. A null or empty list picks the wrap empty layout when the adapter has
                // headers, and the plain one otherwise.
                if (result.getData() != null && !result.getData()!!.isEmpty())
                else if (this@StudentPageUtil.adapter!!.headerLayoutCount > 0)
                    this@StudentPageUtil.adapter!!.setEmptyView(R.layout.layout_empty_wrap_student)
                else
                    this@StudentPageUtil.adapter!!.setEmptyView(R.layout.layout_empty_student)
                // setNewData replaces every row. The total-rows check then ends paging at once
                // when this first page already covers the whole result, for example 30 total rows
                // with 30 returned.
                this@StudentPageUtil.adapter!!.setNewData(result.getData())
                this@StudentPageUtil.refreshLayout?.finishRefresh()
                this@StudentPageUtil.refreshLayout?.setLoadmoreFinished(false)
                if (result.getTotalRows() <= this@StudentPageUtil.adapter!!.data.size)
                    this@StudentPageUtil.adapter!!.loadMoreEnd()
                onDataLoadedListener?.onDataLoaded(result.getData())
            }

            // The rows already shown stay in the adapter, and finishRefresh(false) closes the
            // header as a failed refresh.
            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                this@StudentPageUtil.refreshLayout?.finishRefresh(false)
                // A failed refresh keeps the rows shown, so the counter goes back to their pages
                // and the next load-more asks for the page after them.
                newPageNo = shownPageNo
            }
        }

        loadMoreResultCallback = object : ResultCallback<List<T>>() {
            override fun onResponse(result: Result<List<T>>) {
                // A null page leaves the adapter and the data listener untouched, and ends paging.
                if (result.getData() == null) {
                    this@StudentPageUtil.adapter!!.loadMoreEnd()
                    return
                }
                // addData appends after the current rows. With 100 total rows and 96 held after
                // two pages, loadMoreComplete lets a third request run; that request brings 4
                // rows, and then 100 <= 100 ends paging.
                this@StudentPageUtil.adapter!!.addData(result.getData()!!)
                if (result.getTotalRows() <= this@StudentPageUtil.adapter!!.data.size)
                    this@StudentPageUtil.adapter!!.loadMoreEnd()
                else
                    this@StudentPageUtil.adapter!!.loadMoreComplete()
                onDataLoadedListener?.onDataLoaded(result.getData())
            }

            // loadMoreFail leaves the footer in its failed state. loadFailure() then puts the
            // counter back, so a retried request gets the same page number.
            override fun onFailure(code: Int, msg: String) {
                this@StudentPageUtil.adapter!!.loadMoreFail()
                loadFailure()
            }
        }

        // Follows the same steps as the getData() refresh callback above, but takes the rows from
        // getList().
        refreshListResultCallback = object : ResultCallback<T>() {
            override fun onResponse(result: Result<T>) {
                if (result.getList() != null && !result.getList()!!.isEmpty())
                else if (this@StudentPageUtil.adapter!!.headerLayoutCount > 0)
                    this@StudentPageUtil.adapter!!.setEmptyView(R.layout.layout_empty_wrap_student)
                else
                    this@StudentPageUtil.adapter!!.setEmptyView(R.layout.layout_empty_student)
                this@StudentPageUtil.adapter!!.setNewData(result.getList())
                this@StudentPageUtil.refreshLayout?.finishRefresh()
                this@StudentPageUtil.refreshLayout?.setLoadmoreFinished(false)
                if (result.getTotalRows() <= this@StudentPageUtil.adapter!!.data.size)
                    this@StudentPageUtil.adapter!!.loadMoreEnd()
                onDataLoadedListener?.onDataLoaded(result.getList())
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                this@StudentPageUtil.refreshLayout?.finishRefresh(false)
                newPageNo = shownPageNo
            }
        }

        loadMoreListResultCallback = object : ResultCallback<T>() {
            override fun onResponse(result: Result<T>) {
                if (result.getList() == null) {
                    this@StudentPageUtil.adapter!!.loadMoreEnd()
                    return
                }
                this@StudentPageUtil.adapter!!.addData(result.getList()!!)
                if (result.getTotalRows() <= this@StudentPageUtil.adapter!!.data.size)
                    this@StudentPageUtil.adapter!!.loadMoreEnd()
                else
                    this@StudentPageUtil.adapter!!.loadMoreComplete()
                onDataLoadedListener?.onDataLoaded(result.getList())
            }

            override fun onFailure(code: Int, msg: String) {
                this@StudentPageUtil.adapter!!.loadMoreFail()
                loadFailure()
            }
        }

        try {
            adapter.bindToRecyclerView(recyclerView)
        } catch (e: Exception) {

        }
        // A pull-down sets the empty layout, resets the counter and then asks for a refresh.
        // reset() must run before onLoad so that the loader's pageNo read returns 1. The layout's
        // own load-more is switched off, so only the adapter footer pages, and the list stays
        // usable while a refresh runs.
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (adapter.headerLayoutCount > 0)
                    adapter.setEmptyView(R.layout.layout_empty_wrap_student)
                else
                    adapter.setEmptyView(R.layout.layout_empty_student)
                reset()
                onLoadListener.onLoad(true, refreshListResultCallback)
            }
        }).setEnableLoadmore(false).setDisableContentWhenRefresh(false)
        adapter.setEnableLoadMore(true)
        // The footer calls the loader with refresh=false. The loader's pageNo read then gives the
        // page after the last one it handed out.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                onLoadListener.onLoad(false, loadMoreListResultCallback)
            }
        }, recyclerView)
        adapter.disableLoadMoreIfNotFullPage()
        // Headers stay visible together with the empty or loading view.
        adapter.setHeaderAndEmpty(true)
        adapter.setLoadMoreView(StudentLoadMoreView())
        // Posted, so the loading view and the first load come after this constructor returns. This
        // first load skips reset(); the counter starts at 0, so the first pageNo read returns 1.
        recyclerView.post(object : Runnable {
            override fun run() {
                if (adapter.headerLayoutCount > 0)
                    adapter.setEmptyView(R.layout.layout_loading_wrap_student)
                val loadingView = LayoutInflater.from(recyclerView.context).inflate(R.layout.layout_loading_student, recyclerView, false)
                val animationView = loadingView.findViewById<LottieAnimationView>(cn.bymu.internship.android.R.id.animation_view)
                animationView.playAnimation()
                // The inflated loading view replaces any empty view set just above. It plays its
                // animation until data arrives or a refresh response sets an empty layout.
                adapter.setEmptyView(loadingView)
                onLoadListener.onLoad(true, refreshListResultCallback)
            }
        })
    }

    /**
     * Wires the OnLoadListener variant with the getData() callbacks, and the four callbacks below
     * repeat the ones above step for step. onLoadListener is stored only at the end, but that
     * still comes before any use, because the first load runs from a posted task.
     */
    constructor(onLoadListener: OnLoadListener<T>, refreshLayout: SmartRefreshLayout, recyclerView: RecyclerView, adapter: BaseQuickAdapter<T, BaseViewHolder>) {
        this.refreshLayout = refreshLayout
        this.adapter = adapter
        refreshResultCallback = object : ResultCallback<List<T>>() {
            override fun onResponse(result: Result<List<T>>) {
                if (result.getData() != null && !result.getData()!!.isEmpty())
                else if (this@StudentPageUtil.adapter!!.headerLayoutCount > 0)
                    this@StudentPageUtil.adapter!!.setEmptyView(R.layout.layout_empty_wrap_student)
                else
                    this@StudentPageUtil.adapter!!.setEmptyView(R.layout.layout_empty_student)
                this@StudentPageUtil.adapter!!.setNewData(result.getData())
                this@StudentPageUtil.refreshLayout?.finishRefresh()
                this@StudentPageUtil.refreshLayout?.setLoadmoreFinished(false)
                if (result.getTotalRows() <= this@StudentPageUtil.adapter!!.data.size)
                    this@StudentPageUtil.adapter!!.loadMoreEnd()
                onDataLoadedListener?.onDataLoaded(result.getData())
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                this@StudentPageUtil.refreshLayout?.finishRefresh(false)
                newPageNo = shownPageNo
            }
        }

        loadMoreResultCallback = object : ResultCallback<List<T>>() {
            override fun onResponse(result: Result<List<T>>) {
                if (result.getData() == null) {
                    this@StudentPageUtil.adapter!!.loadMoreEnd()
                    return
                }
                this@StudentPageUtil.adapter!!.addData(result.getData()!!)
                if (result.getTotalRows() <= this@StudentPageUtil.adapter!!.data.size)
                    this@StudentPageUtil.adapter!!.loadMoreEnd()
                else
                    this@StudentPageUtil.adapter!!.loadMoreComplete()
                onDataLoadedListener?.onDataLoaded(result.getData())
            }

            override fun onFailure(code: Int, msg: String) {
                this@StudentPageUtil.adapter!!.loadMoreFail()
                loadFailure()
            }
        }
        
        refreshListResultCallback = object : ResultCallback<T>() {
            override fun onResponse(result: Result<T>) {
                if (result.getList() != null && !result.getList()!!.isEmpty())
                else if (this@StudentPageUtil.adapter!!.headerLayoutCount > 0)
                    this@StudentPageUtil.adapter!!.setEmptyView(R.layout.layout_empty_wrap_student)
                else
                    this@StudentPageUtil.adapter!!.setEmptyView(R.layout.layout_empty_student)
                this@StudentPageUtil.adapter!!.setNewData(result.getList())
                this@StudentPageUtil.refreshLayout?.finishRefresh()
                this@StudentPageUtil.refreshLayout?.setLoadmoreFinished(false)
                if (result.getTotalRows() <= this@StudentPageUtil.adapter!!.data.size)
                    this@StudentPageUtil.adapter!!.loadMoreEnd()
                onDataLoadedListener?.onDataLoaded(result.getList())
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                this@StudentPageUtil.refreshLayout?.finishRefresh(false)
                newPageNo = shownPageNo
            }
        }

        loadMoreListResultCallback = object : ResultCallback<T>() {
            override fun onResponse(result: Result<T>) {
                if (result.getList() == null) {
                    this@StudentPageUtil.adapter!!.loadMoreEnd()
                    return
                }
                this@StudentPageUtil.adapter!!.addData(result.getList()!!)
                if (result.getTotalRows() <= this@StudentPageUtil.adapter!!.data.size)
                    this@StudentPageUtil.adapter!!.loadMoreEnd()
                else
                    this@StudentPageUtil.adapter!!.loadMoreComplete()
                onDataLoadedListener?.onDataLoaded(result.getList())
            }

            override fun onFailure(code: Int, msg: String) {
                this@StudentPageUtil.adapter!!.loadMoreFail()
                loadFailure()
            }
        }
        
        try {
            adapter.bindToRecyclerView(recyclerView)
        } catch (e: Exception) {

        }
        // Same as in the other constructor, except that refresh and load-more pass the getData()
        // callbacks.
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (adapter.headerLayoutCount > 0)
                    adapter.setEmptyView(R.layout.layout_empty_wrap_student)
                else
                    adapter.setEmptyView(R.layout.layout_empty_student)
                reset()
                onLoadListener.onLoad(true, refreshResultCallback)
            }
        }).setEnableLoadmore(false).setDisableContentWhenRefresh(false)
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                onLoadListener.onLoad(false, loadMoreResultCallback)
            }
        }, recyclerView)
        adapter.disableLoadMoreIfNotFullPage()
        adapter.setHeaderAndEmpty(true)
        adapter.setLoadMoreView(StudentLoadMoreView())
        recyclerView.post(object : Runnable {
            override fun run() {
                if (adapter.headerLayoutCount > 0)
                    adapter.setEmptyView(R.layout.layout_loading_wrap_student)
                val loadingView = LayoutInflater.from(recyclerView.context).inflate(R.layout.layout_loading_student, recyclerView, false)
                val animationView = loadingView.findViewById<LottieAnimationView>(cn.bymu.internship.android.R.id.animation_view)
                animationView.playAnimation()
                adapter.setEmptyView(loadingView)
                onLoadListener.onLoad(true, refreshResultCallback)
            }
        })
        this.onLoadListener = onLoadListener
    }

    /**
     * Leaves all the wiring to the four-argument constructor, then stores the data listener. It is
     * in place before the posted first load runs.
     */
    constructor(onLoadListener: OnLoadListener<T>, refreshLayout: SmartRefreshLayout, recyclerView: RecyclerView, adapter: BaseQuickAdapter<T, BaseViewHolder>, onDataLoadedListener: OnDataLoadedListener<T>) : this(onLoadListener, refreshLayout, recyclerView, adapter) {
        this.onDataLoadedListener = onDataLoadedListener
    }

    fun reset() {
        // Example: after pages 1 to 3 load, newPageNo is 3. reset() saves 3 in shownPageNo and
        // zeroes the counter, so the refresh reads page 1. If that refresh fails, the callbacks
        // put newPageNo back to 3 and the next load-more asks for page 4.
        shownPageNo = newPageNo
        oldPageNo = 0
        newPageNo = 0
    }

    fun loadFailure() {
        // This undoes only the latest pageNo read. Starting from 0, two reads followed by one
        // failure leave newPageNo at 1.
        newPageNo = oldPageNo
    }

    fun refresh() {
        // Closes any running refresh, then calls autoRefresh() after 500 ms. That shows the
        // pull-down and runs the OnRefreshListener set in the constructor, so the reset and the
        // page 1 request follow from there.
        refreshLayout?.finishRefresh()
        refreshLayout?.postDelayed(object : Runnable {
            override fun run() {
                refreshLayout?.autoRefresh()
            }
        }, 500)
    }

    fun refreshBackground() {
        // Makes the same reset and refresh=true call as a pull-down, without the header animation
        // or the empty-view swap.
        reset()
        onLoadListener2?.onLoad(true, refreshListResultCallback)
        onLoadListener?.onLoad(true, refreshResultCallback)
    }

    /**
     * Loader for responses whose rows come from Result.getData(). refresh is true for page-1
     * reloads and false for load-more, and only the given callback updates the adapter.
     */
    interface OnLoadListener<T> {
        fun onLoad(refresh: Boolean, resultCallback: ResultCallback<List<T>>)
    }

    /**
     * Same contract, for responses whose rows come from Result.getList().
     */
    interface OnLoadListener2<T> {
        fun onLoad(refresh: Boolean, resultCallback: ResultCallback<T>)
    }

    /**
     * Called after each page is applied. From a refresh the list may be null or empty; from a
     * load-more it is never null.
     */
    interface OnDataLoadedListener<T> {
        fun onDataLoaded(data: List<T>?)
    }
}
