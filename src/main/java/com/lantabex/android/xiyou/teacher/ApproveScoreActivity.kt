/*
 * Shows one score approval passed in the intent under "approve", loads its details from the server
 * and lets the teacher pass or reject it. onCreate shows the progress bar, checks the extra, binds
 * the views and registers the action bar button that sends the decision, then requests
 * approveDetail. The score text comes from the intent object, while name, number, node title and
 * image list come from the response.
 */
package com.lantabex.android.xiyou.teacher

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import java.text.DecimalFormat

class ApproveScoreActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // The progress bar stays up until onResponse below dismisses it; no other path here
        // dismisses it.
        ProgressBarHelper.show(this)

        val approve=intent.getSerializableExtra("approve")

        // A missing extra or one of another type takes the else branch, which toasts and finishes
        // without inflating the layout.
        if(approve is Approve){
            setContentView(R.layout.activity_approve_score)

            val name: TextView = this.findViewById(cn.bymu.internship.android.R.id.name)
            val no: TextView = this.findViewById(cn.bymu.internship.android.R.id.no)
            val clazz: TextView = this.findViewById(cn.bymu.internship.android.R.id.clazz)
            val reason: TextView = this.findViewById(cn.bymu.internship.android.R.id.reason)
            val score: TextView = this.findViewById(cn.bymu.internship.android.R.id.score)
            val addr: TextView = this.findViewById(R.id.leave_doc)
            val pass: RadioButton = this.findViewById(cn.bymu.internship.android.R.id.pass)
            val reason_container: View = this.findViewById(R.id.reason_container)
            val container: ScrollView = this.findViewById(R.id.container)
            val nopass: RadioButton = this.findViewById(R.id.nopass)

            TeacherActionBarUtil.init(this, R.string.approve_score, object : TeacherActionBarUtil.OnBtnClickListener {
                override fun onClick(v: View) {
                    // state sent with the approval: 1 when "pass" is checked, 3 when "nopass" is checked
                    var state: Int = 1
                    if (pass.isChecked()) {
                        state = 1
                    } else if (nopass.isChecked()) {
                        state = 3
                    }
                    // Any case other than pass, including neither button checked while state stays
                    // 1, needs a reason; whitespace alone counts as empty, so the request is not
                    // sent.
                    if (!pass.isChecked()) {
                        if (StringUtils.isTrimEmpty(reason.getText().toString())) {
                            ToastUtils.showShort("请输入原因!")
                            return
                        }
                    }
                    ProgressBarHelper.show(this@ApproveScoreActivity)
                    // The reason text is sent even when passing, and applyUserId must be non-null
                    // or the !! throws before anything is queued; the reply goes to
                    // ApproveScoreOnClickCallback.
                    Si.service.approval(approve.applyId, state, reason.getText().toString(), approve.score, approve.taskId, approve.applyType, approve.applyUserId!!).enqueue(ApproveScoreOnClickCallback(this@ApproveScoreActivity))
                }
            })

            Si.service.approveDetail(approve.applyId).enqueue(object : ResultCallback<Approve>() {
                @SuppressLint("SetTextI18n")
                override fun onResponse(result: Result<Approve>) {


                    // result.data is taken as non-null on every read here, so a response without
                    // data throws.
                    name.text = result.data!!.username
                    no.text = result.data!!.sid
                    clazz.text = result.data!!.nodeTitle
                    // Formats the intent's score with at most two decimals and no trailing zeros,
                    // e.g. 90.0 gives "90分" and 87.456 gives "87.46分".
                    score.text = DecimalFormat("###.##").format(approve.score) + "分"


                    if (!StringUtils.isTrimEmpty(result.data!!.url)) {

                        // Only trailing empty entries are dropped, so "a.jpg,b.jpg," yields two
                        // names while an empty entry in the middle stays and is loaded.
                        val  ims=result.data!!.url!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        for (i in ims.indices){
                            // Only the first three entries have image views; later ones map to
                            // null and are skipped.
                            val img: ImageView? = if (i == 0) {
                                findViewById<ImageView>(cn.bymu.internship.android.R.id.img1)
                            } else if (i == 1) {
                                findViewById<ImageView>(cn.bymu.internship.android.R.id.img2)
                            } else if (i == 2) {
                                findViewById<ImageView>(cn.bymu.internship.android.R.id.img3)
                            } else {
                                null
                            }

                            if (img != null) {
                                // The leave_doc text is cleared once any image is shown.
                                addr.text = ""
                                img.setVisibility(View.VISIBLE)
                                img.setOnClickListener(ApproveScoreImageClick(this@ApproveScoreActivity, i))

                                // Each image is fetched as a file into ApproveScoreImageTarget,
                                // with the light text color as placeholder meanwhile; the click
                                // listener above gets the image's index.
                                Glide.with(this@ApproveScoreActivity).asFile().load(UrlUtil.getImageUrl(ims[i])).apply(RequestOptions().placeholder(R.color.text_light)).into(ApproveScoreImageTarget(this@ApproveScoreActivity, img, img))


                            }

                        }



                    }

                    ProgressBarHelper.dismiss(this@ApproveScoreActivity)

                }

                override fun onFailure(code: Int, msg: String) {
                    ToastUtils.showShort("数据加载错误!")
                    finish()
                }
            })

            // ApproveScoreCheckedListener gets the reason container and scroll view and is told of
            // every change to the pass button.
            pass.setOnCheckedChangeListener(ApproveScoreCheckedListener(reason_container, container))

        }else{
            ToastUtils.showShort("数据加载错误!")
            finish()
        }

    }
}
