/*
 * Handles a tapped push notification by turning it into navigation inside the student app. A
 * TaskMessage is parsed from the launching intent's "message" extra in onCreate, or from the push
 * "body" in onMessage, and both paths go through processMessage. processMessage matches the
 * message content against fixed phrases and posts sticky EventBus events that choose a main-screen
 * tab and what to open there. Because the events are sticky, they stay stored until a subscriber
 * registers for them. It then starts SplashActivity unless a StudentMainActivity is already
 * running, and finishes itself.
 */
package com.lantabex.android.xiyou

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.lantabex.android.xiyou.student.TaskMessage
import com.umeng.message.UmengNotifyClickActivity
import com.elvavio.android.app.activity.SplashActivity
import com.elvavio.android.student.activity.StudentMainActivity
import org.greenrobot.eventbus.EventBus

class PushReceivedActivity : UmengNotifyClickActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_received)

        // Gson returns null for a null JSON string, so a missing "message" extra skips processing
        // instead of crashing.
        val m = Gson().fromJson(intent.getStringExtra("message"), TaskMessage::class.java)
        if (m != null) {
            processMessage(m)
        }
    }

    override fun onMessage(intent: Intent) {
        super.onMessage(intent)

        //这里可以得到消息体的详细内容
        val message = intent.getStringExtra("body")
        Log.e("onMessage", message)
        val m = Gson().run {
            // The body is JSON whose extra.message field holds a second JSON string, which is
            // parsed into the TaskMessage; a body without extra throws here.
            val extra = fromJson(message, Message::class.java).extra!!
            fromJson(extra.message, TaskMessage::class.java)
        }


        if (m != null) {
            processMessage(m)

            Log.e("onMessage", m.content)
        }
    }


    private fun processMessage(m: TaskMessage) {

        // Branches are tested in order and only the first matching phrase acts; a null content
        // throws at this first check. If no phrase matches, no events are posted, but the launch
        // check and finish still run.
        if (m.content!!.contains("新的实习任务，请打开实习就业APP")) { //任务
            EventBus.getDefault().postSticky(StudentMainActivitySetCurrentTab(2))
            EventBus.getDefault().postSticky(StudentTaskFragmentRefreshEvent())
        } else if (m.content!!.contains("有未上传的实习文件，请尽快上传")
                || m.content!!.contains("实习单位成绩未上传，请及时上传")
                || m.content!!.contains("实习成果未上传，请及时上传") //未上传的任务
        ) {
            EventBus.getDefault().postSticky(StudentMainActivitySetCurrentTab(2))
            EventBus.getDefault().postSticky(StudentTaskFragmentRefreshEvent())
            EventBus.getDefault().postSticky(OpenTask(m))
        } else if (m.content!!.contains("查岗任务，请及时完成")) {
            EventBus.getDefault().postSticky(StudentMainActivitySetCurrentTab(2))
            EventBus.getDefault().postSticky(StudentTaskFragmentRefreshEvent())
            EventBus.getDefault().postSticky(OpenTask(m))
        } else if (m.content!!.contains("实习变更申请，点击查看详情")) { //实习变更
            EventBus.getDefault().postSticky(StudentMainActivitySetCurrentTab(2))
            EventBus.getDefault().postSticky(StudentTaskFragmentRefreshEvent())
            EventBus.getDefault().postSticky(OpenTask(m))
        } else if (m.content!!.contains("实习单位成绩，点击查看详情")) {
            EventBus.getDefault().postSticky(StudentMainActivitySetCurrentTab(2))
            EventBus.getDefault().postSticky(StudentTaskFragmentRefreshEvent())
            EventBus.getDefault().postSticky(OpenTask(m))
        } else if (m.content!!.contains("请假申请，点击查看详情")) {
            // Leave requests go to tab 4 and open the leave list and then the detail, not the task
            // tab used above.
            EventBus.getDefault().postSticky(StudentMainActivitySetCurrentTab(4))
            EventBus.getDefault().postSticky(StudentMeFragmentStartLeaveList())

            EventBus.getDefault().postSticky(StudentMyLeaveListActivityStartDetail(m))
        } else if (m.content!!.contains("您有新的问卷调查，请及时完成")) {
            // Questionnaires select tab 3 and carry the message itself.
            EventBus.getDefault().postSticky(StudentMainActivitySetCurrentTab(3))
            EventBus.getDefault().postSticky(StudentMainQuetion(m))
        }

        var needStartMain = true

        // Scans every activity ActivityUtils tracks; a single StudentMainActivity is enough to
        // rely on it picking up the sticky events.
        for (activity in ActivityUtils.getActivityList()) {
            if (activity is StudentMainActivity) {
                needStartMain = false
                break
            }
        }
        if (needStartMain) {
            ActivityUtils.startActivity(SplashActivity::class.java)
        }
        // Runs for every message, matched or not.
        finish()
    }

    /**
     * Mirrors the push body shape, an object whose extra holds the nested message string.
     */
    inner class Message {
        var extra: Extra? = null

        inner class Extra {
            var message: String? = null
        }
    }


}
