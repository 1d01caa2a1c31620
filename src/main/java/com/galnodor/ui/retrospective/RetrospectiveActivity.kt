package com.galnodor.ui.retrospective

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.models.Achievement
import com.galnodor.models.Badge
import com.galnodor.ui.adapter.AchievementAdapter
import com.galnodor.utils.showToolbarScreen
import kotlinx.coroutines.launch

/** The passenger's retrospective: the achievements of the app, as badges. */
class RetrospectiveActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = RecyclerView(this).apply { layoutManager = LinearLayoutManager(this@RetrospectiveActivity) }
        showToolbarScreen(R.string.retrospective_title, list)
        lifecycleScope.launch {
            val badges = runCatching { Achievement.fetchActiveAchievements() }.getOrDefault(emptyList())
                .mapNotNull { Badge.fromKey(it.key) }
            list.adapter = AchievementAdapter(badges)
        }
    }
}
