/*
 * Forwards MAX rewarded-ad callbacks to Dart as maps of the load-time tag and an event name. They
 * are sent through the sink captured at construction and dropped when that sink is null. The
 * common callbacks use the same event names as the interstitial listener, so Dart can handle both
 * ad types alike.
 */
package applovin.plugin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import io.flutter.plugin.common.EventChannel.EventSink

class RewardedAdListener(private val tag: String, private val eventSink: EventSink?) : MaxRewardedAdListener {

  override fun onAdLoaded(ad: MaxAd?) {
    eventSink?.success(linkedMapOf("tag" to tag, "event" to "onAdLoaded"))
  }

  override fun onAdDisplayFailed(ad: MaxAd?, errorCode: Int) {
    eventSink?.success(linkedMapOf("tag" to tag, "event" to "onAdError", "error" to "onAdDisplayFailed errorCode:"+errorCode))
  }

  /**
   * The SDK's displayed callback is reported as onAdImpression, and hidden is reported as
   * onAdClosed.
   */
  override fun onAdDisplayed(ad: MaxAd?) {
    eventSink?.success(linkedMapOf("tag" to tag, "event" to "onAdImpression"))
  }

  override fun onAdClicked(ad: MaxAd?) {
    eventSink?.success(linkedMapOf("tag" to tag, "event" to "onAdClicked"))
  }

  override fun onAdHidden(ad: MaxAd?) {
    eventSink?.success(linkedMapOf("tag" to tag, "event" to "onAdClosed"))
  }

  override fun onAdLoadFailed(adUnitId: String?, errorCode: Int) {
    eventSink?.success(linkedMapOf("tag" to tag, "event" to "onAdError", "error" to "onAdLoadFailed errorCode:"+errorCode))
  }


  override fun onRewardedVideoStarted(ad: MaxAd?) {
    eventSink?.success(linkedMapOf("tag" to tag, "event" to "onRewardedVideoStarted"))
  }

  override fun onRewardedVideoCompleted(ad: MaxAd?) {
    eventSink?.success(linkedMapOf("tag" to tag, "event" to "onRewardedVideoCompleted"))
  }

  override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
    // The reward argument is not forwarded; Dart gets only the onAdRewarded name with the tag.
    eventSink?.success(linkedMapOf("tag" to tag, "event" to "onAdRewarded"))
  }
}
