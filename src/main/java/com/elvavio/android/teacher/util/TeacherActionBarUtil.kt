/*
 * Builds and toggles a custom action bar in an activity. The main init inflates the bar layout
 * into the activity's action bar container, then finds the back button, title, buttons and divider
 * by id. It must therefore run after the content holding that container is set. The other helpers
 * look up the same views later, and the shorter init overloads forward to the main one.
 */
package com.elvavio.android.teacher.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.airbnb.lottie.R
import com.elvavio.android.base.BaseActivity

object TeacherActionBarUtil {
    /**
     * A null activity or missing view is ignored here, while show expects both to exist.
     */
    fun dismiss(activity: BaseActivity?) {
        activity?.findViewById<View>(R.id.action_bar)?.visibility = View.GONE
    }

    fun show(activity: BaseActivity) {
        activity.findViewById<View>(R.id.action_bar).visibility = View.VISIBLE
    }

    /**
     * Java callers get overloads that drop trailing defaults. The default button resource is -1.
     */
    @JvmOverloads
    fun init(
        activity: BaseActivity,
        @StringRes titleResId: Int,
        btnResId: Int = -1,
        listener: OnBtnClickListener? = null,
        needBack: Boolean = true,
        needDivider: Boolean = true,
        dismiss: Boolean = false
    ) {
        val actionBar = activity.findViewById<ViewGroup>(com.lantabex.android.xiyou.R.id.actionBarContainer)
        LayoutInflater.from(activity).inflate(com.lantabex.android.xiyou.R.layout.layout_teacher_action_bar, actionBar)
        if (dismiss) {
            dismiss(activity)
        }
        val back = activity.findViewById<View>(com.lantabex.android.xiyou.R.id.actionbar_back)
        if (needBack) {
            // The back button is wired and shown only when needBack is true.
            back.setOnClickListener { activity.finish() }
            back.visibility = View.VISIBLE
        }
        activity.findViewById<TextView>(cn.bymu.internship.android.R.id.actionbar_title).setText(titleResId)
        val btn = activity.findViewById<ImageView>(cn.bymu.internship.android.R.id.action_bar_btn)
        val btn2 = activity.findViewById<TextView>(com.lantabex.android.xiyou.R.id.action_bar_text_btn)
        // If setting the image throws, a value of -2 shows the text button instead. The image
        // button is still made visible below in every case.
        try {
            btn.setImageResource(btnResId)
        } catch (ignore: Exception) {
            // -2 selects the text button instead of an image
            if (btnResId == -2) {
                btn2.visibility = View.VISIBLE
            }
        }
        // Both buttons forward to the same optional listener, which tells them apart by the view
        // it receives.
        btn.setOnClickListener { listener?.onClick(it) }
        btn2.setOnClickListener { listener?.onClick(it) }
        btn.visibility = View.VISIBLE
        if (!needDivider) {
            activity.findViewById<View>(cn.bymu.internship.android.R.id.divider).visibility = View.INVISIBLE
        }
    }

    /**
     * Passes -2 to get the text button, with the back button and divider enabled.
     */
    fun init(activity: BaseActivity, @StringRes titleResId: Int, listener: OnBtnClickListener) {
        init(activity, titleResId, -2, listener)
    }

    fun getTextBtn(activity: BaseActivity): TextView {
        return activity.findViewById(com.lantabex.android.xiyou.R.id.action_bar_text_btn)
    }

    fun getTitle(activity: BaseActivity): TextView {
        return activity.findViewById(cn.bymu.internship.android.R.id.actionbar_title)
    }

    fun init(
        fragment: Fragment,
        @StringRes titleResId: Int,
        btnResId: Int,
        listener: OnBtnClickListener?,
        needBack: Boolean
    ) {
        // The fragment must be attached to a BaseActivity. needDivider and dismiss keep their
        // defaults.
        init(fragment.activity as BaseActivity, titleResId, btnResId, listener, needBack)
    }

    interface OnBtnClickListener {
        fun onClick(btn: View)
    }
}
