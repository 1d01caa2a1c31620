/*
 * Lets the passenger pick a place by panning a map under a fixed marker. onCreate uses the field
 * extra to decide whether the destination or the origin is being chosen, and centres the map on
 * that place. Each time the camera stops, showPlace reverse-geocodes the centre and keeps the
 * result in place. The continue button returns that place as the activity result and finishes.
 * createIntent builds the extras that onCreate reads.
 */
package com.galnodor.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.lifecycleScope
import com.galnodor.R
import com.galnodor.core.AddressResolver
import com.galnodor.databinding.ConfirmLocationBinding
import com.galnodor.models.Place
import com.galnodor.models.RideSource
import com.galnodor.ui.base.BaseMvpActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Picks a place by moving the map under a fixed marker: the map's centre, with its address, goes
 * back to the search under "DESTINY_ADDRESS_ARG" for the destination field and "ORIGIN_ADDRESS_ARG"
 * for the others.
 */
class SearchOnMap : BaseMvpActivity() {

    private lateinit var binding: ConfirmLocationBinding
    /**
     * The place under the marker; null while a lookup runs or when no address was found.
     */
    private var place: Place? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConfirmLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge(binding.root)
        val isDestination = intent.getStringExtra(FIELD_EXTRA) == SearchActivity.INPUT_DESTINATION
        // The destination field starts on the destination and falls back to the origin; with
        // neither, the map starts at 0,0.
        val start = (if (isDestination) intent.getParcelableExtra<Place>(DESTINATION_EXTRA)?.location else null)
            ?: intent.getParcelableExtra<Place>(ORIGIN_EXTRA)?.location ?: LatLng(0.0, 0.0)
        binding.backButton.setOnClickListener { finish() }
        binding.continueButton.setOnClickListener {
            // Tapping before an address is known does nothing.
            val chosen = place ?: return@setOnClickListener
            val key = if (isDestination) "DESTINY_ADDRESS_ARG" else "ORIGIN_ADDRESS_ARG"
            setResult(RESULT_OK, Intent().putExtra(key, chosen as Parcelable))
            finish()
        }
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map ->
            map.setOnCameraIdleListener { showPlace(map.cameraPosition.target) }
            // The idle listener is set before this first move, so the starting position is looked
            // up too.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(start, ZOOM))
        }
    }

    private fun showPlace(target: LatLng) {
        // Cleared first so continue cannot return the previous place while this lookup runs.
        place = null
        binding.skeletonLayout.showSkeleton()
        lifecycleScope.launch {
            val token = mobApp.sessionManager.localConfig.searchApiToken.orEmpty()
            // A failed lookup counts as no address.
            val found = runCatching {
                withContext(Dispatchers.IO) { AddressResolver.resolve(target.latitude, target.longitude, token) }
            }.getOrNull()
            // Prefers the first address line; otherwise the street and number are joined, so "Main
            // St" and "12" give "Main St, 12", and a street alone stays as it is.
            val address = found?.getAddressLine(0) ?: found?.thoroughfare?.let { listOfNotNull(it, found.subThoroughfare).joinToString(", ") }
            binding.skeletonLayout.showOriginal()
            if (address.isNullOrBlank()) {
                binding.textAddress.setText(R.string.map_address_not_found)
            } else {
                binding.textAddress.text = address
                // The same text serves as the place's first two fields and its description, and
                // the place is marked as a manual choice.
                place = Place(address, address, target, description = address, source = RideSource.MANUAL)
            }
        }
    }

    companion object {
        private const val ORIGIN_EXTRA = "ORIGIN_ARG"
        private const val DESTINATION_EXTRA = "DESTINATION_ARG"
        private const val FIELD_EXTRA = "FIELD_ARG"
        private const val ZOOM = 16f

        /** The search's origin-only flag, company and promotion are not needed to pick a place. */
        fun createIntent(
            context: Context,
            isOriginSearch: Boolean,
            origin: Place,
            destinationAddresses: Place,
            viewType: String,
            companyId: String?,
            promotionId: String?
        ): Intent = Intent(context, SearchOnMap::class.java)
            .putExtra(ORIGIN_EXTRA, origin as Parcelable)
            .putExtra(DESTINATION_EXTRA, destinationAddresses as Parcelable)
            .putExtra(FIELD_EXTRA, viewType)
    }
}
