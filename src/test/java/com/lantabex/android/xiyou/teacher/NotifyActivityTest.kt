/*
 * Robolectric tests for the comment-notification list that the messages row on the teacher's "me"
 * tab opens. Comments are inserted into the backend store before the screen opens. The list is
 * then read through its BaseQuickAdapter's data and its rows' Spanned text. The paging tests seed
 * 50 rows and use a shutdown, or a server failure, to check what the list keeps after a failed
 * load.
 */
package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowSystemClock

class NotifyActivityTest : AppTest() {
    /**
     * Parses the JSON text into an object and inserts it as a row of the comments table.
     */
    private fun comment(json: String) = backend.store.insert("comments", JsonParser.parseString(json).asJsonObject)

    /** The comment notifications, from the "me" page's messages row. */
    private fun notifications(): RecyclerView {
        val main = login("teacher", "123456")
        click(main.findViewById(R.id.mineTab))
        click(main.findViewById(R.id.message))
        val screen = nextScreen() as FragmentActivity
        // The screen holds a single fragment, whose view owns the list.
        return screen.supportFragmentManager.fragments.single().requireView().findViewById(R.id.recyclerView)
    }

    @Suppress("UNCHECKED_CAST")
    private fun rows(list: RecyclerView) = (list.adapter as BaseQuickAdapter<Comment, *>).data

    private fun text(list: RecyclerView, row: Int) =
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(R.id.content).text as Spanned

    @Test
    fun commentsAndRepliesShowWithTheirEssaysTitlesAndColours() {
        comment("""{"type":2,"refId":"2","commentTime":1760400000000,"realName":"张华","nickName":"华华","linkCommentUserName":"王老师"}""")
        comment("""{"type":2,"refId":"2","commentTime":1760500000000,"realName":"王老师","userId":1}""")
        val list = notifications()
        waitUntil("the notifications") { rows(list).size == 2 }
        // Runs of whitespace fold to single spaces so the check does not depend on the spacing
        // between spans.
        val shown = (0..1).map { text(list, it).toString().replace(Regex("\\s+"), " ").trim() }
        assertEquals(listOf("华华 回复了你在 《实习总结》 的评论", "小明 评论了 《第一周实习日志 》"), shown)
        val colours = text(list, 0).let { s -> s.getSpans(0, s.length, ForegroundColorSpan::class.java).map { it.foregroundColor } }
        // The colours are written as Long literals because 0xFF303133 is above Int.MAX_VALUE;
        // toInt() gives the ARGB ints the spans return.
        assertEquals(listOf(0xFF303133, 0xFF909399, 0xFF303133, 0xFF909399).map { it.toInt() }, colours)
    }

    @Test
    fun aFailedNextPageShowsRetry() {
        (1..50).forEach { comment("""{"type":1,"refId":"1","commentTime":$it,"realName":"李明"}""") }
        val list = notifications()
        // Of the 50 inserted rows, the first page holds 48.
        waitUntil("the first page") { rows(list).size == 48 }
        backend.shutdown()
        // The clock is moved on a second before row 48, one past the first page, is scrolled to.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        list.scrollToPosition(48)
        waitUntil("the failure") { "加载失败，请点我重试" in texts(list.context as Activity) }
        // The failed page adds nothing and the 48 rows shown are kept.
        assertEquals(48, rows(list).size)
    }

    @Test
    fun aFailedRefreshKeepsPagingFromTheRowsShown() {
        (1..50).forEach { comment("""{"type":1,"refId":"1","commentTime":$it,"realName":"李明"}""") }
        val list = notifications()
        waitUntil("the first page") { rows(list).size == 48 }
        val comments = backend.store.table("comments")
        comments.add(JsonNull.INSTANCE) // the server fails on this row
        val refresh = list.parent as SmartRefreshLayout
        refresh.autoRefresh()
        waitUntil("the failed refresh") { !refresh.isRefreshing }
        // The bad row is removed again before the next page, so only the refresh fails.
        comments.remove(comments.size() - 1)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        list.scrollToPosition(48)
        waitUntil("page two") { rows(list).size > 48 }
        // The ids 1 to 51 appear once each: the 50 added rows plus one already in the store, with
        // none lost or doubled by the failed refresh.
        assertEquals((1..51).toList(), rows(list).mapNotNull { it.id }.sorted())
    }

    @Test
    fun aRefreshWithNoCommentsLeftClearsTheRows() {
        val list = notifications()
        waitUntil("the seeded notification") { rows(list).isNotEmpty() }
        // Empties the table by removing index 0 until its size is zero.
        backend.store.table("comments").run { while (size() > 0) remove(0) }
        val refresh = list.parent as SmartRefreshLayout
        refresh.autoRefresh()
        waitUntil("the refresh") { !refresh.isRefreshing }
        // A refresh that returns nothing clears the rows instead of keeping the old ones.
        assertEquals(0, rows(list).size)
    }
}
