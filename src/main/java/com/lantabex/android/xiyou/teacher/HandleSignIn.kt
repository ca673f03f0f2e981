package com.lantabex.android.xiyou.teacher

/** Posted when the teacher has handled an abnormal sign-in. */
class HandleError(val signInStudent: SignInStudent)

/** Posted when the teacher has reviewed a sign-in's photo. */
class HandlePhoto(val signInStudent: SignInStudent)
