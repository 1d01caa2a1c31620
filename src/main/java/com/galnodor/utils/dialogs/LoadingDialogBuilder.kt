/*
 * Sets up a non-cancelable dialog whose whole content is the loading card binding; it wires no
 * buttons, so callers close it with dismiss().
 */
package com.galnodor.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import com.galnodor.databinding.LoadingCardBinding

/**
* Usage:
* val x = LoadingDialogBuilder(context, inflater)
* x.setupLoading().show()
*/
class LoadingDialogBuilder(private val context: Context, private val inflater: LayoutInflater) :
        DialogBuilder(context, inflater) {

    fun setupLoading() = apply {
        val binding = LoadingCardBinding.inflate(inflater)
        attachView(binding.root)
        setCancelable(false)
    }
}
