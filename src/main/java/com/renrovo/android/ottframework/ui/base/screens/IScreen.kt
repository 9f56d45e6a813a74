package com.renrovo.android.ottframework.ui.base.screens

/**
 * A screen the host activity can open through selectFragment; the app names its screens by it.
 */
interface IScreen
