/*
 * Receives a junk size through its single method, onGarbageSize.
 */
package com.elmemex.cleaning.ui.fragment

interface GarbageSizeCallBack {
    fun onGarbageSize(garbageSize: Long)
}
