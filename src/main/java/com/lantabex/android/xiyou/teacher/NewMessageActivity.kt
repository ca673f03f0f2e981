package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.PictureSelectorHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.model.UploadResource
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import java.io.File
import kotlinx.android.synthetic.main.activity_new_message.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

/**
 * Writes a school notice: receivers (the school's teachers), title, content and an attachment; sends
 * it or saves it as a draft. Extras: "mail" (a draft to go on with, or with "reply" true the notice
 * to answer: its sender becomes the receiver).
 */
class NewMessageActivity : BaseActivity() {
    /**
     * Starts blank; onInitData may replace it with a draft or fill it in as a reply.
     */
    private var mail = Mail()

    override fun onGetContentView() = R.layout.activity_new_message

    override fun onInitView() {
        TeacherActionBarUtil.init(this, R.string.new_message, object : TeacherActionBarUtil.OnBtnClickListener {
            // The action bar button sends; the separate save button keeps a draft.
            override fun onClick(btn: View) = submit(true)
        })
        TeacherActionBarUtil.getTextBtn(this).setText(R.string.send)
        save.setOnClickListener { submit(false) }
        receivers.setOnClickListener { pickReceivers() }
        // The pick comes back through onActivityResult with PictureConfig.CHOOSE_REQUEST.
        attach.setOnClickListener { PictureSelectorHelper.start(mThis, 1, false) }
    }

    override fun onInitData() {
        // Without a "mail" extra the screen stays blank.
        val from = intent.getSerializableExtra("mail") as? Mail ?: return
        if (intent.getBooleanExtra("reply", false)) {
            // A reply is a new mail. Its only receiver is the original sender, and it carries no
            // id, content or attachment of the original.
            mail.receivers = arrayListOf(Mail.Receiver(from.sender, from.senderName))
            mail.title = getString(R.string.reply_title, from.title)
        } else {
            // A draft is edited in place, keeping its id, receivers and attachment.
            mail = from
        }
        showReceivers()
        title_edit.setText(mail.title)
        content_edit.setText(mail.content)
        mail.resName?.let { attach.text = it }
    }

    private fun showReceivers() {
        // A receiver without a name shows as an empty entry, e.g. "A,,B".
        receivers.text = mail.receivers?.joinToString(",") { it.realName ?: "" }
    }

    private fun pickReceivers() {
        ProgressBarHelper.show(mThis)
        Si.service.listTeacher(RequestTeacher()).enqueue(object : ResultCallback<Any>() {
            override fun onResponse(result: Result<Any>) {
                ProgressBarHelper.dismiss(mThis)
                // A missing list shows an empty dialog.
                val users = result.userEntities ?: emptyList()
                // Pre-ticks the teachers already among the receivers, matched by userId.
                val chosen = BooleanArray(users.size) { i -> mail.receivers?.any { it.userId == users[i].id } == true }
                // Ticking changes only chosen. Confirm replaces the receivers with the ticked
                // teachers; cancel keeps the old list.
                AlertDialog.Builder(mThis).setTitle(R.string.receivers)
                    .setMultiChoiceItems(users.map { it.realName }.toTypedArray(), chosen) { _, i, checked -> chosen[i] = checked }
                    .setPositiveButton(R.string.confirm) { _, _ ->
                        mail.receivers = ArrayList(users.filterIndexed { i, _ -> chosen[i] }.map { Mail.Receiver(it.id, it.realName) })
                        showReceivers()
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
            }
        })
    }

    /** Sends the notice ([send]) or saves it as a draft; a notice needs receivers and a title. */
    private fun submit(send: Boolean) {
        // Title and content are stored before any check, so the typed text stays in mail even when
        // sending is refused.
        mail.title = title_edit.text.toString()
        mail.content = content_edit.text.toString()
        // Drafts may be saved without receivers or a title; only sending needs them.
        if (send && mail.receivers.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.no_receivers)
            return
        }
        // A title of only whitespace counts as missing.
        if (send && StringUtils.isTrimEmpty(mail.title)) {
            ToastUtils.showShort(R.string.no_title)
            return
        }
        ProgressBarHelper.show(mThis)
        (if (send) Si.service.sendMail(mail) else Si.service.saveMail(mail)).enqueue(object : ResultCallback<Int>() {
            override fun onResponse(result: Result<Int>) {
                ProgressBarHelper.dismiss(mThis)
                // The id comes from the server's answer; a null answer leaves it null.
                mail.id = result.data?.toLong()
                // Set locally to now, in milliseconds as text, the same form as Mail.createTime.
                mail.createTime = System.currentTimeMillis().toString()
                // Posted so the sent box or the drafts list can show the mail without reloading.
                EventBus.getDefault().post(if (send) SendBox(mail) else NewDraft(mail))
                ToastUtils.showShort(if (send) R.string.sent else R.string.draft_saved)
                // Closes only on success; on failure the editor keeps everything.
                finish()
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other requests and a cancelled pick are ignored.
        if (requestCode != PictureConfig.CHOOSE_REQUEST || resultCode != Activity.RESULT_OK) return
        // Only the first picked file is uploaded.
        val file = File(PictureSelector.obtainMultipleResult(data)[0].path)
        // All three parts use the multipart/form-data type.
        val form = MediaType.parse("multipart/form-data")
        ProgressBarHelper.show(mThis)
        // Sends the mail's id, or an empty value for a mail not yet saved.
        Si.service.upload(RequestBody.create(form, "UPLOAD_NOTIFY_ATTACH"), RequestBody.create(form, mail.id?.toString() ?: ""),
            MultipartBody.Part.createFormData("file", file.name, RequestBody.create(form, file)))
            .enqueue(object : ResultCallback<UploadResource>() {
                override fun onResponse(result: Result<UploadResource>) {
                    ProgressBarHelper.dismiss(mThis)
                    // A new upload replaces any earlier attachment. Only the path and name are
                    // kept, and they reach the server with the next send or save.
                    mail.resPath = result.data?.resPath
                    mail.resName = result.data?.resName
                    attach.text = mail.resName
                }

                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort(msg)
                }
            })
    }
}
