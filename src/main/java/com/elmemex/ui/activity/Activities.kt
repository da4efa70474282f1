package com.elmemex.ui.activity

import android.app.Activity

// Plain screens of the tools, each titled by its manifest label.
class SettingActivity : Activity()
class RulerActivity : Activity()
class CycleRulerActivity : Activity()
class DecibelActivity : Activity()
class CompassActivity : Activity()
class DistanceActivity : Activity()
class MarkActivity : Activity()
class MirrorActivity : Activity()
