package com.galnodor.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppRun
import com.galnodor.core.PermissionHelper
import com.galnodor.ui.main.MainActivity
import com.parse.TestBackend
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The other screens as a signed-in passenger opens them: from the main screen's menu. */
object OtherScreens {

    /** The main screen, with the location allowed as a user allows it; what it started on opening is left aside. */
    fun main(): Activity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionHelper.LOCATION)
        return AppRun.launch { it is MainActivity }.also {
            while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) continue
        }
    }

    fun fromMenu(button: Int, main: Activity = main(), until: (Activity) -> Boolean): Activity {
        main.findViewById<View>(button).performClick()
        return AppRun.follow(main, until = until)
    }

    /** The row at position once the list is laid out. */
    fun row(list: RecyclerView, position: Int): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun pointer(className: String, id: String): JSONObject =
        JSONObject().put("__type", "Pointer").put("className", className).put("objectId", id)

    /** A row stored by the server (master key), readable by the user. */
    fun create(className: String, userId: String, fields: JSONObject): String = TestBackend.admin("POST", "classes/$className",
        fields.put("ACL", JSONObject().put(userId, JSONObject().put("read", true)))).getString("objectId")
}
