package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.menu.MenuFeedPresenter

import h.b.a.U

/**
 * Empty subclass that pins the type argument to MenuFeedPresenter.
 */
class AppModuleFactory8 :
    U<MenuFeedPresenter>() {}
