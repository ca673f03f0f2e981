package com.lantabex.android.xiyou.teacher

class Category
