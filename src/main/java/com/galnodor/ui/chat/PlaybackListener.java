package com.galnodor.ui.chat;

import androidx.annotation.NonNull;

public interface PlaybackListener {
    void onPlaybackProgress(float percent);

    void onPlaybackStop();

    /**
     * Receives the length of the audio as text to show.
     */
    void onDurationLoaded(@NonNull String duration);

    void onPlaybackStart();
}
