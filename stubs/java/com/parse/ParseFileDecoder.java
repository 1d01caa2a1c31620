// Stands in for the public ParseDecoder of later Parse SDKs: parse-android 1.17.3 keeps
// com.parse.ParseDecoder package-private, so this class in its package reads a file's JSON for the app.
package com.parse;

import org.json.JSONObject;

public final class ParseFileDecoder {
    public static ParseFile decode(JSONObject json) {
        return (ParseFile) ParseDecoder.get().decode(json);
    }
}
