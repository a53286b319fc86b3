package com.example.habib.metermarkcustomer.db.entities

import androidx.room.Entity

/**
 * About-us details and salient features share this table; kind tells them apart.
 */
@Entity(tableName = "table_about_salient", primaryKeys = ["id", "kind"])
data class AboutUsSalientDetail(
    val id: Int,
    val order: Int,
    val header: String,
    val message: String,
    val kind: String
)
