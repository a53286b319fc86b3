/*
 * One statement line: a description, a Double amount, and a date kept as a string.
 */
package com.example.habib.metermarkcustomer.dto

data class StatementBean(
    var desc:String, var amt:Double, var date:String
) {
}
