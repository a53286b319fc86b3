/*
 * Holds a billing statement result: a code and message, the grand total, customer, meter, zone and
 * ward details, and its StatementBean lines.
 */
package com.example.habib.metermarkcustomer.dto

data class BillingStatementDTO(
    var code: String,
    var message: String,
    var grandTotal: Double,
    var customerName: String,
    var merchant: String,
    var name: String,
    var address: String,
    var meterno: String,
    var meterstatus: Int,
    var zone: String,
    var ward: String,
    var type: String,
    var statement: List<StatementBean>
)
