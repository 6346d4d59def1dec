// The start: an example host that drives AppLovinPlugin the way Flutter does, under Robolectric.
// Run it with: mvn -q -B test -Dtest=ExampleHost -Dcalls=example/calls.txt
package example

import android.app.Activity
import applovin.plugin.AppLovinPlugin
import auth.signin.SignInProvider
import events.stream.EventStreamHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Attaches a new AppLovinPlugin to a stand-in engine and, when given one, to an activity. */
class Host(activity: Activity?) {
  val messenger = BinaryMessenger()
  private val binding = FlutterPlugin.FlutterPluginBinding(messenger)
  private val plugin = AppLovinPlugin()
  /**
   * Collects every event the plug-in pushes through the sink, in order of arrival, so callers can
   * compare whole sequences.
   */
  val events = ArrayList<Any?>()
  private val sink = object : EventChannel.EventSink {
    override fun success(event: Any?) {
      events.add(event)
      println("event: $event")
    }
  }
  /**
   * Looked up on each use rather than stored, so it always finds whatever handler is registered
   * under the event channel name right now. The cast throws if nothing is registered there.
   */
  private val streamHandler get() = messenger.handlers["com.senyou.applovin/event"] as EventChannel.StreamHandler

  init {
    // The engine attach must come first, because it registers the handlers that listen() then
    // looks up.
    plugin.onAttachedToEngine(binding)
    if (activity != null) plugin.onAttachedToActivity(ActivityPluginBinding(activity))
    listen()
  }

  /**
   * These hand the plug-in the sink or withdraw it, the way a Dart subscription or cancellation
   * does.
   */
  fun listen() = streamHandler.onListen(null, sink)

  fun cancel() = streamHandler.onCancel(null)

  /** Sends `method key=value ...` on the method channel and tells how the plug-in answered. */
  fun send(line: String): String {
    // For `loadAd tag=r debugEnable=true`, words becomes [loadAd, tag=r, debugEnable=true], and
    // the first word is the method name.
    val words = line.trim().split(Regex("\\s+"))
    val arguments = words.drop(1).associate {
      val value = it.substringAfter('=')
      // A word without '=' becomes both the key and the value, since both substring calls return
      // the whole word when the delimiter is missing. Only exact true or false become Booleans, so
      // `uintId=` gives an empty string. A repeated key keeps its last value.
      it.substringBefore('=') to (value.toBooleanStrictOrNull() ?: value)
    }
    // This text is returned if the handler gives no answer before onMethodCall returns.
    var answer = "no answer"
    val handler = messenger.handlers["com.senyou.applovin/channel"] as MethodChannel.MethodCallHandler
    handler.onMethodCall(MethodCall(words[0], arguments), object : MethodChannel.Result {
      override fun success(result: Any?) { answer = "success: $result" }
      // Only the error code is kept, so callers compare codes such as "tag is missing".
      override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error: $errorCode" }
      override fun notImplemented() { answer = "notImplemented" }
    })
    return answer
  }

  fun detach() {
    // Detaches from the activity before the engine, the reverse of the attach order.
    plugin.onDetachedFromActivity()
    plugin.onDetachedFromEngine(binding)
  }
}

@RunWith(RobolectricTestRunner::class)
class ExampleHost {
  @Test
  fun run() {
    val host = Host(Robolectric.buildActivity(Activity::class.java).setup().get())
    // The calls file comes from the calls system property, or example/calls.txt when it is unset.
    // Blank lines are skipped.
    for (line in File(System.getProperty("calls") ?: "example/calls.txt").readLines().filter { it.isNotBlank() }) {
      println("> $line")
      // The bare words cancel and listen switch the event subscription off and on; every other
      // line is sent as a method call.
      when (line.trim()) {
        "cancel" -> host.cancel()
        "listen" -> host.listen()
        else -> println("< " + host.send(line))
      }
    }
    host.detach()

    println("sign-in provider: " + SignInProvider.getProviderName())
    // This is a separate EventStreamHandler that is not attached to the plug-in. The first event
    // goes out before any listener exists and is dropped, so only the second is printed.
    val helper = EventStreamHandler()
    helper.sendEvent("sent before listening")
    helper.onListen(null, object : EventChannel.EventSink {
      override fun success(event: Any?) = println("helper listener got: $event")
    })
    helper.sendEvent("sent after listening")
  }
}
