package com.galnodor.ui.coupons;

import annotations.NonNull2;
import annotations.Nullable2;

import com.galnodor.models.Promotion;
import com.galnodor.utils.dialogs.DialogBuilder;

import java.util.List;

import kotlin.reflect.KClass;

public interface CouponsView {
    /**
     * The dialog builder type is passed as a Kotlin class reference rather than an instance.
     */
    void showDialog(int titleRes, int messageRes, @NonNull2 KClass<? extends DialogBuilder> dialogClass);

    /**
     * Both the list and the text may be null.
     */
    void showCoupons(@Nullable2 List<Promotion> list, @Nullable2 String text);

    void showError(int messageRes);

    void setLoading(boolean loading);

    void onCouponSelected(@NonNull2 Promotion promotion, @NonNull2 String code);

    void showEmpty();

    void hideLoading();
}
