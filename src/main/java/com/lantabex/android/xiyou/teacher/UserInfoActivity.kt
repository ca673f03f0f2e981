/*
 * Shows the teacher's profile (name, school, email, employee number and avatar) fetched with
 * Si.service.systemUserInfo(). Tapping a row opens EditUserInfoActivity, and the later onResume
 * loads the profile again. A picked avatar arrives in onActivityResult and is uploaded as a
 * multipart request carrying the user id from the last load. The progress bar doubles as a busy
 * flag: loadInfo, the upload and onResume all check or clear it, so only one request runs per
 * screen state.
 */
package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.PictureSelectorHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.model.UploadResource
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class UserInfoActivity : BaseActivity() {

    internal lateinit var name: TextView
    internal lateinit var school: TextView
    internal lateinit var email: TextView
    internal lateinit var teacherNo: TextView

    /**
     * Stays null until the first successful load. The avatar upload reads userId from it.
     */
    private var user: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)

        TeacherActionBarUtil.init(this, R.string.user_info)

        name = findViewById(cn.bymu.internship.android.R.id.name)
        school = findViewById(cn.bymu.internship.android.R.id.schoolSelector)
        email = findViewById(cn.bymu.internship.android.R.id.email)
        teacherNo = findViewById(R.id.teacher_no)

        // Showing the bar before the first load makes the onResume that follows onCreate skip a
        // second request.
        ProgressBarHelper.show(this)
        loadInfo()

        // The chosen picture comes back through onActivityResult under
        // PictureConfig.CHOOSE_REQUEST.
        findViewById<View>(R.id.change_avatar).setOnClickListener { view ->
            PictureSelectorHelper.start(mThis, 1, true)
        }
        findViewById<View>(R.id.name_container).setOnClickListener { view ->
            val bundle = Bundle()
            // The step value tells EditUserInfoActivity which field to edit: 1 is name, 2 is
            // teacher number, 3 is email. KEY_INFO carries the value currently shown.
            bundle.putInt("step", 1)
            bundle.putString("KEY_INFO", name.text.toString())
            ActivityUtils.startActivity(bundle, EditUserInfoActivity::class.java)
        }
        findViewById<View>(R.id.no_container).setOnClickListener { view ->
            val bundle = Bundle()
            bundle.putInt("step", 2)
            bundle.putString("KEY_INFO", teacherNo.text.toString())
            ActivityUtils.startActivity(bundle, EditUserInfoActivity::class.java)
        }
        findViewById<View>(R.id.email_container).setOnClickListener { view ->
            val bundle = Bundle()
            bundle.putInt("step", 3)
            bundle.putString("KEY_INFO", email.text.toString())
            ActivityUtils.startActivity(bundle, EditUserInfoActivity::class.java)
        }
    }

    private fun loadInfo() {
        Si.service.systemUserInfo().enqueue(object : ResultCallback<User>() {
            override fun onResponse(result: Result<User>) {
                // Kept before the fields are filled so a later avatar upload can find the user id.
                // Each !! below throws if the response has no data.
                user = result.data

                name.text = result.data!!.realName
                email.text = result.data!!.email
                school.text = result.data!!.nodeTitle
                teacherNo.text = result.data!!.employeeId
                setAvatar(result.data!!.icon)

                ProgressBarHelper.dismiss(this@UserInfoActivity)
            }

            // The bar is hidden on failure too, so the next resume loads the profile again.
            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                ProgressBarHelper.dismiss(this@UserInfoActivity)
            }
        })
    }

    fun setAvatar(icon: String?) {
        // UrlUtil builds the image address from the stored icon path. The placeholder shows while
        // loading, and circleCrop makes the avatar round.
        Glide.with(this).load(UrlUtil.getImageUrl(icon))
                .apply(RequestOptions().placeholder(R.drawable.ic_avatar).circleCrop())
                .transition(DrawableTransitionOptions().crossFade())
                .into(findViewById<ImageView>(cn.bymu.internship.android.R.id.avatar))
    }

    override fun onResume() {
        super.onResume()
        // A load or upload is still running
        if (ProgressBarHelper.isShow(this)) {
            return
        }
        // Brings back values changed in EditUserInfoActivity once it closes.
        loadInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns a code other than RESULT_OK, so nothing is uploaded.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // The upload needs the user id from a successful loadInfo; before that the
                    // picture is not sent.
                    val user = user ?: return
                    ProgressBarHelper.show(this)

                    // Only the first picked item is used, and it is sent from its compressed copy
                    // rather than the original file.
                    val media = PictureSelector.obtainMultipleResult(data)[0]
                    val file = File(media.compressPath)

                    val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    val body = MultipartBody.Part.createFormData("file", file.name, requestBody)
                    // The business field names the purpose of the upload and is sent alongside the
                    // user id and the file part.
                    val business = RequestBody.create(MediaType.parse("multipart/form-data"), "UPLOAD_A_HEAD_IMAGE")
                    // The !! throws if the loaded profile had no user id.
                    val userId = RequestBody.create(MediaType.parse("multipart/form-data"), user.userId!!)

                    Si.service.upload(business, userId, body)
                            .enqueue(object : ResultCallback<UploadResource>() {
                                // The returned data is the new avatar file, shown without
                                // reloading the whole profile.
                                override fun onResponse(result: Result<UploadResource>) {
                                    ProgressBarHelper.dismiss(this@UserInfoActivity)
                                    // A null resPath leaves the avatar at its placeholder image.
                                    setAvatar(result.data?.resPath)
                                }

                                override fun onFailure(code: Int, msg: String) {
                                    ProgressBarHelper.dismiss(this@UserInfoActivity)
                                    ToastUtils.showShort(msg)
                                }
                            })
                }
            }
        }
    }

}
