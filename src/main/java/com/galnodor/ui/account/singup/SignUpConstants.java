/*
 * Holds one private constant: a tag string naming GetCitiesByNameUseCase.
 */
package com.galnodor.ui.account.singup;

import androidx.annotation.NonNull;

public final class SignUpConstants {
    @NonNull
    private static final String CITIES_USE_CASE_TAG = "GetCitiesByNameUseCase";
}
