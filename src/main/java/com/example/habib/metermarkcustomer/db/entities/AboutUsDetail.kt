package com.example.habib.metermarkcustomer.db.entities

// One about-us entry with its display order, header and message
data class AboutUsDetail(
    val id: Int,
    val order: Int,
    val header: String,
    val message: String
)
