/*
 * Hosts both homes in one container: the tools home on first start and from the tools tab, and the
 * cleaning home from the clean tab. Each tap replaces the shown fragment with a new instance.
 */
package com.elmemex.ui

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import com.elmemex.cleaning.ui.fragment.BatteryCleanFragment
import com.elmemex.measure.R
import com.elmemex.ui.fragment.RulerHomeFragment
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // On recreation the fragment manager restores the shown fragment, so a new one is added
        // only on first start.
        if (savedInstanceState == null) {
            show(RulerHomeFragment())
        }
        tab_tools.setOnClickListener { show(RulerHomeFragment()) }
        tab_clean.setOnClickListener { show(BatteryCleanFragment()) }
    }

    private fun show(fragment: Fragment) {
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
