package com.galnodor.ui.drivers;

import androidx.annotation.NonNull;

public interface DriverSelectionListener {
    /**
     * Delivers the driver lists to show, one tab each.
     */
    void onListsConfigured(@NonNull DriversPresenter.PresenterConfig presenterConfig);
}
