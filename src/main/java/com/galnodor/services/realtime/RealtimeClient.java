package com.galnodor.services.realtime;

import annotations.NonNull2;
import annotations.Nullable2;

import java.util.HashMap;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.json.JSONObject;

/**
 * Suspending calls take a Continuation and return either the result or a suspension marker, hence
 * the Object return type.
 */
public interface RealtimeClient {
    @Nullable2
    Object connect(@Nullable2 HashMap<String, String> params, @NonNull2 Continuation<? super RealtimeClient> continuation);

    @Nullable2
    Object disconnect(@NonNull2 Continuation<? super Unit> continuation);

    @Nullable2
    Object isConnected(@NonNull2 Continuation<? super Boolean> continuation);

    boolean isChannelOpen(@NonNull2 String channel);

    boolean isSubscribed(@NonNull2 String channel);

    void handleEvent(@NonNull2 JSONObject event);

    /**
     * The outcome arrives wrapped in a Result holding a Boolean.
     */
    @Nullable2
    Object publish(@NonNull2 JSONObject payload, @NonNull2 Continuation<? super Result<Boolean>> continuation);

    @Nullable2
    Object sendMessage(@NonNull2 String message, @NonNull2 Continuation<? super Unit> continuation);
}
