/*
 * Supplies the Umeng app key, message secret and channel that PushHelper uses.
 */
package com.selvator.cu_mz

object PushConstants {

    const val APP_KEY = "YOUR_UMENG_APP_KEY"
    const val MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET"

    /**
     * 渠道名
     */
    const val CHANNEL = "Umeng"

}
