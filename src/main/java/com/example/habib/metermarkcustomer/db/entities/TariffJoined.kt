package com.example.habib.metermarkcustomer.db.entities

data class TariffJoined(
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
         * Every field starts at zero; id is a val, so it stays 0.
         */
        constructor():this(0,0,0,0,0.0,0.0,0.0,0.0,0.0)
}
