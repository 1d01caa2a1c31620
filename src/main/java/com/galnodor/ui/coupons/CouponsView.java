/*
 * View contract for the coupon list: shows promotions, empty, error and loading states, and
 * reports a chosen promotion with its code.
 */
package com.galnodor.ui.coupons;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnodor.models.Promotion;
import com.galnodor.utils.dialogs.DialogBuilder;

import java.util.List;

import kotlin.reflect.KClass;

public interface CouponsView {
    /**
     * The dialog type is passed as a Kotlin KClass bounded to DialogBuilder subclasses.
     */
    void showDialog(int titleRes, int messageRes, @NonNull KClass<? extends DialogBuilder> dialogClass);

    /**
     * Both the list and the text may be null.
     */
    void showCoupons(@Nullable List<Promotion> list, @Nullable String text);

    void showError(int messageRes);

    void setLoading(boolean loading);

    void onCouponSelected(@NonNull Promotion promotion, @NonNull String code);

    void showEmpty();

    void hideLoading();
}
