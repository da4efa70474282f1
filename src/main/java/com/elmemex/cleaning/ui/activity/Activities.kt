package com.elmemex.cleaning.ui.activity

import android.app.Activity

// Plain screens of the cleaning home, each titled by its manifest label.
class PhotoCleanActivity : Activity()
class ShortVideoDesActivity2 : Activity()
class NotificationCleanActivity : Activity()
class SoftwareManagerActivity : Activity()
class LatelyActivity : Activity()
class BigFileActivity : Activity()
class DocActivity : Activity()
class PhotoManagerActivity : Activity()
class VideoManagerActivity : Activity()
class MusicActivity : Activity()
