package com.tencent.qcloud.timchat.adapters

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lantabex.android.xiyou.R
import com.tencent.TIMUserProfile
import com.tencent.TIMValueCallBack

/**
 * Shows the face of the first profile read in [avatar], a view of the row [view].
 */
class ProfileLoadCallback(private val view: View, private val avatar: ImageView) : TIMValueCallBack<List<TIMUserProfile>> {
    override fun onError(code: Int, desc: String?) {
        // On failure the default avatar shows, the same image as the placeholder.
        avatar.setImageResource(R.drawable.ic_avatar)
    }

    override fun onSuccess(list: List<TIMUserProfile>) {
        // Tied to the screen holding the row. With no profile or face URL, the placeholder shows.
        Glide.with(view).load(list.firstOrNull()?.faceUrl)
            .apply(RequestOptions().placeholder(R.drawable.ic_avatar).circleCrop())
            .into(avatar)
    }
}
