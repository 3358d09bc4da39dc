// Stand-in for the Umeng push SDK's callback types: the register answer, and the one handler type that a message
// or a click reaches.
package com.umeng.message.api

import android.content.Context
import com.umeng.message.entity.UMessage

interface UPushRegisterCallback {
    fun onSuccess(deviceToken: String)
    fun onFailure(errCode: String, errDesc: String)
}

fun interface UPushMessageHandler {
    fun handleMessage(context: Context, msg: UMessage)
}
