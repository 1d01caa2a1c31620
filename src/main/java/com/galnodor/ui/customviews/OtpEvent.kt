package com.galnodor.ui.customviews

import java.util.Calendar

/** What OtpCodeInputView reports through statusUpdates. */
sealed class OtpEvent {
    object IdleStatus : OtpEvent()
    object ErrorStatus : OtpEvent()
    object ExpiredStatus : OtpEvent()

    /** A full code, with the time its countdown started (null when no countdown ran). */
    data class CodeSubmitted(val code: String, val codeTime: Calendar?) : OtpEvent()
}
