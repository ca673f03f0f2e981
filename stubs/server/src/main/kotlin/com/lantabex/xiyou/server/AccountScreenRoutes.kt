package com.lantabex.xiyou.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlin.random.Random
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

private const val CODE_LIFE_MS = 5 * 60 * 1000L
private const val FAILS_BEFORE_CAPTCHA = 3

/**
 * The school list, SMS codes (sent for login, password reset, a new mobile, school info and
 * registration; kept in the `smsCodes` table), the image captcha, phone changes and registration.
 */
fun accountScreenRoutes(store: Store): Map<String, Route> {
    fun userByMobile(mobile: String?) = store.rows("users").firstOrNull { it.str("mobile") == mobile }
    fun unregistered() = error(50008, "手机号不存在")
    return mapOf(
        "api/school/available" to { call ->
            val search = call.param("search").orEmpty()
            ok(JsonArray().apply { store.rows("schools").filter { it.str("name")!!.contains(search) }.forEach { add(it) } })
        },
        "api/sys/login/code" to { call ->
            val mobile = call.param("mobile")!!
            if (userByMobile(mobile) == null) unregistered() else store.sendCode(mobile)
        },
        "api/user/forgetPassword/requestCode" to { call ->
            val mobile = call.param("mobileNumber")!!
            if (userByMobile(mobile) == null) unregistered() else store.sendCode(mobile)
        },
        "api/user/forgetPassword/equalsCode" to { call ->
            val user = userByMobile(call.param("mobileNumber"))
            val refusal = if (user == null) "手机号不存在" else store.useCode(user.str("mobile"), call.param("code"))
            if (refusal != null) error(40101, refusal) else ok { addProperty("token", store.newToken(user!!)) }
        },
        "api/user/info/requestCodeToNew" to { call ->
            val mobile = call.param("mobile")!!
            when {
                call.user == null -> error(50001, "登录已失效，请重新登录")
                userByMobile(mobile) != null -> error(40002, "该手机号已被使用")
                else -> store.sendCode(mobile)
            }
        },
        "api/user/info/updateMobile" to { call ->
            val user = call.user ?: return@to error(50001, "登录已失效，请重新登录")
            val mobile = call.param("mobile")
            val refusal = if (userByMobile(mobile) != null) "该手机号已被使用" else store.useCode(mobile, call.param("code"))
            if (refusal != null) error(40101, refusal) else {
                user.addProperty("mobile", mobile)
                ok(com.google.gson.JsonPrimitive(mobile))
            }
        },
        "api/user/info/userInfo" to { call ->
            call.user?.let { ok(it.public("password")) } ?: error(50001, "登录已失效，请重新登录")
        },
        "api/openRegistered/sendVerificationCode" to { call -> store.sendCode(call.param("mobile")!!) },
        "api/openRegistered/captcha" to { call ->
            val text = (1..4).joinToString("") { Random.nextInt(10).toString() }
            store.rows("captchas").filter { it.str("mobile") == call.param("mobile") }.forEach { store.table("captchas").remove(it) }
            store.insert("captchas", JsonObject().apply {
                addProperty("mobile", call.param("mobile"))
                addProperty("text", text)
            })
            MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(captchaPng(text)))
        },
        "api/openRegistered/bindMobile" to { call ->
            val old = call.param("oldMobile")
            val fails = store.rows("smsCodes").lastOrNull { it.str("mobile") == old }?.long("fails") ?: 0
            val captcha = store.rows("captchas").lastOrNull { it.str("mobile") == old }?.str("text")
            // After too many wrong codes, the image captcha must come with the code.
            if (fails >= FAILS_BEFORE_CAPTCHA && captcha != call.param("code")) return@to error(50006, "图形验证码错误")
            val refusal = store.useCode(old, call.param("verificationCode"))
            if (refusal != null) error(40101, refusal) else {
                val user = userByMobile(old)
                user?.addProperty("mobile", call.param("mobile"))
                ok { addProperty("result", if (user != null) 1 else 0) }
            }
        },
        "api/openRegistered/sendCodeByRegister" to { call ->
            val mobile = call.param("mobile")!!
            if (userByMobile(mobile) != null) error(40002, "该手机号已注册") else store.sendCode(mobile)
        },
        "api/openRegistered/registeredByPhone" to { call ->
            val mobile = call.param("mobile")
            val password = call.param("password").orEmpty()
            val refusal = when {
                userByMobile(mobile) != null -> "该手机号已注册"
                password.length < 6 -> "密码至少6位"
                else -> store.useCode(mobile, call.param("verificationCode"))
            }
            if (refusal != null) error(40101, refusal) else {
                store.insert("users", JsonObject().apply {
                    addProperty("username", mobile)
                    addProperty("mobile", mobile)
                    addProperty("password", password)
                    addProperty("userType", 2)
                    addProperty("status", 1)
                    addProperty("schoolId", call.param("schoolId")?.toLongOrNull())
                })
                ok()
            }
        },
    )
}

/** Makes a new six-digit code for [mobile], the only one that counts from now on, and sends it. */
fun Store.sendCode(mobile: String): MockResponse {
    rows("smsCodes").filter { it.str("mobile") == mobile }.forEach { table("smsCodes").remove(it) }
    insert("smsCodes", JsonObject().apply {
        addProperty("mobile", mobile)
        addProperty("code", "%06d".format(Random.nextInt(1_000_000)))
        addProperty("sentAt", System.currentTimeMillis())
        addProperty("fails", 0)
    })
    return ok()
}

/**
 * Uses up the code sent to [mobile] if [code] is it and still fresh: null, else why not ([none] when
 * no code was sent). A wrong code counts as a failure.
 */
fun Store.useCode(mobile: String?, code: String?, none: String = "请先获取验证码"): String? {
    val sent = rows("smsCodes").lastOrNull { it.str("mobile") == mobile } ?: return none
    return when {
        System.currentTimeMillis() - sent.long("sentAt")!! > CODE_LIFE_MS -> "验证码已过期，请重新获取"
        sent.str("code") != code -> {
            sent.addProperty("fails", sent.long("fails")!! + 1)
            "验证码错误"
        }
        else -> {
            table("smsCodes").remove(sent)
            null
        }
    }
}

/** The captcha's digits as a PNG, drawn from a 3×5 dot font (no system fonts needed). */
private fun captchaPng(text: String): ByteArray {
    val font = listOf("111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
        "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111")
    val dot = 5
    val image = BufferedImage(text.length * 4 * dot + dot, 7 * dot, BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    g.color = Color.WHITE
    g.fillRect(0, 0, image.width, image.height)
    g.color = Color.DARK_GRAY
    text.forEachIndexed { i, digit ->
        font[digit - '0'].forEachIndexed { bit, on ->
            if (on == '1') g.fillRect(dot + (i * 4 + bit % 3) * dot, dot + bit / 3 * dot, dot, dot)
        }
    }
    g.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}
