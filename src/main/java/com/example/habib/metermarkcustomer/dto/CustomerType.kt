/*
 * Pairs a display label with its numeric id for one customer type.
 */
package com.example.habib.metermarkcustomer.dto

data class CustomerType(val displayValue: String, val id: Int)
