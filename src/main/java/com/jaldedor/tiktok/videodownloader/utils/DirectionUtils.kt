/*
 * Starts an intent with the given transition animations, optionally finishing the caller.
 */
package com.jaldedor.tiktok.videodownloader.utils

import android.app.Activity
import android.content.Intent

object DirectionUtils {
    fun changeActivity(activity: Activity, enterAnim: Int, exitAnim: Int, finish: Boolean, intent: Intent) {
        activity.startActivity(intent)
        // Must follow startActivity for these animations to apply.
        activity.overridePendingTransition(enterAnim, exitAnim)
        if (finish) {
            activity.finish()
        }
    }
}
