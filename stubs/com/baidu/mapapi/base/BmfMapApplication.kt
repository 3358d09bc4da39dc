// Stand-in for the Baidu map Flutter plugin's base application: the map SDK is a native renderer, not rebuilt here.
package com.baidu.mapapi.base

import android.app.Application

open class BmfMapApplication : Application()
