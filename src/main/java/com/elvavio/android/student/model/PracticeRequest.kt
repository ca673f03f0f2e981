/*
 * Holds a task's practice settings as nullable sections, plus small immutable config classes that
 * keep every flag and setting as a string.
 */
package com.elvavio.android.student.model

/** A task's internship requirements; a section is null when the task does not ask for it. */
class PracticeRequest {
    var journalConfig: JournalConfig? = null
    var signInConfig: SignInConfig? = null
    var changeConfig: ChangeConfig? = null
    var scoreConfig: ScoreConfig? = null
    var warnings: List<String>? = null
    var securityProtocolConfig: SecurityProtocolConfig? = null
    /**
     * Manual and protocol configs are lists, so there can be several of each, while every other
     * section is a single nullable object.
     */
    var manualConfigs: ArrayList<ManualConfig>? = null
    var protocolConfigs: ArrayList<ProtocolConfig>? = null
}

class JournalConfig(val name: String, val manager: String, val days: String)

class SignInConfig(val manager: String, val way: String, val days: String)

/**
 * Enable flags such as isChangeEnable are strings rather than Booleans, so callers compare text.
 */
class ChangeConfig(val isChangeEnable: String)

class ScoreConfig(val way: String, val roleScores: ArrayList<String>?)

class ProtocolConfig(val name: String, val isProtocolEnable: String)

class ManualConfig(val name: String, val manager: String)

class SecurityProtocolConfig(val isSecurityProtocolEnable: String)
