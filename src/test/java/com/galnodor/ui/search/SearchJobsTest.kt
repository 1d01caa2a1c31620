/*
 * Robolectric tests that drive the passenger app from the main screen into the search screen, each
 * against a fresh user on the test backend. signIn's hook runs after the user exists but before
 * MainActivity launches, so data seeded there is present on first load. Helpers then wait with
 * AppRun.follow and act on views, reading view trees as flat text and forcing list layout so rows
 * exist. Results between screens are handed back by hand with returnResult. Each test ends by
 * checking the started intent, the latest dialog or the backend record, and withTour flips a
 * shared config record only for the length of its block.
 */
package com.galnodor.ui.search

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppRun
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.models.Place
import com.galnodor.models.User
import com.galnodor.data.ParseKeys
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.ride.rideinprogress.TakenRide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout
import com.parse.TestBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Destination search, stops, pick on map, change of destination and the tour, from the main screen. */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {

    /**
     * A getter, so each use reads the application of the current test run instead of one captured
     * when the test instance was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by signIn; any helper reading it, such as favorites(), throws if used before a sign-in.
     */
    private lateinit var user: User

    @Before
    fun install() {
        // Permissions are granted before any activity starts, so screens that read the location at
        // launch see them already granted.
        AppRun.install()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The device stands at Boca Maldita, in the stubs' city.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = -25.43232; longitude = -49.27188 })
    }

    /**
     * Builds a Parse REST pointer, used both in where clauses and as the value of relation fields
     * in admin writes.
     */
    private fun pointer(cls: String, id: String) = JSONObject().put("__type", "Pointer").put("className", cls).put("objectId", id)

    private fun signIn(before: () -> Unit = {}): Activity {
        // The user is created before the hook runs, so the hook can use user.objectId in what it
        // seeds.
        user = TestBackend.newUser()
        before()
        return AppRun.launch { it is MainActivity }
    }

    /** The main screen's "where to" opens the search. */
    private fun openSearch(before: () -> Unit = {}): SearchActivity {
        val main = signIn(before)
        // The destination is tapped only once menu_user_on is visible, and the search is then
        // awaited as the screen reached from main.
        AppRun.follow(main) { main.findViewById<View>(R.id.menu_user_on).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.home_destination).performClick()
        return AppRun.follow(main) { it is SearchActivity } as SearchActivity
    }

    /**
     * Flattens a view tree depth first, joining children with " | ", and non-text leaves give "",
     * so a row holding an icon and a label reads as " | label". Callers test with substring
     * checks, not equality.
     */
    private fun View.texts(): String =
        if (this is ViewGroup) (0 until childCount).joinToString(" | ") { getChildAt(it).texts() } else (this as? TextView)?.text?.toString().orEmpty()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.rows(): List<View> = findViewById<RecyclerView>(R.id.list_address).rows()

    private fun RecyclerView.rows(): List<View> {
        // The list is measured and laid out at a fixed 1080 by 6000 px on every call so that its
        // adapter binds rows for the current data; only children laid out within that height are
        // returned.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /** Waits for a row naming [name] and taps it. */
    private fun Activity.tapRow(name: String, list: () -> List<View> = { rows() }) {
        // The match is a substring of the row's text, so "Casa" would also match a longer name,
        // and the first matching row is the one tapped.
        AppRun.follow(this) { list().any { name in it.texts() } }
        list().first { name in it.texts() }.performClick()
    }

    /** Types in a field, then taps the suggestion naming [name]. */
    private fun SearchActivity.choose(input: Int, text: String, name: String) {
        findViewById<EditText>(input).apply { requestFocus(); setText(text) }
        tapRow(name)
        // After the tap either the field starts with the name (it may also hold an address after
        // it), or the screen is finishing because the choice ended it, as the picker opened from
        // the favorites does.
        AppRun.follow(this) { isFinishing || text(input).startsWith(name) }
        assertTrue(isFinishing || text(input).startsWith(name))
    }

    /**
     * The add-stop control is the end icon of the last destination's field, found through the
     * Material library's own id.
     */
    private fun addStop(search: SearchActivity) =
        search.findViewById<TextInputLayout>(R.id.txt_last_destiny_layout)
            .findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()

    /** The screen started next, left unopened. */
    private fun started(from: Activity): Intent {
        // peekNextStartedActivity only looks; nextStartedActivity then removes that intent, so
        // each call consumes one start and a second call waits for a later one.
        AppRun.follow(from) { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /** Hands [done]'s result back to [caller], as the system does when it finishes. */
    private fun returnResult(caller: Activity, done: Activity) =
        shadowOf(caller).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)

    /**
     * Acts on the most recent dialog only; if that dialog has no view with this id the click
     * throws.
     */
    private fun dialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /**
     * Returns the results array of favorites whose user pointer is the current user.
     */
    private fun favorites() = TestBackend.admin("GET", "classes/FavoriteRoute?where=" +
        JSONObject().put("user", pointer("_User", user.objectId)))
        .getJSONArray("results")

    /** Runs [block] with the config's onboarding tour enabled (showSpotlight), then restores it. */
    private fun withTour(block: () -> Unit) {
        val path = "classes/ConfiguracoesApp/ConfigApp1"
        val section = TestBackend.admin("GET", path).getJSONObject("configuracoes_app_passageiro")
        // The section is copied through its string form, so the original object kept in section
        // stays unchanged for the restore below.
        TestBackend.admin("PUT", path, JSONObject().put("configuracoes_app_passageiro", JSONObject(section.toString()).put("showSpotlight", true)))
        try {
            block()
        } finally {
            // Runs even when block throws, so later tests always see the config as it was before.
            TestBackend.admin("PUT", path, JSONObject().put("configuracoes_app_passageiro", section))
        }
    }

    @Test
    fun aSuggestionAndOneStopStartTheRideRequest() {
        // The passenger rides for a company (its parent account), whose id goes with the request.
        lateinit var company: String
        val search = openSearch {
            // The company account is created and set as the user's parent before the main screen
            // loads, so the search already sees it.
            company = TestBackend.admin("POST", "users", JSONObject().put("username", "company-${user.objectId}")
                .put("password", "secret123")).getString("objectId")
            TestBackend.admin("PUT", "users/${user.objectId}", JSONObject().put("parent", pointer("_User", company)))
        }
        // With one stop added, the first destination field holds the stop and the last field holds
        // the final destination.
        addStop(search)
        search.choose(R.id.txt_first_destiny_input, "Mercado", "Mercado Municipal")
        search.choose(R.id.txt_last_destiny_input, "Jardim Bot", "Jardim Botânico")
        // Choosing the destination opens a dialog that lists the stop; its negative button is what
        // moves on to the ride request here.
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.texts().contains("Mercado Municipal"))
        dialogButton(R.id.btnNegative)

        val ride = started(search)
        assertEquals("com.galnodor.ui.riderequest.ConfirmActivity", ride.component!!.className)
        val destination = ride.getParcelableExtra<Place>("DESTINATION_ARG")!!
        assertEquals("Jardim Botânico", destination.name)
        // Expected coordinates come from the backend stubs for that place, the same point used by
        // the map test below.
        assertEquals(LatLng(-25.44205, -49.23918), destination.location)
        @Suppress("UNCHECKED_CAST")
        val stops = ride.getSerializableExtra("WAYPOINTS_ARG") as ArrayList<Place>
        assertEquals(listOf("Mercado Municipal"), stops.map { it.name })
        // The origin is the last known location set in install, not a chosen place.
        assertEquals(LatLng(-25.43232, -49.27188), ride.getParcelableExtra<Place>("ORIGIN_ARG")!!.location)
        assertEquals(company, ride.getStringExtra("COMPANY_ID_ARG"))
    }

    @Test
    fun favoritesAreAddedListedPickedAndDeleted() {
        // The passenger's work place is already saved on the server.
        val search = openSearch {
            // The ACL grants read and write to this user only, as the app's own favorites would be
            // saved.
            TestBackend.admin("POST", "classes/FavoriteRoute", JSONObject().put("user", pointer("_User", user.objectId))
                .put("clientId", user.objectId).put("nickname_text", "Trabalho").put("location_text", "Museu Oscar Niemeyer")
                .put("location", JSONObject().put("__type", "GeoPoint").put("latitude", -25.4103).put("longitude", -49.26713))
                .put("ACL", JSONObject().put(user.objectId, JSONObject().put("read", true).put("write", true))))
        }
        // The work shortcut applies the saved place at once.
        AppRun.follow(search) { search.text(R.id.work_address_text) == "Museu Oscar Niemeyer" }
        // The work shortcut fills the destination in place without leaving the search screen, then
        // a dialog follows whose okLayout is pressed.
        search.findViewById<View>(R.id.work_address_layout).performClick()
        assertEquals("Museu Oscar Niemeyer", search.text(R.id.txt_last_destiny_input))
        dialogButton(R.id.okLayout)

        // No home yet: the home shortcut opens the favorites with the address dialog named "Casa".
        search.findViewById<View>(R.id.house_address_layout).performClick()
        // With no "Casa" saved, the home shortcut opens the favorites screen with its address
        // dialog already prefilled.
        val favorites = AppRun.follow(search) { it is com.galnodor.ui.favoritelocation.FavoriteLocationActivity }
        assertEquals("Casa", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.name_address_input).text.toString())
        // The dialog's address field opens a second SearchActivity acting as a place picker.
        dialogButton(R.id.address_input)
        val picker = AppRun.follow(favorites) { it is SearchActivity } as SearchActivity
        // It searches around the passenger's position, at Boca Maldita.
        assertEquals(-25.43232, picker.intent.getDoubleExtra("LAT_ARG", 0.0), 1e-3)
        picker.choose(R.id.txt_origin_input, "Ópera", "Ópera de Arame")
        // The picker's result is delivered to the favorites screen by hand before saving.
        returnResult(favorites, picker)
        dialogButton(R.id.save_button)
        val list = favorites.findViewById<RecyclerView>(R.id.favorite_locations_list)
        AppRun.follow(favorites) { list.rows().any { "Casa" in it.texts() } }

        // Expects exactly the two favorites, Trabalho and Casa; getJSONObject throws if fewer than
        // two were stored.
        val saved = (0 until 2).map { favorites().getJSONObject(it) }.first { it.getString("nickname_text") == "Casa" }
        assertTrue(saved.getString("location_text").startsWith("Ópera de Arame"))
        assertEquals(-25.38475, saved.getJSONObject("location").getDouble("latitude"), 1e-6)
        assertEquals(-49.27621, saved.getJSONObject("location").getDouble("longitude"), 1e-6)

        // Picked back into the search as the destination; a new search's home shortcut shows it.
        favorites.tapRow("Casa") { list.rows() }
        returnResult(search, favorites)
        assertTrue(search.text(R.id.txt_last_destiny_input).startsWith("Ópera de Arame"))
        // A new search from the same intent reloads favorites, so its home shortcut shows the
        // saved "Casa".
        val next = AppRun.open(search.intent)
        AppRun.follow(next) { next.text(R.id.house_address_text).startsWith("Ópera de Arame") }
        assertTrue(next.text(R.id.house_address_text).startsWith("Ópera de Arame"))

        // Deleted after confirming; only once none is left does the screen say there are none.
        search.findViewById<View>(R.id.saved_locations_button).performClick()
        val again = AppRun.follow(search) { it is com.galnodor.ui.favoritelocation.FavoriteLocationActivity }
        val rows = again.findViewById<RecyclerView>(R.id.favorite_locations_list)
        val noneLeft = app.getString(R.string.info_no_favorite_location)
        // The loop runs with left as 1, then 0. First pass: wait for 2 rows, delete the top one,
        // confirm, then expect 1 row, 1 server record and no open dialog. Second pass: 1 row
        // becomes none, empty_list shows, and a dialog with info_no_favorite_location is showing.
        for (left in listOf(1, 0)) {
            AppRun.follow(again) { rows.rows().size == left + 1 }
            rows.rows().first().findViewById<View>(R.id.delete_button).performClick()
            dialogButton(R.id.btnNegative)
            AppRun.follow(again) { if (left > 0) rows.rows().size == left else again.findViewById<View>(R.id.empty_list).visibility == View.VISIBLE }
            assertEquals(left, favorites().length())
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(left == 0, dialog.isShowing)
            assertEquals(left == 0, noneLeft in dialog.window!!.decorView.texts())
        }
    }

    @Test
    fun thePointUnderTheMapCentreBecomesTheDestination() {
        val search = openSearch()
        // The list row labelled search_address_on_map opens the SearchOnMap screen.
        search.tapRow(app.getString(R.string.search_address_on_map))
        val map = AppRun.follow(search) { it is SearchOnMap } as SearchOnMap
        // Waiting for the first address makes sure the later address change comes from the camera
        // move, not from the initial load.
        AppRun.follow(map) { map.text(R.id.text_address).isNotEmpty() }
        val point = LatLng(-25.44205, -49.23918)
        (map.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
            .getMapAsync { it.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16f)) }
        AppRun.follow(map) { map.text(R.id.text_address).startsWith("Rua Engenheiro Ostoja Roguski") }
        map.findViewById<View>(R.id.continue_button).performClick()
        // Continue sets the map screen's result, delivered here by hand so the search fills its
        // destination.
        returnResult(search, map)

        assertTrue(search.text(R.id.txt_last_destiny_input).startsWith("Rua Engenheiro Ostoja Roguski"))
        dialogButton(R.id.btnNegative)
        assertEquals(point, started(search).getParcelableExtra<Place>("DESTINATION_ARG")!!.location)
    }

    @Test
    fun aRideInProgressGetsItsNewDestinationPricedAndApplied() {
        // A ride already in the started status on the backend, whose screen offers to edit its
        // destination.
        val ride = TakenRide(ParseKeys.STATUS_STARTED)
        val screen = ride.open()
        screen.findViewById<View>(R.id.edit_destiny_address).performClick()
        val search = AppRun.follow(screen) { it is SearchActivity } as SearchActivity

        search.choose(R.id.txt_last_destiny_input, "Barigui", "Parque Barigui")
        search.findViewById<View>(R.id.confirm_change_address_button).performClick()
        // Confirming the change first asks for a quote; the test waits until the price dialog is
        // the latest one.
        AppRun.follow(search) { ShadowDialog.getLatestDialog().findViewById<View>(R.id.price_value) != null }
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.price_value).text.isNotEmpty())
        assertEquals("10 min", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.time_value).text.toString())
        dialogButton(R.id.button_positive)
        // Accepting the price leads to a dialog showing arrived_message, which is closed with its
        // negative button.
        AppRun.follow(search) { ShadowDialog.getLatestDialog().window!!.decorView.texts().contains(app.getString(R.string.arrived_message)) }
        dialogButton(R.id.btnNegative)
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)

        // The new destination is written to the ride's server record under destino_texto.
        assertTrue(ride.read().getString("destino_texto").startsWith("Parque Barigui"))
        returnResult(screen, search)
        // The ride screen shows the new destination only after the search's result is handed back.
        assertTrue(AppRun.until { screen.text(R.id.text_destiny_address).startsWith("Parque Barigui") })
    }

    @Test
    fun theTourHighlightsItsStepOnceAndNextMovesOn() = withTour {
        val search = openSearch()
        val tour = app.getString(R.string.onboarding_tour_where_are_we_going_title)
        // The tour title shows only because withTour turned showSpotlight on.
        AppRun.follow(search) { tour in search.window.decorView.texts() }
        search.window.decorView.findViewById<View>(R.id.layoutNext).performClick()
        assertFalse(tour in search.window.decorView.texts())
        val prefs = (app as MobAppsApplication).sessionManager
        // Next records step "8" as seen but leaves step "2" unseen.
        assertTrue(prefs.isSpotlightStepSeen("8"))
        assertFalse(prefs.isSpotlightStepSeen("2"))

        val again = AppRun.open(search.intent)
        // The predicate is never true, so this only gives the new screen time, bounded by 2000, to
        // show a tour if it would.
        AppRun.follow(again, 2000) { false }
        assertFalse(tour in again.window.decorView.texts())
    }

    @Test
    fun rulesStopLimitEmptyTextQuickRaceSkipAndTheGoogleType() = withTour {
        val search = openSearch()
        // Skip ends the tour: no step of any page shows again.
        AppRun.follow(search) { search.window.decorView.findViewById<View>(R.id.layoutSkip) != null }
        search.window.decorView.findViewById<View>(R.id.layoutSkip).performClick()
        // Skip also records step "2", a step never reached on this screen, as seen.
        assertTrue((app as MobAppsApplication).sessionManager.isSpotlightStepSeen("2"))

        // Two stops at most: the second hides the destination's add icon.
        addStop(search)
        addStop(search)
        assertTrue(search.findViewById<View>(R.id.txt_second_destiny_layout).visibility == View.VISIBLE)
        // Two stops are the limit: once the second is shown, the last destination field has no add
        // icon.
        assertNull(search.findViewById<TextInputLayout>(R.id.txt_last_destiny_layout).endIconDrawable)

        // An empty field is not searched.
        search.findViewById<EditText>(R.id.txt_last_destiny_input).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(app.getString(R.string.search_empty_text), ShadowToast.getTextOfLatestToast())

        // The quick race asks for no destination.
        val quick = AppRun.open(search.intent) as SearchActivity
        quick.tapRow(app.getString(R.string.quick_race))
        dialogButton(R.id.btnNegative)
        val ride = started(quick)
        // The extra is present but null: the quick race asks for no destination.
        assertTrue(ride.hasExtra("DESTINATION_ARG"))
        assertNull(ride.getParcelableExtra<Place>("DESTINATION_ARG"))

        // The Google types search through the Places client, then look the place up for its position.
        val google = AppRun.open(Intent(search.intent).putExtra("VIEW_TYPE_ARG", SearchActivity.SAMPLE_GOOGLE)) as SearchActivity
        google.findViewById<EditText>(R.id.txt_last_destiny_input).setText("Barigui")
        // In this view type the search runs on the search button, not as the text is typed.
        google.findViewById<View>(R.id.search_address_button).performClick()
        google.tapRow("Parque Barigui")
        AppRun.follow(google) { google.text(R.id.txt_last_destiny_input).startsWith("Parque Barigui") }
        dialogButton(R.id.btnNegative)
        assertEquals("Parque Barigui", started(google).getParcelableExtra<Place>("DESTINATION_ARG")!!.name)
    }
}
