/*
 * Tells whether a date is later than now plus millis.
 */
package com.galnodor.utils

import java.util.Date

fun Date.isAfterMillis(millis: Long): Boolean {
    return this.after(Date(Date().time + millis))
}
