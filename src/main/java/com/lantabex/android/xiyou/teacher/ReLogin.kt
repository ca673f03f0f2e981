package com.lantabex.android.xiyou.teacher

/**
 * Posted (sticky) when the server says the login is no longer valid.
 */
class ReLogin
