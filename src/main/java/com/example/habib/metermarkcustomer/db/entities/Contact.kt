package com.example.habib.metermarkcustomer.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Contact rows; inserting with id 0 lets Room generate the key.
 */
@Entity(tableName = "table_contact_detail")
// One contact entry with its display order, address and type
data class Contact(
        @PrimaryKey(autoGenerate = true)
        val id: Int,
        val order: Int,
        val contactAddress: String,
        val contactType: String
)
