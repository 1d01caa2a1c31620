package com.galnodor.ui.drivers;

import annotations.NonNull2;

public interface DriverSelectionListener {
    /**
     * Delivers a presenter config rather than a Driver when a selection is made.
     */
    void onDriverSelected(@NonNull2 DriversPresenter.PresenterConfig presenterConfig);
}
