/*
 * Pairs a list of SalientFeatures entities with an integer status value.
 */
package com.example.habib.metermarkcustomer.dto

import com.example.habib.metermarkcustomer.db.entities.SalientFeatures

data class SalientFeaturesDTO(
    val aboutUsDetails: List<SalientFeatures>,
    val status: Int
)
