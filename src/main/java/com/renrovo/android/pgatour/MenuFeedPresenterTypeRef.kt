package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.menu.MenuFeedPresenter
import h.b.a.U

/**
 * Concrete subclass keeps MenuFeedPresenter recorded as its generic supertype argument.
 */
class MenuFeedPresenterTypeRef : U<MenuFeedPresenter>()
