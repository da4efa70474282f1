/*
 * Small helpers for converting dp to pixels, starting an activity by its class, and showing a
 * short toast from a fragment.
 */
package com.elmemex.base.util

import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.widget.Toast

object DensityUtil {
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5 = 28px.
     */
    fun dipTopx(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}

object IntentUtils {
    fun toActivity(context: Context?, cls: Class<*>) {
        context?.startActivity(Intent(context, cls))
    }
}

fun Fragment.toast(resId: Int) = Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show()
