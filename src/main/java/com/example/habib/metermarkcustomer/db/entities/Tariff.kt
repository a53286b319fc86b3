package com.example.habib.metermarkcustomer.db.entities

/**
 * Equality compares customerTypeAndTapSize element by element, so list order matters.
 */
data class Tariff(
        val id:Int,
        val yearMonth:Int,
        val month:String,
        val year:String,
        val customerTypeAndTapSize:List<CustomerTypeAndTapSize>)
