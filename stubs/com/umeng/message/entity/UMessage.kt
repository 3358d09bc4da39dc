// Stand-in for the Umeng push SDK's message: the fields that the handlers read from its JSON.
package com.umeng.message.entity

import org.json.JSONObject

class UMessage(val raw: JSONObject) {
    private val body = raw.optJSONObject("body") ?: JSONObject()
    val msg_id: String = raw.optString("msg_id")
    val display_type: String = raw.optString("display_type")
    val title: String = body.optString("title")
    val text: String = body.optString("text")
    val activity: String = body.optString("activity")
}
