/*
 * Lists comment notifications in pages of 48, with pull-to-refresh from the SmartRefreshLayout and
 * load-more from the adapter's footer. Each page request reads pageNo, which moves a counter
 * forward. reset, loadFailure and the refresh failure handler move that counter back, so the next
 * request asks for the right page. After each page of notifications arrives, a second request
 * fetches the titles of the essays its comments refer to. The rows reach the adapter only after
 * those titles are stored in the adapter's map, and the adapter builds each row's text from that
 * map.
 */
package com.lantabex.android.xiyou.teacher

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback

class CommentNotifyFragment : Fragment() {

    private var adapter: NotifyAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Last page number handed out by pageNo; 0 means no page has been requested since the last
     * reset.
     */
    private var newPageNo: Int = 0
    /**
     * Page number before the last pageNo read, kept so that a failed load-more can step back one
     * page.
     */
    private var oldPageNo: Int = 0
    // The pages shown when a refresh starts: a failed refresh keeps their rows and this count
    private var shownPageNo: Int = 0

    /**
     * Each read has a side effect: it moves the counter forward. Reading it anywhere else, even
     * for logging, would skip a page. After reset the reads return 1, 2, 3, and so on.
     */
    val pageNo: Int
        get() {
            oldPageNo = newPageNo
            newPageNo++
            return newPageNo
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_notify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        // The list is linear, and its rows come from NotifyAdapter, which takes over load-more
        // from the refresh layout.
        val recyclerView = view.findViewById<RecyclerView>(com.luck.picture.lib.R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = NotifyAdapter(R.layout.layout_notify_item)
        adapter!!.bindToRecyclerView(recyclerView)

        // Pull-to-refresh zeroes the counters first, so the request that follows asks for page 1.
        refreshLayout!!
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(layout: RefreshLayout) {
                    reset()
                    onLoad(true, refreshResultCallback)
                }
            })
            .setEnableLoadmore(false)
            .setDisableContentWhenRefresh(false)

        adapter!!.setEnableLoadMore(true)
        // The footer asks for the next page. Its result goes to loadMoreResultCallback, which
        // appends rows instead of replacing them.
        adapter!!.setOnLoadMoreListener({ onLoad(false, loadMoreResultCallback) }, recyclerView)
        adapter!!.disableLoadMoreIfNotFullPage()
        adapter!!.setEmptyView(R.layout.layout_loading_student)
        adapter!!.setHeaderAndEmpty(true)

