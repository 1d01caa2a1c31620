package com.galnodor.models

import com.parse.ParseObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the jobs rest on in the model layer. */
@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {

    private fun achievement(rule: String) = Achievement().apply { put("rule", rule) }

    @Test
    fun achievementRulesCompareTheStatWithTheirOperator() {
        assertTrue(achievement(">=10").satisfiesRule(10.0))
        assertFalse(achievement(">10").satisfiesRule(10.0))
        assertTrue(achievement("<=5").satisfiesRule(5.0))
        assertFalse(achievement("<5").satisfiesRule(5.0))
        assertTrue(achievement("=3").satisfiesRule(3.0))
        assertFalse(achievement("10").satisfiesRule(10.0))
    }

    @Test
    fun anUnavailablePaymentMethodFallsBackToTheFirstPlainOne() {
        val payments = listOf(PaymentMethods.METHOD_ID_QJ6D, PaymentMethods.METHOD_ID_AU76, PaymentMethods.METHOD_ID_F42A)
            .map { ParseObject.createWithoutData("MetodosPagamento", it) }
        // listed and allowed: kept
        assertEquals(PaymentMethods.METHOD_ID_F42A,
            PaymentMethods.isPaymentMethodAvailable(PaymentMethods.METHOD_ID_F42A, "", payments, null, false))
        // in-app without a gateway: the configured default
        assertEquals(PaymentMethods.FALLBACK_METHOD_ID,
            PaymentMethods.isPaymentMethodAvailable(PaymentMethods.METHOD_ID_QJ6D, PaymentMethods.FALLBACK_METHOD_ID, payments, null, false))
        // not listed, no default: the first method that is neither in-app nor paid to the driver
        assertEquals(PaymentMethods.METHOD_ID_AU76,
            PaymentMethods.isPaymentMethodAvailable(PaymentMethods.METHOD_ID_QPWR, "", payments, null, false))
        // paid to the driver only when the driver can take it
        assertEquals(PaymentMethods.METHOD_ID_AU76,
            PaymentMethods.isPaymentMethodAvailable(PaymentMethods.METHOD_ID_VD5C, PaymentMethods.METHOD_ID_VD5C, payments, null, false))
    }
}
