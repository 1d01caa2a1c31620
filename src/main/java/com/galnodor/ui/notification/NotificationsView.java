/*
 * View contract for notification logs: showNotifications and appendNotifications both take a
 * non-null list, alongside empty and loading states.
 */
package com.galnodor.ui.notification;

import androidx.annotation.NonNull;

import com.galnodor.models.PushNotificationLog;

import java.util.List;

public interface NotificationsView {
    void appendNotifications(@NonNull List<PushNotificationLog> list);

    void hideLoading();

    void showEmpty();

    void showNotifications(@NonNull List<PushNotificationLog> list);
}
