package com.galnodor.services.realtime

import android.util.Log
import com.galnodor.data.AppPreferences
import com.parse.Parse
import com.rabbitmq.client.Channel
import com.rabbitmq.client.Connection
import com.rabbitmq.client.ConnectionFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The realtime channel on the AMQP broker the config names (SERVER_URL_KEY, an amqp:// URL): one
 * connection, named CONNECTION_NAME, kept while open; messages go to the topic exchange under the
 * payload's ROUTING_KEY. Heartbeat and network recovery follow the config. Events published under a
 * subscribed routing key (the sender's own included) reach handleEvent, then that key's listener.
 */
class RealtimeManager private constructor() : RealtimeClient {

    private var connection: Connection? = null
    private var channel: Channel? = null
    private val listeners = HashMap<String, (JSONObject) -> Unit>()

    override suspend fun connect(params: HashMap<String, String?>?): RealtimeClient = withContext(Dispatchers.IO) {
        if (connection?.isOpen != true) {
            val config = AppPreferences(Parse.getApplicationContext()).localConfig
            val factory = ConnectionFactory().apply {
                setUri(params?.get(SERVER_URL_KEY))
                requestedHeartbeat = config.heartbeatInterval
                networkRecoveryInterval = config.networkRecoveryInterval
            }
            connection = factory.newConnection(params?.get(CONNECTION_NAME)).also { channel = it.createChannel() }
        }
        this@RealtimeManager
    }

    override suspend fun disconnect() = withContext(Dispatchers.IO) {
        connection?.takeIf { it.isOpen }?.close()
        connection = null
        channel = null
        listeners.clear()
    }

    override suspend fun isConnected() = connection?.isOpen == true

    override fun isChannelOpen(channel: String) = this.channel?.isOpen == true

    override fun isSubscribed(channel: String) = listeners.containsKey(channel)

    /** Consumes what is published under [routingKey], on a queue of this connection's own. */
    suspend fun subscribe(routingKey: String, onEvent: (JSONObject) -> Unit) = withContext(Dispatchers.IO) {
        val channel = channel!!
        val queue = channel.queueDeclare().queue
        channel.queueBind(queue, EXCHANGE, routingKey)
        channel.basicConsume(queue, true, { _, delivery ->
            handleEvent(JSONObject(String(delivery.body)).put(ROUTING_KEY, delivery.envelope.routingKey))
        }) { _ -> }
        listeners[routingKey] = onEvent
    }

    override fun handleEvent(event: JSONObject) {
        Log.d(TAG, "handleEvent: $event")
        listeners[event.getString(ROUTING_KEY)]?.invoke(event)
    }

    override suspend fun publish(payload: JSONObject): Result<Boolean> = withContext(Dispatchers.IO) {
        runCatching {
            channel!!.basicPublish(EXCHANGE, payload.getString(ROUTING_KEY), null, payload.toString().toByteArray())
            true
        }
    }

    override suspend fun sendMessage(message: String) {
        publish(JSONObject(message)).getOrThrow()
    }

    companion object {
        private const val TAG = "RealtimeManager"
        const val SERVER_URL_KEY = "SERVER_URL_KEY"
        const val CONNECTION_NAME = "CONNECTION_NAME"
        const val ROUTING_KEY = "ROUTING_KEY"
        const val EXCHANGE = "amq.topic"

        val instance = RealtimeManager()
    }
}
