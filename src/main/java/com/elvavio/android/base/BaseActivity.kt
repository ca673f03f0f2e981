package com.elvavio.android.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the app's screens: sets the layout that [onGetContentView] names (0 leaves it to the
 * subclass), then [onInitView] and [onInitData]; a screen with `@Subscribe` methods is registered
 * with EventBus while it lives.
 */
abstract class BaseActivity : AppCompatActivity() {

    lateinit var mThis: BaseActivity

    /** The root of the layout set by [onGetContentView] or by the subclass. */
    val contentView: View
        get() = findViewById<View>(android.R.id.content)

    open fun onGetContentView(): Int = 0

    open fun onInitView() {}

    open fun onInitData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mThis = this
        val layout = onGetContentView()
        // With layout 0 neither hook runs; SplashActivity has no layout and does its work in
        // onCreate.
        if (layout != 0) {
            setContentView(layout)
            onInitView()
            onInitData()
        }
        // Registered after the views exist; EventBus rejects a subscriber without @Subscribe
        // methods, hence the check.
        if (hasSubscribers(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        fun hasSubscribers(subscriber: Any) =
            subscriber.javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }
    }
}
