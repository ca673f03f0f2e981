/*
 * Binds each Inspection to a list row: its title, its creation time, a status icon, a check-way
 * icon with its label, and a result button that opens InspectionResultActivity. Everything is set
 * inside convert on each bind. Every branch writes all the views it uses, so a recycled row shows
 * only the current item.
 */
package com.lantabex.android.xiyou.teacher

import android.content.Intent
import android.view.View
import androidx.media.R
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Locale

class InspectionAdapter(layoutResId: Int) :
    BaseAdapter<Inspection, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: Inspection) {
        // createTime is a millisecond value that must be non-null. It is shown as year-month-day
        // hours:minutes:seconds in the default locale.
        helper.setText(R.id.title, item.title)
            .setText(
                androidx.media.R.id.time,
                TimeUtils.millis2String(
                    item.createTime!!,
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                )
            )
        // checkStatus 0 picks ic_task_ing, and any other value, including an unknown one, picks
        // ic_task_finish.
        if (item.checkStatus == 0) {
            helper.setImageResource(cn.bymu.internship.android.R.id.status, com.lantabex.android.xiyou.R.drawable.ic_task_ing)
        } else {
            helper.setImageResource(cn.bymu.internship.android.R.id.status, com.lantabex.android.xiyou.R.drawable.ic_task_finish)
        }
        // Values other than 1, 2 and 3 clear the way image and text, so a recycled row does not
        // keep the previous item's way.
        if (item.checkWay == 1) {
            helper.setImageResource(com.lantabex.android.xiyou.R.id.way_img, com.lantabex.android.xiyou.R.drawable.ic_loction)
                .setText(com.lantabex.android.xiyou.R.id.way_text, com.lantabex.android.xiyou.R.string.location)
        } else if (item.checkWay == 2) {
            helper.setImageResource(com.lantabex.android.xiyou.R.id.way_img, com.lantabex.android.xiyou.R.drawable.ic_photo)
                .setText(com.lantabex.android.xiyou.R.id.way_text, com.lantabex.android.xiyou.R.string.photo)
        } else if (item.checkWay == 3) {
            helper.setImageResource(com.lantabex.android.xiyou.R.id.way_img, com.lantabex.android.xiyou.R.drawable.ic_location_and_photo)
                .setText(com.lantabex.android.xiyou.R.id.way_text, com.lantabex.android.xiyou.R.string.location_and_photo)
        } else {
            helper.setImageResource(com.lantabex.android.xiyou.R.id.way_img, 0)
                .setText(com.lantabex.android.xiyou.R.id.way_text, "")
        }
        // Ways 1, 2 and 3 open the result list (it judges location and photo results alike), and
        // any other way does nothing on click.
        helper.getView<View>(com.lantabex.android.xiyou.R.id.result).setOnClickListener { v ->
            if (item.checkWay == 1) {
                v.context.startActivity(Intent(v.context, InspectionResultActivity::class.java).putExtra("inspection", item))
            } else if (item.checkWay == 2) {
                v.context.startActivity(
                    Intent(v.context, InspectionResultActivity::class.java).putExtra("inspection", item)
                )
            } else if (item.checkWay == 3) {
                v.context.startActivity(Intent(v.context, InspectionResultActivity::class.java).putExtra("inspection", item))
            }
        }
    }
}
