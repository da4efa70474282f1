package com.elmemex.base

object BaseConstant {
    /** The build's channel from the manifest meta-data CHANNEL: empty, or "_oppo" on Oppo builds. */
    var channel = ""
}
