/*
 * Collects a four-digit one-time code in four single-character boxes and counts down a
 * three-minute validity window. Results go out through statusUpdates as OtpEvent values. Text
 * watchers move focus between the boxes and submit once all four boxes hold text. The
 * insertingCode flag mutes those watchers while the code writes boxes itself. startTime is set by
 * startTimer and cleared by resetTimer. Submission, error reporting and expiry all depend on
 * startTime being set, and it is saved with the view state so that a restored view keeps its
 * original deadline.
 */
package com.galnodor.ui.customviews

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galnodor.R
import com.galnodor.databinding.OtpCodeInputBinding
import java.util.Calendar

class OtpCodeInputView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : FrameLayout(context, attributeSet) {
    private val binding = OtpCodeInputBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Starts as IdleStatus, and each submit, error or expiry replaces the value. LiveData
     * observers see only the latest value.
     */
    private val mutableStatus = MutableLiveData<OtpEvent>(OtpEvent.IdleStatus)
    val statusUpdates: LiveData<OtpEvent> = mutableStatus

    /**
     * Set to true while the code writes the boxes itself, so the watchers do not move focus,
     * submit or report errors partway through the fill.
     */
    private var insertingCode = false

    private var startTime: Calendar? = null

    /**
     * Null before startTimer runs and after resetTimer.
     */
    val codeTime: Calendar?
        get() = startTime

    /**
     * The getter joins the four boxes' texts, so empty boxes make the result shorter than four
     * characters.
     */
    var code: String
        get() = "${binding.digit1.text}${binding.digit2.text}${binding.digit3.text}${binding.digit4.text}"
        set(value) {
            // An empty string is ignored. Otherwise the first four characters go one per box with
            // the watchers muted, followed by a single submitCode.
            if (value.isNotEmpty()) {
                insertingCode = true
                binding.digit1.setText(value[0].toString())
                binding.digit2.setText(value[1].toString())
                binding.digit3.setText(value[2].toString())
                binding.digit4.setText(value[3].toString())
                insertingCode = false
                submitCode()
            }
        }

    init {
        setupWatchers()
    }

