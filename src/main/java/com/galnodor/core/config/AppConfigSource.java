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
         * Applies default arguments for loadConfig. When mask bit 2 is set in i, version is
         * replaced by null. A non-null obj is rejected as a super call.
         */
        public static Object loadConfig(AppConfigSource basicAppConfigSource, String str, String str2, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadConfig-0E7RQCE");
            }
            if ((i & 2) != 0) {
                str2 = null;
            }
            return basicAppConfigSource.loadConfig(str, str2, continuation);
        }
    }
}
