/*
 * Serves one flat list: positions below chips.size are badges, and the rest are achievements, so
 * getItemCount adds both sizes. Every row is a padded TextView built in code, with a leading
 * compound drawable as its icon.
 */
package com.galnodor.ui.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.models.Achievement
import com.galnodor.models.Badge
import com.galnodor.utils.ViewUtils.dp

/** The badges as chips: icon and title; then the achievements reached, by their label. */
class AchievementAdapter(private val chips: List<Badge>, private val achievements: List<Achievement> = emptyList()) :
    RecyclerView.Adapter<AchievementAdapter.ChipHolder>() {

    class ChipHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    /**
     * Padding and icon gap are given in dp and converted for the device density.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChipHolder(TextView(parent.context).apply {
        setPadding(dp(12), dp(8), dp(12), dp(8))
        compoundDrawablePadding = dp(8)
    })

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        // With 3 badges, position 4 shows achievements[1]. Achievement rows return early, so the
        // badge binding below is skipped.
        if (position >= chips.size) return achievements[position - chips.size].let {
            holder.view.text = it.label
            // A positive achievement gets the check icon and any other gets the warning icon.
            // Every bind sets an icon, so a recycled row never keeps an old one.
            holder.view.setCompoundDrawablesWithIntrinsicBounds(if (it.isPositive) R.drawable.ic_success_check else R.drawable.ic_warning, 0, 0, 0)
        }
        holder.view.setText(chips[position].titleRes)
        holder.view.setCompoundDrawablesWithIntrinsicBounds(chips[position].iconRes, 0, 0, 0)
    }

    override fun getItemCount() = chips.size + achievements.size
}
