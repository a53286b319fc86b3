/*
 * Holds one mutable statement transaction, with its detail list itemizing it as DetailBean
 * entries.
 */
package com.example.habib.metermarkcustomer.dto

data class CustomerStatementDTO(
    var transactionId: Int,
    var date: String,
    var amount: Double,
    var referenceNo: String,
    var detail: List<DetailBean>
)
