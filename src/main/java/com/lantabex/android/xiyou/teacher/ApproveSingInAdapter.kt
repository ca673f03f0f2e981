/*
 * Binds each Approve row of the sign-in approval list: name, class name and sid go into text
 * views, the remind view gets the approve string, and the avatar loads through Glide.
 */
package com.lantabex.android.xiyou.teacher

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.lantabex.android.xiyou.R

class ApproveSingInAdapter(layoutResId: Int) : BaseAdapter<Approve, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: Approve) {
        helper.setText(cn.bymu.internship.android.R.id.name, item.username)
                .setText(cn.bymu.internship.android.R.id.clazz, item.className)
                .setText(cn.bymu.internship.android.R.id.no, item.sid)
                .setGone(R.id.remind, true)
                .setText(R.id.remind, R.string.approve)
        // The image URL comes from UrlUtil.getImageUrl; ic_avatar shows while it loads, and the
        // result is cropped to a circle and faded in.
        Glide.with(helper.itemView)
                .load(UrlUtil.getImageUrl(item.icon))
                .apply(RequestOptions()
                        .placeholder(R.drawable.ic_avatar)
                        .circleCrop()
                )
                .transition(DrawableTransitionOptions().crossFade())
                .into(helper.getView<ImageView>(cn.bymu.internship.android.R.id.avatar))
    }


}
