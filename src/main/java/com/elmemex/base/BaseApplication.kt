/*
 * Keeps the application as a static context and, at startup, copies the manifest meta-data CHANNEL
 * into BaseConstant.channel, or an empty string when there is none.
 */
package com.elmemex.base

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager

class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        context = this
        BaseConstant.channel = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL") ?: ""
    }

    companion object {
        lateinit var context: Context
    }
}
