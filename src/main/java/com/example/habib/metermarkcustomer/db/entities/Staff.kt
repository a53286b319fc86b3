/*
 * Describes one staff member, with optional contact details, designation and photo URL.
 */
package com.example.habib.metermarkcustomer.db.entities

data class Staff (

	val id : Int,
	val name : String,
	val parentId : Int,
	val staffContactNumber1 : String?,
	val staffContactNumber2 : String?,
	val staffDesignation : String?,
	val staffEmail : String,
	val staffJoinedOn : String,
	val photoUrl : String?,
	val staffs : List<Staff>?
)
