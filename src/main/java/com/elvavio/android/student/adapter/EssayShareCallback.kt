/*
 * Turns a string result into a shareable web card, using the data as the link. On success it hides
 * the progress bar, builds the card from the link, title, launcher icon and a shortened content
 * preview, then opens a share panel for four platforms. On failure it shows the message as a toast
 * and hides the progress bar. Both paths cast the item view's context to Activity, so the view
 * must belong to an Activity.
 */
package com.elvavio.android.student.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback

internal class EssayShareCallback(
    private val itemView: View,
    private val title: String?,
    private val content: String?,
    private val context: Context
) : ResultCallback<String>() {
    override fun onResponse(result: Result<String>) {
        ProgressBarHelper.dismiss(itemView.context as Activity)
        val web = UMWeb(result.data)
        web.title = title
        web.setThumb(UMImage(context, R.drawable.ic_launcher))
        // Up to the first 15 characters of the content, or a default text when there is none
        val length =
            if ((if (content != null) content.length else 0) > 15) 15
            else if (content != null) content.length else 0
        // The ellipsis is added even when nothing is cut. A 20-character content becomes its first
        // 15 characters plus "...", and a 10-character one becomes all 10 plus "...".
        val description =
            if (length == 0) "实习就业精选"
            else content?.substring(0, length) + "..."
        web.description = description

        // The panel lists only these four targets, in this order.
        ShareAction(itemView.context as Activity)
            .withMedia(web)
            .setDisplayList(
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
            )
            .setCallback(ShareListener())
            .open()
    }

    override fun onFailure(
        code: Int,
        msg: String
    ) {
        ToastUtils.showShort(msg)
        ProgressBarHelper.dismiss(itemView.context as Activity)
    }
}
