package com.galnodor.models

import org.json.JSONObject
import java.io.Serializable

/** A Parse file kept by name and URL, so that it survives being stored as JSON. */
data class ParseFileHolder(val name: String, val url: String?) : Serializable {
    /** The file in the form ParseDecoder reads back into a ParseFile. */
    val encodedFile: JSONObject
        get() = JSONObject().put("__type", "File").put("name", name).put("url", url)
}
