// Stand-in for Flutter's method channel: calls pass as objects, with no byte codec, between the app and whoever
// takes the Dart side's seat on the BinaryMessenger.
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Any?)

class BinaryMessenger {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
    /** Calls the app sent toward Dart. */
    val sentToDart = ArrayList<Pair<String, MethodCall>>()

    /** Delivers a call from Dart to the handler of the channel. */
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
        handlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
    }
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }

    fun invokeMethod(method: String, arguments: Any?) {
        // Only records the call, unlike Flutter, which sends it to Dart.
        messenger.sentToDart += name to MethodCall(method, arguments)
    }
}
