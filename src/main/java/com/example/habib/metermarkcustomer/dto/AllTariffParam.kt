/*
 * Groups CustomerTypeAndTapSize entries under a month, a year and an integer yearMonth value.
 */
package com.example.habib.metermarkcustomer.dto

data class AllTariffParam(
    val customerTypeAndTapSize: List<CustomerTypeAndTapSize>,
    val month: String,
    val year: String,
    val yearMonth: Int
)
