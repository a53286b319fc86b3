/*
 * Carries an adviser's name, status and contact number, all as mutable strings.
 */
package com.example.habib.metermarkcustomer.dto

data class AdviserDTO (
        var name: String,
        var status: String,
        var contactNum: String
)
