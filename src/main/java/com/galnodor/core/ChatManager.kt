package com.galnodor.core

import com.galnodor.models.Ride
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.ParseQuery
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The chat between the passenger and the driver of a ride: each message is a row of the Parse class
 * Chat pointing at the ride, with its text or its audio file.
 */
object ChatManager {
    private const val CLASS = "Chat"
    private const val RIDE = "corrida"
    private const val SENDER = "remetente"
    private const val PASSENGER = "passageiro"
    private const val TEXT = "mensagem"
    private const val FILE = "arquivo"
    private const val TYPE = "tipo"
    private const val DURATION = "duracao"
    private const val AUDIO = "audio"

    enum class Direction { SEND, RECEIVE }

    class FileData(val type: String?, val file: ParseFile) {
        fun isAudio() = type == AUDIO
    }

    /** A message as the chat shows it: sent by the passenger or received from the driver. */
    class Message(
        val direction: Direction,
        val text: String?,
        val time: Date,
        val fileData: FileData?,
        /** Audio length in milliseconds. */
        val duration: Long
    ) {
        val hasFile: Boolean
            get() = fileData != null
    }

    private fun toMessage(row: ParseObject) = Message(
        if (row.getString(SENDER) == PASSENGER) Direction.SEND else Direction.RECEIVE,
        row.getString(TEXT),
        row.createdAt ?: Date(),
        row.getParseFile(FILE)?.let { FileData(row.getString(TYPE), it) },
        row.getLong(DURATION)
    )

    /** The ride's messages, oldest first; with since, only those written after it. */
    suspend fun loadMessages(rideId: String, since: Date? = null): ArrayList<Message> = withContext(Dispatchers.IO) {
        val query = ParseQuery.getQuery<ParseObject>(CLASS)
            .whereEqualTo(RIDE, Ride.withObjectId(rideId))
            .orderByAscending("createdAt")
        since?.let { query.whereGreaterThan("createdAt", it) }
        ArrayList(query.find().map(::toMessage))
    }

    /** Sends a text, or an audio recording with its length, from the passenger. */
    suspend fun send(rideId: String, text: String?, audio: ByteArray? = null, duration: Long = 0): Message =
        withContext(Dispatchers.IO) {
            val row = ParseObject(CLASS)
            row.put(RIDE, Ride.withObjectId(rideId))
            row.put(SENDER, PASSENGER)
            text?.let { row.put(TEXT, it) }
            audio?.let {
                row.put(FILE, ParseFile("audio.3gp", it))
                row.put(TYPE, AUDIO)
                row.put(DURATION, duration)
            }
            row.save()
            toMessage(row)
        }
}
