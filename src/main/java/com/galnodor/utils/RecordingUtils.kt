/*
 * Records microphone audio to a file through one shared MediaRecorder held by this singleton.
 * startRecording creates and starts it only while the audio mode is normal. stopRecording releases
 * it and clears the field, and it deletes the output file if stopping throws.
 */
package com.galnodor.utils

import android.media.AudioManager
import android.media.MediaRecorder
import android.util.Log
import java.io.File
import java.io.IOException

object RecordingUtils {
    private var recorder: MediaRecorder? = null

    fun startRecording(filePath: String, audioManager: AudioManager) {
        if (audioManager.isNormalAudioMode) {
            // The setter order matters to MediaRecorder: the source comes before the format, and
            // the format comes before the encoder.
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                setOutputFile(filePath)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                try {
                    prepare()
                } catch (e: IOException) {
                    Log.e(TAG, "startRecording: prepare() failed")
                    // The return below leaves startRecording from inside apply, before the
                    // assignment runs, so recorder still holds its previous value here.
                    stopRecording(filePath)
                    release()
                    return
                }
                start()
            }
        }
    }

    private val AudioManager.isNormalAudioMode get() = mode == AudioManager.MODE_NORMAL
    fun stopRecording(filePath: String) {
        try {
            // stop() can throw, for example when nothing usable was recorded. That case falls to
            // the catch, which still releases the recorder and removes the file.
            recorder?.stop()
            recorder?.release()
            recorder = null
        } catch (e: Exception) {
            Log.e(TAG, "stopRecording: ", e)
            recorder?.release()
            recorder = null
            File(filePath).delete()
        }
    }

    private const val TAG = "RecordingUtils"
}
