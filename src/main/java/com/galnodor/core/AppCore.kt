package com.galnodor.core

import com.galnodor.data.AppPreferences
import com.galnodor.models.User
import com.parse.ParseUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The signed-in passenger and the session. */
object AppCore {

    /** The user as last fetched from the server. */
    class CurrentUser(val user: User?)

    fun currentUser(): User? = ParseUser.getCurrentUser() as User?

    /** Reads the signed-in user again from the server (null when signed out). */
    suspend fun fetchCurrentUser(): CurrentUser = withContext(Dispatchers.IO) {
        CurrentUser(currentUser()?.fetch() as User?)
    }

    /** Signs in with Parse and keeps the client id in the preferences. */
    suspend fun login(username: String, password: String, prefs: AppPreferences): Result<User> =
        withContext(Dispatchers.IO) {
            runCatching { (ParseUser.logIn(username, password) as User).also { prefs.clientId = it.objectId } }
        }

    /** Stores the device's push token on the signed-in user. */
    fun saveToken(token: String) {
        val user = currentUser() ?: return
        user.put("pushToken", token)
        user.saveInBackground()
    }
}
