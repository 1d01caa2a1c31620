package com.galnodor.ui.chat;

import androidx.annotation.NonNull;

public interface RecordingListener {
    void onAmplitude(float amplitude);

    void onRecordCancel();

    /**
     * Only completion carries a path; onRecordCancel is called without one.
     */
    void onRecordFinished(@NonNull String path);

    void onRecordStart();
}
