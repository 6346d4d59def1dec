// Stand-in for the AppLovin MAX SDK's ad and listener types, with the signatures the plug-in overrides.
package com.applovin.mediation

/**
 * Empty here, unlike the SDK's MaxAd, which exposes getAdUnitId.
 */
interface MaxAd

interface MaxReward

interface MaxAdListener {
  fun onAdLoaded(ad: MaxAd?)
  fun onAdDisplayed(ad: MaxAd?)
  fun onAdHidden(ad: MaxAd?)
  fun onAdClicked(ad: MaxAd?)
  fun onAdLoadFailed(adUnitId: String?, errorCode: Int)
  fun onAdDisplayFailed(ad: MaxAd?, errorCode: Int)
}

interface MaxRewardedAdListener : MaxAdListener {
  fun onRewardedVideoStarted(ad: MaxAd?)
  fun onRewardedVideoCompleted(ad: MaxAd?)
  fun onUserRewarded(ad: MaxAd?, reward: MaxReward?)
}
