/*
 * Builds the app's confirm dialog and icon alert dialog with a themed context under Robolectric
 * and shows them. Each test clicks the positive button and checks the message text, that the
 * button's action ran and that the dialog closed.
 */
package com.galnodor.utils.dialogs

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.galnodor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DialogBuildersTest {

    /**
     * ContextThemeWrapper applies AppTheme, so the builders inflate their layouts with the app's
     * theme instead of the bare application context.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun confirmButtonRunsItsActionAndDismisses() {
        val calls = mutableListOf<String>()
        // show() returns a nullable dialog, and !! fails the test if none came back.
        val dialog = ConfirmDialogBuilder(context, inflater).setupWithMessage(
            message = "Cancelar a corrida?",
            negativeAction = { calls.add("no") },
            positiveAction = { calls.add("yes") }
        ).show()!!

        assertEquals("Cancelar a corrida?", dialog.findViewById<TextView>(R.id.message).text.toString())
        dialog.findViewById<View>(R.id.btnPositive).performClick()

        // The positive click runs only the positive action, so the negative action's entry must
        // not appear.
        assertEquals(listOf("yes"), calls)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun bindingDialogWiresItsMessageAndButton() {
        var clicked = false
        // The trailing lambda becomes the action of the positive button.
        val dialog = IconAlertDialog(context, inflater).setContent(message = R.string.invalid_code) { clicked = true }
            .show()!!

        // Compares with the app's default text for invalid_code, so changing that string breaks
        // this check.
        assertEquals("Código inválido", dialog.findViewById<TextView>(R.id.description).text.toString())
        dialog.findViewById<View>(R.id.button_positive).performClick()

        assertTrue(clicked)
        assertFalse(dialog.isShowing)
    }
}
