package com.galnodor.ui.chat;

import annotations.NonNull2;

import com.galnodor.core.ChatManager;
import com.galnodor.core.mvp.MvpView;
import com.galnodor.models.Driver;
import com.galnodor.ui.adapter.MessageAdapter;

import java.util.ArrayList;

public interface ChatView extends MvpView {
    void addMessage(@NonNull2 ChatManager.Message message);

    void clearInput();

    void scrollToBottom();

    void setTitle(@NonNull2 String title);

    void showError(@NonNull2 String message);

    void showMessage(@NonNull2 Driver driver);

    void showMessages(@NonNull2 ArrayList<ChatManager.Message> messages);

    /**
     * Receives raw audio bytes and a duration together with the row holder, tying playback to that
     * one message row.
     */
    void showAudioMessage(@NonNull2 byte[] audio, long duration, @NonNull2 MessageAdapter.MessageViewHolder messageViewHolder);
}
