package com.galnodor.models

import java.io.Serializable

/** One state of two flags, as Flags keeps the current and the next. */
data class FlagPair(val first: Boolean, val second: Boolean) : Serializable
