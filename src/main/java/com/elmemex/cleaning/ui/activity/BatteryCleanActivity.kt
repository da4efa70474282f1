/*
 * On a background thread, deletes every file under the app and ad junk folders, entering every
 * subfolder. Then, on the UI thread, it sets result 200 and finishes.
 */
package com.elmemex.cleaning.ui.activity

import android.app.Activity
import android.os.Bundle
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.file.adGarbagePaths
import com.elmemex.cleaning.file.applicationGarbagePath
import java.io.File

/** Deletes every file that the junk scan counts, then returns result 200. */
class BatteryCleanActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Thread {
            val paths = applicationGarbagePath + adGarbagePaths
            // listFiles gives null for a folder that does not exist, and scanDirFile treats that
            // as empty, so absent paths are skipped.
            FileManager.scanDirFile(paths.map { File(it.path) }, { true }, { true }).forEach { it.delete() }
            runOnUiThread {
                setResult(200)
                finish()
            }
        }.start()
    }
}
