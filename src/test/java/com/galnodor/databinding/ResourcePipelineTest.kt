package com.galnodor.databinding

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import com.galnodor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcePipelineTest {

    @Test
    fun bindingInflatesItsLayoutAndFindsViewsByThePinnedIds() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val binding = SimpleDialogBinding.inflate(LayoutInflater.from(context))

        assertEquals(2131624055, R.layout.simple_dialog)
        assertSame(binding.buttonPositive, binding.root.findViewById(2131427615))
        assertSame(binding.title, binding.root.findViewById(2131428819))
        assertEquals("com.galnodor:id/description", context.resources.getResourceName(binding.description.id))
    }
}
