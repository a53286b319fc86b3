/*
 * Pairs a list of AllTariffParam entries with an integer status code.
 */
package com.example.habib.metermarkcustomer.dto

data class AllTariffDTO(
    val allTariffParams: List<AllTariffParam>,
    val status: Int
)
