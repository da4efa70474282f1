/*
 * Shows how full external storage is, using a percentage, a circular progress bar and an animated
 * wave, and links to the cleaning screens. In the background it adds up the size of junk files and
 * turns the top area red when the junk is large. Scan state lives in the companion object, so a
 * recreated fragment reuses a finished scan and does not start another. The scan thread reports
 * back through the static callback that initView registers, and onGarbageSize hands the result to
 * setBackground on the UI thread. A successful return from the battery clean screen marks storage
 * as cleaned, which keeps the default colours from then on.
 */
package com.elmemex.cleaning.ui.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

import com.elmemex.ad.manager.AdController
import com.elmemex.base.BaseConstant
import com.elmemex.base.baseclass.BaseFragment2
import com.elmemex.cleaning.R
import com.elmemex.cleaning.file.adGarbagePaths
import com.elmemex.cleaning.file.applicationGarbagePath
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.ui.activity.BatteryCleanActivity
import com.elmemex.cleaning.ui.activity.BigFileActivity
import com.elmemex.cleaning.ui.activity.DocActivity
import com.elmemex.cleaning.ui.activity.LatelyActivity
import com.elmemex.cleaning.ui.activity.MusicActivity
import com.elmemex.cleaning.ui.activity.NotificationCleanActivity
import com.elmemex.cleaning.ui.activity.PhotoCleanActivity
import com.elmemex.cleaning.ui.activity.PhotoManagerActivity
import com.elmemex.cleaning.ui.activity.ShortVideoDesActivity2
import com.elmemex.cleaning.ui.activity.SoftwareManagerActivity
import com.elmemex.cleaning.ui.activity.VideoManagerActivity
import com.elmemex.cleaning.ui.activity.WeChatAndQQCleanActivity
import com.elmemex.cleaning.utils.installAppPackageName

import kotlinx.android.synthetic.main.frag_clean_battery.*

import java.io.File

class BatteryCleanFragment : BaseFragment2(), GarbageSizeCallBack {
    override val layoutId: Int
        get() = R.layout.frag_clean_battery

    override fun initView() {
        // used fraction = 1 - available/total; the 1.0f forces float division, since Long division
        // would give 0. Example: 16 GB free of 64 GB gives 0.75, shown as (75 + 0.5).toInt() =
        // "75%"; 0.756 rounds to 76.
        val statFs = StatFs(Environment.getExternalStorageDirectory().absolutePath)
        val availableBytes = statFs.availableBytes
        val totalBytes = statFs.totalBytes
        val per = 1 - (1.0f * availableBytes) / totalBytes
        usedStoragePer.text =
            "${(per * 100 + 0.5).toInt()}%"
        usedCircleProgress.setProgress(per)
        usedStorageWaveView.setWaterLevelRatio(per)
        usedStorageValue.text =
            Formatter.formatFileSize(context, totalBytes - availableBytes)
        haveStorageValue.text =
            Formatter.formatFileSize(context, availableBytes)
        initAnim()
        // shr(20) turns bytes into MiB, so the red style needs more than 300 MiB of junk: 400 MiB
        // is 419430400 bytes, and shr(20) gives 400. A cleaned state always forces the default
        // style.
        if (scannerFinished || isClean) {
            setBackground(!isClean && totalGarbageSize.shr(20) > 300)
        } else {
            sizeCallBack = this
            // A scan that finished before the line above found no callback.
            if (scannerFinished) onGarbageSize(totalGarbageSize)
            // isScanner is never reset, so at most one scan thread starts per process, even across
            // fragment instances.
            if (!isScanner) {
                Thread {
                    startScanning()
                }.apply {
                    priority = Thread.MIN_PRIORITY //将优先级设置为最小值
                    start()
                }
            }
        }
        // If the fragment has no activity, initView returns here and no ad is created.
        AdController.Builder(activity ?: return, "clear_page")
            .setBannerContainer(bannerAd)
            .setContainer(frameLayout)
            .create().show()
    }

