// Stand-in for the AppLovin MAX SDK's full-screen ads (an ad service, not rebuilt): no network.
// An ad with a blank unit id fails to load; any other loads at once and is ready until shown.
package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxRewardedAdListener

abstract class FullscreenAd(private val adUnitId: String?) : MaxAd {
  protected var adListener: MaxAdListener? = null
  var isReady = false
    private set

  /**
   * Answers at once on the caller's thread, unlike the SDK, which loads over the network and calls
   * back later.
   */
  fun loadAd() {
    isReady = !adUnitId.isNullOrBlank()
    if (isReady) adListener?.onAdLoaded(this) else adListener?.onAdLoadFailed(adUnitId, -1)
  }

  fun showAd(placement: String?) {
    adListener?.onAdDisplayed(this)
    (adListener as? MaxRewardedAdListener)?.run {
      onRewardedVideoStarted(this@FullscreenAd)
      onRewardedVideoCompleted(this@FullscreenAd)
      onUserRewarded(this@FullscreenAd, null)
    }
    isReady = false
    adListener?.onAdHidden(this)
  }

  fun destroy() {
    adListener = null
    isReady = false
  }
}

class MaxInterstitialAd(adUnitId: String?, activity: Activity?) : FullscreenAd(adUnitId) {
  fun setListener(listener: MaxAdListener?) {
    adListener = listener
  }
}

class MaxRewardedAd private constructor(adUnitId: String?) : FullscreenAd(adUnitId) {
  fun setListener(listener: MaxRewardedAdListener?) {
    adListener = listener
  }

  companion object {
    fun getInstance(adUnitId: String?, activity: Activity?) = MaxRewardedAd(adUnitId)
  }
}
