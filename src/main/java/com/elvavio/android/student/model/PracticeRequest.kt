package com.elvavio.android.student.model

import com.google.gson.JsonElement

/** What a task asks of the student, section by section, as its detail screen lists it. */
class PracticeRequest {
    var journalConfig: JournalConfig? = null
    var signInConfig: SignInConfig? = null
    var changeConfig: ChangeConfig? = null
    var scoreConfig: ScoreConfig? = null
    var securityProtocolConfig: SecurityProtocolConfig? = null
    var warnings: JsonElement? = null
    var manualConfigs: List<ManualConfig>? = null
    var protocolConfigs: List<ProtocolConfig>? = null
}

class JournalConfig(val materialName: String, val studentManager: String, val rate: String)

class SignInConfig(val studentManager: String, val signWay: String, val rate: String)

class ChangeConfig(val isAllowChange: String)

class ScoreConfig(val scoreType: String, val scores: ArrayList<String>?)

class ManualConfig(val materialName: String, val studentManager: String)

class ProtocolConfig(val name: String, val need: String)

class SecurityProtocolConfig(val need: String)
