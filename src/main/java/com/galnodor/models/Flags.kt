package com.galnodor.models

import java.io.Serializable

/**
 * Serializable holder pairing the next and current FlagPair values.
 */
data class Flags(val next: FlagPair, val current: FlagPair) : Serializable
