/*
 * Mutable holder of a login result: profile fields plus success flag.
 */
package com.elvavio.android.app.event

/**
 * 微信登录event
 */
class WeiXinLoginEvent {
    var unionId = ""
    var openId = ""
    var nickname = ""
    var icon = ""
    var gender = 0
    var isSuccess = false
}
