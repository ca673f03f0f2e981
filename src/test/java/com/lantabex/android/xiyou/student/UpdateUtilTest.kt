/*
 * Drives the student's update check end to end under Robolectric. settings() prepares shared
 * storage, grants permissions, binds the downloader's service in-process, logs in and reaches the
 * settings screen. Tapping the version row then either shows an offer whose positive button
 * downloads the package and starts an install intent, or only shows a toast when the stored
 * version matches. Download progress reaches the UI only as posted messages, so the test idles the
 * main looper in small steps while it waits.
 */
package com.lantabex.android.xiyou.student

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.ViewGroup
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import com.liulishuo.filedownloader.services.FileDownloadService
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment

class UpdateUtilTest : AppTest() {

    /** The student's settings, with the permissions the update check asks for granted. */
    private fun settings(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // One shared storage, as on a phone: the Downloads folder lies inside the FileProvider's root.
        ShadowEnvironment.setExternalStorageDirectory(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The downloader's service runs in this process: its binder is the service's own.
        val service = FileDownloadService.SeparateProcessService::class.java
        // Robolectric does not start a real service on bind, so the created service's own binder
        // is registered under its component name and the downloader's bindService call connects to
        // it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, service),
            Robolectric.buildService(service).create().get().onBind(Intent()))
        // The enter button on the screen after login leads to the main screen, which is taken as
        // the next started activity.
        val main = login("student1", "123456").let { click(it.findViewById(R.id.enterBtn)); nextScreen() }
        // Child 4 of the tabs is the fifth tab, the same one the résumé test reaches as the "me"
        // tab.
        click(main.findViewById<ViewGroup>(R.id.tabs).getChildAt(4))
        click(main.findViewById(R.id.setting))
        return nextScreen()
    }

    @Test
    fun newerVersionIsDownloadedAndOfferedForInstall() {
        val settings = settings()
        click(settings.findViewById(R.id.version))
        waitUntil("the offer") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val offer = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("发现新版本 1.1", shadowOf(offer).title)
        assertEquals("修复已知问题", shadowOf(offer).message)
        // Accepting the offer starts the download, and the last assertion expects the dialog to be
        // gone by the time the installer starts.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The downloader hands its news to the main thread in batches a few milliseconds apart.
        waitUntil("the installer") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The failure toast also ends the wait, so a failed download shows up as a failed
            // assertion below and not as a timeout.
            app.peekNextStartedActivity() != null || latestToast() == "下载失败"
        }
        // nextStartedActivity takes the intent that peekNextStartedActivity only looked at.
        val install = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The data URI uses the app's FileProvider authority, which is why the storage root was
        // set to the folder that holds Downloads.
        assertEquals("com.lantabex.android.xiyou.fileProvider", install.data!!.authority)
        val apk = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "xiyou-1.1.apk")
        assertEquals(22L, apk.length())
        assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun sameVersionIsAlreadyTheNewest() {
        // Every stored version row gets versionCode 1, so the check finds no newer version and the
        // test waits only for the toast.
        backend.store.rows("versions").forEach { it.addProperty("versionCode", 1) }
        click(settings().findViewById(R.id.version))
        waitUntil("the answer") { latestToast() == "已是最新版本" }
    }
}