    private fun setupWatchers() {
        binding.digit1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            // A filled first box moves focus on to the second. Emptying the first box leaves focus
            // where it is.
            override fun afterTextChanged(p0: Editable?) {
                if (!insertingCode) {
                    when {
                        isCodeFilled() -> submitCode()
                        binding.digit1.text.isNullOrEmpty().not() -> binding.digit2.requestFocus()
                    }
                }
            }
        })
        binding.digit2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                if (!insertingCode) {
                    when {
                        isCodeFilled() -> submitCode()
                        // Deleting the digit in box 2 sends focus back to box 1, and box 3 follows
                        // the same pattern.
                        binding.digit2.text.isNullOrEmpty().not() -> binding.digit3.requestFocus()
                        else -> binding.digit1.requestFocus()
                    }
                }
            }
        })
        binding.digit3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                if (!insertingCode) {
                    when {
                        isCodeFilled() -> submitCode()
                        binding.digit3.text.isNullOrEmpty().not() -> binding.digit4.requestFocus()
                        else -> binding.digit2.requestFocus()
                    }
                }
            }
        })
        binding.digit4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                if (!insertingCode) {
                    when {
                        // Any change to the last box that leaves the code incomplete, including
                        // deleting its digit, reports an error.
                        isCodeFilled() -> submitCode()
                        else -> insertCodeError()
                    }
                }
            }
        })
    }

    /**
     * The watchers are muted here, so emptying box 4 does not trigger the error path.
     */
    private fun clearDigits() {
        insertingCode = true
        binding.digit1.setText("")
        binding.digit2.setText("")
        binding.digit3.setText("")
        binding.digit4.setText("")
        insertingCode = false
    }

    private fun clearErrors() {
        binding.layout1.isErrorEnabled = false

        binding.layout2.isErrorEnabled = false

        binding.layout3.isErrorEnabled = false

        binding.layout4.isErrorEnabled = false
    }

    /**
     * Errors are cleared even without a started timer, but nothing is emitted unless startTime is
     * set.
     */
    private fun submitCode() {
        clearErrors()
        if (startTime == null) return
        mutableStatus.value = OtpEvent.CodeSubmitted(code, startTime)
    }

    /**
     * Does nothing when no timer has been started. Otherwise it marks every box with "-", shows a
     * toast and emits ErrorStatus.
     */
    private fun insertCodeError() {
        if (startTime == null) return
        binding.layout1.error = "-"
        binding.layout2.error = "-"
        binding.layout3.error = "-"
        binding.layout4.error = "-"
        Toast.makeText(context, context.getString(R.string.invalid_code), Toast.LENGTH_LONG).show()
        mutableStatus.value = OtpEvent.ErrorStatus
    }

    private fun isCodeFilled(): Boolean {
        return binding.digit1.text.isNullOrEmpty().not() && binding.digit2.text.isNullOrEmpty()
            .not() && binding.digit3.text.isNullOrEmpty()
            .not() && binding.digit4.text.isNullOrEmpty().not()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        Log.d(TAG, "onRestoreInstanceState:")
        // The watchers stay muted for the whole restore.
        insertingCode = true
        // A Bundle is unpacked using this class's own keys. Any other state is passed to super
        // unchanged.
        if (state is Bundle) {
            if (state.containsKey(SUPER_STATE_KEY))
                super.onRestoreInstanceState(state.getParcelable(SUPER_STATE_KEY))
            if (state.containsKey(TIME_KEY)) {
                // Restoring startTime lets the next startTimer count down from the original start
                // instead of granting a fresh three minutes.
                startTime = state.getSerializable(TIME_KEY) as Calendar?
            }
        } else {
            super.onRestoreInstanceState(state)
        }
        insertingCode = false
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState())
        // Saves null when no timer has started, so a restore afterwards leaves startTime empty.
        bundle.putSerializable(TIME_KEY, startTime)
        return bundle
    }

    private var timer: CountDownTimer? = null

    fun startTimer() {
        // An existing startTime is reused, so calling this again, for example after a restore,
        // keeps the original deadline.
        if (startTime == null) {
            startTime = Calendar.getInstance()
        }
        clearDigits()
        val start = startTime
        val timeGone =
            if (start != null) Calendar.getInstance().timeInMillis - start.timeInMillis else 0L
        // Three minutes is 180000 ms, minus the elapsed time. A start 50 s ago leaves 130000 ms,
        // so the first tick shows 2:10. If three minutes have already passed, the span is zero or
        // negative, and CountDownTimer goes straight to onFinish.
        val timeSpan = 1000 * 60 * 3L - (timeGone)

        // A countdown still running is replaced, not left ticking beside the new one.
        timer?.cancel()
        timer = object : CountDownTimer(timeSpan, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // For example, 130000 ms gives 2 minutes and 10 seconds, which displays as "2:10".
                val minutes = millisUntilFinished / 1000 / 60
                val seconds = millisUntilFinished / 1000 % 60
                binding.timerText.text =
                    context.getString(R.string.expires_in_template, String.format("%d:%02d", minutes, seconds))
            }

            override fun onFinish() {
                // Expiry is reported only while a start time is set.
                if (startTime != null) {
                    mutableStatus.value = OtpEvent.ExpiredStatus
                }
            }
        }
        timer?.start()
    }

    /**
     * Returns to the idle state with no start time, no timer and the label at 3:00. The next
     * startTimer then begins a full three-minute window.
     */
    fun resetTimer() {
        startTime = null
        timer?.cancel()
        timer = null
        binding.timerText.text = context.getString(R.string.expires_in_template, "3:00")
    }

    /** Empties the boxes and their error marks; the timer runs on. */
    fun clear() {
        clearDigits()
        clearErrors()
    }

    companion object {
        private const val TAG = "OtpCodeInputView"
        /**
         * Keys under which onSaveInstanceState stores the parent state and the start time in its
         * Bundle.
         */
        private const val SUPER_STATE_KEY = "SUPER_CLASS_STATE_KEY"
        private const val TIME_KEY = "TIME_KEY"
    }
}
