package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/** A draft was saved: the drafts list shows it. */
class NewDraft(val mail: Mail)

/** A notice was sent: the sent box shows it. */
class SendBox(val mail: Mail)

object NoticeUtil {
    /** Opens the notice in MessageDetailActivity. */
    fun viewMail(context: Context, mail: Mail) =
        context.startActivity(Intent(context, MessageDetailActivity::class.java).putExtra("mail", mail))
}

/** The school notices' "new" button: a new notice. */
object NewMessageClickListener : View.OnClickListener {
    /**
     * Starts without extras, so the editor opens blank.
     */
    override fun onClick(v: View) = ActivityUtils.startActivity(NewMessageActivity::class.java)
}

/** A row of the drafts: the draft opens in the editor. */
object DraftItemClickListener : BaseQuickAdapter.OnItemClickListener {
    /**
     * Passes the draft as "mail" without "reply", so the editor keeps editing it, id included.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
        view.context.startActivity(Intent(view.context, NewMessageActivity::class.java).putExtra("mail", adapter.getItem(position) as Mail))
}

/** A row of the sent box: the notice opens. */
class SendBoxItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
        NoticeUtil.viewMail(view.context, adapter.getItem(position) as Mail)
}

/**
 * An attachment row: a notice's ([Mail]) file opens in the device's viewer for its address; a new
 * task group ([TaskGroupInfo]) picks the school's attachments it hands out.
 */
class AttachClickListener private constructor(private val activity: Activity?, private val mail: Mail?, private val info: TaskGroupInfo?) :
    View.OnClickListener {
    /**
     * The constructor used fixes the mode: with a mail the attachment opens; with info alone,
     * attachments are picked.
     */
    constructor(activity: MessageDetailActivity, mail: Mail) : this(activity, mail, null)
    constructor(info: TaskGroupInfo) : this(null, null, info)

    override fun onClick(v: View) = if (mail != null)
        /**
         * UrlUtil turns the stored path into a full address, handed to any app that views it. In
         * picking mode v.context must be an Activity.
         */
        activity!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(UrlUtil.getImageUrl(mail.resPath))))
    else pickAttaches(v.context as Activity, info!!)
}
