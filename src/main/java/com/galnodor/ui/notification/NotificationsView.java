package com.galnodor.ui.notification;

import annotations.NonNull2;

import com.galnodor.models.PushNotificationLog;

import java.util.List;

public interface NotificationsView {
    /**
     * Both list entry points require non-null lists.
     */
    void appendNotifications(@NonNull2 List<PushNotificationLog> list);

    void hideLoading();

    void showEmpty();

    void showNotifications(@NonNull2 List<PushNotificationLog> list);
}
