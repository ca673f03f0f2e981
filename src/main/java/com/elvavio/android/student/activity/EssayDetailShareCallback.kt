/*
 * Handles the result of a request for a share link. On success it hides the progress indicator and
 * opens a share panel for the returned URL, using the owner's item for the title and preview text.
 * On failure it shows the message and hides the indicator.
 */
package com.elvavio.android.student.activity

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.adapter.ShareListener

class EssayDetailShareCallback(private val owner: EssayShareClickListener ) : ResultCallback<String>() {
    override fun onResponse(result: Result<String>) {
        ProgressBarHelper.dismiss(owner.activity.mThis)
        // The response data is used directly as the URL of the shared page.
        val web = UMWeb(result.data)
        web.title = owner.item.title
        web.setThumb(UMImage(owner.activity.mThis, R.drawable.ic_launcher))
        // Use at most the first 15 characters of the content as the description
        val length = if (owner.item.content?.length ?: 0 > 15) 15 else owner.item.content?.length ?: 0
        // For example, 40 characters of content give the first 15 plus "...", 8 characters give
        // all 8 plus "...", and null or empty content gives the fixed default text.
        web.description = if (length == 0) {
            "实习就业精选"
        } else {
            owner.item.content?.substring(0, length) + "..."
        }
        ShareAction(owner.activity.mThis).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(ShareListener()).open()
    }

    override fun onFailure(code: Int, msg: String) {
        ToastUtils.showShort(msg)
        ProgressBarHelper.dismiss(owner.activity.mThis)
    }
}
