package com.lantabex.android.xiyou.teacher

import com.elvavio.android.app.model.Result

/** A list answer of the server. */
typealias ListResult<T> = Result<List<T>>
