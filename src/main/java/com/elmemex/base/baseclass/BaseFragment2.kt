/*
 * Base for fragments that inflate layoutId without attaching it to the container; once the view
 * exists, initView always runs before initListener, so listeners are bound to views that are
 * already set up.
 */
package com.elmemex.base.baseclass

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment2 : Fragment() {
    abstract val layoutId: Int

    abstract fun initView()

    abstract fun initListener()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initListener()
    }
}
