/*
 * Sets up and controls the Umeng push SDK. preInit runs from the application with the app key and
 * channel. init then completes configuration, installs handlers through pushSetting and registers
 * the device. init is synchronized and skips a repeat call made with the identical Context, so the
 * application thread and MainActivity can both call it. The enable, disable and clear helpers back
 * the Flutter channel calls.
 */
package com.selvator.cu_mz

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.util.Log

import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.message.entity.UMessage

object PushHelper {
    private const val TAG = "PushHelper"

    fun preInit(context: Context) {
        UMConfigure.preInit(context, PushConstants.APP_KEY, PushConstants.CHANNEL)
    }

    /**
     * Holds the Context of the last init run, compared by identity. A different Context object,
     * such as an Activity instead of applicationContext, makes init run again.
     */
    private var initialized: Context? = null
    @Synchronized
    fun init(context: Context) {
        // Both shown callers pass applicationContext, so whichever arrives second returns here.
        // The check sits inside the lock, so both callers cannot pass it.
        if (initialized === context) return
        initialized = context
        /**
         * 初始化common库
         * 参数:上下文、AppKey、Channel、设备类型(手机)、Push密钥
         */
        UMConfigure.init(context, PushConstants.APP_KEY, PushConstants.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET)

        // 获取消息推送代理示例
        val mPushAgent = PushAgent.getInstance(context)
        mPushAgent.onAppStart()

        // Runs before register, so the display limit and handlers are already set when
        // registration starts.
        pushSetting(context)

        //注册推送服务
        mPushAgent.register(object : UPushRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                //注册成功会返回device token
                Log.e(TAG, "注册成功 deviceToken:$deviceToken")
            }

            override fun onFailure(errCode: String, errDesc: String) {
                Log.e(TAG, "注册失败 code:$errCode, desc:$errDesc")
            }
        })
    }

    fun openPush(context: Context) {
        // Both callback bodies are empty, so the caller never learns whether enabling succeeded.
        PushAgent.getInstance(context).enable(object : IUmengCallback {
            override fun onSuccess() {

            }

            override fun onFailure(code: String, msg: String) {

            }
        })
    }

    fun closePush(context: Context) {
        PushAgent.getInstance(context).disable(object : IUmengCallback {
            override fun onSuccess() {

            }

            override fun onFailure(code: String, msg: String) {

            }
        })
    }

    fun clearNotify(context: Context) {
        // Cancels every notification this app has posted, whether or not it came from push.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }


    private fun pushSetting(context: Context) {
        val mPushAgent = PushAgent.getInstance(context)
        //设置推送显示的最大条目
        mPushAgent.setDisplayNotificationNumber(10)

        mPushAgent.setPullUpEnable(true)

        /**消息处理类*/
        mPushAgent.setMessageHandler(object : UmengMessageHandler() {
            /**
             * 收到通知消息时执行该方法
             */
            override fun dealWithNotificationMessage(context: Context, msg: UMessage) {
                super.dealWithNotificationMessage(context, msg)
                Log.e(TAG, "notification receiver:" + msg.raw)
            }

            override fun getNotification(context: Context, msg: UMessage): Notification? {
                return super.getNotification(context, msg)
            }

            /**
             * 收到自定义消息时执行该方法
             */
            override fun dealWithCustomMessage(context: Context, msg: UMessage) {
                super.dealWithCustomMessage(context, msg)
                Log.e(TAG, "custom receiver:" + msg.raw)
            }
        })

        /**通知处理类*/
        mPushAgent.setNotificationClickHandler(object : UmengNotificationClickHandler() {
            override fun openActivity(context: Context, uMessage: UMessage) {
                super.openActivity(context, uMessage)
                Log.e(TAG, "click openActivity: " + uMessage.raw)

            }

            override fun launchApp(context: Context, msg: UMessage) {
                super.launchApp(context, msg)
                Log.e(TAG, "click launchApp: " + msg.raw)
            }

            override fun dismissNotification(context: Context, msg: UMessage) {
                super.dismissNotification(context, msg)
                Log.e(TAG, "click dismissNotification: " + msg.raw)
            }
        })
    }

}
