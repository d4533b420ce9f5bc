/*
 * Exercises the splash screen under Robolectric through its permission, old-platform and
 * remote-config paths. Each test starts it with launch, then drives the main looper by hand. The
 * permission tests must click the dialog before answering the request, since the neutral button is
 * what issues the request. assertOpensMainScreen is the shared end check: it waits for the splash
 * to start MainActivity with the slide-in animation and to finish itself.
 */
package com.jaldedor.tiktok.videodownloader

import android.app.AlertDialog
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val permissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

    private fun launch(granted: Boolean): SplashActivity {
        // Granting has to happen before setup, which takes the activity through creation and
        // resume.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    // Runs the main looper until the splash's 1 s timer starts the main screen
    private fun assertOpensMainScreen(splash: SplashActivity) {
        // Allows up to 100 rounds of idling plus 50 ms sleeps, about 5 s, before failing.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(splash).nextStartedActivity
            if (next != null) {
                assertEquals(MainActivity::class.java.name, next.component?.className)
                assertEquals(R.anim.slide_in_from_right, shadowOf(splash).pendingTransitionEnterAnimationResourceId)
                // assertTrue returns Unit, so returning it leaves the loop once every check has
                // passed.
                return assertTrue(splash.isFinishing)
            }
            Thread.sleep(50)
        }
        throw AssertionError("main screen not opened")
    }

    private fun clickInPermissionDialog(button: Int) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Permission Required!", shadowOf(dialog).title)
        dialog.getButton(button).performClick()
        // Idling runs whatever the click posted before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun answerPermissionRequest(splash: SplashActivity, result: Int) {
        clickInPermissionDialog(AlertDialog.BUTTON_NEUTRAL)
        // The same request code 1003 is handed back in the result below.
        assertEquals(1003, shadowOf(splash).lastRequestedPermission.requestCode)
        // Consumes the system permission screen's intent so assertOpensMainScreen then sees only
        // the MainActivity start.
        shadowOf(splash).nextStartedActivity // the system's permission screen
        splash.onRequestPermissionsResult(1003, permissions, intArrayOf(result, result))
    }

    @Test
    fun launchWithPermissionsOpensMainScreen() {
        val splash = launch(granted = true)
        assertTrue(!splash.supportActionBar!!.isShowing)
        assertOpensMainScreen(splash)
    }

    @Test
    fun launchBeforeMarshmallowOpensMainScreen() {
        // 22 is below Marshmallow (23), so no permission prompt is expected though nothing was
        // granted.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 22)
        assertOpensMainScreen(launch(granted = false))
    }

    @Test
    fun grantingPermissionsOpensMainScreen() {
        val splash = launch(granted = false)
        answerPermissionRequest(splash, PERMISSION_GRANTED)
        assertOpensMainScreen(splash)
    }

    @Test
    fun denyingPermissionsToastsAndFinishes() {
        val splash = launch(granted = false)
        answerPermissionRequest(splash, PERMISSION_DENIED)
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun cancellingPermissionDialogFinishes() {
        val splash = launch(granted = false)
        clickInPermissionDialog(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun remoteSwitchOnShowsAdThenMainScreen() {
        val config = File.createTempFile("remote", ".properties").apply { writeText("splashInterAd=true") }
        System.setProperty("remoteconfig.url", config.toURI().toString())
        val splash = launch(granted = true)
        // Cleared right after launch so later tests don't read this file.
        System.clearProperty("remoteconfig.url")
        assertTrue(splash.addEnable)
        assertOpensMainScreen(splash)
    }
}
