/*
 * Pairs a tap size's display text with an integer id, compared by both values.
 */
package com.example.habib.metermarkcustomer.dto

data class TapSize(
    val displayValue: String,
    val id: Int
)
