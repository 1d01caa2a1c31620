package com.galnodor.ui.confirmationcode;

public interface ConfirmationCodeView {
    /**
     * A single flag covers both states instead of separate show and hide calls.
     */
    void setLoading(boolean loading);
}
