/*
 * Holds one tariff result: a unit count and its price.
 */
package com.example.habib.metermarkcustomer.activities.tariff

data class CalculatedTariff(
    val unit: Int,
    val price: Double
)
