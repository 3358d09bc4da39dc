package com.selvator.cu_mz

import android.content.Context
import android.content.Intent

object AppShortCutUtil {
    /**
     * Sets the launcher icon's badge by the launchers' badge broadcast; false when the app has no launch activity.
     */
    fun setCount(count: Int, context: Context): Boolean {
        // Without a launch activity there is no class name for the badge extras, so no broadcast
        // goes out.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return false
        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            .putExtra("badge_count", count)
            .putExtra("badge_count_package_name", context.packageName)
            .putExtra("badge_count_class_name", launcher.className)
        context.sendBroadcast(intent)
        return true
    }
}
