// Stand-in for the registrant that the Flutter tool writes from the Dart project's plugin list, which is not in
// this repository; no plugin package is available here, so it registers none.
package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine

object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {}
}
