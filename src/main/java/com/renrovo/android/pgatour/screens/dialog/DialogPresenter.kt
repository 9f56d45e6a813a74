/*
 * Binds DialogView to the base dialog presenter, accepting any router type and adding nothing.
 */
package com.renrovo.android.pgatour.screens.dialog

import com.renrovo.android.ottframework.ui.base.dialogs.presenter.BaseDialogPresenter
import com.renrovo.android.ottframework.ui.base.dialogs.router.BaseDialogRouter

class DialogPresenter(view: DialogView): BaseDialogPresenter<DialogView, BaseDialogRouter<*>>(view)
