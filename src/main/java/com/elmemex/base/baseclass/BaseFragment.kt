/*
 * Base for fragments that inflate getLayoutId without attaching it to the container, run initView
 * once the view exists, and keep the host activity from onAttach.
 */
package com.elmemex.base.baseclass

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : Fragment() {
    lateinit var mActivity: Activity

    abstract fun getLayoutId(): Int

    abstract fun initView()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        mActivity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = initView()

    /**
     * Throws NullPointerException before onCreateView or after the view is destroyed.
     */
    fun requireView() = view!!

    fun requireContext() = context!!

    fun gone(vararg views: View) = views.forEach { it.visibility = View.GONE }

    fun visible(vararg views: View) = views.forEach { it.visibility = View.VISIBLE }
}
