/*
 * Shows one contact's profile. It reads the user id from the "identify" extra and fills the name,
 * id, remark and group from the cached FriendshipInfo profile. It also wires a block switch to a
 * service call and a chat button to ChatActivity. Deleting a friend and changing their group go
 * through FriendshipManagerPresenter, whose results come back through onDelFriend and
 * onChangeGroup. categoryStr holds the group name currently shown: it is set in showProfile,
 * compared against in the group picker, and updated only when a group change succeeds.
 */
package com.tencent.qcloud.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.tencent.TIMConversationType
import com.tencent.TIMFriendStatus
import com.tencent.qcloud.presentation.event.FriendshipEvent
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView
import com.tencent.qcloud.timchat.model.FriendshipInfo
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentActionBarHelper
import com.jalsatix.android.bindTextView
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick

import org.greenrobot.eventbus.EventBus

class ProfileActivity : BaseActivity(), FriendshipManageView, View.OnClickListener {


    /**
     * Id of the user being shown, taken from the intent. Most uses apply `!!`, so starting this
     * screen without the "identify" extra throws in onCreate.
     */
    internal var identify: String? = null
    private var friendshipManagerPresenter: FriendshipManagerPresenter? = null
    /**
     * A null group name from the profile is stored here as the default group's display name, and
     * it is mapped back to null before it is sent to the presenter.
     */
    private var categoryStr: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        StudentActionBarHelper.init(mThis, "个人详情")
        identify = intent.getStringExtra("identify")
        friendshipManagerPresenter = FriendshipManagerPresenter(this)
        ProgressBarHelper.show(mThis)
        showProfile(identify!!)
        val list = ArrayList<String>()
        list.add(identify!!)


        // Both block and unblock requests share this callback. On success it posts a BlockEvent
        // carrying the switch's current checked state.
        val blockCallback = object : ResultCallback<Any>() {
            override fun onResponse(result: Result<Any>) {
                EventBus.getDefault().post(BlockEvent(identify!!, findViewById<Switch>(R.id.blockBtn).isChecked))
            }

            override fun onFailure(code: Int, msg: String) {
                // Revert the switch when the block request fails
                findViewById<Switch>(R.id.blockBtn).isChecked = !findViewById<Switch>(R.id.blockBtn).isChecked

            }
        }

        // The checked state read here decides the flag sent to the service: checked sends 1 to
        // block, unchecked sends 0 to unblock.
        findViewById<Switch>(R.id.blockBtn).onClick {
            if (findViewById<Switch>(R.id.blockBtn).isChecked) {
                Si.service.blockUser(identify!!, 1).enqueue(blockCallback)
            } else
            {
                Si.service.blockUser(identify!!, 0).enqueue(blockCallback)

            }

        }

        // Opens a one-to-one (C2C) conversation with this user, then finishes this screen so that
        // going back skips the profile.
        findViewById<TextView>(R.id.btnChat).onClick {
            val intent = Intent(this@ProfileActivity, ChatActivity::class.java)
            intent.putExtra("identify", identify)
            intent.putExtra("type", TIMConversationType.C2C)
            startActivity(intent)
            finish()
        }

