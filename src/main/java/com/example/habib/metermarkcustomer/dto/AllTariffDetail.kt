/*
 * Describes one tariff band: its unit range, per-unit and minimum prices, demand fee and
 * description.
 */
package com.example.habib.metermarkcustomer.dto

data class AllTariffDetail(
    val demandFee: Double,
    val description: String,
    val fromUnit: Double,
    val minimumPrice: Double,
    val perUnitPrice: Double,
    val toUnit: Double
)
