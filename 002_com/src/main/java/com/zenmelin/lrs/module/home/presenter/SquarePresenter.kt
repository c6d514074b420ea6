/*
 * Binds the square's view to PresenterImpl; createModel returns a plain Any because the base class
 * requires a model.
 */
package com.zenmelin.lrs.module.home.presenter

import com.zenmelin.lrs.base.PresenterImpl
import com.zenmelin.lrs.module.home.contract.SquareContract

/** The square's presenter: it follows its page's lifecycle and has no model of its own. */
class SquarePresenter(view: SquareContract.View?) : PresenterImpl<SquareContract.View, Any>(view), SquareContract.Presenter {

    override fun createModel(): Any = Any()
}
