/*
 * Kodein TypeReference subclass that captures MenuFeedPresenter as a runtime type.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.menu.MenuFeedPresenter

import org.kodein.di.TypeReference

class MenuFeedPresenterFactoryType :
    TypeReference<MenuFeedPresenter>() {}
