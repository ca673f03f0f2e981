/*
 * Loads a share link for one essay from the service and opens a share panel with it. A click shows
 * a progress indicator and enqueues the request. The callback dismisses the indicator on both
 * success and failure. On success it builds a web share item from the essay's title, a
 * launcher-icon thumbnail and a short description, then opens the panel for four platforms; on
 * failure it shows the message as a toast. The item view's context must be an Activity, because it
 * is cast to one for the indicator and the share action.
 */
package com.elvavio.android.teacher.adapter

import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.Essay
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback

/**
 * Fetches a share link for the essay and opens the share panel.
 */
class SelectionShareClickListener(
    private val holder: BaseViewHolder,
    private val item: Essay
) : View.OnClickListener {
    override fun onClick(v: View) {
        ProgressBarHelper.show(holder.itemView.context as Activity)
        // The essay id is sent as a string along with its plugin key, and the response data
        // becomes the link URL.
        Si.service.share(item.id.toString(), item.pluginKey)
            .enqueue(object : ResultCallback<String>() {
                override fun onResponse(result: Result<String>) {
                    ProgressBarHelper.dismiss(holder.itemView.context as Activity)
                    val umWeb = UMWeb(result.data)
                    umWeb.title = item.title
                    umWeb.setThumb(UMImage(holder.itemView.context, R.drawable.ic_launcher))
                    // Blank or whitespace-only content gets a fixed fallback description.
                    // Otherwise the description is at most the first 15 characters: a 40-character
                    // text keeps characters 0 to 14, and an 8-character text is kept whole.
                    if (!StringUtils.isTrimEmpty(item.content)) {
                        umWeb.description =
                                item.content!!.substring(0, if (item.content!!.length < 15) item.content!!.length else 15)
                    } else {
                        umWeb.description = "实习就业精选"
                    }
                    ShareAction(holder.itemView.context as Activity)
                        .withMedia(umWeb)
                        .setDisplayList(
                            SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.QQ,
                            SHARE_MEDIA.QZONE
                        )
                        .setCallback(object : UMShareListener {
                            override fun onStart(platform: SHARE_MEDIA) {}

                            override fun onResult(platform: SHARE_MEDIA) {}

                            override fun onError(platform: SHARE_MEDIA, t: Throwable) {}

                            override fun onCancel(platform: SHARE_MEDIA) {}
                        })
                        .open()
                }

                // The indicator is dismissed here too, so it does not stay on screen after a
                // failed request.
                override fun onFailure(code: Int, msg: String) {
                    ToastUtils.showShort(msg)
                    ProgressBarHelper.dismiss(holder.itemView.context as Activity)
                }
            })
    }

}
