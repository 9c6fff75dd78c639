/*
 * Stand-in for AdMob (com.google.android.gms.ads), which is not served: an ad service, so a plain
 * stand-in that shows no ad content. loadAd marks an ad loaded, unless a test set no fill; loading
 * ends at once either way. show() reports the ad closed at once, so the flows that wait for an ad go on.
 */
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, applicationCode: String) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdClosed() {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set
    /**
     * Fixed false; in AdMob it is true while a request is pending.
     */
    val isLoading = false

    fun loadAd(request: AdRequest) {
        // No listener is called, unlike AdMob, which reports onAdLoaded or onAdFailedToLoad.
        isLoaded = fill
    }

    fun show() {
        isLoaded = false
        adListener?.onAdClosed()
    }

    companion object {
        /** False while the ad service has no ad to give (no fill); only tests set it. */
        var fill = true
    }
}

/** Shows no ad, so it takes no room. */
class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {}
}
