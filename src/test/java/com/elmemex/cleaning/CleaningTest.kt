/*
 * Robolectric tests of the cleaning home and cleaning screens. They cover storage figures from
 * faked StatFs stats, the red header for junk over 300 MiB, the clean flow returning 200, tile
 * navigation, tile text that depends on the channel, and a wave that animates only while resumed.
 * Junk is a file of the wanted length inside a folder that the cleaner scans. The fragment's
 * static scan flags are reset by reflection between scans.
 */
package com.elmemex.cleaning

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import com.elmemex.*
import com.elmemex.base.BaseConstant
import com.elmemex.cleaning.ui.activity.BatteryCleanActivity
import com.elmemex.cleaning.ui.activity.WeChatAndQQCleanActivity
import com.elmemex.cleaning.ui.fragment.BatteryCleanFragment
import com.elmemex.ui.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CleaningTest {
    private val root = Environment.getExternalStorageDirectory()

    /**
     * setLength gives the file exactly size bytes. The folder is one of applicationGarbagePath, so
     * both the scan and BatteryCleanActivity find the file.
     */
    private fun junk(size: Long) = File(root, "tencent/MicroMsg/xlog/a.log").apply {
        parentFile!!.mkdirs()
        RandomAccessFile(this, "rw").use { it.setLength(size) }
    }

    private fun cleanHome() = launch().apply { click(R.id.tab_clean) }

    /**
     * Passing null to getBoolean and setBoolean works only because these fields are static.
     */
    private fun scanState(name: String) = BatteryCleanFragment::class.java.getDeclaredField(name).apply { isAccessible = true }

    /** The scan runs once per process, so this sets its state back, scans [size] bytes of junk and waits for the result. */
    private fun scan(size: Long): Activity {
        // Waits until no earlier scan is running before resetting its flags, so that scan cannot
        // overwrite them afterwards.
        waitFor { !scanState("isScanner").getBoolean(null) || scanState("scannerFinished").getBoolean(null) }
        listOf("isClean", "scannerFinished", "isScanner").forEach { scanState(it).setBoolean(null, false) }
        junk(size)
        // outFull gets its text when the scan result arrives, so a non-empty text marks the end of
        // the scan.
        return cleanHome().also { waitFor { it.text(R.id.outFull) != "" } }
    }

    private fun Activity.isRed() =
        (findViewById<View>(R.id.batteryCleanTopView).background as ColorDrawable).color == getColor(R.color.garbageHigh)

    @Test
    fun showsUsedShareAndSizesOfStorage() {
        // With Robolectric's 4096-byte blocks, 4Mi blocks with 1Mi available make 16 GiB total and
        // 4 GiB free, so 12 GiB is used, which is 75%.
        ShadowStatFs.registerStats(root, 4 shl 20, 1 shl 20, 1 shl 20)
        val activity = cleanHome()
        assertEquals("75%", activity.text(R.id.usedStoragePer))
        // Formatter is used so the expected text matches the app's size formatting for the test
        // locale.
        assertEquals(Formatter.formatFileSize(activity, 12L shl 30), activity.text(R.id.usedStorageValue))
        assertEquals(Formatter.formatFileSize(activity, 4L shl 30), activity.text(R.id.haveStorageValue))
    }

    @Test
    fun junkOver300MiBIsRedUntilCleaned() {
        // 301 MiB is just over the 300 MiB threshold.
        val activity = scan(301L shl 20)
        assertTrue(activity.isRed())
        assertTrue(activity.text(R.id.outFull).startsWith("垃圾超过"))
        // A new cleaning home is still red, so the scan result outlives the home that scanned.
        val later = cleanHome()
        assertTrue(later.isRed())
        later.click(R.id.batteryClean)
        // The clean button starts a screen for result with request code 101. Answering 200, as
        // BatteryCleanActivity does, turns the header back to normal and hides outFull.
        val request = shadowOf(later).nextStartedActivityForResult
        assertEquals(101, request.requestCode)
        shadowOf(later).receiveResult(request.intent, 200, null)
        assertFalse(later.isRed())
        assertEquals(View.GONE, later.findViewById<View>(R.id.outFull).visibility)
        assertFalse(cleanHome().isRed())
    }

    @Test
    fun junkOf300MiBIsNormal() {
        // Exactly 300 MiB stays normal, so only sizes above the threshold count.
        val activity = scan(300L shl 20)
        assertFalse(activity.isRed())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.outFull).visibility)
    }

    @Test
    fun cleaningDeletesTheJunkAndReturns200() {
        val file = junk(10)
        val activity = Robolectric.buildActivity(BatteryCleanActivity::class.java).setup().get()
        // The screen deletes on a background thread, so the test polls until finish has run.
        waitFor { activity.isFinishing }
        assertFalse(file.exists())
        assertEquals(200, shadowOf(activity).resultCode)
    }

    @Test
    fun tilesOpenTheirScreens() {
        val activity = cleanHome()
        mapOf(
            R.id.batteryPicture to "PhotoCleanActivity", R.id.batteryShortVideo to "ShortVideoDesActivity2",
            R.id.batteryNotification to "NotificationCleanActivity", R.id.batterySoftware to "SoftwareManagerActivity",
            R.id.batteryLately to "LatelyActivity", R.id.batteryBig to "BigFileActivity", R.id.batteryDoc to "DocActivity",
            R.id.batteryAlbum to "PhotoManagerActivity", R.id.batteryVideo to "VideoManagerActivity",
            R.id.batteryMusic to "MusicActivity"
        ).forEach { (id, screen) ->
            assertEquals(screen, activity.open(id))
        }
        // The QQ and WeChat tiles open the same screen, and the title it shows tells which extra
        // was passed.
        mapOf(R.id.batteryQQ to "QQ清理", R.id.batteryWechat to "微信清理").forEach { (id, title) ->
            activity.click(id)
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(title, Robolectric.buildActivity(WeChatAndQQCleanActivity::class.java, intent).setup().get().title)
        }
    }

    @Test
    fun softwareTileFollowsTheChannel() {
        BaseConstant.channel = "_oppo"
        assertEquals("安装包管理", cleanHome().text(R.id.batterySoftwareTitle))
        // Resetting the channel to empty also restores the default for later tests in the process.
        BaseConstant.channel = ""
        assertEquals("卸载不常用的应用", cleanHome().text(R.id.batterySoftwareDes))
    }

    @Test
    fun waveMovesOnlyWhileResumed() {
        // With the choreographer paused, frames run only as idleFor advances the looper clock.
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().click(R.id.tab_clean)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(100))
        val wave = shadowOf(controller.get().findViewById<View>(R.id.usedStorageWaveView))
        wave.clearWasInvalidated()
        looper.idleFor(Duration.ofMillis(100))
        assertTrue(wave.wasInvalidated())
        // After pause, no invalidation may happen within 100ms, so the wave animation stops while
        // paused.
        controller.pause()
        wave.clearWasInvalidated()
        looper.idleFor(Duration.ofMillis(100))
        assertFalse(wave.wasInvalidated())
    }
}
