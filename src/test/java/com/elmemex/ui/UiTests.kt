/*
 * Robolectric tests of the tools home and the payment flow. RulerHomeTest grants permissions
 * through the shadow application and toggles PayService's paid flag, clearing it after each test.
 * It checks which screen each button opens, the permission dialog path, the torch on camera2 and
 * on the legacy camera, and how VIP hides ads. PaymentTest drives PayActivity and the confirmation
 * dialog, including the agreement link into WebViewActivity.
 */
package com.elmemex.ui

import android.Manifest.permission.*
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import com.elmemex.*
import com.elmemex.base.WebViewActivity
import com.elmemex.measure.R
import com.elmemex.pay.PayService
import com.elmemex.ui.activity.PayActivity
import com.elmemex.ui.dialog.ConfirmPaymentDialog
import com.elmemex.ui.fragment.RulerHomeFragment
import com.elmemex.utils.GetDataUtils
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class RulerHomeTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * These grants are made to the application, so checkSelfPermission in PermissionUtils succeeds
     * without a dialog.
     */
    private fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    @After
    fun unpay() = PayService.setPaid(false)

    @Test
    fun settingsAndGradienterOpenTheirScreens() {
        val activity = launch()
        assertEquals("SettingActivity", activity.open(R.id.iv_main_setting))
        assertEquals("HorizontalActivity", activity.open(R.id.gradienterBtn2))
    }

    @Test
    fun rulerAndDistanceNeedVip() {
        val activity = launch()
        // Without VIP, both tools lead to the pay screen.
        assertEquals("PayActivity", activity.open(R.id.rulerBtn2))
        assertEquals("PayActivity", activity.open(R.id.distanceBtn2))
        PayService.setPaid(true)
        grant(CAMERA)
        assertEquals("RulerActivity", activity.open(R.id.rulerBtn2))
        assertEquals("DistanceActivity", activity.open(R.id.distanceBtn2))
    }

    @Test
    fun grantedToolsOpenAtOnce() {
        // With every permission held, askPermission calls back at once and each tool starts
        // directly.
        grant(CAMERA, RECORD_AUDIO, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val activity = launch()
        mapOf(R.id.cycleRulerBtn2 to "CycleRulerActivity", R.id.markBtn2 to "MarkActivity", R.id.mirror to "MirrorActivity",
            R.id.dbBtn2 to "DecibelActivity", R.id.compassBtn2 to "CompassActivity").forEach { (id, tool) ->
            assertEquals(tool, activity.open(id))
        }
    }

    @Test
    fun toolOpensOnlyOnceThePermissionIsGranted() {
        val activity = launch()
        activity.click(R.id.dbBtn2)
        // The missing audio permission brings up the reason dialog first, and nothing has started
        // yet.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("我们将向您申请录音权限，以获取当前场景下的声音大小", shadowOf(dialog).message)
        assertNull(activity.next())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming adds RequestFragment, and its permission request shows up as an activity
        // started for result.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        grant(RECORD_AUDIO)
        // Answering that request as granted reaches onRequestPermissionsResult, which removes the
        // fragment and opens the tool.
        shadowOf(activity).receiveResult(request, -1, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(RECORD_AUDIO))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_GRANTED)))
        assertEquals("DecibelActivity", activity.next())
    }

    @Test
    fun flashlightTogglesTheBackTorch() {
        val activity = launch()
        activity.click(R.id.flashBtn2)
        // Without the flash feature, the click only shows the tips_flash toast.
        assertEquals(app.getString(R.string.tips_flash), ShadowToast.getTextOfLatestToast())
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        // A back-facing camera with flash under id "1" lets the click switch that camera's torch
        // on and off.
        cameras.addCamera("1", camera)
        activity.click(R.id.flashBtn2)
        assertTrue(cameras.getTorchMode("1"))
        activity.click(R.id.flashBtn2)
        assertFalse(cameras.getTorchMode("1"))
        // SDK_INT 22 is below the level that added CameraManager.setTorchMode, so the click takes
        // the legacy Camera path. That path keeps an open camera in the fragment's camera field
        // until the next click releases it.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 22)
        activity.click(R.id.flashBtn2)
        val legacy = (activity.fragmentManager.findFragmentById(R.id.container) as RulerHomeFragment).camera!!
        assertFalse(shadowOf(legacy).isReleased)
        activity.click(R.id.flashBtn2)
        assertTrue(shadowOf(legacy).isReleased)
    }

    @Test
    fun vipHidesAdsAndBadgesOnResume() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val banner = controller.get().findViewById<View>(R.id.bannerAd2)
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.main_vip_1).visibility)
        // -2 is WRAP_CONTENT, the banner's height before VIP.
        assertEquals(-2, banner.layoutParams.height)
        PayService.setPaid(true)
        // VIP state is applied on resume, so the pause and resume cycle makes the new flag take
        // effect.
        controller.pause().resume()
        listOf(R.id.frameLayout2, R.id.main_vip_1, R.id.main_vip_2).forEach {
            assertEquals(View.GONE, controller.get().findViewById<View>(it).visibility)
        }
        assertEquals(0, banner.layoutParams.height)
        // The expected margin is 55dp converted with the same rounding as DensityUtil.dipTopx.
        assertEquals((55 * app.resources.displayMetrics.density + 0.5f).toInt(), (banner.layoutParams as RelativeLayout.LayoutParams).topMargin)
    }
}

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    private fun confirmPayment() = Robolectric.buildActivity(PayActivity::class.java).setup().get().apply {
        click(R.id.pay_btn)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm_btn).performClick()
    }

    @Test
    fun unpaidStaysNonVipAndPaidFinishes() {
        // While unpaid, the screen stays open, VIP stays off and the unpaid toast shows.
        assertFalse(confirmPayment().isFinishing)
        assertFalse(GetDataUtils.isVip())
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast())
        PayService.setPaid(true)
        assertTrue(confirmPayment().isFinishing)
        PayService.setPaid(false)
    }

    @Test
    fun dialogOpensTheAgreementAndConfirmOrCancelCloseIt() {
        val activity = Robolectric.buildActivity(PayActivity::class.java).setup().get()
        var confirmed = 0
        val dialog = ConfirmPaymentDialog(activity) { confirmed++ }
        dialog.show()
        val content = dialog.findViewById<TextView>(R.id.dialog_content)
        val text = content.text as Spanned
        assertTrue(text.endsWith("《会员服务协议》"))
        val start = text.indexOf("《")
        // The agreement part, from the first 《 to the end, carries a ForegroundColorSpan of
        // 0xFFFF0000.
        assertEquals(0xFFFF0000.toInt(), text.getSpans(start, text.length, ForegroundColorSpan::class.java)[0].foregroundColor)
        // Clicking its ClickableSpan starts WebViewActivity with type_key 0.
        text.getSpans(start, text.length, ClickableSpan::class.java)[0].onClick(content)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(0, intent.getIntExtra("type_key", -1))
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // WebViewActivity's WebView is the only child of the content frame, and its last loaded
        // URL names the asset page.
        val url = shadowOf(page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView).lastLoadedUrl
        // Removing the asset-URL prefix opens the same file from assets, so the test can check its
        // title.
        assertTrue(page.assets.open(url.removePrefix("file:///android_asset/")).reader().readText().contains("<title>会员服务协议"))
        dialog.findViewById<TextView>(R.id.cancel_btn).performClick()
        assertFalse(dialog.isShowing)
        dialog.show()
        dialog.findViewById<TextView>(R.id.confirm_btn).performClick()
        assertFalse(dialog.isShowing)
        // Cancel and confirm both dismiss the dialog, but only confirm runs the callback, so the
        // count ends at 1.
        assertEquals(1, confirmed)
    }
}
