package com.galnodor.models

import com.parse.ParseClassName
import com.parse.ParseUser

/** The signed-in passenger: the Parse user with the fields the app reads. */
@ParseClassName("_User")
class User : ParseUser()
