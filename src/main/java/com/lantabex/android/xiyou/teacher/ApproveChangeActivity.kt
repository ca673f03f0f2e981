/*
 * Shows one change request for review and sends the teacher's decision. It reads an Approve from
 * the intent and closes at once if the extra is missing or of another type. The detail request
 * fills the header text views through ApproveChangeDetailCallback. The action bar button turns the
 * checked radio button into an operation code, demands a reason unless pass is checked, and then
 * submits the approval. The activity layout's header and footer views are moved into the list
 * adapter, which renders each changed field.
 */
package com.lantabex.android.xiyou.teacher

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil

@SuppressLint("SetTextI18n")
class ApproveChangeActivity : BaseActivity() {

    /**
     * This is a field, not a local, so the pass listener can read its item count when scrolling.
     */
    val adapter = ApproveChangeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approve_change)
        ProgressBarHelper.show(this)

        val approve = intent.getSerializableExtra("approve")
        // The type check smart-casts approve to Approve for the button listener and the detail
        // request below.
        if (approve !is Approve) {
            ToastUtils.showShort("数据加载错误!")
            finish()
            return
        }

        val reason = findViewById<TextView>(cn.bymu.internship.android.R.id.reason)
        val name = findViewById<TextView>(cn.bymu.internship.android.R.id.name)
        val no = findViewById<TextView>(cn.bymu.internship.android.R.id.no)
        val clazz = findViewById<TextView>(cn.bymu.internship.android.R.id.clazz)
        val taskName = findViewById<TextView>(cn.bymu.internship.android.R.id.task_name)
        val pass = findViewById<RadioButton>(cn.bymu.internship.android.R.id.pass)
        val back1 = findViewById<RadioButton>(R.id.back1)
        val nopass = findViewById<RadioButton>(R.id.nopass)
        val reasonContainer = findViewById<View>(R.id.reason_container)

        TeacherActionBarUtil.init(this, R.string.approve_change_1, object : TeacherActionBarUtil.OnBtnClickListener {
            override fun onClick(btn: View) {
                // Checks run in order: pass gives 1, back1 gives 2 and nopass gives 3. With
                // nothing checked the code is also 1, for example.
                val optType = when {
                    pass.isChecked -> 1
                    back1.isChecked -> 2
                    nopass.isChecked -> 3
                    else -> 1
                }

                // A reason is required whenever pass is unchecked, including when no button is
                // checked and optType defaulted to 1.
                if (!pass.isChecked) {//判断单选框是不是打勾
                    if (StringUtils.isTrimEmpty(reason.text.toString())) {
                        ToastUtils.showShort("请输入原因!")
                        return
                    }
                }

                ProgressBarHelper.show(this@ApproveChangeActivity)
                // The fourth argument is always null here, and applyUserId!! throws if the record
                // lacks it.
                Si.service.approval(
                        approve.applyId,
                        optType,
                        reason.text.toString(),
                        null,
                        approve.taskId,
                        approve.applyType,
                        approve.applyUserId!!
                ).enqueue(ApproveChangeApprovalCallback(this@ApproveChangeActivity))
            }
        })

        // This runs right after the button setup, and its callback writes the student and task
        // fields into the four views.
        Si.service.approveDetail(approve.applyId).enqueue(ApproveChangeDetailCallback(
                this,
                name,
                no,
                clazz,
                taskName)
        )
        // Unchecking pass reveals the reason input and scrolls to the last adapter position. The
        // adapter's count includes its header and footer, and the 100 px offset leaves room above
        // that row.
        pass.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                reasonContainer.visibility = View.VISIBLE
                // The layoutManager is nullable, and the type check skips the scroll when it is
                // null or not linear.
                findViewById<RecyclerView>(R.id.recyclerView).layoutManager.let {
                    if (it is LinearLayoutManager) {
                        it.scrollToPositionWithOffset(adapter.itemCount - 1, 100)
                    }
                }
            } else {
                reasonContainer.visibility = View.GONE
            }
        }

        // The layout manager is set before binding, and header and footer are added after, so the
        // adapter owns the RecyclerView they attach to.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(findViewById(R.id.recyclerView))
        // The views are detached from the activity layout first, because a view that already has a
        // parent cannot be added to another.
        adapter.addHeaderView(removeFromParent(findViewById(R.id.header)))
        adapter.addFooterView(removeFromParent(findViewById(R.id.footer)))
    }

    /**
     * Each row shows either a before/after pair or, when noChange is set, a single unchanged
     * value.
     */
    class ApproveChangeItem(
            val title: String,
            val before: String? = null,
            val after: String? = null,
            val noChange: String? = null
    )

    class ApproveChangeAdapter :
            com.elvavio.android.base.BaseAdapter<ApproveChangeItem>(R.layout.layout_approve_change_item) {
        override fun bind(helper: BaseViewHolder, item: ApproveChangeItem) {
            // Both branches set both containers' visibility because rows are recycled. With title
            // "X" and noChange null, the headings become "变更前X" and "变更后X".
            if (item.noChange == null || item.noChange.isEmpty()) {
                helper.itemView.findViewById<LinearLayout>(R.id.changeContainer).visibility = View.VISIBLE
                helper.itemView.findViewById<LinearLayout>(R.id.noChangeContainer).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.beforeTitleTxt).text = "变更前" + item.title
                helper.itemView.findViewById<TextView>(R.id.afterTitleTxt).text = "变更后" + item.title
                helper.itemView.findViewById<TextView>(R.id.beforeTxt2).text = item.before
                helper.itemView.findViewById<TextView>(R.id.afterTxt2).text = item.after
            } else {
                helper.itemView.findViewById<TextView>(R.id.noChangeTxt2).text = item.noChange
                helper.itemView.findViewById<LinearLayout>(R.id.changeContainer).visibility = View.GONE
                helper.itemView.findViewById<LinearLayout>(R.id.noChangeContainer).visibility = View.VISIBLE
                helper.itemView.findViewById<TextView>(R.id.noChangeTitleTxt).text = item.title
            }
        }
    }
}
