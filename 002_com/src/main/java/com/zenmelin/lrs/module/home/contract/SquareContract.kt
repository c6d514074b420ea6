/*
 * Marker types that pair the square page with SquarePresenter through PresenterImpl.
 */
package com.zenmelin.lrs.module.home.contract

/** The square (the home's shop page): a page and its presenter; neither asks anything of the other yet. */
interface SquareContract {
    interface View
    interface Presenter
}
