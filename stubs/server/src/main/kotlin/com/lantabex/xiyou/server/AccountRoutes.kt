package com.lantabex.xiyou.server

import com.google.gson.JsonObject

/** Login, the user's profile, password, logout and the app's error reports. */
fun accountRoutes(store: Store): Map<String, Route> = mapOf(
    "api/sys/manage/login" to { call ->
        val name = call.param("username")
        val openId = call.param("openIdKey")
        val user = store.rows("users").firstOrNull {
            (if (openId != null) it.str("openId") == openId else it.str("username") == name || it.str("mobile") == name) &&
                    (call.param("schoolId") == null || it.str("schoolId") == call.param("schoolId"))
        }
        // WeChat logs in the account bound to its openId; else the password, or a code sent to the mobile.
        val refusal = when {
            user == null -> if (openId != null) "该微信未绑定账号" else "账号或密码错误"
            openId != null || user.str("password") == call.param("password") -> null
            else -> store.useCode(user.str("mobile"), call.param("password"), none = "账号或密码错误")
        }
        if (refusal != null) {
            error(40001, refusal)
        } else {
            ok {
                addProperty("token", store.newToken(user!!))
                add("user", user.public("password"))
            }
        }
    },
    "api/openRegistered/getPersonalInfo" to { call ->
        call.user?.let { user ->
            val school = store.rows("schools").firstOrNull { it.long("id") == user.long("schoolId") }
            ok(user.public("password").asJsonObject.apply { addProperty("schoolName", school?.str("name")) })
        } ?: error(50001, "登录已失效，请重新登录")
    },
    "api/user/forgetPassword/userReset" to { call ->
        val user = call.user ?: error(50001, "登录已失效，请重新登录").let { return@to it }
        user.addProperty("password", call.param("password"))
        if (user.long("status") == 4L) user.addProperty("status", 1)
        ok()
    },
    "api/sys/user/logout" to { call ->
        store.dropToken(call.request.getHeader("token"))
        ok()
    },
    "api/sys/token/device/clear" to { call ->
        call.user?.remove("deviceToken")
        ok()
    },
    "api/reportEvent" to { call ->
        store.insert("reports", JsonObject().apply { call.params.forEach { (k, v) -> addProperty(k, v) } })
        ok()
    },
)
