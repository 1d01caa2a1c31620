package com.galnodor.ui.chat;

import annotations.NonNull2;

public interface RecordingListener {
    void onAmplitude(float amplitude);

    void onRecordCancel();

    /**
     * Only completion carries a path; onRecordCancel is called without one.
     */
    void onRecordFinished(@NonNull2 String path);

    void onRecordStart();
}
