/*
 * Mutable staff record whose name, designation, join date, contact and email are non-null strings.
 */
package com.example.habib.metermarkcustomer.dto

data class StaffDTO(

  var  name: String,
    var designation:String,
    var officeJoinedDate:String,
    var contactNum:String,
    var email:String
) {
}
