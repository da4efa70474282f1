package com.elmemex.cleaning.file

import android.os.Environment
import java.io.File

object FileManager {
    /** The files below [dir] that [fileFilter] accepts, entering only the folders that [dirFilter] accepts. */
    fun scanDirFile(dir: File, fileFilter: (File) -> Boolean, dirFilter: (File) -> Boolean): List<File> =
        dir.listFiles().orEmpty().flatMap {
            if (it.isDirectory) {
                if (dirFilter(it)) scanDirFile(it, fileFilter, dirFilter) else emptyList()
            } else {
                listOf(it).filter(fileFilter)
            }
        }

    fun scanDirFile(dirs: List<File>, fileFilter: (File) -> Boolean, dirFilter: (File) -> Boolean) =
        dirs.flatMap { scanDirFile(it, fileFilter, dirFilter) }
}

class GarbagePath(val packageName: String, val path: String)

private val root get() = Environment.getExternalStorageDirectory().absolutePath

/** Cache and log folders of common apps, resolved when read. */
val applicationGarbagePath
    get() = listOf(
        GarbagePath("com.tencent.mm", "$root/tencent/MicroMsg/xlog"),
        GarbagePath("com.tencent.mm", "$root/Android/data/com.tencent.mm/cache"),
        GarbagePath("com.tencent.mobileqq", "$root/tencent/MobileQQ/log"),
        GarbagePath("com.tencent.mobileqq", "$root/Android/data/com.tencent.mobileqq/cache"),
        GarbagePath("com.sina.weibo", "$root/sina/weibo/.log")
    )

/** Download and cache folders of ad SDKs, resolved when read. */
val adGarbagePaths get() = listOf("TTDownload", "GDTDOWNLOAD", "baidu/.cache").map { GarbagePath("", "$root/$it") }
