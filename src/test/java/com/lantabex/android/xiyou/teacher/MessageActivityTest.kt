/*
 * Tests the teacher's school notices: composing one with a receiver and an attachment, saving and
 * reopening drafts, opening and answering a received notice, and paging the inbox. notices() logs
 * in once per test and reuses the main screen. list() selects one of the three tabs and waits for
 * that fragment's list to settle on rows or an empty view, and mails() and emptyText() read the
 * list's adapter. mail() inserts rows straight into the backend's mails table, and stored() reads
 * them back to check what the editor sent.
 */
package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import com.lantabex.xiyou.server.str
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSystemClock

class MessageActivityTest : AppTest() {
    /**
     * Set by the first notices() call and reused by later calls, so a test logs in only once.
     */
    private lateinit var main: Activity

    /** The school notices from the home shortcut, or from the "me" page's school-mail [row]. */
    private fun notices(row: Int = R.id.messageBtn): Activity {
        if (!::main.isInitialized) main = login("teacher", "123456")
        // The school-mail row is on the "me" page, so that tab is opened first; the home shortcut
        // needs no tab switch.
        if (row == R.id.schoolMailBtn) click(main.findViewById(R.id.mineTab))
        click(main.findViewById(row))
        return nextScreen()
    }

    /** The list of the [tab]th tab (inbox, sent, drafts), shown through its tab, once loaded. */
    private fun list(screen: Activity, tab: Int): RecyclerView {
        // The tab layout's first child is the strip that holds the tab views, so its child at
        // index tab is the tab itself.
        click((screen.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(0) as ViewGroup).getChildAt(tab))
        // Fragments are matched by class because the manager's list order need not follow the tab
        // order.
        val fragment = (screen as FragmentActivity).supportFragmentManager.fragments.first {
            it.javaClass == listOf(InboxFragment::class.java, SendBoxFragment::class.java, DraftBoxFragment::class.java)[tab]
        }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The wait ends once the adapter has rows or a text empty view; an empty list that shows
        // only the loading view keeps it waiting.
        waitUntil("the list") { list.adapter != null && (mails(list).isNotEmpty() || emptyText(list) != null) }
        return list
    }

    @Suppress("UNCHECKED_CAST")
    private fun mails(list: RecyclerView) = (list.adapter as BaseQuickAdapter<Mail, *>).data

    /** The text of the list's empty view, once it shows one (not the loading view). */
    private fun emptyText(list: RecyclerView) =
        ((list.adapter as BaseQuickAdapter<*, *>).emptyView as ViewGroup?)?.getChildAt(0).let { it as? TextView }?.text?.toString()

    private fun editor(screen: Activity): Activity {
        click(screen.findViewById(R.id.action_bar_text_btn))
        return nextScreen()
    }

    /**
     * The same action bar id opens the editor on the list screen and sends from the editor.
     */
    private fun send(editor: Activity) = click(editor.findViewById(R.id.action_bar_text_btn))

    private fun stored() = backend.store.rows("mails")

    private fun mail(json: String) = backend.store.insert("mails", JsonParser.parseString(json).asJsonObject)

