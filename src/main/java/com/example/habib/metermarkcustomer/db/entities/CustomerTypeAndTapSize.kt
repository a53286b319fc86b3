package com.example.habib.metermarkcustomer.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The key is not generated, so every row must carry its own unique combined string.
 */
@Entity(tableName = "table_tariff")
// Tariff row keyed by the combined customer type and tap size, with its tariff slabs
data class CustomerTypeAndTapSize(
        val allTariffDetails: List<AllTariffDetail>,
        val customerType: String,
        @PrimaryKey
        val customerTypeAndTapSizeCombined: String,
        val tapSize: String
)
