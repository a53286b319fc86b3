/*
 * Room entity for committees, where each row keeps its Staff list as one JSON text column through
 * JsonCommitteeConverter.
 */
package com.example.habib.metermarkcustomer.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Entity(tableName = "table_committees")
data class Committee(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    val name: String,
    @TypeConverters(JsonCommitteeConverter::class)
    val subHeaders: List<Staff>
)
