package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils

/** Names of the extras the teacher's screens pass each other. */
object Intents {
    object Params {
        const val ACCOUNT = "account"
    }
}

/** A Bundle filled by [block]. */
fun args(block: Bundle.() -> Unit) = Bundle().apply(block)

/** Opens the screen [cls] with the extras [args]. */
fun Activity.openActivity(cls: Class<out Activity>, args: Bundle) = ActivityUtils.startActivity(args, this, cls)
