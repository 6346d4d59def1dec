/*
 * Bridges a Flutter app to the AppLovin MAX SDK on Android. Dart calls arrive on the method
 * channel and are dispatched by name in onMethodCall, which acts on ad objects kept in the ads map
 * under a caller-chosen tag. Ad callbacks return through per-ad listeners that write to the event
 * sink handed over by onListen. The activity is set and cleared by the ActivityAware callbacks and
 * is needed to initialize the SDK and to create ads. loadAd must run before showAd, isLoaded or
 * destroy can find an ad for a tag.
 */
package applovin.plugin

import android.app.Activity
import android.content.Context
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdk.SdkInitializationListener
import com.applovin.sdk.AppLovinSdkConfiguration
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.util.HashMap

class AppLovinPlugin: FlutterPlugin, MethodCallHandler,
  EventChannel.StreamHandler, ActivityAware {
  private lateinit var channel: MethodChannel
  private var activity: Activity? = null;
  private var eventSink: EventSink? = null
  /**
   * Maps each Dart tag to its MaxRewardedAd or MaxInterstitialAd. destroy sets the entry to null
   * rather than removing it, and a null entry is reported as no such ad.
   */
  private val ads: HashMap<String, Any?> = HashMap()

  /**
   * Opens the mediation debugger only when debugEnable is exactly true, so null or false skips it.
   * The provider is set to max before initializeSdk so the SDK starts with it, and completion is
   * only logged by SdkInitListener.
   */
  fun initializeSdk(context: Context?, debugEnable: Boolean?){
    if (debugEnable == true) {
      AppLovinSdk.getInstance(context).showMediationDebugger()
      print("showMediationDebugger")
    }
    AppLovinSdk.getInstance(context).mediationProvider = "max"
    AppLovinSdk.initializeSdk(context, SdkInitListener)
  }

  //单例
  object SdkInitListener : SdkInitializationListener {
    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration?) {
      println("AppLovin SDK is initialized, start loading ads")
    }
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity;
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // These channel names must match the Dart side. The event channel's stream handler is this
    // plugin, and its onListen supplies the sink that the ad listeners use.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.senyou.applovin/channel")
    channel.setMethodCallHandler(this)
    EventChannel(flutterPluginBinding.binaryMessenger, "com.senyou.applovin/event")
      .setStreamHandler(this)
  }

  override fun onCancel(arguments: Any?) {
    eventSink = null
  }

  override fun onDetachedFromActivity() {
    this.activity = null;
  }

  override fun onDetachedFromActivityForConfigChanges() {
    this.activity = null;
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity;
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    activity = null;
  }

  override fun onListen(arguments: Any?, events: EventSink?) {
    eventSink = events
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // Both arguments are read for every method. The uintId argument is passed to the SDK as the ad
    // unit id, and tag is the key into ads.
    val adUnitId: String? = call.argument("uintId")
    val tag: String? = call.argument("tag")
    if (call.method == "getPlatformVersion") {
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else if (call.method == "initializeSdk") {
        // Initializing needs an attached activity; without one, this branch answers an error.
        val activity = this.activity
        if (activity != null) {
          val isDebug: Boolean? = call.argument("debugEnable")
          initializeSdk(activity, isDebug)
          result.success(null)
        } else {
          result.error("there is no activity", null, null)
        }
    } else if (call.method == "loadAd") {
      // Every ad method except initializeSdk and getPlatformVersion rejects a null tag before
      // touching ads.
      if(tag == null) {
        result.error("tag is missing", null, null)
        return
      }
      // Reusing a tag destroys the previous ad and clears its listener first, so the old ad stops
      // sending events under the same tag.
      val ad = ads[tag]
      if(ad != null) {
        if(ad is MaxRewardedAd) {
          ad.setListener(null);
          ad.destroy();
        }else if(ad is MaxInterstitialAd) {
          ad.setListener(null);
          ad.destroy();
        }
      }

      val adType: String? = call.argument("type")
      print("start loadAd adType:" + adType)
      // Only the exact string AdType.rewarded picks a rewarded ad; any other type, including null,
      // loads an interstitial.
      if (adType == "AdType.rewarded") {
        val rewardedAd = MaxRewardedAd.getInstance(adUnitId, this.activity)
        // The listener keeps the sink current at this moment, so its events reach Dart only if
        // onListen ran before loadAd.
        rewardedAd.setListener(RewardedAdListener(tag, eventSink));
        ads[tag] = rewardedAd;
        rewardedAd.loadAd();
      } else {
        val interstitialAd = MaxInterstitialAd(adUnitId, this.activity)
        interstitialAd.setListener(InterstitialAdListener(tag, eventSink));
        ads[tag] = interstitialAd;
        interstitialAd.loadAd()
      }
      // Success means loading started; the load result arrives later as onAdLoaded or onAdError on
      // the event channel.
      result.success(null)
    } else if (call.method == "showAd") {
      if(tag == null) {
        result.error("tag is missing", null, null)
        return
      }
      val ad = ads[tag]
      if(ad == null) {
        result.error("there is no such ad:" + tag, null, null)
        return
      }
      // A ready ad is shown and answers true. An ad that is not yet ready answers an error, and
      // any other stored value answers false.
      if(ad is MaxRewardedAd) {
        if (ad.isReady) {
          ad.showAd(adUnitId)
          result.success(true)
        } else {
          result.error("this ad is not loaded!", null, null)
        }
      }else if(ad is MaxInterstitialAd) {
        if (ad.isReady) {
          ad.showAd(adUnitId)
          result.success(true)
        } else {
          result.error("this ad is not loaded!", null, null)
        }
      }else{
        result.success(false)
      }
    } else if (call.method == "destroy") {
      if(tag == null) {
        result.error("tag is missing", null, null)
        return
      }
      val ad = ads[tag];
      if(ad == null){
        result.error("there is no such ad:" + tag, null, null)
        return
      }
      // The entry is nulled before destroying, so later calls with this tag report no such ad
      // until loadAd runs again.
      ads[tag] = null;
      if(ad is MaxRewardedAd) {
        ad.setListener(null);
        ad.destroy();
        result.success(null)
      }else if(ad is MaxInterstitialAd) {
        ad.setListener(null);
        ad.destroy();
        result.success(null)
      }else{
        result.success(null)
      }
    } else if (call.method == "isLoaded") {
      if(tag == null) {
        result.error("tag is missing", null, null)
        return
      }
      val ad = ads[tag]
      if(ad == null){
        result.error("there is no such ad:"+tag, null, null)
        return
      }
      // Answers the SDK's isReady flag, which stays false until the ad has loaded.
      if(ad is MaxRewardedAd) {
        result.success(ad.isReady);
      }else if(ad is MaxInterstitialAd) {
        result.success(ad.isReady);
      }else{
        result.success(false)
      }
    } else {
      result.notImplemented()
    }
  }
}