        // Queued on the view's message queue, so the first request starts after onViewCreated has
        // returned. It needs no reset because the counters start at 0.
        recyclerView.post {
            onLoad(true, refreshResultCallback)
        }
    }

    /**
     * 刷新
     */
    private val refreshResultCallback = object : ResultCallback<NotifyList>() {
        override fun onResponse(result: Result<NotifyList>) {
            // Stops the refresh spinner whatever the result holds.
            refreshLayout!!.finishRefresh()

            // An empty first page clears the rows shown before and shows the empty view instead of
            // leaving the loading placeholder in place.
            if (result.data?.commentVOS == null || result.data?.commentVOS?.size == 0) {
                adapter!!.setEmptyView(R.layout.layout_empty_student)
                adapter!!.setNewData(null)
                refreshLayout!!.setLoadmoreFinished(false)
                return
            }

            // Rows are replaced only after the title request in setNewData succeeds.
            setNewData(result)
            refreshLayout!!.setLoadmoreFinished(false)
        }

        override fun onFailure(code: Int, msg: String) {
            ToastUtils.showShort(msg)
            // Marks the refresh as failed and swaps the loading placeholder for the empty view.
            refreshLayout!!.finishRefresh(false)
            adapter!!.setEmptyView(R.layout.layout_empty_student)
            // The rows shown stay, so the counter goes back to their pages.
            newPageNo = shownPageNo
        }
    }

    /**
     * 加载
     */
    private val loadMoreResultCallback = object : ResultCallback<NotifyList>() {
        override fun onResponse(result: Result<NotifyList>) {
            // A page with no comment list ends paging, so the footer does not stay in its loading
            // state.
            if (result.data!!.commentVOS == null) {
                adapter!!.loadMoreEnd()
                return
            }
            // Compares against the rows already shown, before this page is added. With 100 total
            // rows and 96 shown, the footer completes and 4 rows are added. The next request
            // returns no new rows, 100 <= 100 holds, and paging ends.
            if (result.totalRows <= adapter!!.data.size) {
                adapter!!.loadMoreEnd()
            } else {
                adapter!!.loadMoreComplete()
            }
            addData(result)
        }

        override fun onFailure(code: Int, msg: String) {
            // The footer shows its failed state, and the counter steps back. If page 3 failed,
            // newPageNo returns to 2, so a retry asks for page 3 again.
            adapter!!.loadMoreFail()
            loadFailure()
        }
    }

    private fun setNewData(notifyResult: Result<NotifyList>) {
        // Collects the essay id of each comment, in order, for the title request.
        val array = LongArray(notifyResult.data!!.commentVOS!!.size)
        for (index in array.indices) {
            val essayId = notifyResult.data!!.commentVOS!![index].refId!!
            array[index] = essayId
        }
        // Drops titles from earlier pages, so the map only holds essays for the refreshed list.
        adapter!!.map.clear()

        if (array.isNotEmpty()) {
            // If the title request fails, only the message is shown and the rows are left as they
            // were.
            Si.service.listTitles(TitleRequest(array)).enqueue(object : ResultCallback<List<Essay>>() {
                override fun onResponse(result: Result<List<Essay>>) {
                    result.data!!.forEach {
                        // The first essay with a given id fills slot 0, and a later one with the
                        // same id fills slot 1. convert picks between them by type.
                        if (!adapter!!.map.keys.contains(it!!.id)) {
                            adapter!!.map[it.id] = arrayOf(it, null)
                        } else {
                            adapter!!.map[it.id]!!.set(1, it)
                        }
                    }
                    adapter!!.setNewData(notifyResult.data!!.commentVOS)
                    // Ends paging at once when the first page already holds every row, for example
                    // 30 total rows with all 30 shown.
                    if (notifyResult.totalRows <= adapter!!.data.size) {
                        adapter!!.loadMoreEnd()
                    }
                }

                override fun onFailure(code: Int, msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
        }
    }

    private fun addData(notifyResult: Result<NotifyList>) {
        val array = LongArray(notifyResult.data!!.commentVOS!!.size)
        for (index in array.indices) {
            val essayId = notifyResult.data!!.commentVOS!![index].refId!!
            array[index] = essayId
        }

        if (array.isNotEmpty()) {
            Si.service.listTitles(TitleRequest(array)).enqueue(object : ResultCallback<List<Essay>>() {
                override fun onResponse(result: Result<List<Essay>>) {
                    result.data!!.forEach {
                        if (!adapter!!.map.keys.contains(it!!.id)) {
                            adapter!!.map[it.id] = arrayOf(it, null)
                        } else {
                            adapter!!.map[it.id]!!.set(1, it)
                        }
                    }
                    // The page is appended only once its titles are in the map, so its rows bind
                    // with titles.
                    adapter!!.addData(notifyResult.data!!.commentVOS!!)
                }

                override fun onFailure(code: Int, msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
        }
    }

    /**
     * Undoes only the last pageNo read. Calling it twice has the same effect as calling it once.
     */
    fun loadFailure() {
        newPageNo = oldPageNo
    }

    private fun onLoad(isRefresh: Boolean, callback: ResultCallback<NotifyList>) {
        // 48 is the page size. Reading pageNo here is what moves the counter forward.
        Si.service.listNotify(pageNo, 48)
            .enqueue(callback)
    }

    fun reset() {
        // Saved before the counters are zeroed, so that a failed refresh can restore the page
        // count.
        shownPageNo = newPageNo
        newPageNo = 0
        oldPageNo = 0
    }

    internal inner class NotifyAdapter(layoutId: Int) :
        BaseQuickAdapter<Comment, BaseViewHolder>(layoutId) {
        // essay id -> essays whose titles were fetched for that id
        @SuppressLint("UseSparseArrays")
        val map: HashMap<Long, Array<Essay?>> = HashMap()

        /**
         * The title comes from the map entry for the comment's essay id. It uses the essay in that
         * entry whose id matches and whose plugin key matches the comment's type, and if both
         * slots match, the later slot wins.
         */
        override fun convert(helper: BaseViewHolder, item: Comment) {
            var title: String? = null
            val array = map[item.refId] ?: arrayOfNulls(0)
            for (essay in array) {
                if (essay != null && essay.id == item.refId && essay.getPluginKeyToInt() == item.type) {
                    title = essay.title
                }
            }
            // A blank linkCommentUserName gives "<name> commented on 《title》". Otherwise the row
            // reads "<name> replied to your comment on 《title》". The name is nickName, or realName
            // when nickName is null.
            helper.setText(
                R.id.content,
                Html.fromHtml(
                    if (StringUtils.isTrimEmpty(item.linkCommentUserName)) {
                        "<font color='#303133'>${
                            if (item.nickName != null) {
                                item.nickName
                            } else {
                                item.realName
                            }
                        }</font> <font color='#909399'> 评论了</font> <font color='#303133'> 《$title 》 </font> "
                    } else {
                        "<font color='#303133'>${
                            if (item.nickName != null) {
                                item.nickName
                            } else {
                                item.realName
                            }
                        }</font> <font color='#909399'> 回复了你在</font> <font color='#303133'> 《$title》 </font> <font color='#909399'> 的评论</font>"
                    }
                )
            )
        }
    }
}
