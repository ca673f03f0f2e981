/*
 * Shows one sign-in summary row per task. The row holds five category percentages and a button per
 * category that opens TeacherSignInListActivity filtered by that state. All five shares are taken
 * from the same total of six counts, because accepted and not-accepted are merged into one share.
 * Any points lost to truncation are added to a single category so the row sums to 100.
 */
package com.lantabex.android.xiyou.teacher

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantabex.android.xiyou.R
import com.elvavio.android.student.util.onClick
import com.elvavio.android.teacher.activity.TeacherSignInListActivity

class SignInAdapter : BaseQuickAdapter<SignInInfo.SignInDetail, BaseViewHolder>(
    R.layout.layout_sign_in_item){

    /**
     * Passed as the second argument to every list the row opens. It is mutable, so a caller can
     * set it before rows are bound.
     */
    var owner = 3;
    override fun convert(
        helper: BaseViewHolder,
        item: SignInInfo.SignInDetail
    ) {
        val total =
            item.trueDate + item.falseDate + item.acceptDate + item.noacceptDate + item.noSignDate + item.waitDate
        // With no counts at all every share is 0/0, which truncates to 0: the row shows 0% and its
        // buttons open this item's lists.
        // Each share is truncated toward zero, so the five values can add up to less than 100.
        var trueP = (item.trueDate / total * 100f).toInt()
        var falseP = (item.falseDate / total * 100f).toInt()
        var waitP = (item.waitDate / total * 100f).toInt()
        var noSignP = (item.noSignDate / total * 100f).toInt()
        var acceptP = ((item.acceptDate + item.noacceptDate) / total * 100f).toInt()
        // leftP is what truncation lost. Worked case: true 1, false 1, wait 1 and the rest 0 give
        // a total of 3 and shares of 33, 33, 33, 0 and 0, so leftP is 1. noSign is 0 and false is
        // over 0, so falseP becomes 34.
        val leftP = 100 - trueP - falseP - waitP - noSignP - acceptP
        // The remainder goes to the first non-zero count in this order: noSign, false, wait,
        // accept, true. If every count is 0, leftP is 100 but no branch matches, so all shares
        // stay 0.
        if (leftP > 0) {
            if (item.noSignDate > 0) {
                noSignP += leftP
            } else if (item.falseDate > 0) {
                falseP += leftP
            } else if (item.waitDate > 0) {
                waitP += leftP
            } else if (item.acceptDate > 0) {
                acceptP += leftP
            } else if (item.trueDate > 0) {
                trueP += leftP
            }
        }
        helper.itemView.findViewById<TextView>(R.id.normalTxt).text = "${trueP}%"
        helper.itemView.findViewById<TextView>(R.id.errorTxt).text = "${falseP}%"
        helper.itemView.findViewById<TextView>(R.id.unApproveTxt).text = "${waitP}%"
        helper.itemView.findViewById<TextView>(R.id.unSignTxt).text = "${noSignP}%"
        helper.itemView.findViewById<TextView>(R.id.processedTxt).text = "${acceptP}%"
        // Listeners are set again on every bind, so a recycled row always opens the lists of the
        // item it currently shows. A null queryTime is sent as "".
        helper.itemView.findViewById<LinearLayout>(R.id.normalBtn).onClick {
            TeacherSignInListActivity.start(
                item.taskId,
                owner,
                "SIGNIN_STATE_NORMAL",
                item.queryTime ?: ""
            )
        }
        helper.itemView.findViewById<LinearLayout>(R.id.errorBtn).setOnClickListener {
            TeacherSignInListActivity.start(
                item.taskId,
                owner,
                "SIGNIN_STATE_ERROR",
                item.queryTime ?: ""
            )
        }
        helper.itemView.findViewById<LinearLayout>(R.id.unApproveBtn).setOnClickListener {
            TeacherSignInListActivity.start(
                item.taskId,
                owner,
                "SIGNIN_STATE_UNAPPROVE",
                item.queryTime ?: ""
            )
        }
        helper.itemView.findViewById<LinearLayout>(R.id.unSignBtn).setOnClickListener {
            TeacherSignInListActivity.start(
                item.taskId,
                owner,
                "SIGNIN_STATE_UNSIGNIN",
                item.queryTime ?: ""
            )
        }
        // The processed list covers the merged accept share, which counts both acceptDate and
        // noacceptDate.
        helper.itemView.findViewById<LinearLayout>(R.id.processedBtn).setOnClickListener {
            TeacherSignInListActivity.start(
                item.taskId,
                owner,
                "SIGNIN_STATE_PROCESSED",
                item.queryTime ?: ""
            )
        }
    }
}
