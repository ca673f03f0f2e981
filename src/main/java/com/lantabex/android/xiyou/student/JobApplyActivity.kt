/*
 * Shows the form for applying to the job whose id comes in the launch extras. onCreate loads the
 * user's profile into the header views and wires the 200-character intro field, its counter,
 * keyboard padding, file upload and delete, and the apply button. Apply checks that there is an
 * intro and a resume, which is either the online resume marked as selected or a chosen file (resId
 * other than "-1"). It warns if the online resume is incomplete, then applyJob sends the request.
 * Picked files return through onActivityResult, and resetFileImg clears the file choice.
 */
package com.lantabex.android.xiyou.student

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.UrlUtil
import com.lantabex.android.xiyou.teacher.User
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.helper.FileChooseHelper
import com.elvavio.android.student.model.OnlineResume
import com.elvavio.android.student.util.onClick

import java.io.File

import kotlinandroid.net.library.EmojiTools

import org.jetbrains.anko.bundleOf

class JobApplyActivity : BaseActivity() {

    /**
     * Filled from the profile response; stays empty until it arrives or when the name is null.
     */
    var studentName = ""
    //-1为不选文件
    var resId: String? = "-1"
    /**
     * Its progress decides whether the warning dialog appears, and its updateTime goes with the
     * apply request; it stays null unless assigned.
     */
    var onlineResumeObject: OnlineResume? = null
    var email: String? = null

    companion object {
        /**
         * onCreate reads the id back with getLongExtra, which gives -1 when the extra is absent.
         */
        fun start(id: Long?) {
            ActivityUtils.startActivity(bundleOf("id" to id), JobApplyActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_apply)
        StudentActionBarHelper.init(mThis, "提交简历")
        // A missing id stays -1 and is passed unchanged to applyJob.
        val id = intent.getLongExtra("id", -1L)

        // Shown before the profile request starts; both the success and failure callbacks dismiss
        // it.
        ProgressBarHelper.show(mThis)
        findViewById<EditText>(R.id.content).apply {
            // The limit matches the denominator of the counter set in afterTextChanged.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
        }
        Si.service.userInfo().enqueue(object : ResultCallback<User>() {
            override fun onResponse(result: Result<User>) {
                // A null avatar becomes an empty path, and the placeholder covers the case where
                // no image loads.
                Glide.with(mThis).load(UrlUtil.getImageUrl(result.data?.avatar ?: ""))
                    .apply(RequestOptions().placeholder(R.drawable.ic_avatar).circleCrop())
                    .transition(DrawableTransitionOptions().crossFade())
                    .into(findViewById<ImageView>(R.id.avatar))
                studentName = result.data?.name ?: ""
                findViewById<TextView>(R.id.name).apply { text = result?.data?.name }
                findViewById<TextView>(R.id.schoolSelector).apply { text = result?.data?.schoolName }
                findViewById<TextView>(R.id.clazz).apply { text = result?.data?.className }
                findViewById<TextView>(R.id.phoneEdt).apply { text = result?.data?.cellphone }
                email = result.data?.email
                ProgressBarHelper.dismiss(mThis)
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                ProgressBarHelper.dismiss(mThis)
            }
        })

        findViewById<EditText>(R.id.content).addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // For example, 37 typed characters show "(37/200)".
                findViewById<TextView>(R.id.text_count).apply { text = "(${s?.length}/200)" }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // While the keyboard has a height, 30dp of bottom padding is added so the bottom of the
        // scroll content can move above it; the padding is removed when the keyboard hides.
        KeyboardUtils.registerSoftInputChangedListener(mThis) {
            if (it > 0) {
                findViewById<ScrollView>(R.id.scroll_view).apply {
                    setPadding(0, 0, 0, ConvertUtils.dp2px(30f))
                }
            } else {
                findViewById<ScrollView>(R.id.scroll_view).apply {
                    setPadding(0, 0, 0, 0)
                }
            }
        }

        findViewById<TextView>(R.id.upload_file).onClick(action = UploadFileClick(this))

        findViewById<ImageView>(R.id.delete).onClick {
            resetFileImg()
        }

        findViewById<TextView>(R.id.apply).onClick {
            // Emoji are stripped first, so an intro made only of emoji counts as empty, while
            // whitespace-only text passes this check.
            val content = EmojiTools.filterEmoji(findViewById<EditText>(R.id.content).text.toString())
            if (content.isEmpty()) {
                ToastUtils.showLong("请填写个人介绍")
                return@onClick
            }

            // No online resume and no file ("-1") means there is no resume to send.
            if (findViewById<ImageView>(R.id.onlineResumeSelected).visibility == View.GONE && resId == "-1") {
                ToastUtils.showShort("请提交简历")
                return@onClick
            }

            // Runs when the online resume is chosen but either has no object or its progress is
            // below 100; for example, progress 80 produces the message "80%".
            if (findViewById<ImageView>(R.id.onlineResumeSelected).visibility == View.VISIBLE
                && (onlineResumeObject == null || onlineResumeObject?.progress != 100)) {
                AlertDialog.Builder(mThis)
                    .setMessage("你的在线简历完善度仅为${onlineResumeObject?.progress}%，确认继续提交简历？")
                    .setNegativeButton("去完善", CompleteResumeClick(this@JobApplyActivity))
                    .setPositiveButton("提交", SubmitResumeClick(this@JobApplyActivity, content))
                    .show()
                // Returns so that only the dialog buttons, through the two click handlers, decide
                // what happens next.
                return@onClick
            }

            // Reached only with a complete online resume or with a file and no online resume
            // selected.
            applyJob(id, content)
        }
    }

    /**
     * 提交简历
     */
    fun applyJob(id: Long, content: String) {
        ProgressBarHelper.show(mThis)
        // Sends resId as "-1" when no file is chosen and a null updateTime when there is no online
        // resume object.
        Si.service.applyJob(id, resId, onlineResumeObject?.updateTime, content)
            .enqueue(ApplyJobCallback(this@JobApplyActivity))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                // picture selector result
                PictureConfig.CHOOSE_REQUEST -> {
                    // Each selected item is turned into a File built from its compressed path.
                    FileResultHandler(this).invoke(
                        PictureSelector.obtainMultipleResult(data).map { File(it.compressPath) }
                    )
                }

                // file chooser result
                FileChooseHelper.REQUEST -> {
                    // The single chosen path is wrapped in a list so that it can share the handler
                    // used for picture results.
                    FileResultHandler(this).invoke(
                        arrayListOf(File(FileChooseHelper.getFilePath(data))))
                }
            }
        }
    }

    private fun resetFileImg() {
        findViewById<TextView>(R.id.upload_file).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.uploadFileContainer).visibility = View.GONE
        findViewById<ImageView>(R.id.delete).visibility = View.GONE
        findViewById<TextView>(R.id.file_name).text = ""
        findViewById<TextView>(R.id.file_name).visibility = View.VISIBLE
        // Restoring the sentinel makes the apply check at the top treat the form as having no file
        // again.
        resId = "-1"
    }

    override fun onBackPressed() {
        // Asks for confirmation only when the trimmed, emoji-free intro still has text that would
        // be lost.
        if (!StringUtils.isTrimEmpty(EmojiTools.filterEmoji(findViewById<EditText>(R.id.content).text.toString()))) {
            AlertDialog.Builder(mThis)
                .setTitle("提示")
                .setMessage("退出编辑会丢失当前内容，确定退出吗？")
                .setPositiveButton("确定") { dialog, which -> super.onBackPressed() }
                .setNegativeButton("取消", null)
                .show()
        } else {
            super.onBackPressed()
        }
    }
}
