/*
 * MVP view contract for a chat screen, showing ChatManager messages singly or as a list, plus
 * title, errors, driver photo, input clearing and scrolling.
 */
package com.galnodor.ui.chat;

import androidx.annotation.NonNull;

import com.galnodor.core.ChatManager;
import com.galnodor.core.mvp.MvpView;
import com.galnodor.models.Driver;
import com.galnodor.ui.adapter.MessageAdapter;

import java.util.ArrayList;

public interface ChatView extends MvpView {
    void addMessage(@NonNull ChatManager.Message message);

    void clearInput();

    void scrollToBottom();

    void setTitle(@NonNull String title);

    void showError(@NonNull String message);

    void showDriverPhoto(@NonNull Driver driver);

    void showMessages(@NonNull ArrayList<ChatManager.Message> messages);

    /**
     * Audio arrives as raw bytes with a long duration, together with the MessageAdapter row holder
     * it belongs to.
     */
    void showAudioMessage(@NonNull byte[] audio, long duration, @NonNull MessageAdapter.MessageViewHolder messageViewHolder);
}
