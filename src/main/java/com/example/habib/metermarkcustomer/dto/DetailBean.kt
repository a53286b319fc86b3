/*
 * One mutable statement line item holding an amount, a type, an integer unit and a description.
 */
package com.example.habib.metermarkcustomer.dto

data class DetailBean(var amount: Double, var type: String, var unit: Int, var description: String)
