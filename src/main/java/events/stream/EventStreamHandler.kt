/*
 * Keeps the sink from onListen so sendEvent can push events to Dart; before onListen, sendEvent
 * drops them.
 */
package events.stream

import io.flutter.plugin.common.EventChannel

internal class EventStreamHandler : EventChannel.StreamHandler {
    private var sink: EventChannel.EventSink? = null

    fun sendEvent(event: Any) {
        sink?.success(event)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        sink = events
    }

    override fun onCancel(arguments: Any?) {}
}
