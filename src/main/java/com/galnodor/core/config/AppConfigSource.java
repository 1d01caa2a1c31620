/*
 * Declares a source of app configuration. Two methods parse values by key and may throw
 * JSONException. loadConfig delivers a Result of LocalConfig through a coroutine continuation, so
 * it can suspend. The nested Defaults class gives callers a way to leave the version argument out:
 * it fills the argument in by bitmask and then calls loadConfig on the given source.
 */
package com.galnodor.core.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnodor.models.LocalConfig;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import org.json.JSONException;

public interface AppConfigSource {

    @NonNull
    Object parseConfig(@NonNull String key) throws JSONException;

    @NonNull
    Object parseConfigFlag(@NonNull String key, boolean isScheduling) throws JSONException;

    Object loadConfig(@NonNull String configSource, @Nullable String version, @NonNull Continuation<? super Result<LocalConfig>> continuation);

    final class Defaults {
        /**
         * Applies default arguments for loadConfig. When mask has bit 2 set, version is
         * replaced by null. A non-null superCall is rejected as a super call.
         */
        public static Object loadConfig(AppConfigSource source, String configSource, String version, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadConfig-0E7RQCE");
            }
            // Only the 2 bit is tested. For example, mask 3 also clears version, while mask 1 or
            // mask 0 passes the caller's version through unchanged.
            if ((mask & 2) != 0) {
                version = null;
            }
            return source.loadConfig(configSource, version, continuation);
        }
    }
}
