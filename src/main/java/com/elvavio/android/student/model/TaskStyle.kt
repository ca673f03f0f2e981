package com.elvavio.android.student.model

import com.lantabex.android.xiyou.R
import java.io.Serializable

/** A status label with its badge and header drawables. */
class TaskStyle(val statusStr: String, val stautsBackground: Int, val headerBackground: Int) : Serializable {
    val statusTxt get() = statusStr
    val statusBackground get() = stautsBackground

    companion object {
        /**
         * The style of a task's display status: 1 not enrolled, 2 not started, 3 in progress,
         * 4 ended, 5 terminated, 6 company to fill in.
         */
        fun of(status: Int) = when (status) {
            // Status 6 and any value not listed here, such as 0, fall to the last style.
            1 -> TaskStyle("未报名", R.drawable.sp_bg_f2, R.drawable.ic_dqw2)
            2 -> TaskStyle("未开始", R.drawable.sp_bg_sxb, R.drawable.ic_dqw3)
            3 -> TaskStyle("进行中", R.drawable.sp_bg_f3, R.drawable.ic_dqw1)
            4 -> TaskStyle("已结束", R.drawable.sp_bg_end, R.drawable.ic_dqw3)
            5 -> TaskStyle("已终止", R.drawable.sp_bg_end, R.drawable.ic_dqw3)
            else -> TaskStyle("待填写", R.drawable.sp_bg_f2, R.drawable.ic_dqw2)
        }
    }
}
