/*
 * Describes one customer type and tap size combination: both ids, their labels, a combined label
 * and its tariff details.
 */
package com.example.habib.metermarkcustomer.dto

data class CustomerTypeAndTapSize(
    val allTariffDetails: List<AllTariffDetail>,
    val customerType: String,
    val customerTypeAndTapSizeCombined: String,
    val customerTypeId: Int,
    val tapSize: String,
    val tapSizeId: Int
)
