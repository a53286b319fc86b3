/*
 * Holds merchant id, merchant secret, status and user; every field is nullable.
 */
package com.example.habib.metermarkcustomer.dto

data class OrganizationUserDTO(
    val merchantId: String?,
    val merchantSecret: String?,
    val status: Int?,
    val user: String?
)
