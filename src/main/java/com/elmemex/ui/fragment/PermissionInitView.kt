package com.elmemex.ui.fragment

import android.app.Fragment
import android.content.Intent
import com.elmemex.ui.activity.CompassActivity
import com.elmemex.ui.activity.CycleRulerActivity
import com.elmemex.ui.activity.DecibelActivity
import com.elmemex.ui.activity.DistanceActivity
import com.elmemex.ui.activity.MarkActivity
import com.elmemex.ui.activity.MirrorActivity

// Run once the tool's permissions are granted: each opens its tool.
fun cameraPermissionInitView3(fragment: Fragment) = open(fragment, CycleRulerActivity::class.java)

fun recordAudioPermissionInitView5(fragment: Fragment) = open(fragment, DecibelActivity::class.java)

fun locationPermissionInitView6(fragment: Fragment) = open(fragment, CompassActivity::class.java)

fun cameraPermissionInitView8(fragment: Fragment) = open(fragment, DistanceActivity::class.java)

fun cameraPermissionInitView9(fragment: Fragment) = open(fragment, MarkActivity::class.java)

fun cameraPermissionInitView10(fragment: Fragment) = open(fragment, MirrorActivity::class.java)

private fun open(fragment: Fragment, cls: Class<*>) = fragment.startActivity(Intent(fragment.activity, cls))
