/*
 * Profile tab: it fetches a User from systemUserInfo and fills the name, school and a circular
 * avatar, and it wires the menu rows to their click listeners. Whether ProgressBarHelper is
 * showing acts as an in-flight flag. The first load shows it, and later reloads on resume or on
 * becoming visible run only while it is not shown. The response handler checks that the view still
 * exists before touching name and school.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback

import androidx.fragment.app.Fragment

class MineFragment : Fragment() {
    /**
     * Set in onViewCreated, so these must not be read before the view exists.
     */
    internal lateinit var name: TextView
    internal lateinit var school: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        name = view.findViewById<TextView>(R.id.name)
        school = view.findViewById<TextView>(R.id.schoolSelector)
        view.findViewById<View>(R.id.user_info).setOnClickListener(UserInfoClickListener)
        view.findViewById<View>(R.id.setting).setOnClickListener(SettingClickListener)
        view.findViewById<View>(R.id.feed_back).setOnClickListener(FeedBackClickListener)
        view.findViewById<View>(R.id.message).setOnClickListener(MessageClickListener)
        view.findViewById<View>(R.id.schoolMailBtn).setOnClickListener(SchoolMailClickListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs before the first onResume, so showing the spinner here keeps
        // onResume from starting a second request.
        ProgressBarHelper.show(activity)
        loadInfo()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Called on show/hide transactions; reloads when the tab comes back into view unless a
        // load is still pending.
        if (!hidden && !ProgressBarHelper.isShow(activity)) loadInfo()
    }

    override fun onResume() {
        super.onResume()
        if (!ProgressBarHelper.isShow(activity)) loadInfo()
    }

    private fun loadInfo() {
        Si.service.systemUserInfo()
                .enqueue(object : ResultCallback<User>() {
                    override fun onResponse(result: Result<User>) {
                        // The user left before the answer came: the view is gone, only the spinner
                        // is closed.
                        view ?: return ProgressBarHelper.dismiss(activity)
                        name.text = result.data!!.realName
                        school.text = result.data!!.nodeTitle
                        // Binding Glide to the fragment ties the image request to its lifecycle;
                        // the placeholder shows until the icon arrives and circleCrop crops it
                        // round.
                        Glide.with(this@MineFragment)
                                .load(UrlUtil.getImageUrl(result.data!!.icon))
                                .apply(RequestOptions().placeholder(R.drawable.ic_avatar).circleCrop())
                                .transition(DrawableTransitionOptions().crossFade())
                                .into(view!!.findViewById<ImageView>(R.id.avatar))
                        ProgressBarHelper.dismiss(activity)
                    }

                    // Failure shows the message and closes the spinner, so a later resume can try
                    // again.
                    override fun onFailure(code: Int, msg: String) {
                        ToastUtils.showShort(msg)
                        ProgressBarHelper.dismiss(activity)
                    }
                })
    }
}
