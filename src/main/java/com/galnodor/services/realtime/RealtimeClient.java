package com.galnodor.services.realtime;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.json.JSONObject;

/**
 * Suspending calls take a Continuation and return either the result or a suspension marker, hence
 * the Object return type, which carries no nullability of its own (Kotlin reads the result type).
 */
public interface RealtimeClient {
    Object connect(@Nullable HashMap<String, String> params, @NonNull Continuation<? super RealtimeClient> continuation);

    Object disconnect(@NonNull Continuation<? super Unit> continuation);

    Object isConnected(@NonNull Continuation<? super Boolean> continuation);

    boolean isChannelOpen(@NonNull String channel);

    boolean isSubscribed(@NonNull String channel);

    void handleEvent(@NonNull JSONObject event);

    /**
     * The outcome arrives wrapped in a Result holding a Boolean.
     */
    Object publish(@NonNull JSONObject payload, @NonNull Continuation<? super Result<Boolean>> continuation);

    Object sendMessage(@NonNull String message, @NonNull Continuation<? super Unit> continuation);
}
