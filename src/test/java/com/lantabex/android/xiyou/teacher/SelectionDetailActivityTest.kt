/*
 * Robolectric tests for the essay detail screen opened from the teacher's home list: its text,
 * pictures and share board, a failed load, and posting a comment and a reply. openEssay() logs in,
 * taps adapter position 1 of the home list and waits for a seeded comment. comments() exposes the
 * detail's BaseQuickAdapter so the tests can read its data and call its item listener directly.
 */
package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.elvavio.android.app.helper.ProgressBarHelper
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class SelectionDetailActivityTest : AppTest() {

    /** The first excellent essay, opened from the teacher's home, with its comments loaded. */
    private fun openEssay(): Activity {
        val main = login("teacher", "123456")
        waitUntil("the essays") { "第一周实习日志" in texts(main) }
        // Adapter position 1 of the home list opens the essay checked below.
        click(main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView)
        val detail = nextScreen()
        // Waiting for a known comment makes sure the comment list has loaded, not only the essay.
        waitUntil("the comments") { comments(detail).data.any { it.content == "写得很认真" } }
        return detail
    }

    @Suppress("UNCHECKED_CAST")
    private fun comments(detail: Activity) =
        detail.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<Comment, *>

    @Test
    fun essayShowsTextPicturesCommentsAndShares() {
        val detail = openEssay()
        assertTrue(texts(detail).containsAll(listOf("详情", "第一周实习日志", "小明", "的实习日志", "这一周我熟悉了公司的开发流程，参与了需求评审。")))
        val pictures = detail.findViewById<LinearLayout>(R.id.container)
        // The essay has one picture, and tapping it starts the picture preview screen.
        assertEquals(1, pictures.childCount)
        click(pictures.getChildAt(0))
        val preview = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PictureSelectorActivity::class.java.name, preview.component!!.className)

        click(detail.findViewById(R.id.action_bar_btn))
        // The share board is a dialog that may show later, so the test polls for it.
        waitUntil("the share board") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("第一周实习日志", shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).title.toString())
    }

    @Test
    fun anEssayWhoseUserFailsToLoadSaysWhy() {
        val main = login("teacher", "123456")
        waitUntil("the essays") { "第一周实习日志" in texts(main) }
        backend.shutdown()
        // Toasts from logging in are cleared, so latestToast() can only return this screen's
        // failure message.
        ShadowToast.reset()
        click(main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView)
        val detail = nextScreen()
        waitUntil("the failure") { !ProgressBarHelper.isShow(detail) }
        assertEquals("网络连接不可能用,请检查网络或稍后重试", latestToast())
    }

    @Test
    fun commentAndReplyGoOnTop() {
        val detail = openEssay()
        click(detail.findViewById(R.id.send))
        assertEquals("请输入评论内容!", latestToast())
        detail.findViewById<EditText>(R.id.comment).setText("很好")
        click(detail.findViewById(R.id.send))
        // A new comment goes to position 0 of the list, and to the end of the store.
        waitUntil("the comment") { comments(detail).data.firstOrNull()?.content == "很好" }
        assertEquals("很好", backend.store.rows("comments").last().get("content").asString)

        // a reply to the first comment from the student
        val adapter = comments(detail)
        // The item listener is called directly for position 1, which opens the reply bar.
        adapter.onItemClickListener.onItemClick(adapter, detail.findViewById(R.id.recyclerView), 1)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.comment_back).visibility)
        detail.findViewById<EditText>(R.id.comment_edit).setText("谢谢")
        click(detail.findViewById(R.id.send_back))
        waitUntil("the reply") { adapter.data.firstOrNull()?.content == "谢谢" }
        // The reply names the author of the comment it answers, on screen and in the store.
        assertEquals("小明", adapter.data[0].linkCommentUserName)
        assertEquals("小明", backend.store.rows("comments").last().get("linkCommentUserName").asString)
    }
}
