/*
 * Binds one Approve record to a list row by writing the username, node title and sid into text
 * views, hiding the remind view, and loading the avatar into a circle-cropped image through Glide
 * with a placeholder and cross-fade.
 */
package com.lantabex.android.xiyou.teacher

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.lantabex.android.xiyou.R

class ApproveAdapter(layoutResId: Int) : BaseAdapter<Approve, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: Approve) {
        helper.setText(cn.bymu.internship.android.R.id.name, item.username)
                .setText(cn.bymu.internship.android.R.id.clazz, item.nodeTitle)
                .setText(cn.bymu.internship.android.R.id.no, item.sid)
                .setGone(R.id.remind, true)
                .setText(R.id.remind, R.string.approve)

        // Tying the request to itemView follows the view's lifecycle, and into() replaces any
        // earlier load on the recycled ImageView.
        val req = Glide.with(helper.itemView)
                .load(UrlUtil.getImageUrl(item.icon))
                .apply(RequestOptions().placeholder(R.drawable.ic_avatar).circleCrop())
                .transition(DrawableTransitionOptions().crossFade())
        req.into(helper.getView<ImageView>(cn.bymu.internship.android.R.id.avatar))
    }
}
