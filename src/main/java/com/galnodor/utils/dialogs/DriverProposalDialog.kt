/*
 * Fills a driver card dialog in one of two modes: showing a four-digit security code, or
 * presenting a driver's proposal with an optional good/bad feedback form. Both modes inflate a
 * fresh binding and attach it. They then fill the name, rating, vehicle description and a
 * circle-cropped photo, wire the positive button to dismiss, and make the dialog non-cancelable.
 * In proposal mode the form and the positive button are kept opposite: while the form shows, the
 * positive button is hidden.
 */
package com.galnodor.utils.dialogs

import categories.RideCategory
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.galnodor.R
import com.galnodor.databinding.DriverProposalBinding
import com.galnodor.models.Driver
import com.galnodor.utils.VehicleResourceUtils
import com.galnodor.utils.ViewUtils

class DriverProposalDialog(private val context: Context, private val inflater: LayoutInflater):
        DialogBuilder(context, inflater) {


    /**
     * When pinCode is non-empty it must hold at least four characters after trimming, because
     * indexes 0 to 3 are read directly. For "1234" each digit view gets one character, and a
     * shorter code throws an index error. The skip button is hidden because this mode has no form.
     */
    fun withPinCode(category: RideCategory, driver: Driver, pinCode: String): DriverProposalDialog {
        val binding = DriverProposalBinding.inflate(LayoutInflater.from(context))
        attachView(binding.root)

        ViewUtils.hide(binding.skipButton)

        if (pinCode.isNotEmpty()) {
            pinCode.trim().toList().let {
                binding.pinDigit1.text = it[0].toString()
                binding.pinDigit2.text = it[1].toString()
                binding.pinDigit3.text = it[2].toString()
                binding.pinDigit4.text = it[3].toString()
            }
            ViewUtils.show(binding.pinCodeMessage)
            ViewUtils.show(binding.pinCodeContainer)
        }

        binding.titleText.text = context.getString(R.string.security_code_title)
        binding.categoryText.text = category.text(R.array.driver_proposal_categories_fallback_array)
        binding.driverName.text = driver.name
        // The rating is shown with two decimals, so 4.8 becomes "4.80". No locale is given, so the
        // decimal separator follows the default locale.
        binding.rating.text = String.format("%.2f", driver.rating)

        binding.description.text = context.getString(R.string.driver_description,
                driver.brand,
                VehicleResourceUtils.getLocalizedName(context, driver.vehicleType),
                driver.plate)

        // A null or empty URL loads the placeholder itself; otherwise the placeholder shows until
        // the remote image arrives.
        driver.photoUrl.let {
            if(it.isNullOrEmpty()) {
                Glide.with(context).load(R.drawable.user_photo_placeholder).circleCrop().into(binding.driverImage)
            } else {
                Glide.with(context).load(it).circleCrop().placeholder(R.drawable.user_photo_placeholder)
                        .into(binding.driverImage)
            }
        }

        binding.buttonPositive.setOnClickListener { dismiss() }

        setCancelable(false)
        return this
    }

    /**
     * When showButtons is false nothing is toggled here, so the form and the positive button keep
     * the visibility the layout gives them.
     */
    fun withProposal(category: RideCategory, driver: Driver, showButtons: Boolean, onGoodProposal: () -> Unit,
                     onBadProposal: () -> Unit, onSkipForm: () -> Unit): DriverProposalDialog {
        val binding = DriverProposalBinding.inflate(LayoutInflater.from(context))
        attachView(binding.root)

        if (showButtons) {
            ViewUtils.show(binding.inDriveFormTitle)
            ViewUtils.show(binding.inDriveFormButtons)
            ViewUtils.hide(binding.buttonPositive)
        }

        // Each answer hides the form before notifying the caller, so the form can be answered
        // once. The dialog then stays open until the positive button is tapped.
        binding.goodButton.setOnClickListener {
            ViewUtils.hide(binding.inDriveFormTitle)
            ViewUtils.hide(binding.inDriveFormButtons)
            ViewUtils.show(binding.buttonPositive)
            onGoodProposal()
        }

        binding.badButton.setOnClickListener {
            ViewUtils.hide(binding.inDriveFormTitle)
            ViewUtils.hide(binding.inDriveFormButtons)
            ViewUtils.show(binding.buttonPositive)
            onBadProposal()
        }

        // While the form is shown, skipping only closes the form; otherwise it closes the dialog
        binding.skipButton.setOnClickListener {
            binding.inDriveFormTitle.let {
                if (it.visibility == View.VISIBLE) {
                    ViewUtils.hide(it)
                    ViewUtils.hide(binding.inDriveFormButtons)
                    ViewUtils.show(binding.buttonPositive)
                    onSkipForm()
                } else {
                    dismiss()
                }
            }
        }

        // Unlike the PIN mode, the title carries the category text, drawn from a different
        // fallback array, and no separate category line is set.
        binding.titleText.text = category.text(R.array.transport_categories_fallback_array)
        binding.driverName.text = driver.name
        binding.rating.text = String.format("%.2f", driver.rating)

        binding.description.text = context.getString(R.string.driver_description,
                driver.brand,
                VehicleResourceUtils.getLocalizedName(context, driver.vehicleType),
                driver.plate)

        driver.photoUrl.let {
            if(it.isNullOrEmpty()) {
                Glide.with(context).load(R.drawable.user_photo_placeholder).circleCrop().into(binding.driverImage)
            } else {
                Glide.with(context).load(it).circleCrop().placeholder(R.drawable.user_photo_placeholder)
                    .into(binding.driverImage)
            }
        }

        binding.buttonPositive.setOnClickListener { dismiss() }

        setCancelable(false)
        return this
    }
}
