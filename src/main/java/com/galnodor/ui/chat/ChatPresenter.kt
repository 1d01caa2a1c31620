/*
 * Launches its work as coroutines on itself and passes view updates back through runOnMain. start
 * loads the whole conversation once and remembers the newest message time. It then polls for
 * messages after that time and shows only received ones, since send shows what it returns. One
 * MediaPlayer, its progress job and the playing row's listener form shared state that release
 * resets. The owner calls release and then cancels the presenter when done.
 */
package com.galnodor.ui.chat

import android.media.MediaPlayer
import android.util.Log
import com.galnodor.core.ChatManager
import com.galnodor.core.ChatManager.Direction
import com.galnodor.core.ChatManager.Message
import com.galnodor.core.mvp.BasePresenter
import com.galnodor.models.Driver
import com.galnodor.ui.adapter.MessageAdapter
import com.galnodor.utils.Base64FileHelper
import com.galnodor.utils.runOnMain
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The chat of a ride with its driver: loads the messages, then asks every POLL_MS for the
 * driver's new ones; sends texts and recordings; plays one audio message at a time.
 */
class ChatPresenter(private val view: ChatView, private val rideId: String, private val driver: Driver) :
    BasePresenter() {

    /**
     * Time of the newest message seen; each poll asks for messages after it. It stays null when
     * the chat starts empty.
     */
    private var lastTime: Date? = null
    private var player: MediaPlayer? = null
    /**
     * The row whose audio is playing; compared with equals to tell a second tap on it from a tap
     * on another row.
     */
    private var playing: PlaybackListener? = null
    /**
     * The job reporting playback progress; cancelled by release.
     */
    private var progress: Job? = null

    fun start() {
        view.setTitle(driver.name ?: "")
        view.showDriverPhoto(driver)
        launch {
            try {
                val messages = ChatManager.loadMessages(rideId)
                lastTime = messages.lastOrNull()?.time
                runOnMain {
                    view.showMessages(messages)
                    view.scrollToBottom()
                }
            } catch (e: Exception) {
                runOnMain { view.showError(e.message ?: "") }
            }
            while (isActive) {
                // Waits first, so the first poll comes POLL_MS (5 s) after the initial load.
                delay(POLL_MS)
                try {
                    val messages = ChatManager.loadMessages(rideId, lastTime)
                    // Advances even when the newest message is the user's own, so it is not
                    // fetched again.
                    messages.lastOrNull()?.let { lastTime = it.time }
                    // Sent messages are skipped here because send already shows what it returns.
                    messages.filter { it.direction == Direction.RECEIVE }.forEach { show(it) }
                } catch (e: Exception) {
                    // A failed poll is only logged; the loop tries again after the next delay.
                    Log.e(TAG, "poll: ", e)
                }
            }
        }
    }

    private fun show(message: Message) = runOnMain {
        view.addMessage(message)
        view.scrollToBottom()
    }

    fun sendMessage(text: String) {
        // Blank text is dropped, and the input keeps its content.
        if (text.isBlank()) return
        view.clearInput()
        send { ChatManager.send(rideId, text) }
    }

    /** Sends the recording at path; a recording too short to keep was deleted and is skipped. */
    fun sendAudio(path: String, duration: Long) = send {
        // When no bytes are read, nothing is sent and the block returns null, so nothing is shown.
        Base64FileHelper.readFileBytes(path)?.let { ChatManager.send(rideId, null, it, duration) }
    }

    private fun send(block: suspend () -> Message?) {
        launch {
            try {
                // Only a returned message is shown; null shows nothing.
                block()?.let { show(it) }
            } catch (e: Exception) {
                runOnMain { view.showError(e.message ?: "") }
            }
        }
    }

    /** Downloads the audio of a message row, which then shows its length. */
    fun loadAudio(message: Message, holder: MessageAdapter.MessageViewHolder) {
        launch {
            try {
                // Any exception while reading the audio, including a missing fileData, is caught
                // and only logged.
                val audio = message.fileData!!.file.data
                runOnMain { view.showAudioMessage(audio, message.duration, holder) }
            } catch (e: Exception) {
                Log.e(TAG, "loadAudio: ", e)
            }
        }
    }

    /** Plays the message's audio on its row; tapping the row that plays stops it. */
    fun playAudio(message: Message, listener: PlaybackListener) {
        // The same listener again means a second tap on the playing row, so it stops instead.
        if (playing == listener) return stopAudio(listener)
        launch {
            try {
                val file = message.fileData!!.file.file
                runOnMain {
                    // Ends any other row's playback before the new player starts; that row's
                    // listener is not sent onPlaybackStop by this call.
                    release()
                    player = MediaPlayer().apply {
                        setDataSource(file.path)
                        setOnCompletionListener { stopAudio(listener) }
                        // prepare blocks until the file is ready to play, and start follows at
                        // once.
                        prepare()
                        start()
                    }
                    playing = listener
                    listener.onPlaybackStart()
                    // Every PROGRESS_MS (200 ms), reports the position as a percentage: 3,000 of
                    // 12,000 ms gives 25.
                    progress = launch(Dispatchers.Main) {
                        while (isActive) {
                            player?.let { listener.onPlaybackProgress(100f * it.currentPosition / it.duration) }
                            delay(PROGRESS_MS)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "playAudio: ", e)
            }
        }
    }

    fun stopAudio(listener: PlaybackListener) {
        // Only the playing row tears down the player, but any listener is told to stop, so its row
        // resets.
        if (playing == listener) release()
        listener.onPlaybackStop()
    }

    fun release() {
        // Works when nothing is playing, because each step handles null.
        progress?.cancel()
        player?.release()
        player = null
        playing = null
    }

    companion object {
        private const val TAG = "ChatPresenter"
        private const val POLL_MS = 5000L
        private const val PROGRESS_MS = 200L
    }
}
