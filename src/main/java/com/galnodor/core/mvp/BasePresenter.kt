package com.galnodor.core.mvp

import com.parse.ParseException
import com.parse.ParseUser
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

/**
 * A presenter is a coroutine scope: its work runs off the main thread (views are called through
 * runOnMain) and ends with cancel(). Device-state changes reach it through the open callbacks.
 */
abstract class BasePresenter : CoroutineScope {

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO

    enum class Result { SUCCESS, IO_EXCEPTION, GLOBAL_ERROR, INVALID_SESSION_TOKEN, INVALID_USER }

    /** Checks the signed-in user's session against the server. */
    suspend fun awaitReady(): Result = withContext(Dispatchers.IO) {
        val user = ParseUser.getCurrentUser() ?: return@withContext Result.INVALID_USER
        try {
            user.fetch()
            Result.SUCCESS
        } catch (e: ParseException) {
            when (e.code) {
                ParseException.INVALID_SESSION_TOKEN -> Result.INVALID_SESSION_TOKEN
                ParseException.OBJECT_NOT_FOUND -> Result.INVALID_USER
                ParseException.CONNECTION_FAILED -> Result.IO_EXCEPTION
                else -> Result.GLOBAL_ERROR
            }
        } catch (e: IOException) {
            Result.IO_EXCEPTION
        }
    }

    open fun onConnectivityChanged(previousConnectionValue: Boolean, value: Boolean) {}

    open fun onAirplaneModeChanged(value: Boolean) {}

    open fun onLocationModeChanged(value: Boolean, isProviderEnable: Boolean) {}
}
