/*
 * Room entity for table_tariff_joined that holds one flat pricing row for a year-month, customer
 * type and tap size.
 */
package com.example.habib.metermarkcustomer.db.entities

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "table_tariff_joined")
data class TariffJoined(
        @PrimaryKey(autoGenerate = true)
        val id:Int,
        var yearMonth:Int,
        var customerTypeId:Int,
        var tapSizeId:Int,
        var demandFee:Double,
        var fromUnit:Double,
        var minimumPrice:Double,
        var perUnitPrice:Double,
        var toUnit:Double

){
        /**
         * Room skips this constructor and uses the primary one; it gives an all-zero row whose var
         * fields are set afterwards.
         */
        @Ignore
        constructor():this(0,0,0,0,0.0,0.0,0.0,0.0,0.0)
}
