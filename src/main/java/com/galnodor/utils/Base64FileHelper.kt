/*
 * Converts between Base64 text and files: one method decodes a Base64 string and writes its bytes
 * into a file, the other reads a whole file into memory. Both catch every exception and print its
 * stack trace instead of throwing.
 */
package com.galnodor.utils

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object Base64FileHelper {

    /**
     * Overwrites file. Any failure, including bad Base64, is only printed, so the caller
     * cannot tell it failed.
     */
    fun decodeBase64ToFile(base64AudioData: String, file:File){
        try {
            val audioBytes = Base64.decode(base64AudioData.toByteArray(),Base64.DEFAULT)
            FileOutputStream(file).use { it.write(audioBytes) }
        } catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Returns null on any failure, such as a missing path; otherwise copies the file 1024 bytes at
     * a time until read returns -1.
     */
    fun readFileBytes( selectedPath: String): ByteArray? {
        return try {
            val bos = ByteArrayOutputStream()
            val file = File(selectedPath)
            val buf = ByteArray(1024)
            var n: Int
            FileInputStream(file).use { fis ->
                while (-1 != fis.read(buf).also { n = it }) {
                    bos.write(buf, 0, n)
                }
            }
            bos.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
