/*
 * One function per tool, each starting that tool's activity from the fragment's host activity.
 * fragment.activity is null while the fragment is detached, and in that case
 * IntentUtils.toActivity starts nothing, so a late callback does no harm.
 */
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
fun openCycleRuler(fragment: Fragment) = IntentUtils.toActivity(fragment.activity, CycleRulerActivity::class.java)

fun openDecibel(fragment: Fragment) = IntentUtils.toActivity(fragment.activity, DecibelActivity::class.java)

fun openCompass(fragment: Fragment) = IntentUtils.toActivity(fragment.activity, CompassActivity::class.java)

fun openDistance(fragment: Fragment) = IntentUtils.toActivity(fragment.activity, DistanceActivity::class.java)

fun openMark(fragment: Fragment) = IntentUtils.toActivity(fragment.activity, MarkActivity::class.java)

fun openMirror(fragment: Fragment) = IntentUtils.toActivity(fragment.activity, MirrorActivity::class.java)
