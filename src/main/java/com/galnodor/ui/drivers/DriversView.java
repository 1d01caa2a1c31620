/*
 * View contract showing a driver list, which may be null, or empty and error states.
 */
package com.galnodor.ui.drivers;

import androidx.annotation.Nullable;

import com.galnodor.models.Driver;

import java.util.List;

public interface DriversView {
    void showEmpty();

    void showError(int messageRes);

    void showDrivers(@Nullable List<Driver> list);
}
