/*
 * View contract with loading, empty and error states and no data arguments.
 */
package com.galnodor.ui.historic;

public interface HistoryView {
    void hideLoading();

    void showEmpty();

    void showError();

    void showLoading();
}
