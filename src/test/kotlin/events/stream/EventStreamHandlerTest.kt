/*
 * Checks that EventStreamHandler discards an event sent before onListen supplies a sink and
 * forwards one sent after it.
 */
package events.stream

import io.flutter.plugin.common.EventChannel
import org.junit.Assert.assertEquals
import org.junit.Test

class EventStreamHandlerTest {
  @Test
  fun dropsEventsUntilAListenerSubscribes() {
    val received = ArrayList<Any?>()
    val handler = EventStreamHandler()
    handler.sendEvent("early")
    handler.onListen(null, object : EventChannel.EventSink {
      override fun success(event: Any?) { received.add(event) }
    })
    handler.sendEvent("late")
    assertEquals(listOf("late"), received)
  }
}
