package com.example.habib.metermarkcustomer.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * News rows; inserting with id 0 lets Room generate the key.
 */
@Entity(tableName = "table_news_detail")
// One news entry with header and message
data class News(
        @PrimaryKey(autoGenerate = true)
        val id: Int,
        val header: String,
        val message: String
)
