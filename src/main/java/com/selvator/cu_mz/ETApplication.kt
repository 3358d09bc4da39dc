/*
 * Enables Umeng logging after the map base class starts, pre-initializes Umeng, and runs the full
 * push init on a background thread only in the main process.
 */
package com.selvator.cu_mz

import com.baidu.mapapi.base.BmfMapApplication
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils

class ETApplication : BmfMapApplication() {
    override fun onCreate() {
        super.onCreate()
        initUmengSDK()
    }


    private fun initUmengSDK() {
        // 打开sdk的日志
        UMConfigure.setLogEnabled(true)

        // 预初始化，主进程中在子线程里完成 init
        PushHelper.preInit(this)
        if (UMUtils.isMainProgress(this)) {
            Thread {
                PushHelper.init(applicationContext)
            }.start()
        }
    }
}
