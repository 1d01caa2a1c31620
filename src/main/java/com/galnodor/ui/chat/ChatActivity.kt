/*
 * Acts as ChatView for a ChatPresenter built from the session's last ride id and the driver passed
 * in the intent. The send button hands the input text to the presenter. The record button toggles
 * between recording into one cache file and sending that file with its measured length. While
 * recording, a Chronometer writes the elapsed time into the input hint. onDestroy stops any
 * recording, releases playback and cancels the presenter's coroutines.
 */
package com.galnodor.ui.chat

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Bundle
import android.os.SystemClock
import android.text.format.DateUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnodor.R
import com.galnodor.core.ChatManager
import com.galnodor.models.Driver
import com.galnodor.ui.adapter.MessageAdapter
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.utils.Chronometer
import com.galnodor.utils.RecordingUtils
import java.io.File
import kotlinx.coroutines.cancel

/** The chat with the driver of the session's ride: texts and recorded audio, both ways. */
class ChatActivity : BaseMvpActivity(), ChatView {

    private lateinit var presenter: ChatPresenter
    private lateinit var list: RecyclerView
    private lateinit var input: EditText
    private lateinit var adapter: MessageAdapter
    /**
     * Drives the elapsed-time hint while recording; reset on send and stopped on destroy.
     */
    private val chronometer = Chronometer()

    /** The file being recorded, null when not recording. */
    private var recordPath: String? = null
    /**
     * The uptimeMillis value when recording started; the sent duration is measured from it.
     */
    private var recordStart = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        list = findViewById(R.id.chat_list)
        input = findViewById(R.id.chat_input)
        list.layoutManager = LinearLayoutManager(this)
        // The intent must carry a Driver, as newIntent puts it; otherwise this cast throws.
        val driver = intent.getSerializableExtra(EXTRA_DRIVER) as Driver
        // With no last ride id, the presenter gets an empty string.
        presenter = ChatPresenter(this, mobApp.sessionManager.lastRideId ?: "", driver)
        // Must run after the presenter exists, because the adapter is built with it. It gives
        // addMessage an adapter before the first load arrives.
        showMessages(ArrayList())
        findViewById<TextView>(R.id.chat_send).setOnClickListener { presenter.sendMessage(input.text.toString()) }
        findViewById<ImageView>(R.id.chat_record).setOnClickListener { toggleRecording() }
        // Starts loading and polling only once the views and the adapter are ready.
        presenter.start()
    }

    override fun onDestroy() {
        chronometer.stop()
        // A recording still running is stopped, and its file is not sent.
        recordPath?.let { RecordingUtils.stopRecording(it) }
        presenter.release()
        // release frees the media player, then cancel ends the presenter's polling and any pending
        // jobs.
        presenter.cancel()
        super.onDestroy()
    }

    /** The first tap records (after the microphone permission), the second one sends. */
    private fun toggleRecording() {
        // A non-null recordPath means a recording is running, so this tap stops and sends it.
        // recordPath is cleared first, so the next tap starts a new recording.
        recordPath?.let {
            RecordingUtils.stopRecording(it)
            chronometer.reset()
            input.setHint(R.string.chat_hint)
            recordPath = null
            // Duration in ms from uptime: started at 10,000 and stopped at 14,500 gives 4,500.
            presenter.sendAudio(it, SystemClock.uptimeMillis() - recordStart)
            return
        }
        // Without the permission, this tap only requests it and returns; recording starts on a
        // later tap once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), RECORD_REQUEST_CODE)
            return
        }
        // Always the same file in the cache dir, so each recording overwrites the previous one.
        recordPath = File(cacheDir, "chat_audio.3gp").path.also {
            RecordingUtils.startRecording(it, getSystemService(AudioManager::class.java))
        }
        recordStart = SystemClock.uptimeMillis()
        // The hint shows whole seconds: 65,000 ms becomes 01:05.
        chronometer.setListener { input.hint = DateUtils.formatElapsedTime(it / 1000) }
        chronometer.start()
    }

    override fun addMessage(message: ChatManager.Message) = adapter.addMessage(message)

    override fun clearInput() = input.setText("")

    override fun scrollToBottom() = list.scrollToPosition(adapter.itemCount - 1)

    override fun setTitle(title: String) {
        findViewById<TextView>(R.id.chat_title).text = title
    }

    override fun showError(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    override fun showDriverPhoto(driver: Driver) {
        Glide.with(this).load(driver.photoUrl).circleCrop().placeholder(R.drawable.user_photo_placeholder)
            .into(findViewById(R.id.chat_driver_photo))
    }

    override fun showMessages(messages: ArrayList<ChatManager.Message>) {
        // Builds a new adapter each time, so the list shows exactly the messages given, not merged
        // with earlier rows.
        adapter = MessageAdapter(messages, presenter)
        list.adapter = adapter
    }

    /**
     * The audio bytes are not used here. Only the duration in ms is shown on the row, in whole
     * seconds: 3,200 gives 00:03.
     */
    override fun showAudioMessage(audio: ByteArray, duration: Long, messageViewHolder: MessageAdapter.MessageViewHolder) =
        messageViewHolder.onDurationLoaded(DateUtils.formatElapsedTime(duration / 1000))

    companion object {
        private const val EXTRA_DRIVER = "driver"
        // Request code for the microphone permission prompt.
        private const val RECORD_REQUEST_CODE = 30

        fun newIntent(context: Context, driver: Driver) = Intent(context, ChatActivity::class.java).putExtra(EXTRA_DRIVER, driver)
    }
}
