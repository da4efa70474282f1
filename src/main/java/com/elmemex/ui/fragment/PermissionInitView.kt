package com.elmemex.ui.fragment

import android.app.Fragment
import com.elmemex.base.util.IntentUtils
import com.elmemex.ui.activity.CompassActivity
import com.elmemex.ui.activity.CycleRulerActivity
import com.elmemex.ui.activity.DecibelActivity
import com.elmemex.ui.activity.DistanceActivity
import com.elmemex.ui.activity.MarkActivity
import com.elmemex.ui.activity.MirrorActivity

// Run once the tool's permissions are granted: each opens its tool.
fun cameraPermissionInitView3(fragment: Fragment) = IntentUtils.toActivity(fragment.activity, CycleRulerActivity::class.java)

fun recordAudioPermissionInitView5(fragment: Fragment) = IntentUtils.toActivity(fragment.activity, DecibelActivity::class.java)

fun locationPermissionInitView6(fragment: Fragment) = IntentUtils.toActivity(fragment.activity, CompassActivity::class.java)

fun cameraPermissionInitView8(fragment: Fragment) = IntentUtils.toActivity(fragment.activity, DistanceActivity::class.java)

fun cameraPermissionInitView9(fragment: Fragment) = IntentUtils.toActivity(fragment.activity, MarkActivity::class.java)

fun cameraPermissionInitView10(fragment: Fragment) = IntentUtils.toActivity(fragment.activity, MirrorActivity::class.java)
