/*
 * Shows a toggle button that opens a panel of up to four action slots for one task, which is read
 * from the fragment arguments. onInitView fills the slots in a fixed order (leave, change, manual,
 * sign-in), one for each matching number in task.configs, and each takes the next free slot from
 * nextControl. Tapping the button opens or closes the panel: opening shows a mask, a random saying
 * and a staggered fade-in, and closing reverses this. Each slot action checks task.status first
 * and shows a message instead when the action is blocked. onBackPress lets the host close an open
 * panel.
 */
package com.elvavio.android.student.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentChangeActivity
import com.lantabex.android.xiyou.student.StudentEditLeaveActivity
import com.lantabex.android.xiyou.student.StudentSignInActivity
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.DialogHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseFragment
import com.elvavio.android.student.activity.StudentPracticeManualActivity
import com.elvavio.android.student.model.TaskDetailVO
import com.elvavio.android.student.util.onClick
import kotlinx.android.synthetic.main.fragment_task_control_btn.*
import org.jetbrains.anko.bundleOf

/**
 * 任务控制集合类控件
 */
class StudentTaskControlBtnFragment : BaseFragment() {

    /**
     * Set from the KEY_TASK_DETAIL argument in onInitView; every action reads its status.
     */
    lateinit var task: TaskDetailVO
    /**
     * Number of slots nextControl has handed out; it starts at 0, and after the four config checks
     * it equals the number of filled slots.
     */
    var lastSlot = 0

    override fun onGetContentView(): Int {
        return R.layout.fragment_task_control_btn
    }

    override fun onInitView() {
        super.onInitView()

        // An empty handler, so taps on the mask are consumed instead of reaching the views beneath
        // it while the panel is open.
        taskControlMask.onClick {
            // 拦截遮罩上的点击
        }
        // The argument must be present: a missing value casts null to a non-null type and throws.
        task = arguments?.getSerializable("KEY_TASK_DETAIL") as TaskDetailVO

        control_btn.onClick {

            // isSelected still holds the state from before this tap, since it is flipped only at
            // the end, so false here means the panel is opening.
            if (!it.isSelected) {
                //打开
                control_container.animate().alpha(1f).start()

                control_btn.animate().rotation(90f).start()

                control_container.visibility = View.VISIBLE

                changeSaying()

                showAnimation()

            } else {

                // Closing fades the container to zero alpha, then hides it so that its slots
                // take no taps.
                control_container.animate().alpha(0f).setDuration(300).start()
                // The isSelected check handles a reopen within the 300 ms: by then isSelected is
                // true again, so the container stays visible.
                control_container.postDelayed({ if (!control_btn.isSelected) control_container.visibility = View.GONE }, 300)

                control_btn.animate().rotation(0f).start()

                closeAnimation()

            }


            it.isSelected = !it.isSelected
        }


        // The checks run in this order, so with configs [1, 4] leave takes slot 1 and sign-in
        // takes slot 2; slots that are never taken keep their layout visibility.
        if (task.configs.contains(4)) {
            //请假
            val control = nextControl()

            control?.container?.visibility = View.VISIBLE

            control?.icon?.setImageResource(R.drawable.ic_d6)
            control?.txt?.text = "请假"
            control?.container?.onClick {
                leave(task.id)
            }
        }


        if (task.configs.contains(3)) {
            //变更
            val control = nextControl()

            control?.container?.visibility = View.VISIBLE

            control?.icon?.setImageResource(R.drawable.ic_d4)
            control?.txt?.text = "变更"
            control?.container?.onClick {
                this.change(task.id)
            }
        }
        if (task.configs.contains(2)) {
            //实习手册
            val control = nextControl()

            control?.container?.visibility = View.VISIBLE

            control?.icon?.setImageResource(R.drawable.ic_d7)
            control?.txt?.text = "实习手册"
            control?.container?.onClick {
                this.manual(task.id)
            }
        }



        if (task.configs.contains(1)) {
            //签到
            val control = nextControl()

            control?.container?.visibility = View.VISIBLE

            control?.icon?.setImageResource(R.drawable.ic_d5)
            control?.txt?.text = "签到"
            control?.container?.onClick {
                this.signIn(task.id)
            }
        }


    }


    /*
   * 请假
   * */
    fun leave(taskId: Long) {
        // Status 4 stops the action with the task-ended message; any other status opens the leave
        // editor with the task id under "id".
        if (task.status == 4) {
            DialogHelper.showTaskMessage(activity, "任务已结束,不能请假。")
            return
        }

        ActivityUtils.startActivity(bundleOf("id" to taskId), StudentEditLeaveActivity::class.java)
    }

    /*
    * 实习手册
    * */
    fun manual(taskId: Long) {
        // Only status 3 or 4 opens the manual, so an ended task still allows it, unlike the other
        // actions.
        if (task.status != 3 && task.status != 4) {
            DialogHelper.showTaskMessage(activity, "任务未开始,暂不能写实习手册。")
            return
        }

        StudentPracticeManualActivity.start(taskId)
    }


    /*
  * 变更
  * */
    fun change(taskId: Long) {
        if (task.status == 4) {
            DialogHelper.showTaskMessage(activity, "任务已结束,不能变更实习信息。")
            return
        }
        ActivityUtils.startActivity(bundleOf("id" to taskId), StudentChangeActivity::class.java)

    }


