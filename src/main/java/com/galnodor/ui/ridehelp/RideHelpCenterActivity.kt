/*
 * Shows a help screen for one ride: a header built from the RideInfo extra, four fixed-topic
 * buttons, and a list of further questions supplied by RideHelpPresenter. onCreate inflates the
 * layout, covers the question list with a skeleton, and wires the buttons. It then asks the
 * presenter for questions when RideInfo is present, and fills the header last. The presenter calls
 * back showQuestions, which swaps the skeleton for the real list. Button taps, and selections the
 * adapter reports to this activity, go through onItemSelected, which opens RideHelpWebActivity for
 * the chosen question.
 */
package com.galnodor.ui.ridehelp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.galnodor.R
import com.galnodor.data.ParseKeys
import com.galnodor.databinding.ActivityRideHelpCenterBinding
import com.galnodor.models.Question
import com.galnodor.ui.adapter.ItemSelectionListener
import com.galnodor.ui.adapter.QuestionAdapter
import com.galnodor.ui.base.BaseMvpActivity
import com.galnodor.ui.ridehelp.web.RideHelpWebActivity
import com.galnodor.ui.ridehelp.web.model.RideInfo
import com.galnodor.utils.ViewUtils
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RideHelpCenterActivity : BaseMvpActivity(), RideHelpView, ItemSelectionListener<Question> {

    /**
     * Built with this activity as its view, so loadQuestions can answer through showQuestions or
     * showMessage.
     */
    private val presenter = RideHelpPresenter(this)
    private lateinit var binding: ActivityRideHelpCenterBinding
    private lateinit var questionListSkeleton: Skeleton

    /**
     * Stays null until showQuestions runs, and is replaced on each later call.
     */
    private var adapter: QuestionAdapter? = null

    companion object {
        const val TAG = "RideHelpActivity"

        private const val EXTRA_RIDE_ID = "rideId"
        private const val EXTRA_RIDE_INFO = "rideInfo"

        /**
         * Both extras are read back by bindRideInfo, onCreate and onItemSelected, so these keys
         * must match on both sides.
         */
        fun newIntent(context: Context, rideId: String, rideInfo: RideInfo): Intent {
            return Intent(context, RideHelpCenterActivity::class.java).apply {
                putExtra(EXTRA_RIDE_ID, rideId)
                putExtra(EXTRA_RIDE_INFO, rideInfo)
            }
        }
    }

    private fun initViews() {
        Log.d(TAG, "initViews")

        binding.backButton.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.revisionButton.setOnClickListener {
            onItemSelected(Question.REVISION_OF_VALUES_OR_RATES)
        }

        binding.accidentButton.setOnClickListener {
            onItemSelected(Question.I_GOT_INVOLVED_IN_AN_ACCIDENT)
        }

        binding.lostItemsButton.setOnClickListener {
            onItemSelected(Question.LOST_ITEMS)
        }

        binding.otherButton.setOnClickListener {
            onItemSelected(Question.SOMETHING_DIFFERENT_HAPPENED)
        }
    }

    /**
     * When the RideInfo extra is missing, the header views keep their layout defaults.
     */
    private fun bindRideInfo() {
        val rideInfo = intent.getParcelableExtra<RideInfo>(EXTRA_RIDE_INFO)
        rideInfo?.let {
            val sdf = SimpleDateFormat(
                getString(R.string.simple_pattern_date_hour_s),
                Locale.getDefault()
            )

            binding.dateText.text = sdf.format(Date(rideInfo.timeMillis()))

            // Unknown ride types, including null, get an empty title.
            binding.titleText.text = when (rideInfo.rideType()) {
                ParseKeys.RIDE_TYPE_SCHEDULED -> {
                    getString(R.string.scheduled_label)
                }
                ParseKeys.RIDE_TYPE_REGULAR -> {
                    // A regular ride priced exactly 0.0 gets the courtesy label, and any other
                    // price, such as 12.5, gets the paid label.
                    if (rideInfo.price() == 0.0) getString(R.string.courtesy_ride_label) else getString(
                        R.string.paid_ride_label
                    )
                }
                ParseKeys.RIDE_TYPE_AIRPORT -> {
                    getString(R.string.airport_ride_label)
                }
                else -> {
                    ""
                }
            }

            binding.descriptionText.text = rideInfo.description()
            // With an empty destination, the circle, divider and address text are all hidden so no
            // blank row is left.
            if (rideInfo.destinationAddress().isEmpty()) {
                ViewUtils.hide(binding.destinationCircle)
                ViewUtils.hide(binding.dividerAddress)
                ViewUtils.hide(binding.destinyAddressText)
            } else {
                ViewUtils.show(binding.destinationCircle)
                ViewUtils.show(binding.destinyAddressText)
                ViewUtils.show(binding.dividerAddress)

                binding.destinyAddressText.text = rideInfo.destinationAddress()
            }
        }
    }

    /**
     * The ride id and RideInfo are forwarded unchanged from this activity's intent, so they are
     * null here if the caller left them out.
     */
    override fun onItemSelected(item: Question) {
        Log.d(TAG, "onItemClick")

        startActivity(
            RideHelpWebActivity.newIntent(
                this@RideHelpCenterActivity,
                intent.getStringExtra(EXTRA_RIDE_ID),
                intent.getParcelableExtra(EXTRA_RIDE_INFO),
                item.title(),
                item.url(),
            )
        )
    }

    override fun showQuestions(listQuestions: List<Question>) {
        Log.d(TAG, "showQuestionsList")

        // Removes the placeholder rows shown since onCreate.
        questionListSkeleton.showOriginal()
        // The adapter gets its own copy of the list and this activity as its selection listener.
        adapter = QuestionAdapter(ArrayList(listQuestions), this)
        binding.questionsList.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRideHelpCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge(binding.root)

        // Five placeholder rows in the question item layout stand in for the list until questions
        // arrive.
        questionListSkeleton =
            binding.questionsList.applySkeleton(R.layout.item_question, 5)
        questionListSkeleton.showSkeleton()

        initViews()

        // Without RideInfo no questions are requested, so the skeleton stays on screen.
        val rideInfo = intent.getParcelableExtra<RideInfo>(EXTRA_RIDE_INFO)
        if (rideInfo != null) {
            presenter.loadQuestions(rideInfo.rideType())
        }
        bindRideInfo()
    }


}
