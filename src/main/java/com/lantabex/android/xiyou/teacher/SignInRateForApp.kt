/*
 * Declares a class with no members.
 */
package com.lantabex.android.xiyou.teacher

/**
 * It has no fields or methods, so instances carry nothing.
 */
class SignInRateForApp
