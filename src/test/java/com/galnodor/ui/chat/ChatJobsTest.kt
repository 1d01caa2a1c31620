/*
 * Drives the in-progress ride screen and its chat against the test backend, end to end. The test
 * calls the driver through a masked number. It receives a driver message as a dialog plus an
 * unread badge, then opens the chat. There it sends text and a recorded audio file, plays a
 * driver's audio and checks row layout after a longer exchange. Two helpers talk to the backend
 * with admin rights. driverSends posts Chat rows as the driver. rows reads a class back, filtered
 * and ordered by creation, so the test can check what the app stored.
 */
package com.galnodor.ui.chat

import android.Manifest
import android.media.MediaPlayer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppRun
import com.galnodor.R
import com.galnodor.data.ParseKeys
import com.galnodor.ui.ride.rideinprogress.RideInProgressActivity
import com.galnodor.ui.ride.rideinprogress.TakenRide
import com.galnodor.ui.ride.rideinprogress.TakenRide.Companion.click
import com.galnodor.ui.ride.rideinprogress.TakenRide.Companion.dialog
import com.galnodor.ui.ride.rideinprogress.TakenRide.Companion.pointer
import com.galnodor.ui.ride.rideinprogress.TakenRide.Companion.text
import com.galnodor.ui.ride.rideinprogress.TakenRide.Companion.waitUntil
import com.google.android.material.badge.BadgeDrawable
import com.parse.ParseFile
import com.parse.TestBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.net.URL
import java.net.URLEncoder

