/*
 * Decodes a ParseFileHolder and stores the file's bytes under the file's own name in the app cache
 * directory. It returns that name, or INVALID_FILE_NAME on any failure, and the work runs on the
 * IO dispatcher.
 */
package com.galnodor.utils

import android.content.Context
import com.galnodor.models.ParseFileHolder
import com.parse.ParseFileDecoder
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ParseFileCache(private val appContext: Context) {

    companion object {
        const val INVALID_FILE_NAME = "invalid_file_name"
    }

    suspend fun cacheFile(holder: ParseFileHolder): String = withContext(Dispatchers.IO) {

        val fileName = INVALID_FILE_NAME
        try {

            val parseFile = ParseFileDecoder.decode(holder.encodedFile)
            val cacheFile = File(appContext.cacheDir, parseFile.name)

            // An existing file with that name is reused without comparing its contents, so files
            // with the same name count as one cached file.
            if(cacheFile.exists() && cacheFile.name == parseFile.name){
                return@withContext parseFile.name
            } else {
                val byteData = parseFile.data
                if(byteData != null) {
                    val writtenName: String? = try {
                        FileOutputStream(cacheFile).use { it.write(byteData) }
                        parseFile.name
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A partly written file would be taken as cached by the next call.
                        cacheFile.delete()
                        INVALID_FILE_NAME
                    }

                    if(writtenName != null){
                        return@withContext writtenName
                    }
                }
                // A null data array throws here, and the outer catch turns it into
                // INVALID_FILE_NAME, the same result as a failed decode.
                throw Exception("data is null")
            }

        } catch (e: Exception){
            e.printStackTrace()
        }
        fileName
    }
}
