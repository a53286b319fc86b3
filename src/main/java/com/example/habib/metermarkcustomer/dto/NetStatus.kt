/*
 * Pairs a Status value with a message string, and neither can change after construction.
 */
package com.example.habib.metermarkcustomer.dto

data class NetStatus(val status: Status, val message: String)
