package com.lantabex.android.xiyou

import com.github.stuxuhai.jpinyin.PinyinHelper

/** Pinyin of Chinese text. */
object PinyinUtils {
    /** The first letter of each character's pinyin, e.g. "bsgyxx" for 北山工业学校. */
    fun getFirstSpell(text: String): String = PinyinHelper.getShortPinyin(text)
}
