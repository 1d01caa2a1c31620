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
        val payments = listOf(PaymentMethods.IN_APP_METHOD_ID, PaymentMethods.CREDIT_METHOD_ID, PaymentMethods.PIX_METHOD_ID)
            .map { ParseObject.createWithoutData("MetodosPagamento", it) }
        // listed and allowed: kept
        assertEquals(PaymentMethods.PIX_METHOD_ID,
            PaymentMethods.isPaymentMethodAvailable(PaymentMethods.PIX_METHOD_ID, "", payments, null, false))
        // in-app without a gateway: the configured default
        assertEquals(PaymentMethods.FALLBACK_METHOD_ID,
            PaymentMethods.isPaymentMethodAvailable(PaymentMethods.IN_APP_METHOD_ID, PaymentMethods.FALLBACK_METHOD_ID, payments, null, false))
        // not listed, no default: the first method that is neither in-app nor paid to the driver
        assertEquals(PaymentMethods.CREDIT_METHOD_ID,
            PaymentMethods.isPaymentMethodAvailable(PaymentMethods.DEBIT_METHOD_ID, "", payments, null, false))
        // paid to the driver only when the driver can take it
        assertEquals(PaymentMethods.CREDIT_METHOD_ID,
            PaymentMethods.isPaymentMethodAvailable(PaymentMethods.CARD_AT_DRIVER_METHOD_ID, PaymentMethods.CARD_AT_DRIVER_METHOD_ID, payments, null, false))
    }
}
