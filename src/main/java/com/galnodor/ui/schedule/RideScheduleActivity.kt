package com.galnodor.ui.schedule

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.databinding.BookedRidesBinding
import com.galnodor.databinding.ScheduleBinding
import com.galnodor.databinding.ScheduleRidesBinding
import com.google.android.material.tabs.TabLayoutMediator

/** The passenger's scheduled rides: the requests and the rides booked, a tab each. */
class RideScheduleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ScheduleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backPress.setOnClickListener { finish() }
        binding.pagerSchedule.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 2

            override fun getItemViewType(position: Int) = position

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                if (viewType == 0) ScheduleRidesBinding.inflate(layoutInflater, parent, false).root
                else BookedRidesBinding.inflate(layoutInflater, parent, false).root
            ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        TabLayoutMediator(binding.tabsSchedule, binding.pagerSchedule) { tab, position ->
            tab.setText(if (position == 0) R.string.schedule_tab_requests else R.string.schedule_tab_booked)
        }.attach()
    }
}
