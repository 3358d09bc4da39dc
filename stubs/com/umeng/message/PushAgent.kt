// Stand-in for the Umeng push SDK's agent (the registry serves only push 6.0.1, which lacks what the app calls, and
// the push server can't be had): it keeps the token and settings on this device and the handlers that a message or
// a click reaches.
package com.umeng.message

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.umeng.message.api.UPushMessageHandler
import com.umeng.message.api.UPushRegisterCallback
import java.util.UUID

interface IUmengCallback {
    fun onSuccess()
    fun onFailure(code: String, msg: String)
}

class PushAgent private constructor(private val context: Context) {
    private val prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE)
    var messageHandler: UPushMessageHandler = UmengMessageHandler()
        private set
    var notificationClickHandler: UPushMessageHandler = UmengNotificationClickHandler()
        private set
    val isPushEnabled get() = prefs.getBoolean("enabled", true)

    /** The token is made once on this device and kept; it comes back later, as from a server. */
    fun register(callback: UPushRegisterCallback) = Handler(Looper.getMainLooper()).post {
        callback.onSuccess(getRegistrationId().ifEmpty {
            // Unlike the real SDK, which gets the token from the push server, this makes a random
            // 32-hex-digit UUID locally.
            UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("token", it).apply() }
        })
    }

    fun getRegistrationId(): String = prefs.getString("token", "")!!

    fun enable(callback: IUmengCallback) = setEnabled(true, callback)

    fun disable(callback: IUmengCallback) = setEnabled(false, callback)

    private fun setEnabled(enabled: Boolean, callback: IUmengCallback) {
        prefs.edit().putBoolean("enabled", enabled).apply()
        callback.onSuccess()
    }

    /** App-start statistics go to the push server, which is not here. */
    fun onAppStart() {}

    /** Display settings; this stand-in shows each message as it comes. */
    fun setDisplayNotificationNumber(number: Int) {}

    fun setPullUpEnable(enable: Boolean) {}

    fun setMuteDurationSeconds(seconds: Int) {}

    fun setMessageHandler(handler: UPushMessageHandler) { messageHandler = handler }

    fun setNotificationClickHandler(handler: UPushMessageHandler) { notificationClickHandler = handler }

    companion object {
        private var agent: PushAgent? = null

        /** One agent for the application that the context belongs to. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): PushAgent {
            val app = context.applicationContext
            return agent?.takeIf { it.context === app } ?: PushAgent(app).also { agent = it }
        }
    }
}
