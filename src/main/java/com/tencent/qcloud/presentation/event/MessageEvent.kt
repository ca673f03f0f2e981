/*
 * A single shared observable for new-message observers; clear unregisters all of them, so each
 * must subscribe again afterwards.
 */
package com.tencent.qcloud.presentation.event

import java.util.Observable

/**
 * Tells observers of new IM messages.
 */
class MessageEvent private constructor() : Observable() {

    fun clear() {
        deleteObservers()
    }

    companion object {
        private val instance = MessageEvent()

        @JvmStatic
        fun getInstance() = instance
    }
}
