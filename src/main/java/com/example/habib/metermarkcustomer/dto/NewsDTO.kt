/*
 * Pairs a list of News entities with an integer status value.
 */
package com.example.habib.metermarkcustomer.dto

import com.example.habib.metermarkcustomer.db.entities.News

data class NewsDTO(
    val aboutUsDetails: List<News>,
    val status: Int
)
