// Stand-in for the Mobile Ads SDK's interstitial ad, which no registry here serves. It reaches no
// ad network: an ad with an ad unit id loads, one without fails to, and a shown ad closes at once.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(context: Context) {
    var adUnitId = ""
    var adListener: AdListener? = null
    private var loaded = false

    // Answers later on the main looper, as a real load finishes asynchronously
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            loaded = adUnitId.isNotEmpty()
            if (loaded) adListener?.onAdLoaded() else adListener?.onAdFailedToLoad(1) // invalid request
        }
    }

    fun show() {
        if (loaded) {
            loaded = false
            adListener?.onAdClosed()
        }
    }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
}
