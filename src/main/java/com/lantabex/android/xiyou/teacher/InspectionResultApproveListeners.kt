/*
 * Supports the teacher's review of one inspection result's photo. PhotoTarget loads the photo as a
 * file, shows it, and replaces the shared pics list with it so a preview can open it.
 * ApproveClickListener sends the verdict. It then sets the same InspectionResult object's
 * auditStatus, posts it on EventBus and closes. Because results compare by id, a list can find the
 * posted result's row by equality.
 */
package com.lantabex.android.xiyou.teacher

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import org.greenrobot.eventbus.EventBus

/** The result's photo, loaded as a file: shown in [image] and kept in [pics] for the preview. */
class PhotoTarget(private val pics: ArrayList<Any>, view: ImageView, private val image: ImageView) :
    CustomViewTarget<ImageView, File>(view) {
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        // The list is cleared first, so it holds at most one entry: this photo.
        pics.clear()
        pics.add(LocalMedia(resource.absolutePath, 0, PictureMimeType.ofImage(), ".JPEG"))
        image.setImageBitmap(BitmapFactory.decodeFile(resource.absolutePath))
    }

    /**
     * Placeholder and error drawables go to image, which can be a different view from the target's
     * own.
     */
    override fun onResourceLoading(placeholder: Drawable?) = image.setImageDrawable(placeholder)

    override fun onLoadFailed(errorDrawable: Drawable?) = image.setImageDrawable(errorDrawable)

    override fun onResourceCleared(placeholder: Drawable?) = image.setImageDrawable(placeholder)
}

/** Sends the review (normal when [right] is checked, else abnormal), tells the result list and closes. */
class ApproveClickListener(
    private val activity: InspectionResultApproveActivity,
    private val right: CompoundButton,
    private val result: InspectionResult
) : TeacherActionBarUtil.OnBtnClickListener {
    override fun onClick(btn: View) {
        // 1 means normal and -1 abnormal, matching the meaning of InspectionResult.auditStatus.
        val auditStatus = if (right.isChecked) 1 else -1
        ProgressBarHelper.show(activity)
        Si.service.approveResult(result.id, auditStatus).enqueue(object : ResultCallback<List<InspectionResult>>() {
            override fun onResponse(result: Result<List<InspectionResult>>) {
                ProgressBarHelper.dismiss(activity)
                // The outer result changes only after success, so a failed call leaves its
                // auditStatus untouched.
                this@ApproveClickListener.result.auditStatus = auditStatus
                EventBus.getDefault().post(this@ApproveClickListener.result)
                ToastUtils.showShort("审核成功")
                activity.finish()
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(activity)
                ToastUtils.showShort(msg)
            }
        })
    }
}
