package com.elmemex.cleaning.ui.activity

import android.app.Activity
import android.os.Bundle

/** Cleans QQ or WeChat, as the extra "key" says: "qq" or "we_chat". */
class WeChatAndQQCleanActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = if (intent.getStringExtra("key") == "qq") "QQ清理" else "微信清理"
    }
}
