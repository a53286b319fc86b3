package com.example.habib.metermarkcustomer.appUtils

import java.util.Calendar
import java.util.Date

/**
 * Converts dates to the Bikram Sambat calendar, whose year begins on Baisakh 1 in mid-April.
 */
class DateConvertor {

    // The April day of Baisakh 1 in each AD year around today; other years take the 14th.
    private val baisakhFirst = mapOf(
        2018 to 14, 2019 to 14, 2020 to 13, 2021 to 14, 2022 to 14, 2023 to 14,
        2024 to 13, 2025 to 14, 2026 to 14, 2027 to 14, 2028 to 13
    )

    fun getNepaliYear(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val beforeNewYear = month < Calendar.APRIL ||
                (month == Calendar.APRIL && calendar.get(Calendar.DAY_OF_MONTH) < (baisakhFirst[year] ?: 14))
        return year + if (beforeNewYear) 56 else 57
    }
}
