package com.elvavio.android.student.model

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elvavio.android.app.helper.SiHelper
import com.lantabex.android.xiyou.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A practice task as a card of the task list (and the home page). [status]: 1 not enrolled, 2 not
 * started, 3 under way, 4 ended, 5 other, 6 form to fill in. Two cards are equal when they show the
 * same task.
 */
class TaskListItemVO(
    val id: Long,
    val title: String?,
    val status: Int,
    val configs: ArrayList<Int>,
    taskStartTime: Long?,
    taskFinishTime: Long?
) : MultiItemEntity {
    val startTimeTxt = format(taskStartTime)
    val finishTimeTxt = format(taskFinishTime)

    val style: Style
        get() = when (status) {
            1 -> Style("未报名", R.drawable.sp_bg_f2)
            2 -> Style("未开始", R.drawable.sp_bg_sxb)
            3 -> Style("进行中", R.drawable.sp_bg_f3)
            4 -> Style("已结束", R.drawable.sp_bg_sxb)
            6 -> Style("待填写", R.drawable.sp_bg_f2)
            else -> Style("已终止", R.drawable.sp_bg_sxb)
        }

    override fun getItemType() = 0

    override fun equals(other: Any?) = other is TaskListItemVO && other.id == id

    override fun hashCode() = id.hashCode()

    class Style(val statusTxt: String, val statusBackground: Int)

    private fun format(time: Long?) =
        time?.let { TimeUtils.millis2String(it, SimpleDateFormat(SiHelper.timeFormat, Locale.getDefault())) } ?: ""
}
