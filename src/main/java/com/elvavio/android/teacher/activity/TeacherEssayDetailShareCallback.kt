/*
 * Handles the reply to a share-link request. On success, the returned data becomes the URL of a
 * UMeng web share, with the item's title, the launcher icon as thumbnail and a short description,
 * and the share panel opens for WeChat, WeChat Moments, QQ and Qzone. The activity and item are
 * read through the owner on every access rather than stored here.
 */
package com.elvavio.android.teacher.activity

import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback

class TeacherEssayDetailShareCallback(private val owner:TeacherEssayShareClickListener):ResultCallback<String>() {
    private val activity get() = owner.activity
    private val item get() = owner.item

    override fun onResponse(result: Result<String>) {
        ProgressBarHelper.dismiss(activity.mThis)
        val web = UMWeb(result.data)
        web.title = item.title
        web.setThumb(UMImage(activity.mThis, R.drawable.ic_launcher)) //缩略图

        // at most the first 15 characters of the content, or a default text when there is none
        val length = item.content?.length ?: 0
        // For example, 40 characters of content give end 15, so the description is the first 15
        // characters plus "...". Null or empty content gives end 0 and the default text.
        val end = if (length > 15) 15 else length
        web.description = if (end == 0) "实习就业精选" else "${item.content?.substring(0, end)}..." //描述

        ShareAction(activity.mThis)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(TeacherEssayDetailShareListener())
                .open()
    }

    override fun onFailure(code: Int, msg: String) {
        ToastUtils.showShort(msg)
        ProgressBarHelper.dismiss(activity.mThis)
    }

}
