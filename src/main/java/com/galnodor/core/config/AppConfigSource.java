package com.galnodor.core.config;

import annotations.NonNull2;
import annotations.Nullable2;

import com.galnodor.models.AppConfig2;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import org.json.JSONException;

public interface AppConfigSource {

    @NonNull2
    Object parseConfig(@NonNull2 String key) throws JSONException;

    @NonNull2
    Object parseConfigFlag(@NonNull2 String key, boolean isScheduling) throws JSONException;

    @Nullable2
    Object loadConfig(@NonNull2 String configSource, @Nullable2 String version, @NonNull2 Continuation<? super Result<AppConfig2>> continuation);

    final class Defaults {
        /**
         * Applies default arguments for loadConfig. When mask has bit 2 set, version is
         * replaced by null. A non-null superCall is rejected as a super call.
         */
        public static Object loadConfig(AppConfigSource source, String configSource, String version, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadConfig-0E7RQCE");
            }
            if ((mask & 2) != 0) {
                version = null;
            }
            return source.loadConfig(configSource, version, continuation);
        }
    }
}
