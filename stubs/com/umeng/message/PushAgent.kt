// Stand-in for the Umeng push SDK's agent (the registry serves only push 6.0.1, which lacks what the app calls, and
// the push server can't be had): it keeps the token and settings on this device and the handlers that a message or
// a click reaches.
package com.umeng.message

import android.content.Context
import com.umeng.message.api.UPushMessageHandler
import com.umeng.message.api.UPushRegisterCallback
import java.util.UUID

interface IUmengCallback {
    fun onSuccess()
    fun onFailure(s: String, s1: String)
}

class PushAgent private constructor(private val context: Context) {
    private val prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE)
    private var displayNumber = 0
    private var pullUp = false
    private var muteSeconds = 0
    var messageHandler: UPushMessageHandler = UmengMessageHandler()
        private set
    var notificationClickHandler: UPushMessageHandler = UmengNotificationClickHandler()
        private set
    val isPushEnabled get() = prefs.getBoolean("enabled", true)

    /** The token is made once on this device and kept. */
    @Synchronized
    fun register(callback: UPushRegisterCallback) = callback.onSuccess(getRegistrationId().ifEmpty {
        UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("token", it).apply() }
    })

    fun getRegistrationId(): String = prefs.getString("token", "")!!

    fun enable(callback: IUmengCallback) = setEnabled(true, callback)

    fun disable(callback: IUmengCallback) = setEnabled(false, callback)

    private fun setEnabled(enabled: Boolean, callback: IUmengCallback) {
        prefs.edit().putBoolean("enabled", enabled).apply()
        callback.onSuccess()
    }

    /** App-start statistics go to the push server, which is not here. */
    fun onAppStart() {}

    fun setDisplayNotificationNumber(number: Int) { displayNumber = number }

    fun setPullUpEnable(enable: Boolean) { pullUp = enable }

    fun setMuteDurationSeconds(seconds: Int) { muteSeconds = seconds }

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
