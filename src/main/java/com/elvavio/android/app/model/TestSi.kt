package com.elvavio.android.app.model

/**
 * A backend the app can be pointed at: its name and base URL.
 */
class TestSi(val name: String, val url: String)
