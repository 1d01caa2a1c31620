package com.galnodor.core.mvp

import androidx.annotation.StringRes

/** What every screen driven by a presenter can do. */
interface MvpView {
    fun showMessage(@StringRes messageRes: Int)
}
