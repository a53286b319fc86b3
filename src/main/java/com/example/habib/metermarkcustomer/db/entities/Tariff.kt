/*
 * Room entity that stores one tariff per id in table_tariff_details, with its year-month and a
 * list of customer-type and tap-size entries.
 */
package com.example.habib.metermarkcustomer.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "table_tariff_details")
data class Tariff(
        @PrimaryKey
        val id:Int,
        val yearMonth:Int,
        val month:String,
        val year:String,
        val customerTypeAndTapSize:List<CustomerTypeAndTapSize>)
