/*
 * Hosts the Flutter UI and connects it to Umeng push over the "flutter_umeng_push" method channel.
 * onCreate starts MZIntentService, runs PushHelper.init, registers for a device token and then
 * builds the channel. The channel handler turns Dart calls into PushHelper actions, a badge count
 * or an app launch. Notification clicks go back to Dart as "setNotificationClickHandler" calls
 * that carry the raw message.
 */
package com.selvator.cu_mz

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.umeng.message.PushAgent
import com.umeng.message.api.UPushRegisterCallback

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity: FlutterActivity() {
    /**
     * Used only for the registration id log; the push callbacks log under "PushHelper" instead.
     */
    private val TAG: String = MainActivity::class.java.simpleName

    /**
     * Empty until the register callback succeeds. It is written on the UI thread, the same thread
     * that runs the channel handler, so getDeviceToken reads the latest value.
     */
    private var deviceToken = ""

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
    }
    //配置变化时通知地图插件
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Sent through LocalBroadcastManager, so only receivers in this process that are
        // registered for this action get it.
        val intent = Intent("com.baidu.flutter_bmfmap.configChanged")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //开启服务
        startMZService()

        // PushHelper.init runs once: here or on the application's thread, whichever comes first.
        PushHelper.init(applicationContext)

        /**静音时长，单位秒*/
        PushAgent.getInstance(getContext()).setMuteDurationSeconds(5)

        // A second register call, made after PushHelper.init's own; only this callback keeps the
        // token for the channel.
        PushAgent.getInstance(applicationContext).register(object : UPushRegisterCallback {
            override fun onSuccess(deviceTokenTemp: String) {
                runOnUiThread {
                    deviceToken = deviceTokenTemp
                    Log.e("PushHelper", "UPushRegisterCallback deviceToken=$deviceToken")
                }
            }

            override fun onFailure(code: String, msg: String) {
                Log.e("PushHelper", "UPushRegisterCallback code:$code msg:$msg")
            }
        })
        PushAgent.getInstance(this).onAppStart()
        /**
         * 初始化channel
         */
        initChannel()
    }

    /// 开启服务
    private fun startMZService() {
        val intent = Intent(this, MZIntentService::class.java)
        // From API 26 the service is started with startForegroundService, and the service must
        // then call startForeground promptly or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }

    private lateinit var channel: MethodChannel
    private fun initChannel() {
        // The id known now; "getDeviceToken" answers it until register hands back deviceToken.
        val deviceTokenId = PushAgent.getInstance(getContext()).getRegistrationId()
        Log.e(TAG, "device registrationId=$deviceTokenId")
        // initChannel runs after super.onCreate, which is where FlutterActivity attaches its
        // engine; the !! throws if no engine is attached.
        channel = MethodChannel(flutterEngine!!.dartExecutor.binaryMessenger,
                "flutter_umeng_push")
        // The four action methods reply true at once, whatever the outcome that the push SDK later
        // reports to PushHelper's empty callbacks.
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "openApp" -> {
                    this.openApp()
                    result.success(true)
                }
                "closePush" -> {
                    PushHelper.closePush(this@MainActivity)
                    result.success(true)
                }
                "openPush" -> {
                    PushHelper.openPush(this@MainActivity)
                    result.success(true)
                }
                "clearNotify" -> {
                    PushHelper.clearNotify(this@MainActivity)
                    result.success(true)
                }
                "getDeviceToken" ->
                    result.success(deviceToken.ifEmpty { deviceTokenId })
                "setBadge" -> {
                    // Both 3 and "3" parse to 3. Arguments that are not a map throw
                    // ClassCastException. A missing badgeNum becomes the text "null", which throws
                    // NumberFormatException, as does any non-integer text.
                    val args = call.arguments as Map<*, *>
                    result.success(AppShortCutUtil.setCount(
                        Integer.parseInt(args["badgeNum"].toString()),
                        applicationContext
                    ))
                }
                else -> {
                    result.notImplemented()
                }
            }
        }

        // Set after PushHelper.init has installed its own click handler in pushSetting; channel is
        // already assigned by this point.
        PushAgent.getInstance(getContext()).setNotificationClickHandler { context, msg ->
            Log.e("PushHelper", "setNotificationClickHandler=" + msg.raw)
            channel.invokeMethod("setNotificationClickHandler", msg.raw.toString())
        }

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    fun openApp() {
        //打开应用
        // The launch intent is looked up by this fixed package name; the !! throws if no launcher
        // activity exists for it.
        val intent = packageManager.getLaunchIntentForPackage("com.selvator.cu_mz")!!
        startActivity(intent)

    }
}
