/*
 * Callbacks and listeners for the teacher's request-approval screens. Decision buttons send to the
 * server and share ApproveChangeApprovalCallback: on success it posts the screen's Approve extra
 * on EventBus and closes. ApproveChangeDetailCallback fills the change request's rows.
 * ApproveScoreImageTarget stores each downloaded proof file in its ImageView's tag.
 * ApproveScoreImageClick later reads those tags from the three proofImages views to build the
 * preview list, so a picture can be previewed only after it has loaded.
 */
package com.lantabex.android.xiyou.teacher

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.request.target.ImageViewTarget
import com.elvavio.android.app.helper.PictureSelectorHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import org.greenrobot.eventbus.EventBus
import java.io.File

/** Answer to a decision on a request: the screen's Approve is posted (the lists drop its row) and the screen closes. */
class ApproveChangeApprovalCallback(private val activity: BaseActivity) : ResultCallback<Any>() {
    override fun onResponse(result: Result<Any>) {
        ProgressBarHelper.dismiss(activity)
        ToastUtils.showShort("审批完成!")
        (activity.intent.getSerializableExtra("approve") as? Approve)?.let { EventBus.getDefault().post(it) }
        activity.finish()
    }

    override fun onFailure(code: Int, msg: String) {
        ProgressBarHelper.dismiss(activity)
        ToastUtils.showShort(msg)
    }
}

/**
 * Score decisions reuse exactly the same success and failure handling under this name.
 */
typealias ApproveScoreOnClickCallback = ApproveChangeApprovalCallback

/** Fills the change request's header and its before/after rows. */
class ApproveChangeDetailCallback(
    private val activity: ApproveChangeActivity,
    private val name: TextView,
    private val no: TextView,
    private val clazz: TextView,
    private val taskName: TextView
) : ResultCallback<Approve>() {
    override fun onResponse(result: Result<Approve>) {
        val approve = result.data!!
        name.text = approve.username
        no.text = approve.sid
        clazz.text = approve.nodeTitle
        taskName.text = approve.taskname
        // An unchanged field (after is empty or equals before) becomes a single noChange row, with
        // "无" when before is also empty. Any other field becomes a before/after row, with "无" for
        // a missing before. For example, formerAddr "A" with addr "A" gives a noChange row "A";
        // formerAddr null with addr "B" gives "无" then "B".
        fun item(title: String, before: String?, after: String?) =
            if (after.isNullOrEmpty() || after == before) ApproveChangeActivity.ApproveChangeItem(title, noChange = if (before.isNullOrEmpty()) "无" else before)
            else ApproveChangeActivity.ApproveChangeItem(title, before ?: "无", after)
        activity.adapter.setNewData(listOf(
            item("实习单位", approve.companyName, approve.baseName),
            item("实习方式", approve.formerModeName, approve.modeName),
            item("实习时间", approve.formerTaskTimeRange, approve.changedDate),
            item("实习地址", approve.formerAddr, approve.addr),
            item("联系人", approve.formerContactName, approve.contactName),
            item("联系电话", approve.formerContactTel, approve.contactTel)
        ))
        ProgressBarHelper.dismiss(activity)
    }

    override fun onFailure(code: Int, msg: String) {
        ProgressBarHelper.dismiss(activity)
        // The screen closes on failure, since it has no request to show.
        ToastUtils.showShort("数据加载错误!")
        activity.finish()
    }
}

/** Shows the reason box (scrolled into view) unless "pass" is checked. */
class ApproveScoreCheckedListener(private val reasonContainer: View, private val container: ScrollView) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // isChecked means pass; any other choice needs the reason box.
        reasonContainer.visibility = if (isChecked) View.GONE else View.VISIBLE
        // Posting delays the scroll until after layout has measured the box that just became
        // visible; scrolling immediately could stop short of it.
        if (!isChecked) container.post { container.fullScroll(View.FOCUS_DOWN) }
    }
}

/**
 * The sign-in screen reuses the same show-reason-unless-pass behaviour.
 */
typealias ApproveSignInCheckedListener = ApproveScoreCheckedListener

/**
 * The three proof-picture slots in order; ApproveScoreImageClick's index points into this list.
 */
private val proofImages = listOf(cn.bymu.internship.android.R.id.img1, cn.bymu.internship.android.R.id.img2, cn.bymu.internship.android.R.id.img3)

/** Shows a downloaded proof picture and keeps its file (in the view's tag) for the preview. */
class ApproveScoreImageTarget(activity: ApproveScoreActivity, view: ImageView, private val image: ImageView) :
    ImageViewTarget<File>(view) {
    override fun setResource(resource: File?) {
        // A null file leaves the tag and the shown picture as they were.
        if (resource == null) return
        // ApproveScoreImageClick reads this tag; a slot without it is left out of the preview.
        image.tag = resource
        image.setImageBitmap(BitmapFactory.decodeFile(resource.absolutePath))
    }
}

/** Previews the downloaded proof pictures, from the one tapped. */
class ApproveScoreImageClick(private val activity: ApproveScoreActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Only slots whose picture has loaded are previewed. For example, if slots 0 and 2 have
        // loaded and slot 2 is tapped, the preview has two files and starts at position 1.
        val files = proofImages.mapNotNull { activity.findViewById<ImageView>(it).tag as? File }
        // Tapping a slot whose picture has not loaded does nothing.
        val file = activity.findViewById<ImageView>(proofImages[index]).tag as? File ?: return
        PictureSelectorHelper.preview(activity, files.map { LocalMedia(it.path, 0, PictureMimeType.ofImage(), ".JPEG") }, files.indexOf(file))
    }
}

/** Sends the decision on a sign-in place: 1 pass, 2 reject (a reason needed). */
class ApproveSignInOnBtnClick(
    private val activity: ApproveSignInActivity,
    private val pass: RadioButton,
    private val reason: EditText,
    private val approve: Approve
) : TeacherActionBarUtil.OnBtnClickListener {
    override fun onClick(btn: View) {
        // A reason is required only for a rejection, and whitespace alone counts as empty.
        if (!pass.isChecked && StringUtils.isTrimEmpty(reason.text.toString())) {
            ToastUtils.showShort("请输入原因!")
            return
        }
        ProgressBarHelper.show(activity)
        // The reason text is sent for a pass as well as a rejection.
        Si.service.approvalSignIn(if (pass.isChecked) 1 else 2, approve.id, reason.text.toString())
            .enqueue(ApproveChangeApprovalCallback(activity))
    }
}

/** Shows the requested sign-in place on the map. */
class ApproveSignInPlaceClick(private val approve: Approve) : View.OnClickListener {
    override fun onClick(v: View) {
        // Copies the request's coordinates, place name and address into a Location, which
        // MapActivity receives under the "location" key.
        val location = Location().apply {
            lat = approve.lat
            lng = approve.lng
            name = approve.signName
            location = approve.address
        }
        ActivityUtils.startActivity(Bundle().apply { putSerializable("location", location) }, MapActivity::class.java)
    }
}
