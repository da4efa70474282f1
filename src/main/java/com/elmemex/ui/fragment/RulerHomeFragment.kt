/*
 * Sets up a home screen whose tiles open the measuring tools. The ruler and distance tiles are
 * limited to users for whom GetDataUtils.isVip is true; other users are sent to PayActivity. The
 * camera, microphone and location tools open from a callback passed to
 * PermissionUtils.askPermission. The fragment toggles the device torch itself, through
 * CameraManager.setTorchMode on Android 6 and later and through the older Camera API below that,
 * and isOpen keeps the toggle state between taps. initView builds the ad controller. onResume
 * resizes the banner and shows or hides the VIP-related views on every return to the fragment.
 */
package com.elmemex.ui.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.elmemex.ad.manager.AdController
import com.elmemex.base.baseclass.BaseFragment
import com.elmemex.base.util.DensityUtil
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.permission.PermissionUtils
import com.elmemex.base.util.toast
import com.elmemex.measure.R
import com.elmemex.ui.HorizontalActivity
import com.elmemex.ui.activity.PayActivity
import com.elmemex.ui.activity.RulerActivity
import com.elmemex.ui.activity.SettingActivity
import com.elmemex.utils.GetDataUtils

class RulerHomeFragment : BaseFragment() {
    /**
     * Built in initView only while an activity is attached, so it stays null otherwise.
     */
    private var adController: AdController? = null
    /**
     * Flips only when a toggle goes through and is the only record of the torch state here, so a
     * torch change made elsewhere is not reflected.
     */
    var isOpen = false
    // Below Android 6 the torch stays lit while this camera is open.
    var camera: Camera? = null

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_main_setting)
            .setOnClickListener {
                startActivity(
                    Intent(
                        context,
                        SettingActivity::class.java
                    )
                )
            }
        //点击跳到相应的功能
        requireView().findViewById<RelativeLayout>(R.id.rulerBtn2).setOnClickListener {
            // Non-VIP users go to the payment screen; VIP users open RulerActivity directly.
            if (!GetDataUtils.isVip()) {
                startActivity(Intent(context, PayActivity::class.java))
            } else {
                IntentUtils.toActivity(context, RulerActivity::class.java)
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.cycleRulerBtn2).setOnClickListener {
            // The tool opens from the callback given to askPermission, along with a rationale
            // message and the permission to request.
            PermissionUtils.askPermission(
                mActivity,
                "我们将向您申请相机权限，该权限将被用来拍摄当前场景",
                arrayOf(Manifest.permission.CAMERA)
            ) {
                openCycleRuler(this)
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.flashBtn2).setOnClickListener {
            openFlashLight()
        }
        requireView().findViewById<RelativeLayout>(R.id.dbBtn2).setOnClickListener {
            PermissionUtils.askPermission(
                mActivity,
                "我们将向您申请录音权限，以获取当前场景下的声音大小",
                arrayOf(Manifest.permission.RECORD_AUDIO)
            ) {
                openDecibel(this)
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.compassBtn2).setOnClickListener {
            // Fine and coarse location are requested together for the compass.
            PermissionUtils.askPermission(
                mActivity,
                "我们将向您申请定位权限，以获取当前位置信息",
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {
                openCompass(this)
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.gradienterBtn2)
            .setOnClickListener {
                IntentUtils.toActivity(context, HorizontalActivity::class.java)
            }
        requireView().findViewById<RelativeLayout>(R.id.distanceBtn2).setOnClickListener {
            // The VIP check comes first, so non-VIP users are never asked for camera access from
            // this tile.
            if (!GetDataUtils.isVip()) {
                startActivity(Intent(context, PayActivity::class.java))
            } else {
                PermissionUtils.askPermission(
                    mActivity,
                    "我们将向您申请相机权限，该权限将被用来拍摄当前场景",
                    arrayOf(Manifest.permission.CAMERA)
                ) {
                    openDistance(this)
                }
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.markBtn2).setOnClickListener {
            PermissionUtils.askPermission(
                mActivity,
                "我们将向您申请相机权限，该权限将被用来拍摄当前场景",
                arrayOf(Manifest.permission.CAMERA)
            ) {
                openMark(this)
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.mirror).setOnClickListener {
            PermissionUtils.askPermission(
                mActivity,
                "我们将向您申请相机权限，该权限将被用来拍摄当前场景",
                arrayOf(Manifest.permission.CAMERA)
            ) {
                openMirror(this)
            }
        }

        // When the fragment has no activity, no ad controller is created or shown.
        activity?.let {
            adController = AdController.Builder(it, "home_page")
                .setContainer(requireView().findViewById(R.id.frameLayout2))
                .setBannerContainer(requireView().findViewById(R.id.bannerAd2))
                .create()
            adController?.show()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ruler_home2
    }

    private fun openFlashLight() {
        // Devices without a flash only get a toast, and isOpen is left unchanged.
        if (!requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            toast(R.string.tips_flash)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val cm = requireContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager
                val ids = cm.cameraIdList
                // Each camera that is not front-facing and reports a flash overwrites this, so the
                // last such camera wins; if none qualifies, "0" is used unchanged. Example: ids
                // ["0","1","2"], with "1" front-facing and "2" a rear camera with a flash, give
                // "2".
                var id = "0" // 后置摄像头id
                ids.forEach {
                    val cc: CameraCharacteristics = cm.getCameraCharacteristics(it)
                    val facing = cc.get(CameraCharacteristics.LENS_FACING)
                    // A null LENS_FACING is not treated as front-facing, so such a camera is still
                    // picked if it has a flash.
                    if ((facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT)
                        || cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) != true
                    ) {
                        return@forEach
                    }
                    id = it
                }
                try {
                    // isOpen changes only after setTorchMode returns, so a thrown
                    // CameraAccessException leaves the stored state as it was.
                    if (!isOpen) {
                        cm.setTorchMode(id, true)
                        isOpen = true
                    } else {
                        cm.setTorchMode(id, false)
                        isOpen = false
                    }
                } catch (e: CameraAccessException) {
                    // Another app holds the camera: nothing changes.
                }
            } else {
                // Android 6以下，开闪光灯
                val camera = camera ?: try { Camera.open() } catch (e: RuntimeException) { return } // in use
                val parameters = camera.parameters
                if (!isOpen) {
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    isOpen = true
                } else {
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
                    isOpen = false
                }
                // The edited parameters must be written back to the camera before the new flash
                // mode applies.
                camera.parameters = parameters
                // The camera is kept only while the torch is lit; switching it off stops the
                // preview and releases the camera.
                if (isOpen) {
                    this.camera = camera
                } else {
                    // 释放摄像头
                    camera.stopPreview()
                    camera.release()
                    this.camera = null
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases a camera that is still held because the torch was left on.
        camera?.release()
    }

    override fun onResume() {
        super.onResume()
        val layoutParams: RelativeLayout.LayoutParams
        // Checked again on every resume, so a change in VIP status, such as one made after
        // visiting PayActivity, shows when the user returns.
        if (GetDataUtils.isVip()) {
            // A height of 0 collapses the banner container for VIP users.
            layoutParams = RelativeLayout.LayoutParams(
                MATCH_PARENT,
                0
            )
            gone(requireView().findViewById(R.id.frameLayout2), requireView().findViewById(R.id.main_vip_1),requireView().findViewById(R.id.main_vip_2))
        } else {
            // Non-VIP users get a banner sized to its ad.
            layoutParams = RelativeLayout.LayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            )
            visible(
                requireView().findViewById(R.id.frameLayout2),
                requireView().findViewById(R.id.main_vip_1),requireView().findViewById(R.id.main_vip_2)
            )
        }
        // Both branches share a top margin of 55 dp, which DensityUtil.dipTopx converts to pixels.
        layoutParams.topMargin = DensityUtil.dipTopx(mActivity.applicationContext, 55f)
        requireView().findViewById<FrameLayout>(R.id.bannerAd2).layoutParams = layoutParams
    }

}
