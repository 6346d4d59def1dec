/*
 * Drives the plug-in through Host on a Robolectric activity and checks both the answer to each
 * call and the events sent to the sink. The expected values follow the stub SDK: an ad with a
 * non-blank unit id loads at once, and showing it fires the whole display sequence synchronously.
 * JUnit builds a new test instance for each test method, so every test gets its own Host and an
 * empty event list. The AppLovinSdk instance is shared between tests, though.
 */
package applovin.plugin

import android.app.Activity
import com.applovin.mediation.MaxAdListener
import com.applovin.sdk.AppLovinSdk
import example.Host
import io.flutter.plugin.common.EventChannel
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLovinPluginTest {
  private val host = Host(Robolectric.buildActivity(Activity::class.java).setup().get())

  /**
   * Casts each element to a map and reads one key, so an element that is not a map throws
   * ClassCastException, and a map without that key gives null.
   */
  private fun List<Any?>.field(key: String) = map { (it as Map<*, *>)[key] }

  private fun eventNames() = host.events.field("event")

  /**
   * Points System.out at a buffer while block runs and returns what was printed. The finally block
   * restores the real stream even when an assertion inside block fails.
   */
  private fun printed(block: () -> Unit): String {
    val out = System.out
    val buffer = ByteArrayOutputStream()
    System.setOut(PrintStream(buffer, true))
    try { block() } finally { System.setOut(out) }
    return buffer.toString()
  }

  @Test
  fun attachingRegistersBothHandlersAndDetachingClearsTheMethodHandler() {
    assertTrue(host.messenger.handlers["com.senyou.applovin/channel"] is AppLovinPlugin)
    assertTrue(host.messenger.handlers["com.senyou.applovin/event"] is AppLovinPlugin)
    // Only the method channel is checked after detach; nothing is asserted about the event
    // handler.
    host.detach()
    assertNull(host.messenger.handlers["com.senyou.applovin/channel"])
  }

  @Test
  fun getPlatformVersion() = assertEquals("success: Android 15", host.send("getPlatformVersion"))

  @Test
  fun initializeSdkSetsMediationAndShowsTheDebuggerOnlyWhenAsked() {
    val debug = printed { assertEquals("success: null", host.send("initializeSdk debugEnable=true")) }
    assertTrue(debug, debug.contains("showMediationDebugger") && debug.contains("AppLovin SDK is initialized"))
    // The stub's getInstance ignores its context, so passing null still reaches the same instance
    // that the plug-in configured.
    assertEquals("max", AppLovinSdk.getInstance(null).mediationProvider)
    val plain = printed { host.send("initializeSdk debugEnable=false") }
    assertTrue(plain.contains("AppLovin SDK is initialized") && !plain.contains("showMediationDebugger"))
    // Without an activity the call fails before anything is printed, so the captured output must
    // be empty.
    assertEquals("", printed { assertEquals("error: there is no activity", Host(null).send("initializeSdk debugEnable=true")) })
  }

  @Test
  fun loadShowAndIsLoadedOfARewardedAd() {
    // The stub loads synchronously, so onAdLoaded is already in events when send returns.
    assertEquals("success: null", host.send("loadAd tag=r uintId=unit type=AdType.rewarded"))
    assertEquals(listOf(mapOf("tag" to "r", "event" to "onAdLoaded")), host.events)
    assertEquals("success: true", host.send("isLoaded tag=r"))
    assertEquals("success: true", host.send("showAd tag=r uintId=unit"))
    // A shown rewarded ad gives impression, then the three reward events, then closed. After that
    // the ad is no longer ready, so a second show is refused.
    assertEquals(listOf("onAdLoaded", "onAdImpression", "onRewardedVideoStarted", "onRewardedVideoCompleted",
      "onAdRewarded", "onAdClosed"), eventNames())
    assertEquals("success: false", host.send("isLoaded tag=r"))
    assertEquals("error: this ad is not loaded!", host.send("showAd tag=r uintId=unit"))
  }

  @Test
  fun otherTypesLoadAnInterstitialAndReloadingReplacesTheAd() {
    host.send("loadAd tag=t uintId=unit type=AdType.rewarded")
    // The second load under tag t is an interstitial, so the show emits only impression and
    // closed, with no reward events.
    host.send("loadAd tag=t uintId=unit type=AdType.interstitial")
    host.send("showAd tag=t uintId=unit")
    assertEquals(listOf("onAdLoaded", "onAdLoaded", "onAdImpression", "onAdClosed"), eventNames())
  }

  @Test
  fun destroyAndUnknownTagsReportNoSuchAd() {
    assertEquals("error: there is no such ad:t", host.send("isLoaded tag=t"))
    host.send("loadAd tag=t uintId=unit")
    // Destroy forgets the tag, so every later call on t reports no such ad, a second destroy
    // included.
    assertEquals("success: null", host.send("destroy tag=t"))
    assertEquals("error: there is no such ad:t", host.send("showAd tag=t"))
    assertEquals("error: there is no such ad:t", host.send("isLoaded tag=t"))
    assertEquals("error: there is no such ad:t", host.send("destroy tag=t"))
  }

  @Test
  fun aBlankUnitIdGivesALoadError() {
    // `uintId=` parses to an empty string, which the stub fails with code -1. The tag stays known,
    // so isLoaded answers false rather than no such ad.
    host.send("loadAd tag=t uintId= type=AdType.rewarded")
    assertEquals(listOf(mapOf("tag" to "t", "event" to "onAdError", "error" to "onAdLoadFailed errorCode:-1")), host.events)
    assertEquals("success: false", host.send("isLoaded tag=t"))
  }

  @Test
  fun unknownMethodsAndCallsWithoutTag() {
    assertEquals("notImplemented", host.send("showMe"))
    // Every method that needs a tag gives the same error when called without one, and none of them
    // emits anything.
    for (method in listOf("loadAd", "showAd", "isLoaded", "destroy")) assertEquals("error: tag is missing", host.send(method))
    assertTrue(host.events.isEmpty())
  }

  @Test
  fun anAdKeepsTheSinkPresentWhenItWasLoaded() {
    // The ad is loaded while no sink is listening. The test expects its show to reach nothing even
    // after listen, because the ad keeps the sink it got at load time.
    host.cancel()
    host.send("loadAd tag=t uintId=unit")
    host.listen()
    host.send("showAd tag=t uintId=unit")
    assertTrue(host.events.isEmpty())
  }

  @Test
  fun eachListenerCallbackBecomesItsEvent() {
    val sent = ArrayList<Any?>()
    val sink = object : EventChannel.EventSink {
      override fun success(event: Any?) { sent.add(event) }
    }
    // The listeners are built directly on a local sink, without the plug-in, so each callback's
    // mapping to an event is checked on its own.
    val rewarded = RewardedAdListener("r", sink)
    for (listener in listOf<MaxAdListener>(InterstitialAdListener("i", sink), rewarded)) {
      // onAdDisplayed becomes onAdImpression and onAdHidden becomes onAdClosed.
      listener.onAdLoaded(null); listener.onAdDisplayed(null); listener.onAdClicked(null); listener.onAdHidden(null)
      listener.onAdLoadFailed("unit", 3); listener.onAdDisplayFailed(null, 5)
    }
    rewarded.onRewardedVideoStarted(null); rewarded.onRewardedVideoCompleted(null); rewarded.onUserRewarded(null, null)
    // Both failure callbacks become onAdError and differ only in their error text.
    val common = listOf("onAdLoaded", "onAdImpression", "onAdClicked", "onAdClosed", "onAdError", "onAdError")
    assertEquals(common + common + listOf("onRewardedVideoStarted", "onRewardedVideoCompleted", "onAdRewarded"),
      sent.field("event"))
    // The interstitial's six events fill indexes 0 to 5 and the rewarded listener's start at 6, so
    // index 11 is its sixth call, onAdDisplayFailed with code 5.
    assertEquals(mapOf("tag" to "r", "event" to "onAdError", "error" to "onAdDisplayFailed errorCode:5"), sent[11])
    // Index 4 is the interstitial's onAdLoadFailed; for events without an error key, field gives
    // null.
    assertEquals("onAdLoadFailed errorCode:3", sent.field("error")[4])
    assertEquals(listOf("i", "r"), sent.field("tag").distinct())
  }
}