    /*
    * 签到
    * */
    fun signIn(taskId: Long) {
        // Status 4 and status 2 each stop with their own message before any request is enqueued.
        if (task.status == 4) {
            DialogHelper.showTaskMessage(activity, "任务已结束,暂不能签到。")
            return
        }

        if (task.status == 2) {
            DialogHelper.showTaskMessage(activity, "任务未开始,暂不能签到。")
            return
        }

        // The progress bar is shown before enqueueing and dismissed in both onResponse and
        // onFailure.
        ProgressBarHelper.show(activity)
        Si.service.isSign(taskId).enqueue(object : ResultCallback<Int>() {
            override fun onResponse(result: Result<Int>) {
                ProgressBarHelper.dismiss(activity)

                // A data value of 0 ends with a toast; any other value is passed on as the "sign"
                // extra, e.g. data 2 starts the sign-in screen with sign = 2.
                if (result.data == 0) {
                    ToastUtils.showShort("今日无需签到")
                    return
                }

                ActivityUtils.startActivity(bundleOf("id" to taskId, "sign" to result.data), StudentSignInActivity::class.java)
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                ProgressBarHelper.dismiss(activity)
            }

        })
    }





    /*
* show动画
* */
    private fun showAnimation() {

        // The mask is shown together with the panel, so taps outside the slots go to its empty
        // click handler.
        taskControlMask.visibility = View.VISIBLE

        val a1 = requireView().findViewById<LinearLayout>(R.id.control_a1)
        val a2 = requireView().findViewById<LinearLayout>(R.id.control_a2)
        val a3 = requireView().findViewById<LinearLayout>(R.id.control_a3)
        val a4 = requireView().findViewById<LinearLayout>(R.id.control_a4)

        val controls: ArrayList<View> = arrayListOf(a1, a2, a3, a4)

        // Each slot starts transparent and fades in after (index + 1) × 50 ms, i.e. 50, 100, 150
        // and 200 ms for a1 to a4; nothing is posted if the fragment has no view.
        controls.forEach { child ->

            child.alpha = 0f

            view?.let {
                it.postDelayed({
                    child.animate().alpha(1f).start()
                }, (controls.indexOf(child) + 1) * 50L)
            }

        }


    }


    /*
    * close动画
    * */
    private fun closeAnimation() {

        taskControlMask.visibility = View.GONE
        val a1 = requireView().findViewById<LinearLayout>(R.id.control_a1)
        val a2 = requireView().findViewById<LinearLayout>(R.id.control_a2)
        val a3 = requireView().findViewById<LinearLayout>(R.id.control_a3)
        val a4 = requireView().findViewById<LinearLayout>(R.id.control_a4)

        val controls: ArrayList<View> = arrayListOf(a1, a2, a3, a4)

        // Fades start at index × 30 ms, i.e. 0, 30, 60 and 90 ms, so the panel closes faster than
        // it opens.
        controls.forEach { child ->
            view?.let {
                it.postDelayed({
                    child.animate().alpha(0f).start()
                }, (controls.indexOf(child)) * 30L)
            }

        }
    }


    /*
  * 修改语录
  * */
    private fun changeSaying() {

        val saying = requireView().findViewById<TextView>(R.id.saying)

        // Shuffling the whole array and taking the first item picks one saying at random; an empty
        // array would make first() throw.
        val xiyou_says = this.resources.getStringArray(R.array.xiyou_says).toList().shuffled()

        saying.text = xiyou_says.first()

    }



    /*
   * 下一个控制按钮
   * */
    private fun nextControl(): Control? {
        // lastSlot only advances while it is within 0..4, so slots fill in call order; a fifth call makes
        // lastSlot 5 and returns null, and every caller uses ?. so extra configs are silently skipped.
        if (lastSlot in 0..4)
            lastSlot++

        return when (lastSlot) {
            // Each slot joins the ima_, txt_ and control_ views that share its suffix, so slot n
            // always maps to the views ending in an.
            1 -> Control(requireView().findViewById(R.id.ima_a1), requireView().findViewById(R.id.txt_a1), requireView().findViewById(R.id.control_a1))
            2 -> Control(requireView().findViewById(R.id.ima_a2), requireView().findViewById(R.id.txt_a2), requireView().findViewById(R.id.control_a2))
            3 -> Control(requireView().findViewById(R.id.ima_a3), requireView().findViewById(R.id.txt_a3), requireView().findViewById(R.id.control_a3))
            4 -> Control(requireView().findViewById(R.id.ima_a4), requireView().findViewById(R.id.txt_a4), requireView().findViewById(R.id.control_a4))
            else ->
                return null
        }
    }

    /*
* 关闭
* */
    fun onBackPress(): Boolean {
        // Returns false when the fragment has no view, so the caller handles back itself.
        if (view?.findViewById<ImageView>(R.id.control_btn) == null)
            return false

        // Only an open panel consumes back: the click runs the close branch and true is returned,
        // while a closed or null state gives false.
        return when (control_btn?.isSelected) {
            true -> {
                requireView().findViewById<ImageView>(R.id.control_btn)?.performClick()
                true
            }
            false -> false
            else -> false
        }
    }


    /**
     * Holds the icon, label and clickable container of one slot, as returned by nextControl.
     */
    class Control(val icon: ImageView, val txt: TextView, val container: View)


}
