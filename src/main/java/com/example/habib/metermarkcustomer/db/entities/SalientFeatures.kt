/*
 * Holds one feature entry as a header and message, with an order value.
 */
package com.example.habib.metermarkcustomer.db.entities

data class SalientFeatures (
val id : Int,
val order : Int,
val header : String,
val message : String)
