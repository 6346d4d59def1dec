/*
 * Forwards MAX interstitial callbacks to Dart as maps holding the tag given at load time and an
 * event name. They are sent through the sink captured at construction, and when that sink is null
 * every callback does nothing.
 */
package applovin.plugin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import io.flutter.plugin.common.EventChannel.EventSink

class InterstitialAdListener(private val tag: String, private val eventSink: EventSink?) : MaxAdListener {

  override fun onAdLoaded(ad: MaxAd?) {
    eventSink?.success(linkedMapOf("tag" to tag, "event" to "onAdLoaded"))
  }

  override fun onAdDisplayFailed(ad: MaxAd?, errorCode: Int) {
    // Both failure callbacks share the event name onAdError and differ only in the error text;
    // errorCode 5 gives onAdDisplayFailed errorCode:5.
    eventSink?.success(linkedMapOf("tag" to tag, "event" to "onAdError", "error" to "onAdDisplayFailed errorCode:"+errorCode))
  }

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

}
