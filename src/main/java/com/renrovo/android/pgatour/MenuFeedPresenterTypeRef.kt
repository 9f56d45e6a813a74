/*
 * Named Kodein TypeReference subclass that yields the MenuFeedPresenter type at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.menu.MenuFeedPresenter
import org.kodein.di.TypeReference

class MenuFeedPresenterTypeRef : TypeReference<MenuFeedPresenter>()
