/*
 * Shows the passenger's unlocked achievements. It fetches the user's stats from the cloud, checks
 * each active achievement's rule against the stat named by its type, and passes those that pass to
 * the adapter.
 */
package com.galnodor.ui.retrospective

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.models.Achievement
import com.galnodor.ui.adapter.AchievementAdapter
import com.galnodor.utils.showToolbarScreen
import com.parse.ParseCloud
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The passenger's retrospective: the achievements whose rule the passenger's numbers (cloud getUserStats) meet. */
class RetrospectiveActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = RecyclerView(this).apply { layoutManager = LinearLayoutManager(this@RetrospectiveActivity) }
        showToolbarScreen(R.string.retrospective_title, list)
        lifecycleScope.launch {
            // Any failure in the stats call or the achievement fetch gives an empty list, so the
            // screen stays empty and no error is shown.
            val achieved = runCatching {
                val stats = withContext(Dispatchers.IO) { ParseCloud.callFunction<Map<String, Any?>>("getUserStats", emptyMap<String, Any>()) }
                // A stat that is missing or not a number counts as 0.0; for example, an
                // achievement whose type maps to a stat of 12 is checked with satisfiesRule(12.0).
                Achievement.fetchActiveAchievements().onEach { it.isUnlocked = it.satisfiesRule((stats[it.type] as? Number)?.toDouble() ?: 0.0) }
            }.getOrDefault(emptyList()).filter { it.isUnlocked }
            // The adapter's first argument is always an empty list here, and the unlocked
            // achievements go in as the second.
            list.adapter = AchievementAdapter(emptyList(), achieved)
        }
    }
}
