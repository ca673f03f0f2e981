/*
 * Shows one mail from the "mail" extra: title, sender, receivers, body, creation time and an
 * optional attachment. Whether the mail has receivers decides the mode. With receivers, the
 * action-bar text is cleared and isSend blocks the reply handler. Without them, the receivers row
 * is hidden and the button opens NewMessageActivity in reply mode with the same mail.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.lantabex.android.xiyou.R
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil

import java.text.SimpleDateFormat
import java.util.Locale

class MessageDetailActivity : BaseActivity() {
    // true when the mail has receivers; replying is then disabled
    internal var isSend = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)
        val mail = intent.getSerializableExtra("mail")
        if (mail !is Mail) {
            finish()
            return
        }

        TeacherActionBarUtil.init(this, R.string.message_detail, object : TeacherActionBarUtil.OnBtnClickListener {
            override fun onClick(btn: View) {
                // isSend is read at tap time, so setting it further down still takes effect.
                if (!isSend) {
                    val bundle = Bundle()
                    bundle.putBoolean("reply", true)
                    bundle.putSerializable("mail", mail)
                    ActivityUtils.startActivity(bundle, NewMessageActivity::class.java)
                }
            }
        })
        // Set before the receivers check, which may clear it again.
        TeacherActionBarUtil.getTextBtn(this).text = "回复"

        val title = findViewById<TextView>(R.id.title1)
        val sender = findViewById<TextView>(R.id.sender)
        val receivers = findViewById<TextView>(R.id.receivers)
        val mailReceivers = mail.receivers
        if (mailReceivers != null && mailReceivers.size != 0) {
            TeacherActionBarUtil.getTextBtn(this).text = ""
            isSend = true
        } else {
            findViewById<View>(R.id.receivers_container).visibility = View.GONE
            isSend = false
        }
        receivers.text = getReceivers(mail.receivers)
        val time = findViewById<TextView>(R.id.time)
        val content = findViewById<TextView>(R.id.content)
        val attachName = findViewById<TextView>(R.id.attach_name)
        val attachContainer = findViewById<View>(R.id.attach_container)
        // isTrimEmpty treats null, empty and whitespace-only paths alike, so the attachment row
        // and its click handler are set up only for a path with visible characters.
        if (!StringUtils.isTrimEmpty(mail.resPath)) {
            attachContainer.visibility = View.VISIBLE
            attachName.text = mail.resName
            attachContainer.setOnClickListener(AttachClickListener(this, mail))
        }

        title.text = mail.title
        sender.text = mail.senderName
        content.text = mail.content
        // createTime is passed as epoch milliseconds and printed in the default locale with the
        // pattern shown.
        time.text = TimeUtils.millis2String(java.lang.Long.valueOf(mail.createTime), SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault()))
    }

    /**
     * Joins receiver real names with commas and no trailing separator. Three receivers A, B, C
     * give "A,B,C", one gives just its name, and a null or empty list gives "".
     */
    private fun getReceivers(receivers: ArrayList<Mail.Receiver>?): String {
        if (receivers == null) {
            return ""
        }
        val sb = StringBuilder()
        var i = 0
        val size = receivers.size
        while (i < size) {
            val receiver = receivers[i]
            sb.append(receiver.realName)
            if (i != receivers.size - 1) {
                sb.append(",")
            }
            i++
        }
        return sb.toString()
    }
}
