package com.example.habib.metermarkcustomer.db.entities

// One tariff slab: unit range and its prices
data class AllTariffDetail(
    val demandFee: Int,
    val description: String,
    val fromUnit: Int,
    val minimumPrice: Int,
    val perUnitPrice: Double,
    val toUnit: Int
)