    @Test
    fun newNoticeWithAttachmentShowsInSentBoxAndReceiversInbox() {
        val editor = editor(notices())
        send(editor)
        assertEquals("请选择收件人", latestToast())
        click(editor.findViewById(R.id.receivers))
        waitUntil("the teachers") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Ticks the first teacher in the multi-choice list, then confirms.
        shadowOf(dialog).clickOnItem(0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the receiver") { editor.findViewById<TextView>(R.id.receivers).text.toString() == "王老师" }

        // A one-byte picture in Pictures gives the gallery an item to offer.
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }, "plan.png").writeBytes(byteArrayOf(7))
        click(editor.findViewById(R.id.attach))
        // The attach request is replayed by hand: the gallery is launched with the request's
        // intent, its first item is picked, and its result is handed back to the editor.
        val request = shadowOf(editor).nextStartedActivityForResult
        val gallery = launch(request.intent)
        shadowOf(gallery.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView).performItemClick(0)
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(gallery).resultIntent)
        waitUntil("the upload") { editor.findViewById<TextView>(R.id.attach).text == "plan.png" }

        editor.findViewById<EditText>(R.id.title_edit).setText("实习安排")
        editor.findViewById<EditText>(R.id.content_edit).setText("下周一到岗")
        send(editor)
        waitUntil("the notice sent") { editor.isFinishing }
        assertEquals(listOf("实习安排", "下周一到岗", "plan.png", "1"), listOf("title", "content", "resName", "sender").map { stored()[0].str(it) })

        val screen = notices()
        assertEquals(listOf("实习安排"), mails(list(screen, 1)).map { it.title })
        val inbox = list(screen, 0)
        // The teacher sent the notice to themself, so it also shows in the inbox under the
        // sender's own name.
        assertEquals(listOf("王老师"), mails(inbox).map { it.senderName })
        assertTrue(texts(screen).containsAll(listOf("收件箱", "已发送", "草稿箱", "实习安排", "下周一到岗", "附件")))
    }

    @Test
    fun draftIsSavedListedAndReopenedInTheEditor() {
        val screen = notices(R.id.schoolMailBtn)
        val drafts = list(screen, 2)
        // The empty drafts tab shows its empty text rather than any rows.
        assertEquals("暂无数据", emptyText(drafts))
        val editor = editor(screen)
        editor.findViewById<EditText>(R.id.content_edit).setText("先写一半")
        click(editor.findViewById(R.id.save))
        waitUntil("the draft") { mails(drafts).isNotEmpty() }
        // Saving stores a mail with draft set to true even with no receiver or title, and the list
        // shows placeholder texts for those fields.
        assertTrue(stored()[0].get("draft").asBoolean)
        assertTrue(texts(screen).containsAll(listOf("未填写收件人", "未填写通知名称", "先写一半")))

        drafts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val again = nextScreen()
        assertEquals("先写一半", again.findViewById<EditText>(R.id.content_edit).text.toString())
        again.findViewById<EditText>(R.id.title_edit).setText("放假通知")
        click(again.findViewById(R.id.save))
        // Saving the reopened draft replaces it, leaving one row both in the list and in the
        // store.
        waitUntil("the draft replaced") { mails(drafts)[0].title == "放假通知" }
        assertEquals(1, mails(drafts).size)
        assertEquals(1, stored().size)
    }

    @Test
    fun receivedNoticeOpensItsAttachmentAndIsAnswered() {
        // Receiver userId 1 is the logged-in teacher, so this notice lands in their inbox.
        mail("""{"title":"开会通知","content":"周五开会","sender":"9","senderName":"教务处","createTime":"1760000000000","draft":false,
            "resPath":"api/fileDownload?id=1","resName":"essay1.png","receivers":[{"userId":"1","realName":"王老师"}]}""")
        list(notices(), 0).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = nextScreen()
        assertTrue(texts(detail).containsAll(listOf("开会通知", "教务处", "周五开会", "essay1.png", "回复")))
        // The detail does not list the receivers.
        assertFalse("王老师" in texts(detail))
        click(detail.findViewById(R.id.attach_container))
        val open = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The attachment opens with a VIEW intent on the backend's base URL joined to the stored
        // resPath.
        assertEquals(backend.baseUrl() + "api/fileDownload?id=1", open.dataString)

        click(detail.findViewById(R.id.action_bar_text_btn))
        val reply = nextScreen()
        // A reply is addressed to the original sender, and its title is prefixed.
        assertEquals("教务处", reply.findViewById<TextView>(R.id.receivers).text.toString())
        assertEquals("回复：开会通知", reply.findViewById<EditText>(R.id.title_edit).text.toString())
        send(reply)
        waitUntil("the reply") { latestToast() == "发送成功" }
        // The reply is the second stored mail, addressed to the sender's id 9.
        assertEquals("9", stored()[1].getAsJsonArray("receivers")[0].asJsonObject.str("userId"))
    }

    @Test
    fun inboxPagesToItsLastPage() {
        (1..50).forEach { mail("""{"title":"通知$it","sender":"9","senderName":"教务处","createTime":"$it","draft":false,"receivers":[{"userId":"1"}]}""") }
        // Of the 50 mails, the first load shows 48.
        val inbox = list(notices(), 0)
        assertEquals(48, mails(inbox).size)
        // a pull that fails keeps the rows shown, and paging goes on after them
        val all = backend.store.table("mails").apply { add(JsonNull.INSTANCE) } // the server fails on this row
        // The list's parent is the pull-to-refresh layout, so autoRefresh drives a real pull.
        val pull = inbox.parent as SmartRefreshLayout
        pull.autoRefresh()
        waitUntil("the failed pull") { !pull.isRefreshing }
        // Dropping the null row restores the table before paging resumes.
        all.remove(all.size() - 1)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // Scrolling to position 48 goes past the first page and loads the remaining two mails.
        inbox.scrollToPosition(48)
        waitUntil("the last page") { mails(inbox).size == 50 }
        inbox.scrollToPosition(50)
        waitUntil("the end") { "没有更多数据" in texts(inbox.context as Activity) }
        // The newest come first, so the last row is the mail whose createTime is 1.
        assertEquals("通知1", mails(inbox).last().title)
    }
}
