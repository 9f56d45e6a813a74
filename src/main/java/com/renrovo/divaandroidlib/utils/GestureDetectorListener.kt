package com.renrovo.divaandroidlib.utils

import android.view.GestureDetector

/** A gesture listener that handles nothing; the views subclass it and override the gestures they use. */
open class GestureDetectorListener : GestureDetector.SimpleOnGestureListener()