        ProgressBarHelper.show(mThis)
        // The relation check is sent with a one-element list holding this user's id, and
        // CheckRelationCallback handles the reply.
        Si.service.checkRelation(identify!!)
                .enqueue(CheckRelationCallback(this, list))
    }

    private fun showProfile(identify: String) {
        // With no cached profile (not a friend), nothing is bound, including the remark, group and
        // delete clicks and the blacklist listener.
        val profile = FriendshipInfo.getInstance().getProfile(identify)
        if (profile != null) {
            profile.name.bindTextView(findViewById<TextView>(R.id.name))
            (findViewById<LineControllerView>(R.id.id)).setContent(profile.identify)
            (findViewById<LineControllerView>(R.id.remark)).setContent(profile.remark)
            (findViewById<LineControllerView>(R.id.remark)).onClick {
                val intent = Intent(this@ProfileActivity, UpdateProfileActivity::class.java)
                intent.putExtra("property", Utils.Property.REMARK)
                intent.putExtra("profile", profile)
                // Request code 200 matches the onActivityResult branch that copies the "result"
                // extra into the remark line.
                startActivityForResult(intent, 200)
            }

            // For example, a profile with no group name shows, and remembers, the default group
            // name string.
            categoryStr = profile.groupName ?: getString(R.string.default_group_name)
            (findViewById<LineControllerView>(R.id.group)).setContent(categoryStr)
            findViewById<View>(R.id.group).setOnClickListener(this)
            findViewById<View>(R.id.btnDel).setOnClickListener(this)

            findViewById<LineControllerView>(R.id.blackList).setCheckListener(BlackListCheckListener(this,
                    identify))
        }

    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btnDel) {
            friendshipManagerPresenter!!.delFriend(identify)
        } else if (id == cn.bymu.internship.android.R.id.group) {
            val groups = FriendshipInfo.getInstance().groupsArray

            // Show the unnamed group under its default display name
            var i = 0
            val len = groups.size
            while (i < len) {
                val group = groups[i]
                // Only the first empty name is replaced, because the loop breaks as soon as it
                // finds one.
                if (group == "") {
                    groups[i] = getString(R.string.default_group_name)
                    break
                }
                i++
            }
            val listPickerDialog = ListPickerDialog()

            listPickerDialog.show(groups, supportFragmentManager, DialogInterface.OnClickListener { dialog, which ->
                if (groups[which] == categoryStr) return@OnClickListener
                // Both the source and target groups are translated back from display form. Moving
                // from the default group to "Work" sends null and "Work"; moving from "Work" to
                // the default group sends "Work" and null.
                friendshipManagerPresenter!!.changeFriendGroup(identify, if (categoryStr == getString(R.string.default_group_name)) null else categoryStr, if (groups[which] == getString(R.string.default_group_name)) null else groups[which])
            })

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 100 updates the group line from the "category" extra returned by the
        // started activity.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                findViewById<LineControllerView>(cn.bymu.internship.android.R.id.group).setContent(data?.getStringExtra("category"))
            }
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                findViewById<LineControllerView>(cn.bymu.internship.android.R.id.remark).setContent(data?.getStringExtra("result"))
            }
        }

    }

    /**
     * On success the screen shows a toast and closes. An unknown status shows a failure toast, and
     * any other status gives no feedback at all.
     */
    override fun onDelFriend(status: TIMFriendStatus) {
        when (status) {
            TIMFriendStatus.TIM_FRIEND_STATUS_SUCC -> {
                Toast.makeText(this, getString(R.string.profile_del_succeed), Toast.LENGTH_SHORT).show()
                finish()
            }
            TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN -> Toast.makeText(this, getString(R.string.profile_del_fail), Toast.LENGTH_SHORT).show()
            else -> {
            }
        }
    }

    override fun onChangeGroup(status: TIMFriendStatus, groupName: String?) {
        val lineControllerView = findViewById<LineControllerView>(cn.bymu.internship.android.R.id.group)
        // A null group name from the presenter means the default group, so its display name is
        // used instead.
        val category = groupName ?: getString(R.string.default_group_name)
        when (status) {
            // Unknown is reported as an error; the view keeps the current group and no
            // group-change event is fired.
            TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN -> {
                Toast.makeText(this, getString(R.string.change_group_error), Toast.LENGTH_SHORT).show()
                lineControllerView.setContent(categoryStr)
            }
            TIMFriendStatus.TIM_FRIEND_STATUS_SUCC -> {
                categoryStr = category
                lineControllerView.setContent(category)
                FriendshipEvent.getInstance().OnFriendGroupChange()
            }
            else -> {
                // Any other status keeps the current group shown without firing the event.
                Toast.makeText(this, getString(R.string.change_group_error), Toast.LENGTH_SHORT).show()
                lineControllerView.setContent(categoryStr)
            }
        }
    }

    /**
     * Left empty, since this screen has no add-friend action.
     */
    override fun onAddFriend(status: TIMFriendStatus) {}


    companion object {

        /**
         * The context may be null. In that case the intent is still built, but the safe call skips
         * startActivity and nothing opens.
         */
        fun navToProfile(context: Context?, identify: String?) {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra("identify", identify)
            context?.startActivity(intent)
        }
    }
}
