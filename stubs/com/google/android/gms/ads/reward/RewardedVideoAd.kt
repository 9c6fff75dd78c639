/*
 * Stand-in for AdMob's rewarded video ad (com.google.android.gms.ads.reward), which is not served:
 * an ad service, so a plain stand-in with the members the app calls.
 */
package com.google.android.gms.ads.reward

import android.content.Context

/**
 * No loadAd, show or listener here, unlike AdMob's interface.
 */
interface RewardedVideoAd {
    fun resume(context: Context)
    fun pause(context: Context)
    fun destroy(context: Context)
}
