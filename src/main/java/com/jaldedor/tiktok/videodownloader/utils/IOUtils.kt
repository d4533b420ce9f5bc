package com.jaldedor.tiktok.videodownloader.utils

import android.os.Build

object IOUtils {
    // Android 6.0 (Marshmallow) and later ask for permissions at run time
    fun hasMarsallow(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
