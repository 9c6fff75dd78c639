/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk), which is not served: an ad service, so a
 * plain stand-in that shows no ad, so it never takes the back press.
 */
package com.chartboost.sdk

import android.app.Activity

object Chartboost {
    @JvmStatic fun startWithAppId(activity: Activity, appId: String, appSignature: String) {}
    @JvmStatic fun onCreate(activity: Activity) {}
    @JvmStatic fun onStart(activity: Activity) {}
    @JvmStatic fun onResume(activity: Activity) {}
    @JvmStatic fun onPause(activity: Activity) {}
    @JvmStatic fun onStop(activity: Activity) {}
    @JvmStatic fun onDestroy(activity: Activity) {}
    /**
     * Always false here; the real SDK returns true when it closes a shown ad.
     */
    @JvmStatic fun onBackPressed() = false
    @JvmStatic fun cacheInterstitial(location: String) {}
    @JvmStatic fun showInterstitial(location: String) {}
}
