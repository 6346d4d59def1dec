// Stand-in for the Flutter engine's plug-in interface, called members only.
package io.flutter.embedding.engine.plugins

import io.flutter.plugin.common.BinaryMessenger

interface FlutterPlugin {
  fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding)
  fun onDetachedFromEngine(binding: FlutterPluginBinding)

  /**
   * Holds only the messenger, unlike Flutter's, which also gives applicationContext.
   */
  class FlutterPluginBinding(val binaryMessenger: BinaryMessenger)
}
