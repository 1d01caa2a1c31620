package com.galnodor.ui.account.singup;

import annotations.NonNull2;

public final class SignUpConstants {
    /**
     * Private to this class and read by none of its code, so it has no effect outside it.
     */
    @NonNull2
    private static final String CITIES_USE_CASE_TAG = "GetCitiesByNameUseCase";
}
