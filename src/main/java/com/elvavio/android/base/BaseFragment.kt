package com.elvavio.android.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus

/**
 * Base of the app's fragments: inflates the layout that [onGetContentView] names, then runs
 * [onInitView] and [onInitData] once the view exists; a fragment with `@Subscribe` methods is
 * registered with EventBus while its view lives.
 */
abstract class BaseFragment : Fragment() {

    abstract fun onGetContentView(): Int

    open fun onInitView() {}

    open fun onInitData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(onGetContentView(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitView()
        onInitData()
        // EventBus rejects register() for a class without @Subscribe methods, hence the check. It
        // runs after onInitView and onInitData, so events only arrive once the view is set up.
        if (BaseActivity.hasSubscribers(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        // Called even when register was skipped; EventBus only logs a warning for a subscriber it
        // does not know.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
