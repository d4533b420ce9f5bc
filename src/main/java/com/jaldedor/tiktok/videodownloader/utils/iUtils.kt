/*
 * Shows the given text as a short toast in the given context.
 */
package com.jaldedor.tiktok.videodownloader.utils

import android.content.Context
import android.widget.Toast

object iUtils {
    fun ShowToast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
