package com.galnodor.ui.drivers;

import androidx.annotation.NonNull;

public interface DriverSelectionListener {
    /**
     * Delivers a presenter config rather than a Driver when a selection is made.
     */
    void onDriverSelected(@NonNull DriversPresenter.PresenterConfig presenterConfig);
}
