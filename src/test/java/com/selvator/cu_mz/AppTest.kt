/*
 * Robolectric tests drive the app through its real entry points: the application start, a
 * MainActivity built by Robolectric, calls sent on the "flutter_umeng_push" channel as the Dart
 * side would send them, and messages and clicks handed straight to the push agent's handlers. Most
 * tests first wait for the application's background init to leave a registration id, after which
 * the agent's message handler is one from PushHelper. Outcomes are read from Robolectric shadows:
 * started services and activities, sent broadcasts and posted notifications.
 */
package com.selvator.cu_mz

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val agent get() = PushAgent.getInstance(app)
    private val launcher get() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component

    /** Waits until ETApplication's init thread has registered. */
    private fun appReady() {
        // Polls at most 500 times, 20 ms apart, so it gives up after about 10 s without failing;
        // idling each round matters because the agent stores the token inside a task posted to the
        // main looper, which never runs otherwise.
        for (i in 1..500) if (agent.getRegistrationId().isEmpty()) { Thread.sleep(20); idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun launch(ready: Boolean = true): MainActivity {
        // Passing false skips the wait, for a test that wants the activity to start before any
        // token exists.
        if (ready) appReady()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Calls the channel as the Dart side does; answers the reply. */
    private fun MainActivity.call(method: String, arguments: Any? = null): Any? {
        // The answer is read right after send returns, which works only because the messenger runs
        // the handler at once; a reply given later would leave null. Errors are reduced to their
        // code.
        var answer: Any? = null
        flutterEngine!!.dartExecutor.binaryMessenger.send("flutter_umeng_push", MethodCall(method, arguments),
            object : MethodChannel.Result {
                override fun success(result: Any?) { answer = result }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = errorCode }
                override fun notImplemented() { answer = "notImplemented" }
            })
        return answer
    }

    /**
     * Every message has msg_id "m1", and the handler uses its hash as the notification id, so
     * repeated deliveries replace one notification instead of adding more.
     */
    private fun message(type: String, activity: String = "") = UMessage(JSONObject().put("msg_id", "m1")
        .put("display_type", type).put("body", JSONObject().put("title", "T").put("text", "hi").put("activity", activity)))

    private fun deliver(type: String) = agent.messageHandler.handleMessage(app, message(type))

    private fun shown() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size

    @Test
    fun appStartInitializesPushInMainProcess() {
        appReady()
        assertTrue(agent.getRegistrationId().isNotEmpty())
        assertEquals(PushHelper::class.java, agent.messageHandler.javaClass.enclosingClass)
    }

    @Test
    fun activityStartRunsForegroundServiceAndAnswersRegisteredToken() {
        appReady()
        // The "umeng_push" prefs hold both the token and the push switch, so clearing them
        // imitates a first launch.
        app.getSharedPreferences("umeng_push", 0).edit().clear().commit() // first launch: no token yet
        val activity = launch(false)
        assertEquals(agent.getRegistrationId(), activity.call("getDeviceToken"))
        val started = shadowOf(app).nextStartedService
        assertEquals(MZIntentService::class.java.name, started.component!!.className)
        // Runs onStartCommand with the intent the activity sent; the checks show startForeground
        // was reached and the service did not stop itself.
        val service = Robolectric.buildService(MZIntentService::class.java, started).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertTrue(!shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun configurationChangeIsBroadcastToMapPlugin() {
        val activity = launch()
        var received = false
        // LocalBroadcastManager delivers through a main-looper handler, hence the idle() before
        // the check.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received = true }
        }, IntentFilter("com.baidu.flutter_bmfmap.configChanged"))
        activity.onConfigurationChanged(Configuration())
        idle()
        assertTrue(received)
    }

    @Test
    fun openAppStartsLaunchActivity() {
        val activity = launch()
        assertEquals(true, activity.call("openApp"))
        assertEquals(launcher, shadowOf(activity).nextStartedActivity.component)
    }

    @Test
    fun pushSwitchesAndClearNotifyGovernWhatIsShown() {
        val activity = launch()
        assertEquals(true, activity.call("closePush"))
        deliver("notification")
        assertEquals(0, shown())
        assertEquals(true, activity.call("openPush"))
        deliver("custom")
        assertEquals(0, shown())
        deliver("notification")
        assertEquals(1, shown())
        assertEquals(true, activity.call("clearNotify"))
        assertEquals(0, shown())
    }

    @Test
    fun setBadgeSendsBadgeBroadcast() {
        assertEquals(true, launch().call("setBadge", mapOf("badgeNum" to 3)))
        // single fails when there is no badge broadcast or more than one; the count 3 comes from
        // the "badgeNum" argument.
        val badge = shadowOf(app).broadcastIntents.single { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
        assertEquals(3, badge.getIntExtra("badge_count", 0))
        assertEquals(launcher!!.className, badge.getStringExtra("badge_count_class_name"))
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        assertEquals("notImplemented", launch().call("nothing"))
    }

    @Test
    fun clickWithActivityUpGoesToDart() {
        val activity = launch()
        // Running init again after the activity exists imitates the application's thread finishing
        // late; the click must then go to Dart as one recorded invokeMethod carrying the raw JSON
        // as a string.
        PushHelper.init(app) // the application's thread ending late
        val msg = message("notification")
        agent.notificationClickHandler.handleMessage(app, msg)
        val sent = activity.flutterEngine!!.dartExecutor.binaryMessenger.sentToDart.single().second
        assertEquals("setNotificationClickHandler", sent.method)
        assertEquals(msg.raw.toString(), sent.arguments)
    }

    @Test
    fun clickWithOnlyAppLaunchesAppOrNamedActivity() {
        appReady()
        // An empty activity field makes the click handler launch the app; a named one is started
        // by class name within the app's package.
        agent.notificationClickHandler.handleMessage(app, message("notification"))
        assertEquals(launcher, shadowOf(app).nextStartedActivity.component)
        agent.notificationClickHandler.handleMessage(app, message("notification", "com.selvator.cu_mz.Other"))
        assertEquals("com.selvator.cu_mz.Other", shadowOf(app).nextStartedActivity.component!!.className)
    }
}
