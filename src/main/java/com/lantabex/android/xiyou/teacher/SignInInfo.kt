package com.lantabex.android.xiyou.teacher

class SignInInfo {
    class SignInDetail
}
