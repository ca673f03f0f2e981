package com.elvavio.android.app

import android.app.Application
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.jalsatix.android.Si
import com.liulishuo.filedownloader.FileDownloader
import com.tencent.TIMManager

/**
 * Sets up what the screens expect: utilcode, the local database, the IM SDK, the file downloader, and
 * the backend saved by
 * Si.resetBaseUrl under KEY_BASE_URL.
 */
class XiYouApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        DataStore.init(this)
        TIMManager.getInstance().init(this)
        FileDownloader.setup(this)
        // SPUtils needs the Utils.init above; with nothing saved under KEY_BASE_URL, resetBaseUrl
        // is not called.
        SPUtils.getInstance().getString("KEY_BASE_URL", null)?.let { Si.resetBaseUrl(it) }
    }
}
