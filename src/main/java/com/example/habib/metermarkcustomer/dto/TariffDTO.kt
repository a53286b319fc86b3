/*
 * Wraps a list of Tariff entities together with an integer status value.
 */
package com.example.habib.metermarkcustomer.dto

import com.example.habib.metermarkcustomer.db.entities.Tariff

data class TariffDTO (val allTariffParams:List<Tariff>, val status:Int)
