/*
 * Checks AppUtils and DateConvertor directly, with no screen involved. errorListener maps each
 * Volley error class to an AppText message. getNepaliYear moves to the next year on the first of
 * Baisakh. Each month name from getMonthName parses back with the dd-MMM-yyyy pattern in the
 * default locale.
 */
package com.example.habib.metermarkcustomer.appUtils

import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat

class AppUtilsTest {

    @Test
    fun eachErrorKindGetsItsMessage() {
        assertEquals(AppText.NO_INTERNET_MESSAGE_MESSAGE, AppUtils.errorListener(NoConnectionError()))
        assertEquals(AppText.AUTHENTICATION_ERROR_MESSAGE, AppUtils.errorListener(AuthFailureError()))
        assertEquals(AppText.NETWORK_ERROR_MESSAGE, AppUtils.errorListener(NetworkError()))
        assertEquals(AppText.PARSE_ERROR_MESSAGE, AppUtils.errorListener(ParseError()))
        assertEquals(AppText.CONNECTION_TIMEOUT_ERROR_MESSAGE, AppUtils.errorListener(TimeoutError()))
        // ServerError has no message of its own and falls through to SOMETHING_WRONG.
        assertEquals(AppText.SOMETHING_WRONG, AppUtils.errorListener(ServerError()))
    }

    @Test
    fun theNepaliYearTurnsOnBaisakhFirst() {
        val format = SimpleDateFormat("yyyy-MM-dd")
        val convertor = DateConvertor()
        // The Nepali new year lands on a different Gregorian day in different years, so the day
        // before and the day of the turn are checked in two years. A day late in the Gregorian
        // year still gives the year begun at Baisakh.
        assertEquals(2082, convertor.getNepaliYear(format.parse("2026-04-13")!!))
        assertEquals(2083, convertor.getNepaliYear(format.parse("2026-04-14")!!))
        assertEquals(2080, convertor.getNepaliYear(format.parse("2024-04-12")!!))
        assertEquals(2081, convertor.getNepaliYear(format.parse("2024-04-13")!!))
        assertEquals(2083, convertor.getNepaliYear(format.parse("2026-12-31")!!))
    }

    @Test
    fun monthNamesParseInTheFormatTheUploadBuilds() {
        val format = SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.getDefault())
        for (month in 1..12) {
            // Date.month counts from zero, so month 1 must parse back to 0.
            assertEquals(month - 1, format.parse("15-${AppUtils.getMonthName(month)}-2026")!!.month)
        }
    }
}
