package com.elvavio.android.app.model

/** The profile fields a user changes. */
class UpdatePersonalInfoRequest(var nickName: String? = null)
