/*
 * Inflates a shared title bar into the activity's actionBarContainer, then finds its views by id
 * on the activity. For that reason init or initTest must run after setContentView and before the
 * other helpers, which use safe calls and do nothing when the bar is absent. init makes the bar
 * taller by the status bar height and adds that height to its top padding, while initTest skips
 * this step. The text button is only revealed by init and initTest when a listener is passed, and
 * the later helpers toggle that one button or the title.
 */
package com.lantabex.android.xiyou.student

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.StatusBarUtil
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick

/**
 * 学生端自定义标题栏初始化辅助类
 */
object StudentActionBarHelper {

    /**
     * GONE means the hidden bar takes no layout space, and a missing bar is ignored.
     */
    fun dismiss(activity: BaseActivity) {
        activity.findViewById<View>(R.id.action_bar)?.visibility = View.GONE
    }

    fun show(activity: BaseActivity) {
        activity.findViewById<View>(R.id.action_bar)?.visibility = View.VISIBLE
    }

    /**
     * Each call inflates into the container again, so a second call on one activity adds a second
     * bar, and the id lookups below find the first one.
     */
    fun init(activity: BaseActivity, titleText: String, btnTxt: String? = null, listener: View.OnClickListener? = null, enableBtnTxt: Boolean = true, needDivider: Boolean = true) {
        activity.findViewById<ViewGroup>(R.id.actionBarContainer).run {
            LayoutInflater.from(activity).inflate(R.layout.layout_student_action_bar, this)
            // The bar is looked up on the activity rather than the container, so this finds the
            // first view with this id in the window.
            val actionBar = activity.findViewById<View>(R.id.action_bar)
            // extend the bar under the status bar
            actionBar.layoutParams.height += StatusBarUtil.getStatusBarHeight(activity)
            // The padding grows by the same amount, so the bar's contents keep their own height
            // below the status bar; for example, a 48px bar under a 24px status bar becomes 72px
            // tall with 24px more top padding.
            actionBar.setPadding(actionBar.paddingLeft, actionBar.paddingTop + StatusBarUtil.getStatusBarHeight(activity), actionBar.paddingRight, actionBar.paddingBottom)
        }
        val backBtn = activity.findViewById<View>(R.id.actionbar_back)
        // Back goes through onBackPressed, so an activity's override of it also handles the bar's
        // back button.
        backBtn.onClick { activity.onBackPressed() }
        backBtn.visibility = View.VISIBLE
        val titleTv: TextView = activity.findViewById(cn.bymu.internship.android.R.id.actionbar_title)
        titleTv.text = titleText

        // btnTxt and enableBtnTxt are read only when a listener is given; otherwise the text
        // button keeps the layout's state.
        if (listener != null) {
            val textBtn: TextView = activity.findViewById(R.id.action_bar_text_btn)
            textBtn.let {
                it.visibility = View.VISIBLE
                it.text = btnTxt
                it.isEnabled = enableBtnTxt
                it.onClick(listener = listener)
            }
        }
        // The divider is only ever hidden here, so the default true leaves it as the layout
        // defines it.
        if (!needDivider)
            activity.findViewById<View>(cn.bymu.internship.android.R.id.divider)?.visibility = View.GONE
    }

    /**
     * Same setup as init, but the bar is not stretched under the status bar and there is no
     * divider option.
     */
    fun initTest(activity: BaseActivity, titleText: String, btnTxt: String? = null, listener: View.OnClickListener? = null, enableBtnTxt: Boolean = true) {
        activity.findViewById<ViewGroup>(R.id.actionBarContainer).run {
            LayoutInflater.from(activity).inflate(R.layout.layout_student_action_bar, this)
        }
        val backBtn = activity.findViewById<View>(R.id.actionbar_back)
        backBtn.onClick { activity.onBackPressed() }
        backBtn.visibility = View.VISIBLE
        val titleTv: TextView = activity.findViewById(cn.bymu.internship.android.R.id.actionbar_title)
        titleTv.text = titleText

        if (listener != null) {
            val textBtn: TextView = activity.findViewById(R.id.action_bar_text_btn)
            textBtn.let {
                it.visibility = View.VISIBLE
                it.text = btnTxt
                it.isEnabled = enableBtnTxt
                it.onClick(listener = listener)
            }
        }
    }

    fun enableTxtBtn(activity: BaseActivity) {
        // Enabling does not reveal the button, so a hidden one stays hidden.
        activity.findViewById<TextView>(R.id.action_bar_text_btn)?.let { it.isEnabled = true }
    }


    fun hideTxtBtn(activity: BaseActivity) {
        // INVISIBLE rather than GONE keeps the button's space in the bar while it is hidden.
        activity.findViewById<TextView>(R.id.action_bar_text_btn)?.let { it.visibility = View.INVISIBLE }
    }

    fun showTxtBtn(activity: BaseActivity) {
        activity.findViewById<TextView>(R.id.action_bar_text_btn)?.let { it.visibility = View.VISIBLE }
    }

    fun disableTxtBtn(activity: BaseActivity) {
        activity.findViewById<TextView>(R.id.action_bar_text_btn)?.let { it.isEnabled = false }
    }

    fun setTitle(activity: BaseActivity, title: String?) {
        activity.findViewById<TextView>(cn.bymu.internship.android.R.id.actionbar_title)?.let { it.text = title }
    }

    /**
     * Shows the right image button and sets its icon and listener; no method here hides it again.
     */
    fun enableRightBtn(activity: BaseActivity, btnResId: Int, onClickListener: View.OnClickListener) {
        val btn: ImageView? = activity.findViewById(R.id.action_bar_btn2)
        btn?.visibility = View.VISIBLE
        btn?.setImageResource(btnResId)
        btn?.onClick(listener = onClickListener)

    }

}
