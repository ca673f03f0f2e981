/*
 * Shows one leave request to the student. Each time the screen resumes, it fetches the record
 * named by the "id" extra and rebinds the views from it. bindData first resets the views that
 * depend on the status, then applies the audit status, so repeated loads start from a known state.
 * The edit button opens StudentEditLeaveActivity with the fetched record, and a LeaveEditEvent
 * delivered on the main thread triggers another fetch. Attachment URLs fill up to three
 * thumbnails, and each one opens a full-screen preview.
 */
package com.lantabex.android.xiyou.student

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.Approve
import com.lantabex.android.xiyou.teacher.UrlUtil
import com.jalsatix.android.bindTextView
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudentLeaveDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_leave_detail)
        StudentActionBarHelper.init(mThis, "请假详情")
    }

    private fun loadDetail() {
        // The extra is read as a Long, with -1 when it is absent, and then narrowed to Int for the
        // service call.
        val id = intent.getLongExtra("id", -1)
        ProgressBarHelper.show(mThis)
        Si.service.approveDetail(id.toInt()).enqueue(object : ResultCallback<Approve>() {
            override fun onResponse(result: Result<Approve>) {
                bindData(result.data!!)
                ProgressBarHelper.dismiss(mThis)
                // The listener is set again on every successful load, so it always passes the
                // latest record to the edit screen.
                findViewById<TextView>(R.id.edit).onClick {
                    jump<StudentEditLeaveActivity>("result" to result.data)
                }
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                // On failure the screen closes instead of showing empty fields.
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate fetches the record again whenever the user comes
        // back, for example from the edit screen.
        loadDetail()
    }

    private fun bindData(item: Approve) {
        findViewById<TextView>(R.id.leave_title).bindTextView(item.username + "的请假")
        findViewById<TextView>(R.id.time).bindTextView(TimeUtils.millis2String(item.applyTime!!))
        findViewById<TextView>(R.id.type).bindTextView(item.type)
        findViewById<TextView>(R.id.startTime).bindTextView(TimeUtils.millis2String(item.leaveStart))
        findViewById<TextView>(R.id.finishTime).bindTextView(TimeUtils.millis2String(item.leaveOver))
        // Split the leave duration into days, hours and minutes
        val length = item.leaveOver - item.leaveStart
        // Example: a 25-hour leave is 90,000,000 ms, which gives day 1, hour 25 − 24 = 1 and
        // minute 1500 − 1440 − 60 = 0, so the text becomes "1天1小时". Parts that are zero are left
        // out, and a span under one minute leaves the text empty.
        val day = length / (3600 * 24 * 1000)
        val hour = length / (3600 * 1000) - day * 24
        val minute = length / (60 * 1000) - day * 24 * 60 - hour * 60
        var text = ""
        if (day > 0) {
            text += "${day}天"
        }
        if (hour > 0) {
            text += "${hour}小时"
        }
        if (minute > 0) {
            text += "${minute}分"
        }
        findViewById<TextView>(R.id.range_text).text = text
        findViewById<TextView>(R.id.back_reason).bindTextView(item.auditReason)
        val backReasonContainer = findViewById<LinearLayout>(R.id.back_reason_container)
        // Hidden first because the same views are rebound on every resume. Only statuses 2 and 3
        // show the return reason, and only status 2 shows the edit button. Any other status leaves
        // the icon unchanged.
        backReasonContainer.visibility = View.GONE
        val editView = findViewById<TextView>(R.id.edit)
        editView.visibility = View.GONE
        if (item.auditStatus == 0) {
            findViewById<ImageView>(R.id.status).setImageResource(R.drawable.ic_e3)
        } else if (item.auditStatus == 1) {
            findViewById<ImageView>(R.id.status).setImageResource(R.drawable.ic_e4)
        } else if (item.auditStatus == 2) {
            findViewById<ImageView>(R.id.status).setImageResource(R.drawable.ic_e1)
            backReasonContainer.visibility = View.VISIBLE
            editView.visibility = View.VISIBLE
        } else if (item.auditStatus == 3) {
            findViewById<ImageView>(R.id.status).setImageResource(R.drawable.ic_e2)
            backReasonContainer.visibility = View.VISIBLE
        }
        // Thumbnails are hidden before rebinding so that a record with fewer attachments does not
        // keep showing older images.
        findViewById<ImageView>(R.id.img1).visibility = View.GONE
        findViewById<ImageView>(R.id.img2).visibility = View.GONE
        findViewById<ImageView>(R.id.img3).visibility = View.GONE
        findViewById<TextView>(R.id.reason).bindTextView(item.applyReason)
        // Slashes in the task names become line breaks, which puts one task on each line.
        findViewById<TextView>(R.id.tasks).bindTextView(item.taskname?.replace("/", "\n"))

        // A null url gives an empty list. Splitting an empty string gives one blank entry, which
        // the blank filter below drops.
        val docs = item.url?.split(",") ?: arrayListOf()
        if (docs.filter { !StringUtils.isTrimEmpty(it) }.isNotEmpty()) {
            findViewById<TextView>(R.id.no_doc).visibility = View.GONE
            val localMedias = ArrayList<LocalMedia>()
            // Indices count only the non-blank URLs, so they match the positions in localMedias.
            docs.filter { !StringUtils.isTrimEmpty(it) }.forEachIndexed { index, url ->
                val imageView = when (index) {
                    0 -> findViewById<ImageView>(R.id.img1)
                    1 -> findViewById<ImageView>(R.id.img2)
                    2 -> findViewById<ImageView>(R.id.img3)
                    else -> null
                }
                localMedias.add(
                    LocalMedia(
                        UrlUtil.getImageUrl(url),
                        0,
                        PictureMimeType.ofImage(),
                        ".JPEG"
                    )
                )
                // The listener captures localMedias itself. By the time it is clicked the loop has
                // finished, so the preview holds every attachment, including any past the third,
                // and it opens at this one.
                imageView?.onClick {
                    PictureSelector.create(mThis).themeStyle(R.style.AppTheme)
                        .openExternalPreview(index, localMedias)
                }
                imageView?.visibility = View.VISIBLE
                // Only the first three attachments have a thumbnail.
                if (imageView != null) Glide.with(mThis)
                    .load(UrlUtil.getImageUrl(url))
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.bg_ph)
                            .transforms(CenterCrop(), RoundedCorners(ConvertUtils.dp2px(5f)))
                    )
                    .transition(DrawableTransitionOptions().crossFade())
                    .into(imageView)
            }
        }
    }

    /**
     * Fetches the record again when a LeaveEditEvent is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeaveEdit(event: LeaveEditEvent) {
        loadDetail()
    }

}
