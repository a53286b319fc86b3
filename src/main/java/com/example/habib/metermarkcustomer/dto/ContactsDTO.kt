/*
 * Wraps a list of Contact entities together with an integer status code.
 */
package com.example.habib.metermarkcustomer.dto

import com.example.habib.metermarkcustomer.db.entities.Contact

data class ContactsDTO(val contactsList: List<Contact>, val status: Int)
