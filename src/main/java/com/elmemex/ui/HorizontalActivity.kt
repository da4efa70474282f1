/*
 * An empty screen with no code of its own, which the gradienter button opens.
 */
package com.elmemex.ui

import android.app.Activity

class HorizontalActivity : Activity()
