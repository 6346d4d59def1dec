// Stand-in for the Flutter engine's channel API (io.flutter.plugin.common), called members only.
// The messenger keeps the handler that each channel sets under the channel's name, so a host finds it.
package io.flutter.plugin.common

/**
 * A class with a public handler map, unlike Flutter's BinaryMessenger interface.
 */
class BinaryMessenger {
  val handlers = HashMap<String, Any?>()
}

class MethodCall(val method: String, private val arguments: Map<String, Any?>) {
  @Suppress("UNCHECKED_CAST")
  fun <T> argument(key: String): T? = arguments[key] as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
  fun setMethodCallHandler(handler: MethodCallHandler?) {
    messenger.handlers[name] = handler
  }

  interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: Result)
  }

  interface Result {
    fun success(result: Any?)
    fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
    fun notImplemented()
  }
}

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
  fun setStreamHandler(handler: StreamHandler?) {
    messenger.handlers[name] = handler
  }

  interface StreamHandler {
    fun onListen(arguments: Any?, events: EventSink?)
    fun onCancel(arguments: Any?)
  }

  /**
   * Only success here; Flutter's EventSink also has error and endOfStream.
   */
  interface EventSink {
    fun success(event: Any?)
  }
}