    override fun initListener() {
        // Request code 101 is the one onActivityResult checks for the cleaned result.
        batteryClean.setOnClickListener {
            startActivityForResult(Intent(context, BatteryCleanActivity::class.java), 101)
        }
        batteryPicture.setOnClickListener {
            startActivity(Intent(context, PhotoCleanActivity::class.java))
        }
        batteryShortVideo.setOnClickListener {
            startActivity(Intent(context, ShortVideoDesActivity2::class.java))
        }
        batteryQQ.setOnClickListener {
            val intent = Intent(context, WeChatAndQQCleanActivity::class.java)
            // The "key" extra tells the shared activity which app to clean: "qq" here, "we_chat"
            // below.
            intent.putExtra("key", "qq")
            startActivity(intent)
        }
        batteryWechat.setOnClickListener {
            val intent = Intent(context, WeChatAndQQCleanActivity::class.java)
            intent.putExtra("key", "we_chat")
            startActivity(intent)
        }
        batteryNotification.setOnClickListener {
            startActivity(Intent(context, NotificationCleanActivity::class.java))
        }
        // Only the title and description text depend on the channel; the click target stays
        // SoftwareManagerActivity.
        if (BaseConstant.channel == "_oppo") {
            batterySoftwareTitle.setText(R.string.apkManager)
            batterySoftwareDes.setText(R.string.packageDes)
        } else {
            batterySoftwareTitle.setText(R.string.SoftwareManagement)
            batterySoftwareDes.setText(R.string.apkDes)
        }
        batterySoftware.setOnClickListener {
            startActivity(Intent(context, SoftwareManagerActivity::class.java))
        }
        batteryLately.setOnClickListener {
            startActivity(Intent(context, LatelyActivity::class.java))
        }
        batteryBig.setOnClickListener {
            startActivity(Intent(context, BigFileActivity::class.java))
        }
        batteryDoc.setOnClickListener {
            startActivity(Intent(context, DocActivity::class.java))
        }
        batteryAlbum.setOnClickListener {
            startActivity(Intent(context, PhotoManagerActivity::class.java))
        }
        batteryVideo.setOnClickListener {
            startActivity(Intent(context, VideoManagerActivity::class.java))
        }
        batteryMusic.setOnClickListener {
            startActivity(Intent(context, MusicActivity::class.java))
        }
    }

    /**
     * initAnim fills this set, onResume starts it and onPause ends it, so the wave animates only
     * while the fragment is resumed.
     */
    private var animatorSet = AnimatorSet()

    override fun onResume() {
        animatorSet.start()
        super.onResume()
    }

    override fun onPause() {
        // end() stops both infinite animators, so the wave view stops redrawing while the fragment
        // is paused.
        animatorSet.end()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 200 is a custom result code. isClean is static, so fragments created later also skip the
        // red style.
        if (requestCode == 101 && resultCode == 200) {
            setBackground(false)
            isClean = true
        }
    }

    private fun initAnim() {
        val list = ArrayList<Animator>()
        usedStorageWaveView.setShowWave(true)

        //水的偏移量
        ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            // The shift goes 0→1 every second with the default restart mode, so the wave scrolls
            // steadily. The view is accessed with a safe call because the synthetic property can
            // be null if the view is gone while the animator still runs.
            repeatCount = ValueAnimator.INFINITE
            duration = 1000
            interpolator = LinearInterpolator()
            addUpdateListener {
                (it.animatedValue as? Float)?.let { ratio ->
                    usedStorageWaveView?.setWaveShiftRatio(ratio)
                }
            }
        }.also { list.add(it) }

        //波浪的振幅
        ValueAnimator.ofFloat(0.0003f, 0.08f).apply {
            repeatCount = ValueAnimator.INFINITE
            // REVERSE swings the amplitude up and back down, so one full swell takes 2 s.
            repeatMode = ValueAnimator.REVERSE
            duration = 1000
            interpolator = LinearInterpolator()
            addUpdateListener {
                (it.animatedValue as? Float)?.let { ratio ->
                    usedStorageWaveView?.setAmplitudeRatio(ratio)
                }
            }
        }.also { list.add(it) }

