// Stand-in for the Umeng push SDK's message and click handlers: a notification message is shown through the
// NotificationManager, a custom one is handed to the app, and a click opens the named activity or the app.
package com.umeng.message

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import com.umeng.message.api.UPushMessageHandler
import com.umeng.message.entity.UMessage

open class UmengMessageHandler : UPushMessageHandler {
    override fun handleMessage(context: Context, msg: UMessage) {
        if (!PushAgent.getInstance(context).isPushEnabled) return
        if (msg.display_type == "notification") dealWithNotificationMessage(context, msg) else dealWithCustomMessage(context, msg)
    }

    open fun dealWithNotificationMessage(context: Context, msg: UMessage) {
        val notification = getNotification(context, msg) ?: return
        notificationManager(context).notify(msg.msg_id.hashCode(), notification)
    }

    open fun getNotification(context: Context, msg: UMessage): Notification? {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager(context).createNotificationChannel(
                NotificationChannel("upush_default", "Push", NotificationManager.IMPORTANCE_DEFAULT))
            Notification.Builder(context, "upush_default")
        } else {
            Notification.Builder(context)
        }
        return builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(msg.title)
            .setContentText(msg.text).setAutoCancel(true).build()
    }

    open fun dealWithCustomMessage(context: Context, msg: UMessage) {}

    private fun notificationManager(context: Context) =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}

open class UmengNotificationClickHandler : UPushMessageHandler {
    override fun handleMessage(context: Context, msg: UMessage) {
        if (msg.activity.isNotEmpty()) openActivity(context, msg) else launchApp(context, msg)
    }

    open fun openActivity(context: Context, uMessage: UMessage) {
        context.startActivity(Intent().setClassName(context, uMessage.activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    open fun launchApp(context: Context, msg: UMessage) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** On a swiped-away notification. */
    open fun dismissNotification(context: Context, msg: UMessage) {}
}
