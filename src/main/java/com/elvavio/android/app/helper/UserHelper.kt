/*
 * Keeps the logged-in user in memory and loads it lazily from JSON in SPUtils on the first read.
 * save writes to both places, and logout clears both.
 */
package com.elvavio.android.app.helper

import com.blankj.utilcode.util.SPUtils
import com.elvavio.android.app.model.User
import com.google.gson.Gson

/**
 * The logged-in user, kept in SPUtils across starts.
 */
object UserHelper {
    private const val KEY_USER = "KEY_USER"

    var user: User? = null
        get() {
            if (field == null) {
                // Stays null when nothing is stored, so every later read checks SPUtils again.
                field = SPUtils.getInstance().getString(KEY_USER, null)?.let { Gson().fromJson(it, User::class.java) }
            }
            return field
        }
        private set

    /**
     * Logged in means there is a stored user with a non-empty token.
     */
    fun isLogin() = !user?.token.isNullOrEmpty()

    fun save(user: User) {
        this.user = user
        SPUtils.getInstance().put(KEY_USER, Gson().toJson(user))
    }

    fun logout() {
        user = null
        SPUtils.getInstance().remove(KEY_USER)
    }
}
