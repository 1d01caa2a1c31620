/*
 * Runs a first-use guided tour that highlights views of the current screen with the Spotlight
 * library. A screen calls showTourForPage with its page key. If onboarding is enabled and no last
 * ride id is stored, showPageSteps runs after the delay and uses showOnce and addTourStep to put
 * one target for each unseen step of that page into tourTargets. It then builds and starts a
 * single spotlight. Each target records its step as seen when it starts, and the overlay's Skip
 * and Next buttons finish or advance that same spotlight, so both depend on buildSpotlight having
 * run.
 */
package com.galnodor.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.galnodor.R
import com.galnodor.data.AppPreferences
import com.parse.ParseUser
import com.takusemba.spotlight.OnTargetListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.effet.RippleEffect
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.shape.Shape

class OnboardingTour(private val baseContext : Context, private val activity : Activity, private val sessionManager: AppPreferences): ContextWrapper(baseContext) {

    /**
     * Each step ties a stored key to the view it highlights, the vertical position of its text,
     * its strings and a factory for the highlight shape. The key is what showOnce checks with
     * isSpotlightStepSeen and what onStarted passes to setSpotlightStep.
     */
    enum class TourStep(
        val stepKey: String,
        val viewId: Int,
        val offsetRatio: Double,
        val titleRes: Int,
        val messageRes: Int,
        val createOverlayOptions: (Context) -> Shape?
    ) {
        /**
         * offsetRatio is passed to ScreenMetrics.heightFractionInt, and the result becomes the top
         * margin of the step's text box.
         */
        SearchYourDestiny(
            stepKey = "2",
            viewId = R.id.searchlocation,
            offsetRatio = 0.60,
            titleRes = R.string.onboarding_tour_search_your_destiny_title,
            messageRes = R.string.onboarding_tour_search_your_destiny_content,
            createOverlayOptions = { context -> PointRoundRectRenderer(0.07f, 0.98f, 10f, context) }
        ),
        ChooseYourService(
            stepKey = "3",
            viewId = R.id.layoutService,
            offsetRatio = 0.12,
            titleRes = R.string.onboarding_tour_choose_your_service_title,
            messageRes = R.string.onboarding_tour_choose_your_service_content,
            createOverlayOptions = { context -> PointRoundRectRenderer(0.2f, 0.98f, 10f, context) }
        ),
        ChooseYourPayment(
            stepKey = "4",
            viewId = R.id.layoutPayment,
            offsetRatio = 0.12,
            titleRes = R.string.onboarding_tour_choose_your_payment_title,
            messageRes = R.string.onboarding_tour_choose_your_payment_content,
            createOverlayOptions = { context -> PointRoundRectRenderer(0.08f, 0.98f, 10f, context) }
        ),
        ConfirmDepartureLocation(
            stepKey = "5",
            viewId = R.id.rlSelectDeparture,
            offsetRatio = 0.12,
            titleRes = R.string.onboarding_tour_confirm_departure_location_title,
            messageRes = R.string.onboarding_tour_confirm_departure_location_content,
            createOverlayOptions = { context -> PointRoundRectRenderer(0.03f, 0.98f, 10f, context) }
        ),
        PointOfReference(
            stepKey = "6",
            viewId = R.id.LLPointOfReference,
            offsetRatio = 0.12,
            titleRes = R.string.onboarding_tour_point_of_reference_title,
            messageRes = R.string.onboarding_tour_point_of_reference_content,
            createOverlayOptions = { context -> PointRoundRectRenderer(0.08f, 0.94f, 10f, context) }
        ),
        AllReady(
            stepKey = "7",
            viewId = R.id.rlSelectDestDetails,
            offsetRatio = 0.12,
            titleRes = R.string.onboarding_tour_all_ready_title,
            messageRes = R.string.onboarding_tour_all_ready_content,
            createOverlayOptions = { context -> PointRoundRectRenderer(0.06f, 0.98f, 10f, context) }
        ),
        WhereAreWeGoing(
            stepKey = "8",
            viewId = R.id.search_addressBt,
            offsetRatio = 0.60,
            titleRes = R.string.onboarding_tour_where_are_we_going_title,
            messageRes = R.string.onboarding_tour_where_are_we_going_content,
            createOverlayOptions = { context -> PointRoundRectRenderer(0.10f, 0.98f, 10f, context) }
        )
    }

