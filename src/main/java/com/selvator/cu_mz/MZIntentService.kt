/*
 * Runs as a started service that puts itself in the foreground under a low-importance notification
 * and asks the system to restart it if killed.
 */
package com.selvator.cu_mz

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

/**
 * Foreground service started by MainActivity; it keeps the app's process, and so push, alive.
 */
class MZIntentService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 从 Android O 起需要自己的通知渠道
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists does not add a second one, so doing this
            // on every start command is harmless.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "cu_mz", NotificationManager.IMPORTANCE_LOW))
            Notification.Builder(this, CHANNEL_ID)
        } else {
            Notification.Builder(this)
        }
        // The fixed id 1 means repeated start commands replace the one notification; the small
        // icon is set because a foreground notification without one is rejected.
        startForeground(1, builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("cu_mz").build())
        // After a kill the system recreates the service and may call this with a null intent,
        // which the method never reads.
        return START_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "mz_service"
    }
}
