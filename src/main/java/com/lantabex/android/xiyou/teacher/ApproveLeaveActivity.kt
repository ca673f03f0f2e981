/*
 * Shows one leave application, passed in the intent, for a teacher to approve, and sends the
 * teacher's decision. onCreate checks the Approve extra and hooks the action-bar button to submit
 * a decision type chosen from three radio buttons. The pass button shows or hides the reason
 * field. It then requests the application's details, fills the text views and loads up to three
 * pictures. Downloaded pictures go into the shared list pics, which the picture click listeners
 * use to open a preview. Success posts the Approve on EventBus and closes the screen.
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

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.PictureSelectorHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.EventBus

class ApproveLeaveActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approve_leave)
        ProgressBarHelper.show(this)
        val approve = intent.getSerializableExtra("approve")
        // A missing extra or one that is not an Approve shows an error toast and closes the screen
        // before any view or listener is set up.
        if (approve !is Approve) {
            ToastUtils.showShort("数据加载错误!")
            finish()
            return
        }
        val pass = findViewById<RadioButton>(cn.bymu.internship.android.R.id.pass)
        val back = findViewById<RadioButton>(R.id.back1)
        val nopass = findViewById<RadioButton>(R.id.nopass)
        val reason = findViewById<EditText>(cn.bymu.internship.android.R.id.reason)
        // Shared by the Glide callbacks, which fill it as downloads finish, and the click
        // listeners, which read it. It stays empty until the first download completes.
        val pics = ArrayList<LocalMedia>()
        val name = findViewById<TextView>(cn.bymu.internship.android.R.id.name)
        val no = findViewById<TextView>(cn.bymu.internship.android.R.id.no)
        val clazz = findViewById<TextView>(cn.bymu.internship.android.R.id.clazz)
        val task = findViewById<TextView>(R.id.leave_task)
        val time = findViewById<TextView>(R.id.leave_time)
        val reson = findViewById<TextView>(R.id.leave_reason)
        val doc = findViewById<TextView>(R.id.leave_doc)
        val reasonContainer = findViewById<View>(R.id.reason_container)
        val container = findViewById<ScrollView>(R.id.container)
        TeacherActionBarUtil.init(this, R.string.approve_leave, object : TeacherActionBarUtil.OnBtnClickListener {
            override fun onClick(btn: View) {
                val type: Int
                // Maps the checked button to a decision code: pass gives 1, back gives 2, nopass
                // gives 3. If none is checked, the code falls back to 1, so with back checked the
                // request carries 2.
                if (pass.isChecked()) type = 1 else if (back.isChecked()) type = 2 else if (nopass.isChecked()) type = 3 else type = 1
                // A reason is required only when pass is unchecked. isTrimEmpty treats
                // whitespace-only text as empty, and the return comes before the progress bar is
                // shown.
                if (!pass.isChecked()) {
                    if (StringUtils.isTrimEmpty(reason.getText().toString())) {
                        ToastUtils.showShort("请输入原因!")
                        return
                    }
                }
                ProgressBarHelper.show(this@ApproveLeaveActivity)
                // The reason text is sent even for a pass, where it may be empty. The `!!` on
                // applyUserId throws if that field is null.
                Si.service.approval(approve.applyId, type, reason.getText().toString(), null, null, approve.applyType, approve.applyUserId!!)
                        .enqueue(object : ResultCallback<Any>() {
                            override fun onResponse(result: Result<Any>) {
                                ToastUtils.showShort("审批完成!")
                                // Posts the same Approve object so other subscribers learn this
                                // application was decided, then closes the screen.
                                EventBus.getDefault().post(approve)
                                finish()
                            }

                            // Only failure dismisses the progress bar here, which leaves the
                            // screen open so the teacher can submit again.
                            override fun onFailure(code: Int, msg: String) {
                                ToastUtils.showShort(msg)
                                ProgressBarHelper.dismiss(this@ApproveLeaveActivity)
                            }
                        })
            }
        })
        // Only the pass button's listener drives the reason field. When pass becomes unchecked the
        // field appears, and when pass becomes checked it is hidden.
        pass.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (!isChecked) {
                    reasonContainer.setVisibility(View.VISIBLE)
                    // The scroll is posted so it runs after layout has applied the new visibility.
                    // Otherwise the scroll range would not yet include the reason field.
                    container.post(object : Runnable {
                        override fun run() {
                            container.fullScroll(View.FOCUS_DOWN)
                        }
                    })
                } else {
                    reasonContainer.setVisibility(View.GONE)
                }
            }
        })
        // The text fields are filled from the fetched detail looked up by applyId, not from the
        // intent extra.
        Si.service.approveDetail(approve.applyId)
                .enqueue(object : ResultCallback<Approve>() {
                    override fun onResponse(result: Result<Approve>) {
                        name.setText(result.data!!.username)
                        no.setText(result.data!!.sid)
                        clazz.setText(result.data!!.nodeTitle)
                        // Each slash in the task name becomes a line break, so "A/B" shows on two
                        // lines.
                        task.setText(result.data!!.taskname!!.replace("/", "\n"))
                        // Start and end times are formatted as "yyyy-MM-dd HH:mm" in the default
                        // locale, one per line.
                        time.setText(TimeUtils.millis2String(result.data!!.leaveStart, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())).toString() + "\n" +
                                TimeUtils.millis2String(result.data!!.leaveOver, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())))
                        reson.setText(result.data!!.applyReason)
                        if (!StringUtils.isTrimEmpty(result.data!!.url)) {
                            // The url field is a comma-separated list. Only trailing empty pieces
                            // are dropped: "a,b," gives [a, b], while an empty piece in the middle
                            // is kept.
                            val urls: Array<String> = result.data!!.url!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            for (i in urls.indices) {
                                var imageView: ImageView? = null
                                // Only indices 0 to 2 have a view. Any later URL leaves imageView
                                // null and is skipped.
                                when (i) {
                                    0 -> imageView = findViewById<ImageView>(cn.bymu.internship.android.R.id.img1)
                                    1 -> imageView = findViewById<ImageView>(cn.bymu.internship.android.R.id.img2)
                                    2 -> imageView = findViewById<ImageView>(cn.bymu.internship.android.R.id.img3)
                                }
                                if (imageView != null) {
                                    // The document text is cleared as soon as any picture slot is
                                    // used.
                                    doc.setText("")
                                    imageView.setVisibility(View.VISIBLE)
                                    val finalImageView: ImageView = imageView
                                    imageView.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            // The preview opens at the tapped picture, found by the
                                            // media its download left in the view's tag; before the
                                            // download finishes there is nothing to preview.
                                            PictureSelectorHelper.preview(mThis, pics, pics.indexOf(finalImageView.tag as? LocalMedia ?: return))
                                        }
                                    })
                                    // Downloads the picture as a File rather than a bitmap so its
                                    // path can be given to the previewer. A colour placeholder
                                    // shows until the file arrives.
                                    Glide.with(this@ApproveLeaveActivity)
                                            .asFile()
                                            .load(UrlUtil.getImageUrl(urls[i]))
                                            .apply(RequestOptions().placeholder(R.color.text_light))
                                            .into(object : ImageViewTarget<File>(imageView) {
                                                override fun setResource(resource: File?) {
                                                    if (resource != null) {
                                                        // Wraps the downloaded file's path as image media
                                                        // with duration 0 for the preview.
                                                        val media = LocalMedia(resource.path, 0, PictureMimeType.ofImage(), ".JPEG")
                                                        // Pictures are appended in the order downloads
                                                        // finish, so the view keeps its own picture for
                                                        // the preview to find.
                                                        finalImageView.tag = media
                                                        pics.add(media)
                                                        // The target receives a File, so the bitmap is
                                                        // decoded from disk here to display it.
                                                        finalImageView.setImageBitmap(BitmapFactory.decodeFile(resource.absolutePath))
                                                    }
                                                }
                                            })
                                }
                            }
                        }
                        // Dismissed once the text is filled. Picture downloads may still be
                        // running after this.
                        ProgressBarHelper.dismiss(this@ApproveLeaveActivity)
                    }

                    // A failed detail request closes the screen, because there is nothing to
                    // approve against.
                    override fun onFailure(code: Int, msg: String) {
                        ToastUtils.showShort("数据加载错误!")
                        finish()
                    }
                })
    }
}