        // Both animators are only grouped here and run in parallel; nothing starts until onResume.
        animatorSet.playTogether(list)
    }

    private fun setBackground(isHigh: Boolean) {
        // setBackground can arrive from a posted scan result after the fragment is detached. If
        // the context is lost partway, each "context ?: return" below ends the restyling early.
        if (!isAdded) {
            return
        }
        // The text uses the static totalGarbageSize, not the caller's value, and is set even when
        // the label then stays hidden.
        outFull.text =
            "垃圾超过${Formatter.formatFileSize(
                context,
                totalGarbageSize
            )},建议立即清理"
        if (isHigh) {
            batteryCleanTopView.setBackgroundResource(R.color.garbageHigh)
            statusBarHeight.setBackgroundResource(R.color.garbageHigh)
            batteryClean.setTextColor(
                ContextCompat.getColor(
                    context ?: return,
                    R.color.garbageHighDark
                )
            )
            usedStorageWaveView.setWaveColor(
                ContextCompat.getColor(
                    context ?: return,
                    R.color.garbageHighDarkBehind
                ),
                ContextCompat.getColor(
                    context ?: return,
                    R.color.garbageHighDark
                )
            )
            usedCircleProgress.setProgressColor(
                ContextCompat.getColor(
                    context ?: return,
                    R.color.garbageHighDark
                ), Color.WHITE
            )
            outFull.visibility = View.VISIBLE
        } else {
            batteryCleanTopView.setBackgroundResource(R.color.theme_base)
            statusBarHeight.setBackgroundResource(R.color.theme_base)
            batteryClean.setTextColor(
                ContextCompat.getColor(
                    context ?: return,
                    R.color.theme_base
                )
            )
            usedStorageWaveView.setWaveColor(
                ContextCompat.getColor(context ?: return, R.color.garbageDarkBehind),
                ContextCompat.getColor(context ?: return, R.color.garbageDark)
            )
            usedCircleProgress.setProgressColor(
                ContextCompat.getColor(context ?: return, R.color.circleProgress),
                ContextCompat.getColor(context ?: return, R.color.circleProgressBg)
            )
            outFull.visibility = View.GONE
        }
    }

    /**
     * This runs on the scan thread. Clearing the callback first means the scan stops reporting to
     * this fragment, and the UI work is posted to the main thread. If there is no activity,
     * nothing is shown.
     */
    override fun onGarbageSize(garbageSize: Long) {
        sizeCallBack = null
        activity?.runOnUiThread {
            setBackground(!isClean && garbageSize.shr(20) > 300)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This stops the static callback from keeping a destroyed fragment reachable from the scan
        // thread.
        sizeCallBack = null
    }

    /**
     * These fields are shared by every instance for the life of the process. Only the flag and the
     * callback are volatile, because the scan thread writes them and the main thread reads them.
     */
    companion object {
        private var isClean = false
        @Volatile private var scannerFinished = false
        @Volatile private var sizeCallBack: GarbageSizeCallBack? = null
        private var totalGarbageSize = 0L
        private var isScanner = false

        private fun startScanning() {
            if (isScanner) {
                return
            }
            // The total is reset before summing, and isScanner is set right after the guard above.
            totalGarbageSize = 0
            isScanner = true
            val installedPackages = installAppPackageName

            // For each installed package, this adds the sizes of all files under that package's
            // garbage paths; both filters accept every entry.
            installedPackages.forEach { packageName ->
                applicationGarbagePath.toList().filter {
                    it.packageName == packageName
                }.forEach {
                    totalGarbageSize += FileManager
                        .scanDirFile(File(it.path), { true }, { true })
                        .map { file -> file.length() }
                        .sum()
                }
            }

            // 剩下的是已卸载应用的残留
            val uninstallApp = applicationGarbagePath.toMutableList()
                .also { appGarbages ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // removeIf needs API 24. On older versions the fallback removes the
                        // matching entries one installed package at a time, which gives the same
                        // remaining list.
                        appGarbages.removeIf { installedPackages.contains(it.packageName) }
                    } else {
                        installedPackages.forEach {
                            appGarbages.removeAll(appGarbages.filter { ap -> ap.packageName == it })
                        }
                    }
                }

            // Only paths whose package is not installed remain, and their leftover files count as
            // junk too.
            uninstallApp.forEach {
                totalGarbageSize += FileManager
                    .scanDirFile(File(it.path), { true }, { true })
                    .map { file -> file.length() }
                    .sum()
            }
            // All ad paths are scanned in one call and added to the same total.
            totalGarbageSize += FileManager
                .scanDirFile(adGarbagePaths.map { ad -> File(ad.path) }, { true }, { true })
                .map { file -> file.length() }
                .sum()
            // The flag is set before the callback is read, while initView sets the callback before
            // reading the flag. So at least one side sees the finished scan, and the result is
            // delivered even if registration races the end of the scan.
            scannerFinished = true
            // If no fragment is registered, the total is only stored, and initView uses it the
            // next time it runs.
            sizeCallBack?.onGarbageSize(totalGarbageSize)
        }
    }
}
