/*
 * Shows the student's profile page. It fetches the personal info to fill in the avatar, name and
 * school, wires each menu row to a navigation action, and asks the server which score screen, if
 * any, to offer. Both requests run asynchronously through Si.service with a ResultCallback, so the
 * view is filled after onViewCreated returns. EventBus links the page to other screens: the
 * fragment registers once its view exists and unregisters in onDestroyView. In between, it reloads
 * the avatar on ChangeAvatarEvent, refetches the profile on ChangeUserInfoEvent and opens the
 * leave list on a sticky StudentMeFragmentStartLeaveList.
 */
package com.elvavio.android.student.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.StudentMeFragmentStartLeaveList
import com.lantabex.android.xiyou.student.ChangeAvatarEvent
import com.lantabex.android.xiyou.student.ChangeUserInfoEvent
import com.lantabex.android.xiyou.teacher.ShowPracticeResponse
import com.lantabex.android.xiyou.teacher.UrlUtil
import com.lantabex.android.xiyou.teacher.User
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.helper.SiHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.util.onClick

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudentMeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_student_me, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress bar shown here is dismissed in both callbacks below, so it closes on
        // success and on failure alike.
        ProgressBarHelper.show(activity)
        Si.service.getPersonalInfo().enqueue(object : ResultCallback<User>() {
            override fun onResponse(result: Result<User>) {
                ProgressBarHelper.dismiss(activity)
                // Nothing is shown once the user has left the page and its view is gone.
                view ?: return
                // A null icon is passed to UrlUtil.getImageUrl as an empty string, so a load is
                // still started. The ic_avatar placeholder shows while it runs, and the result is
                // cropped to a circle.
                Glide.with(activity!!)
                    .load(UrlUtil.getImageUrl(result.data?.icon ?: ""))
                    .apply(
                        RequestOptions().placeholder(R.drawable.ic_avatar).circleCrop()
                    )
                    .transition(DrawableTransitionOptions().crossFade())
                    .into(requireView().findViewById<ImageView>(R.id.avatar))
                // A null result.data sets the name and school text to null, which leaves both
                // views empty.
                requireView().findViewById<TextView>(R.id.name).text = result.data?.realName
                requireView().findViewById<TextView>(R.id.schoolSelector).text = result.data?.schoolName
            }

            override fun onFailure(code: Int, msg: String) {
                // The server message is toasted, and the avatar, name and school keep their layout
                // defaults.
                ToastUtils.showShort(msg)
                ProgressBarHelper.dismiss(activity)
            }
        })

        // Each row below only navigates through a nav-graph action from this destination and
        // passes no arguments to the target screen.
        requireView().findViewById<ImageView>(R.id.avatar).onClick {
            findNavController().navigate(R.id.action_StudentMe_to_AvatarChange)
        }

        requireView().findViewById<RelativeLayout>(R.id.info_container).onClick {
            findNavController().navigate(R.id.action_StudentMe_to_BasicInfo)
        }

        requireView().findViewById<ImageView>(R.id.setting).onClick {
            findNavController().navigate(R.id.action_StudentMe_to_Setting)
        }

        requireView().findViewById<LinearLayout>(R.id.sign_in_container).onClick {
            findNavController().navigate(R.id.action_StudentMe_to_StudentCheckIn)
        }
        requireView().findViewById<LinearLayout>(R.id.address_container).onClick {
            findNavController().navigate(R.id.action_StudentMe_to_StudentAddressManagement)
        }
        requireView().findViewById<LinearLayout>(R.id.leave_container).onClick {
            findNavController().navigate(R.id.action_StudentMe_to_StudentLeaveList)
        }
        requireView().findViewById<LinearLayout>(R.id.job_container).onClick {
            findNavController().navigate(R.id.action_StudentMe_to_JobInvite)
        }
        requireView().findViewById<LinearLayout>(R.id.collect_container).onClick {
            findNavController().navigate(R.id.action_StudentMe_to_Collect)
        }
        requireView().findViewById<LinearLayout>(R.id.manualContainer).onClick {
            findNavController().navigate(R.id.action_StudentMe_to_Manual)
        }
        requireView().findViewById<LinearLayout>(R.id.myJobsContainer).onClick {
            findNavController().navigate(R.id.action_StudentMe_to_MyJobs)
        }
        requireView().findViewById<LinearLayout>(R.id.onlineResumeContainer).onClick {
            findNavController().navigate(R.id.action_StudentMe_to_OnlineResume)
        }
        // Registration is posted to the view's message queue, so it runs after onViewCreated has
        // finished and every click handler is set. Registering also delivers any pending sticky
        // StudentMeFragmentStartLeaveList at that moment, and its handler then clicks
        // leave_container.
        view.post {
            EventBus.getDefault().register(this)
        }
        // 查询展现形式，并显示
        Si.service.appShowPractice().enqueue(object : ResultCallback<ShowPracticeResponse>() {
            override fun onResponse(result: Result<ShowPracticeResponse>) {
                view ?: return
                // A way of 0 hides the score row, and 1, 2 and 3 each pick a label and a
                // destination in showScoreWay. Any other value makes the row visible but leaves
                // its label and click as the layout defines them.
                val way = SiHelper.convertResponseToVO(result.data)
                if (way != 0) {
                    showScoreWay(way)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.score_container).visibility =
                        View.GONE
                }
            }

            // A failed lookup is ignored, so the score row keeps whatever visibility the layout
            // gives it.
            override fun onFailure(code: Int, msg: String) {}

            private fun showScoreWay(way: Int?) {
                requireView().findViewById<LinearLayout>(R.id.score_container).visibility =
                    View.VISIBLE
                // Each branch sets the click listener on the row again and replaces any earlier
                // one, so the latest response decides where the row leads.
                if (way == 1) {
                    requireView().findViewById<TextView>(R.id.scoreTxt).text = "实践积分"
                    requireView().findViewById<LinearLayout>(R.id.score_container).onClick {
                        findNavController().navigate(R.id.action_StudentMe_to_ShowScoreForOnline)
                    }
                } else if (way == 2) {
                    requireView().findViewById<TextView>(R.id.scoreTxt).text = "我的学分"
                    requireView().findViewById<LinearLayout>(R.id.score_container).onClick {
                        findNavController().navigate(R.id.action_StudentMe_to_StudentCredit)
                    }
                } else if(way == 3){
                    requireView().findViewById<TextView>(R.id.scoreTxt).text = "创新创业"
                    requireView().findViewById<LinearLayout>(R.id.score_container).onClick {
                        findNavController().navigate(R.id.action_StudentMe_to_ShowScoreForInnovation)
                    }
                }
            }
        })
    }

    /**
     * Runs with the default thread mode, so it is called on the thread that posted the event. It
     * loads event.file straight into the avatar with the same placeholder and circle crop, without
     * asking the server.
     */
    @Subscribe
    fun onChangeAvatar(event: ChangeAvatarEvent) {
        Glide.with(activity!!)
            .load(event.file)
            .apply(
                RequestOptions().placeholder(R.drawable.ic_avatar).circleCrop()
            )
            .transition(DrawableTransitionOptions().crossFade())
            .into(requireView().findViewById<ImageView>(R.id.avatar))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering is paired with the posted register in onViewCreated, so a recreated view
        // registers again and no event reaches the fragment while it has no view.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Removing the sticky event before clicking makes it act once; otherwise the next
     * registration, after the view is recreated, would open the leave list again. The click runs
     * the leave_container handler set in onViewCreated, so it goes through the same navigation
     * action.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onStartLeaveList(event: StudentMeFragmentStartLeaveList) {
        EventBus.getDefault().removeStickyEvent(event)
        requireView().findViewById<LinearLayout>(R.id.leave_container).performClick()
    }

    /**
     * Refetches the whole profile instead of reading the event, then fills the avatar, name and
     * school the same way the first load does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChanged(event: ChangeUserInfoEvent) {
        Si.service.getPersonalInfo().enqueue(object : ResultCallback<User>() {
            override fun onResponse(result: Result<User>) {
                ProgressBarHelper.dismiss(activity)
                // Here view is the fragment's nullable view, so a response that arrives after
                // onDestroyView is dropped before requireView could throw.
                view ?: return
                Glide.with(activity!!)
                    .load(UrlUtil.getImageUrl(result.data?.icon ?: ""))
                    .apply(
                        RequestOptions().placeholder(R.drawable.ic_avatar).circleCrop()
                    )
                    .transition(DrawableTransitionOptions().crossFade())
                    .into(requireView().findViewById<ImageView>(R.id.avatar))
                requireView().findViewById<TextView>(R.id.name).text = result.data?.realName
                requireView().findViewById<TextView>(R.id.schoolSelector).text = result.data?.schoolName
            }

            // A failure toasts the server message and leaves the previously loaded profile on
            // screen.
            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                ProgressBarHelper.dismiss(activity)
            }
        })
    }

}
