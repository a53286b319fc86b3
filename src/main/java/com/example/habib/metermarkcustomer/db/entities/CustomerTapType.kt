package com.example.habib.metermarkcustomer.db.entities

import androidx.room.Entity

/**
 * Customer types and tap sizes share this table; customerOrTap tells them apart.
 */
@Entity(tableName = "table_customer_tap_type", primaryKeys = ["id", "customerOrTap"])
data class CustomerTapType(
        val id: Int,
        val customerOrTap: String,
        val displayValue: String
)