    companion object {

        /**
         * These four keys are the only values showPageSteps recognises; any other page string
         * matches no branch, adds no target and starts nothing.
         */
        const val HOME_PAGE = "HomeFragment"

        const val SEARCH_PAGE = "SearchActivity"

        const val RIDE_START_PAGE = "RideRequestActivityStart"

        const val RIDE_CONFIRM_PAGE = "RideRequestActivityConfirm"
    }

    /**
     * Reference to the Spotlight for Later Dismiss
     */
    private lateinit var spotlight: Spotlight

    /**
     * List of Spotlight Targets for this page
     */
    private val tourTargets = ArrayList<Target>()

    /**
     * @return Current Session Configuration
     */
    fun getSessionManager(): AppPreferences {
        return sessionManager
    }

    /**
     * @return Current Activity
     */
    fun getActivity(): Activity {
        return activity
    }

    /**
     * @return Current App Context
     */
    fun getAppContext(): Context {
        return baseContext
    }

    /**
     * Initializes the page's tour
     * @param page Key value for the page
     * @param delayTime Time to delay the tour initialization
     */
    fun showTourForPage(page: String, layoutInflater: LayoutInflater, delayTime: Long) {

        // Both conditions are read when this call is made, not when the delayed run happens.
        if (sessionManager.localConfig.isOnboardingTourEnabled() && (sessionManager.lastRideId.isNullOrEmpty())) {
            // The no-argument Handler binds to the calling thread's Looper, so the caller needs a
            // thread with one, normally the main thread. The view lookups inside the steps happen
            // only after delayTime milliseconds.
            Handler().postDelayed({showPageSteps(page, layoutInflater)}, delayTime)
        }
    }


    /**
     * Forces the last visible page to finish its tour
     */
    fun dismissSpotlight() {
        // Guards against a call before any spotlight was built, since reading an uninitialized
        // lateinit property throws.
        if (::spotlight.isInitialized) {
            spotlight.finish()
            tourTargets.clear()
        }
    }

    /**
     * Cycle all targets and create an Spotlight options for each
     * @param page Key value for the page
     */
    private fun showPageSteps(page: String, layoutInflater: LayoutInflater){

        // Only this page's steps: the targets of an earlier spotlight are not shown again.
        tourTargets.clear()
        when (page) {
            OnboardingTour.HOME_PAGE -> {
                // The home step is also held back while no Parse user is logged in; it stays
                // unseen and can be offered on a later visit.
                TourStep.SearchYourDestiny.showOnce(layoutInflater) { ParseUser.getCurrentUser() != null }
            }
            OnboardingTour.SEARCH_PAGE -> {
                TourStep.WhereAreWeGoing.showOnce(layoutInflater)

            }
            OnboardingTour.RIDE_START_PAGE -> {
                TourStep.ChooseYourService.showOnce(layoutInflater)
                // Targets are added in call order, and the spotlight shows them in that order,
                // moving from one to the next with Next.
                TourStep.ChooseYourPayment.showOnce(layoutInflater)
            }
            OnboardingTour.RIDE_CONFIRM_PAGE -> {
                TourStep.ConfirmDepartureLocation.showOnce(layoutInflater)
                TourStep.PointOfReference.showOnce(layoutInflater)
                TourStep.AllReady.showOnce(layoutInflater)
            }
        }

        // With no step left to show, nothing starts (not an earlier spotlight again).
        if (tourTargets.isEmpty()) return
        buildSpotlight()
        startSpotlight()
    }

    /**
     * Adds this step unless it was already seen and the extra condition holds
     */
    private fun TourStep.showOnce(layoutInflater: LayoutInflater, canShow: () -> Boolean = { true }) {
        // A step is marked seen only in its target's onStarted, so a step whose target never
        // starts stays unseen and is offered again next time.
        if (!sessionManager.isSpotlightStepSeen(stepKey) && canShow()) {
            addTourStep(
                layoutInflater,
                activity.findViewById(viewId),
                messageRes,
                titleRes,
                offsetRatio,
                stepKey,
                createOverlayOptions(baseContext)
            )
        }
    }

