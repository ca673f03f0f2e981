// Part of the device stand-in: Robolectric runs on the JDK's VM, whose name makes Retrofit (and
// OkHttp) take the plain-Java platform and answer on OkHttp's threads. On a device they answer on the
// main thread; naming the VM as Android's before any test does the same here.
package com.lantabex.android.xiyou

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

class AndroidVm : RunListener() {
    override fun testRunStarted(description: Description?) {
        System.setProperty("java.vm.name", "Dalvik")
    }
}
