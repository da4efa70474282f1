/*
 * Runs a callback once every requested permission is held. If any is missing, a dialog first shows
 * the reason. Only its positive button adds a headless RequestFragment, which asks the system,
 * removes itself when the answer comes and then calls the callback if all were granted.
 */
package com.elmemex.base.util.permission

import android.app.Activity
import android.app.AlertDialog
import android.app.Fragment
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle

object PermissionUtils {
    fun askPermission(activity: Activity, reason: String, permissions: Array<String>, granted: () -> Unit) {
        // all is true for an empty array, so asking for no permissions calls granted at once.
        if (permissions.all { activity.checkSelfPermission(it) == PERMISSION_GRANTED }) return granted()
        AlertDialog.Builder(activity).setMessage(reason).setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                val request = RequestFragment()
                request.permissions = permissions
                request.granted = granted
                activity.fragmentManager.beginTransaction().add(request, null).commitAllowingStateLoss()
            }.show()
    }

    /** Asks the system and takes its answer, so that the host needs no code for it. */
    class RequestFragment : Fragment() {
        var permissions = emptyArray<String>()
        var granted = {}

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requestPermissions(permissions, 1)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, results: IntArray) {
            // The fragment removes itself whatever the answer, so each confirmation of the dialog
            // adds exactly one new fragment.
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            // An interrupted request delivers an empty results array, and that counts as not
            // granted here.
            if (results.isNotEmpty() && results.all { it == PERMISSION_GRANTED }) granted()
        }
    }
}
