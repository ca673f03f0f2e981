package com.elvavio.android.app

import android.content.Context
import com.lantabex.xiyou.android.greendao.DaoMaster
import com.lantabex.xiyou.android.greendao.DaoSession

/**
 * The app's local database (greenDAO), opened once by the Application.
 */
object DataStore {
    /**
     * Opens or creates xiyou.db with a writable connection; stays null until init runs.
     */
    var daoSession: DaoSession? = null

    fun init(context: Context) {
        daoSession = DaoMaster(DaoMaster.OpenHelper(context, "xiyou.db").writableDb).newSession()
    }
}
