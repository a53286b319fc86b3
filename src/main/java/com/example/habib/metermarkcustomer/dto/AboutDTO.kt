/*
 * Pairs a list of AboutUsDetail database entities with an integer status code.
 */
package com.example.habib.metermarkcustomer.dto

import com.example.habib.metermarkcustomer.db.entities.AboutUsDetail

data class AboutDTO(
    val aboutUsDetails: List<AboutUsDetail>,
    val status: Int
)
