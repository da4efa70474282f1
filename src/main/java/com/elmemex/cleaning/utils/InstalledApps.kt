package com.elmemex.cleaning.utils

import com.elmemex.base.BaseApplication

/** Package names of the installed apps, read afresh each time. */
val installAppPackageName: List<String>
    get() = BaseApplication.context.packageManager.getInstalledPackages(0).map { it.packageName }
