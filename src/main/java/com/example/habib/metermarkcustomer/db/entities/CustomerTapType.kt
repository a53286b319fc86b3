package com.example.habib.metermarkcustomer.db.entities

/**
 * Plain data class with no entity annotation, so Room stores no table for it.
 */
data class CustomerTapType(
        val id: Int,
        val customerOrTap: String,
        val displayValue: String
)
