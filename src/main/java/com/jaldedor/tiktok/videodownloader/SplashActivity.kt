/*
 * Splash screen that fetches a remote flag, checks storage permissions, then opens MainActivity
 * after a one-second delay, optionally showing an interstitial ad first. Control runs from the
 * Remote Config fetch callback into isNeedGrantPermission. If permissions are already held, it
 * goes straight to showInterstitial. Otherwise a dialog requests them and
 * onRequestPermissionsResult resumes the same path. The addEnable field is written in the fetch
 * callback before showInterstitial reads it. Every successful route ends in ActivityWithTimer and
 * then goToMainActivity.
 */
package com.jaldedor.tiktok.videodownloader

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.jaldedor.tiktok.videodownloader.utils.DirectionUtils
import com.jaldedor.tiktok.videodownloader.utils.IOUtils
import com.jaldedor.tiktok.videodownloader.utils.iUtils
import java.util.Timer
import java.util.TimerTask

class SplashActivity : AppCompatActivity() {
    val REQUEST_PERMISSION_CODE = 1001
    val REQUEST_PERMISSION_CODE1 = 1002
    val REQUEST_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE"
    val REQUEST_PERMISSION1 = "android.permission.READ_EXTERNAL_STORAGE"
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    var PERMISSION_ALL = 1003
    /**
     * Write comes first, so grantResults[0] in onRequestPermissionsResult refers to the write
     * permission.
     */
    var PERMISSIONS = arrayOf(
        REQUEST_PERMISSION,
        REQUEST_PERMISSION1
    )
    private lateinit var remoteConfig: FirebaseRemoteConfig
    /**
     * Stays false unless the fetch succeeds, so a failed fetch always skips the ad.
     */
    var addEnable = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hide the action bar if available

        supportActionBar?.hide()

        // Set the layout for this activity
        setContentView(R.layout.activity_splash)

        // Initialize Firebase Remote Config
        remoteConfig = FirebaseRemoteConfig.getInstance()
        // A zero interval lets every launch fetch fresh values instead of reusing a cached fetch.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)

        // Set default values for Remote Config
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        // Fetch and activate Remote Config values
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // Falls back to the XML default when the key is absent from the fetched
                    // values.
                    addEnable = remoteConfig.getBoolean("splashInterAd")

                    // Continues only when permissions are already granted; if the dialog was
                    // shown, the flow resumes from the permission result callback.
                    if (isNeedGrantPermission()) {
                        showInterstitial()
                    }
                } else {
                    Toast.makeText(this, "Fetch failed", Toast.LENGTH_SHORT).show()
                    // Same continuation as the success branch, but addEnable is still false here,
                    // so showInterstitial goes directly to the timer.
                    if (isNeedGrantPermission()) {
                        showInterstitial()
                    }
                }
            }
    }

    fun goToMainActivity() {
        // Called from the Timer's background thread, so the activity change is posted to the UI
        // thread.
        runOnUiThread {
            val i = Intent(this@SplashActivity, MainActivity::class.java)
            DirectionUtils.changeActivity(this@SplashActivity, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, i)
        }
    }


    // Returns true when all permissions are granted; otherwise asks the user and returns false
    private fun isNeedGrantPermission(): Boolean {
        try {
            // When IOUtils.hasMarsallow() is false, the method returns true without checking
            // anything.
            if (IOUtils.hasMarsallow()) {
                if (!hasPermissions(this, *PERMISSIONS)) {
                    val format_msg = getString(R.string.format_request_permision)
                    val InfoPermission = String.format(format_msg, getString(R.string.app_name))
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Permission Required!")
                    builder.setMessage(InfoPermission)
                            .setNeutralButton("Grant") { dialog, id ->
                                ActivityCompat.requestPermissions(this,
                                        PERMISSIONS, PERMISSION_ALL)
                            }
                            .setNegativeButton("Cancel") { dialog, id ->
                                dialog.dismiss()
                                // Cancel closes the splash without ever reaching MainActivity.
                                finish()
                            }
                    builder.show()
                } else {
                    return true
                }
            } else {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached after the dialog is shown or an exception is caught, so onCreate does not
        // continue the flow itself.
        return false
    }

    /**
     * With an empty permission list, all returns true.
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean = permissions.all {
        ActivityCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            if (requestCode == PERMISSION_ALL) {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showInterstitial()
                } else {
                    iUtils.ShowToast(this, getString(R.string.info_permission_denied))
                    finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            iUtils.ShowToast(this, getString(R.string.info_permission_denied))
            finish()
        }
    }




    // For Showing Admob Interstitial ads
    fun showInterstitial() {
        if (addEnable) {
            // A new ad object is created on each call, and its listener callbacks alone decide
            // when navigation happens.
            val admob = InterstitialAd(applicationContext)
            admob.adUnitId = getString(R.string.AdmobInterstitial)
            admob.loadAd(AdRequest.Builder().build())
            admob.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // The ad is shown only after it loads; both closing it and a load failure lead
                    // to the timer, so navigation proceeds either way.
                    admob.show()
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    ActivityWithTimer()
                }

                override fun onAdFailedToLoad(i: Int) {
                    super.onAdFailedToLoad(i)
                    ActivityWithTimer()
                }
            }
        } else {
            ActivityWithTimer()
        }
    }

    fun ActivityWithTimer() {
        // One-shot timer that fires once after 1000 ms; cancelling it after the run ends its
        // background thread.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                goToMainActivity()
                timer.cancel()
            }
        }, 1000)
    }
}
