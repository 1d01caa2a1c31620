/*
 * Shows one driver's profile, read from the Serializable extra that createIntent stores under
 * EXTRA_DRIVER. onCreate inflates the binding and then calls populateViews. populateViews copies
 * the extra into the lateinit driver field and fills the name, nickname, rating, rides and
 * experience views. It loads the profile image with Glide and builds horizontal lists of security
 * checks and achievements. loadDriverImage and openExpandedImage read that driver field through
 * the activity, so they depend on populateViews having set it first. If the extra is missing, an
 * error message is shown and back navigation runs.
 */
package com.galnodor.ui.driverdetails

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnodor.R
import com.galnodor.databinding.DriverDetailsBinding
import com.galnodor.models.Badge
import com.galnodor.models.Driver
import com.galnodor.models.ItemModel
import com.galnodor.ui.adapter.AchievementAdapter
import com.galnodor.ui.adapter.ItemAdapter
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.utils.ViewUtils

class DriverDetailsActivity : BaseMvpActivity() {
    private lateinit var binding: DriverDetailsBinding
    /**
     * Assigned only in populateViews when the extra exists; reading it earlier, as the companion
     * helpers do through activity.driver, throws UninitializedPropertyAccessException.
     */
    private lateinit var driver: Driver

    companion object {
        @Suppress("unused")
        private const val TAG = "DriverDetailsActivity"
        private const val EXTRA_DRIVER = "DRIVER_KEY"

        /**
         * populateViews reads this key back with getSerializableExtra and casts the result to
         * Driver, so both sides must use EXTRA_DRIVER.
         */
        fun createIntent(context: Context, driver: Driver): Intent =
            Intent(context, DriverDetailsActivity::class.java).apply {
                putExtra(EXTRA_DRIVER, driver)
            }

        @Suppress("UNUSED_PARAMETER")
        private fun onBackClick(activity: DriverDetailsActivity, view: View) {
            activity.onBackPressedDispatcher.onBackPressed()
        }

        /**
         * Loads the driver's profile image, or the placeholder when the driver has none.
         * A tap on a loaded image opens its expanded view.
         */
        private fun loadDriverImage(
            activity: DriverDetailsActivity,
            binding: DriverDetailsBinding,
            @Suppress("UNUSED_PARAMETER") context: Context
        ) {
            val imageUrl = activity.driver.imageUrl
            // With a null URL only the placeholder is loaded and no click listener is attached, so
            // the expanded image can only be opened when a URL exists.
            if (imageUrl != null) {
                Glide.with(activity)
                    .load(imageUrl)
                    .circleCrop()
                    .placeholder(R.drawable.profile_placeholder)
                    .into(binding.favoriteImageView)

                val imageView = binding.favoriteImageView
                // At tap time openExpandedImage parses activity.driver.imageUrl again rather than
                // using the captured imageUrl value.
                imageView.setOnClickListener {
                    openExpandedImage(imageView, binding, activity, it)
                }
            } else {
                Glide.with(activity).load(R.drawable.profile_placeholder).circleCrop()
                    .into(binding.favoriteImageView)
            }
        }

        /**
         * Opens the expanded view of the driver's image when the user taps it.
         */
        @Suppress("UNUSED_PARAMETER")
        private fun openExpandedImage(
            imageView: AppCompatImageView,
            binding: DriverDetailsBinding,
            activity: DriverDetailsActivity,
            clickedView: View
        ) {
            ViewUtils.expandImage(
                imageView,
                binding.expandedImage,
                binding.driverDetailsRootView,
                Uri.parse(activity.driver.imageUrl)
            )
        }
    }

    private fun populateViews() {
        binding.backImage.setOnClickListener { onBackClick(this, it) }
        with(binding) {
            intent?.let { intent ->
                if (intent.hasExtra(EXTRA_DRIVER)) {
                    val driverExtra =
                        intent.getSerializableExtra(EXTRA_DRIVER) as Driver

                    driver = driverExtra
                    driver.name?.let {
                        profileName.text = it
                    }
                    // An empty nickname leaves nickNameValue with whatever text the layout gives
                    // it.
                    if (driver.nickname.isNotEmpty()) {
                        nickNameValue.text = driver.nickname
                    }
                    // Formats with the default locale to two decimals, e.g. 4.5 becomes "4.50";
                    // some locales use a comma separator.
                    ratingValue.text = String.format("%.2f", driver.rating)
                    ridesValue.text = driver.totalRides.toString()
                    val monthsNumber: String
                    val experienceStringRes: Int
                    // Integer division drops the remaining months, e.g. 30 gives 2 and shows "2+"
                    // with the years label, and 12 shows "1+". Below 12 the count is shown as is:
                    // 1 uses the singular label, while 0 or 11 use the plural one.
                    if (driver.experienceMonths >= 12) {
                        val months = driver.experienceMonths / 12
                        experienceStringRes = R.string.years
                        experienceLabelValue.text = resources.getString(experienceStringRes)
                        monthsNumber = "$months+"
                    } else {
                        experienceStringRes =
                            if (driver.experienceMonths == 1) R.string.experience_month_singular else R.string.experience_month_plural
                        experienceLabelValue.text = resources.getString(experienceStringRes)
                        monthsNumber = driver.experienceMonths.toString()
                    }
                    experienceValue.text = monthsNumber
                    // Inside the with block, this is the binding, so loadDriverImage receives both
                    // the activity and its binding.
                    ViewUtils.doWithContext(this@DriverDetailsActivity) {
                        loadDriverImage(
                            this@DriverDetailsActivity,
                            this,
                            it
                        )
                    }

                    // Populate security checks
                    val driverChecks = mutableListOf<ItemModel>()
                    // Only each check's key is used; keys that ItemModel.fromKey does not map to
                    // an item are dropped, and the container is hidden if none remain.
                    driver.securityChecks.forEach {
                        ItemModel.fromKey(it.key)?.let { item ->
                            driverChecks.add(item)
                        }
                    }
                    if (driverChecks.isNotEmpty()) {
                        ViewUtils.show(securityCheckContainer)
                        val adapter = ItemAdapter(driverChecks)
                        badgesList.layoutManager = LinearLayoutManager(
                            this@DriverDetailsActivity,
                            RecyclerView.HORIZONTAL, false
                        )
                        badgesList.adapter = adapter
                    } else {
                        ViewUtils.hide(securityCheckContainer)
                    }

                    // Populate achievement
                    if (driver.achievements.isNotEmpty()) {
                        val chips = mutableListOf<Badge>()
                        // Achievement keys that Badge.fromKey does not recognise are skipped.
                        driver.achievements.forEach {
                            Badge.fromKey(it)?.let { badge -> chips.add(badge) }
                        }
                        val adapter = AchievementAdapter(chips)
                        achievementsList.layoutManager = LinearLayoutManager(
                            this@DriverDetailsActivity,
                            RecyclerView.HORIZONTAL, false
                        )
                        achievementsList.adapter = adapter
                        ViewUtils.show(achievementsContainer)
                    } else {
                        ViewUtils.hide(achievementsContainer)
                    }
                } else {
                    // Back navigation runs right after the message, so the screen closes without
                    // showing any driver data.
                    showMessage(R.string.unexpected_error)
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize binding FIRST
        binding = DriverDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupEdgeToEdge(binding.root)
        // Runs on every creation, including recreation, so the views are always rebuilt from the
        // intent extra and savedInstanceState is not consulted.
        populateViews()
    }

}
