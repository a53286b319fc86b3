/*
 * Bundles a status code and calculation type with the available customer types and tap sizes.
 */
package com.example.habib.metermarkcustomer.dto

data class CustomerTapTypeDTO(
    val status: Int,
    val calculationType: String,
    val customerType: List<CustomerType>,
    val tapSize: List<TapSize>
)