    /**
     * Creates a Spotlight options for view
     * @param targetView Target view
     * @param desRes String resource for the first text
     * @param titleRes String resource for the title
     * @param offsetRatio Offset ratio to determine the vertical position of step text
     */
    fun addTourStep(
        layoutInflater: LayoutInflater, targetView: View?,
        desRes: Int, titleRes: Int, offsetRatio: Double,
        stepKey: String,
        customOptions: Shape? = Circle(100f)
    ) {
        //Retrieve the overlay layout
        val parentView = FrameLayout(baseContext)
        // With a root given, inflate attaches the layout to parentView and returns parentView, so
        // view is that FrameLayout and the lookups below search inside it.
        val view = layoutInflater.inflate(R.layout.activity_custom_pointoverlay, parentView)

        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val metrics = ScreenMetrics(baseContext)
        val topMargin = metrics.heightFractionInt(offsetRatio)

        // Only the top margin is set, moving the text box down by the pixel value
        // heightFractionInt returns for offsetRatio.
        lp.setMargins(0, topMargin, 0, 0)

        view.findViewById<TextView>(R.id.txtDes).text = baseContext.getText(desRes)
        view.findViewById<TextView>(R.id.txtTitle).text = baseContext.getText(titleRes)

        val layoutChildMain = view.findViewById<RelativeLayout>(R.id.viewLayoutChild)
        layoutChildMain.layoutParams = lp

        // Setting a listener makes the overlay clickable, so taps outside the buttons are consumed
        // here and do nothing.
        view.setOnClickListener { ignoreTouch(it) }

        val target = targetView?.run {
            val builder = Target.Builder()
            builder.setAnchor(this)
            // A null shape from the step's factory falls back to the same 100f circle used as the
            // default parameter.
            builder.setShape(customOptions ?: Circle(100f))
            builder.setEffect(RippleEffect(100f, 200f, Color.argb(60, 255, 255, 255)))
            builder.setOverlay(view)
            builder.setOnTargetListener(object : OnTargetListener {
                override fun onStarted() {
                    // The step is recorded when its target starts showing, not when the user taps
                    // Next or Skip.
                    sessionManager.setSpotlightStep(stepKey)
                }
                override fun onEnded() {}
            })
            builder.build()
        }

        target?.let { tourTargets.add(it) }

        val mSkipClick = View.OnClickListener { view -> onSkipClick(view) }
        val mNextClick = View.OnClickListener { view -> onNextClick(view) }


        // Both handlers act on the shared spotlight field, so they rely on buildSpotlight having
        // assigned it before this overlay is shown.
        view.findViewById<View>(R.id.layoutSkip).setOnClickListener(mSkipClick)
        view.findViewById<View>(R.id.layoutNext).setOnClickListener(mNextClick)

    }

    /**
     * Builds the spotlight with the saved options
     */
    fun buildSpotlight(){
        // With no targets the field is left unassigned; showPageSteps already returns before this
        // call when the list is empty.
        if (tourTargets.size > 0) spotlight = Spotlight.Builder(activity)
            .setBackgroundColor(Color.parseColor("#BF000000"))
            .setTargets(tourTargets)
            .setDuration(1000)
            .setAnimation(DecelerateInterpolator(2f))
            .build()
    }

    /**
     * Starts the initialized spotlight
     */
    fun startSpotlight(){
        if (::spotlight.isInitialized) spotlight.start()
    }

    /**
     * Marks the tour as skipped and finishes the spotlight
     */
    private fun onSkipClick(view: View) {
        // Finishing ends every remaining step of this spotlight at once, not only the current one.
        sessionManager.setSkipSpotlight()
        spotlight.finish()
    }

    /**
     * Handles the next button press
     */
    private fun onNextClick(view: View) {
        // next moves to the following target in list order, or ends the spotlight after the last
        // one.
        spotlight.next()
    }

    /**
     * Swallow touches
     */
    private fun ignoreTouch(view: View) {
        //No Op
    }
}