/** Calling and chatting with the driver of a ride in progress, against the backend. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {

    /**
     * Runs before each test so every test starts from the state AppRun.install sets up.
     */
    @Before
    fun install() = AppRun.install()

    /** J28: the masked call; the driver's message alert and unread badge on the ride screen; the chat both ways, text and audio. */
    @Test
    fun callAndChatWithTheDriver() {
        val ride = TakenRide(ParseKeys.STATUS_STARTED)
        ride.user.put("celular", "41999990000")
        ride.user.save()
        // Both permissions are granted up front, so neither the call nor the recording stops at a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO)
        val players = ArrayList<MediaPlayer>()
        // Every media source the shadow player opens reports a 3000 ms duration, which later
        // drives the "00:03" duration label.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        // Each MediaPlayer the app creates is collected here, so the test can later check whether
        // any of them is playing.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        val screen = ride.open()

        screen.findViewById<View>(R.id.button_call_driver).performClick()
        assertTrue(waitUntil { shadowOf(screen).peekNextStartedActivity() != null })
        // The MaskedCall row matched by the from and to numbers holds the masked number that the
        // dial intent must use.
        val masked = rows("MaskedCall", JSONObject().put("fromNumber", "+5541999990000").put("toNumber", "+5541988887777"))
            .getJSONObject(0).getString("maskedNumber")
        assertEquals("tel:$masked", shadowOf(screen).nextStartedActivity.dataString)

        driverSends(ride, JSONObject().put("mensagem", "Cheguei na portaria"))
        // The driver's message first shows as a dialog. Confirming it leaves the unread count on
        // the badge.
        assertTrue(waitUntil { dialog()?.text(R.id.message) == "O motorista enviou uma mensagem para você." })
        dialog()!!.click(R.id.btnPositive)
        // badgeDrawable is read by reflection. Opening the chat must set it to null, not just zero
        // it.
        val badge = RideInProgressActivity::class.java.getDeclaredField("badgeDrawable").apply { isAccessible = true }
        assertEquals(1, (badge.get(screen) as BadgeDrawable).number)
        screen.findViewById<View>(R.id.button_open_chat).performClick()
        assertNull(badge.get(screen))
        val chat = AppRun.follow(screen) { it is ChatActivity }
        val list = chat.findViewById<RecyclerView>(R.id.chat_list)
        // The row lambda returns null until the RecyclerView has laid out that position, which is
        // why every check on it sits inside waitUntil.
        val row = { i: Int -> list.findViewHolderForAdapterPosition(i)?.itemView }
        assertTrue(waitUntil { row(0)?.findViewById<TextView>(R.id.tv_message)?.text == "Cheguei na portaria" })

        chat.findViewById<EditText>(R.id.chat_input).setText("Já estou descendo")
        chat.findViewById<View>(R.id.chat_send).performClick()
        // The microphone records into the file the app hands to the recorder.
        chat.findViewById<View>(R.id.chat_record).performClick()
        // Between the two record taps the test writes 800 known bytes into the file the recorder
        // targets. The upload can then be checked by size.
        File(chat.cacheDir, "chat_audio.3gp").writeBytes(ByteArray(800) { it.toByte() })
        chat.findViewById<View>(R.id.chat_record).performClick()
        // The three items are the driver's message, the sent text and the audio.
        assertTrue(waitUntil { list.adapter!!.itemCount == 3 })
        // Rows are ordered by createdAt, so index 0 is the text and index 1 the audio.
        val sent = rows("Chat", JSONObject().put("corrida", pointer("Corrida", ride.id)).put("remetente", "passageiro"))
        assertEquals("Já estou descendo", sent.getJSONObject(0).getString("mensagem"))
        // The audio row's file URL is downloaded and must return exactly the 800 bytes written
        // above.
        assertEquals("audio" to 800, sent.getJSONObject(1).getString("tipo") to
            URL(sent.getJSONObject(1).getJSONObject("arquivo").getString("url")).readBytes().size)

        // The file is saved first so the Chat row can point at it by its server name.
        val voice = ParseFile("voz.3gp", ByteArray(600)).apply { save() }
        driverSends(ride, JSONObject().put("tipo", "audio").put("duracao", 3000)
            .put("arquivo", JSONObject().put("__type", "File").put("name", voice.name)))
        // The driver's audio is the fourth item (index 3). Its 3000 ms duration is shown as
        // "00:03".
        assertTrue(waitUntil { row(3)?.findViewById<TextView>(R.id.tv_duration)?.text == "00:03" })
        row(3)!!.findViewById<View>(R.id.btn_play).performClick()
        assertTrue(waitUntil { players.any { it.isPlaying } })

        // A longer talk: rows that showed the passenger's messages show the driver's, their time on the left.
        repeat(8) {
            chat.findViewById<EditText>(R.id.chat_input).setText("Mensagem $it")
            chat.findViewById<View>(R.id.chat_send).performClick()
            // Four items exist before the loop. Each send adds one, so pass 0 waits for 5 items
            // and pass 7 waits for 12.
            assertTrue(waitUntil { list.adapter!!.itemCount == 5 + it })
        }
        driverSends(ride, JSONObject().put("mensagem", "Estou na frente"))
        // After 12 items, the driver's new message is the 13th, at position 12.
        assertTrue(waitUntil { row(12)?.findViewById<TextView>(R.id.tv_message)?.text == "Estou na frente" })
        val time = row(12)!!.findViewById<View>(R.id.tv_time)
        // The time view is nearer the left edge than the right. This shows a recycled row now uses
        // the driver's alignment.
        assertTrue(time.left < row(12)!!.width - time.right)
    }

    /**
     * Adds the ride pointer and sender to the given JSONObject in place, then posts it as a new
     * Chat row.
     */
    private fun driverSends(ride: TakenRide, message: JSONObject) =
        TestBackend.admin("POST", "classes/Chat", message.put("corrida", pointer("Corrida", ride.id)).put("remetente", "motorista"))

    /**
     * The where filter is URL-encoded JSON, and results come back oldest first.
     */
    private fun rows(className: String, where: JSONObject) = TestBackend.admin("GET",
        "classes/$className?order=createdAt&where=" + URLEncoder.encode(where.toString(), "UTF-8")).getJSONArray("results")
}
