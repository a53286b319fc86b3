/*
 * Computes a bill amount from consumed units and a list of TariffJoined legs, each with fromUnit,
 * toUnit, minimumPrice and perUnitPrice, using the pricing scheme named by the payment-method
 * string. The single stateless function dispatches through a when on that string, and each branch
 * walks the legs in list order, so legs are expected in ascending unit ranges. Most branches
 * charge the first leg's minimumPrice as a flat amount and price the units past it at leg rates.
 */
package com.example.habib.metermarkcustomer.appUtils

import com.example.habib.metermarkcustomer.db.entities.TariffJoined

object TariffCalculationUtils {
    // Calculates the amount for the consumed units from the tariff legs, according to the payment method
    public fun breakdown(params: List<TariffJoined>,units:Double,tariffPaymentMethod: String?):Double{
        // Result accumulator; a null or unrecognised method matches no branch, so 0.0 is returned.
        var totalAmount =0.0
        when(tariffPaymentMethod){
            "BASIC" -> {
                // The parameter is read-only, so a local copy tracks the units left after each
                // leg.
                var units = units
                for ((index, p) in params.withIndex()) {
                    if (index == 0) {
                        totalAmount = p.minimumPrice
                        units -= p.toUnit
                    } else {
                        // A leg spans toUnit - fromUnit + 1 units; if more remain than that, the
                        // whole leg is billed. With legs 0..50 (minimum 100), 51..100 (5) and
                        // 101..200 (8), 150 units leave 100, the second leg takes 50 * 5 = 250,
                        // the third bills the last 50 * 8 = 400, total 750.
                        if (units - (p.toUnit - p.fromUnit) > 0) {
                            units -= (p.toUnit - p.fromUnit + 1)
                            totalAmount += (p.toUnit - p.fromUnit + 1) * p.perUnitPrice
                        } else if (units > 0) {
                            totalAmount += units * p.perUnitPrice
                            break
                        } else break
                    }
                    // Prints the running total to standard output after each leg.
                    println("amount:::: $totalAmount")
                }
            }
            "BASIC_LAST_MIN" -> {
                var units = units
                // Once units reach the last leg's fromUnit, every unit is billed at that leg's
                // rate with no minimum: with the legs above, 150 units give 150 * 8 = 1200.
                if(units >= params[params.size-1].fromUnit) totalAmount =units * (params[params.size-1].perUnitPrice)
                else{
                    for ((index, p) in params.withIndex()) {
                        if (index == 0) {
                            totalAmount = p.minimumPrice
                            // Fractional units are truncated here, so 60.7 units with a first
                            // toUnit of 50 leave 10.0.
                            units = units.toInt() - p.toUnit
                        } else {
                            if (units - (p.toUnit - p.fromUnit) > 0) {
                                units -= (p.toUnit - p.fromUnit + 1)
                                totalAmount += (p.toUnit - p.fromUnit + 1) * p.perUnitPrice
                            } else if (units > 0) {
                                totalAmount += units * p.perUnitPrice
                                break
                            }
                            else break
                        }

                    }
                }
            }
            "AMOUNT_FROM_PREVIOUS_LEG" -> {
                 // At or below the first leg's toUnit only the minimum is charged.
                 if(units<=params[0].toUnit) totalAmount = params[0].minimumPrice else{
                     var legCount =0
                     var unit = 0.0
                     for(p in params) {
                         // Counts the legs whose toUnit is at or below units; unit keeps the excess
                         // over the last one counted.
                         if (units >= p.toUnit) {
                             legCount++
                             unit = units - p.toUnit
                         }
                     }
                     // Each counted leg after the first adds the gap between its toUnit and the
                     // previous one at its own rate. With the legs above, 150 units count two legs
                     // with 50 units over: 100 + (100 - 50) * 5 = 350, plus 50 * 8 = 400, total
                     // 750.
                     for(i in 0 until legCount){
                         if(i==0){
                             totalAmount = params[i].minimumPrice
                         }else{
                             totalAmount +=  (params[i].toUnit - params[i-1].toUnit)*params[i].perUnitPrice
                         }
                     }
                     // Units past the last counted leg's threshold are priced at the next leg's
                     // rate, or at the last leg's rate when every leg is counted.
                     val extraAmount = unit * params[minOf(legCount, params.size - 1)].perUnitPrice
                     totalAmount +=extraAmount
                 }
            }
            "DIRECT" -> {
                // Units past the first leg's toUnit, after truncation.
                var extraUnit = 0.0

                // If no later leg contains the truncated units, the total stays at the first leg's
                // minimum.
                for((index,p) in params.withIndex()){
                    if(index == 0){
                        // If units is below the first leg's fromUnit, the total stays 0.0.
                        if(units.toInt() >= p.fromUnit)  {
                            totalAmount = p.minimumPrice
                            if(units.toInt() <= p.toUnit) break else extraUnit = units.toInt() - p.toUnit
                        }
                    }else{
                        // Units beyond the first leg are all billed at the rate of the leg
                        // containing units, not tier by tier. With legs 0..50 (minimum 100), 51..100
                        // (5) and 101..200 (8), 150 units give 100 + 100 * 8 = 900.
                        if(units.toInt() >= p.fromUnit && units.toInt() <= p.toUnit ){
                            totalAmount += extraUnit * p.perUnitPrice
                            break
                        }
                    }
                }
            }
            "ADD_FIRST_MIN" ->{
                // The first leg's minimum is always part of the amount once units exceed its
                // toUnit.
                val fixedMinAmount = params[0].minimumPrice
                if(units <= params[0].toUnit) totalAmount = fixedMinAmount
                else{
                    for (p in params)
                        // If units falls in no leg, the total stays 0.0 even above the first leg.
                        if(units >= p.fromUnit && units <= p.toUnit ){
                            // Everything past the first leg is billed at the rate of the leg
                            // containing units: with the legs above, 150 units give 100 + 100 * 8
                            // = 900.
                            totalAmount = fixedMinAmount + (units - params[0].toUnit)*p.perUnitPrice
                            break
                        }
                }
            }
            "TWOWAY" -> {
                // The only branch that checks for an empty list before reading the first leg.
                if(params.isEmpty()) return 0.0
                val firstParamAmount = params[0].perUnitPrice
                val firstParamMinAmount = params[0].minimumPrice
                // When the first leg has neither a rate nor a minimum, units in a later leg are
                // billed from the first leg's toUnit at that leg's rate, with no minimum: a free
                // 0..50 leg and 51..100 at 5 give 80 units (80 - 50) * 5 = 150.
                if (firstParamAmount == 0.0 && firstParamMinAmount == 0.0) {
                    val minUnit = params[0].toUnit
                    for ((index, p) in params.withIndex()) {
                        if (index == 0) {
                            // Units outside every leg's range leave the total at 0.0.
                            if (units >= p.fromUnit && units <= p.toUnit) {
                                totalAmount = p.minimumPrice
                                break
                            }
                        } else {
                            if (units >= p.fromUnit && units <= p.toUnit) {
                                totalAmount = (units - minUnit) * p.perUnitPrice
                                break
                            }
                        }
                    }
                } else {
                    // The first leg gives the minimum, the second bills either the remainder or
                    // its full width, and any remainder past the second leg is billed all at the
                    // rate of the leg containing the units: 150 units with the legs above give 100
                    // + 50 * 5 + 50 * 8 = 750.
                    var remainUnits = 0.0
                    for ((index, p) in params.withIndex()) {
                        if (index == 0) {
                            totalAmount = p.minimumPrice
                            remainUnits = units.toInt() - p.toUnit
                            if (remainUnits <= 0) break
                        } else if (index == 1) {
                            if (units <= p.toUnit) totalAmount += remainUnits * p.perUnitPrice
                            else {
                                remainUnits = p.toUnit - p.fromUnit + 1
                                totalAmount += remainUnits * p.perUnitPrice
                            }
                            remainUnits = units.toInt() - p.toUnit
                            if (remainUnits <= 0) break
                        } else {
                            if (units.toInt() >= p.fromUnit && units.toInt() <= p.toUnit) {
                                totalAmount = totalAmount + remainUnits * p.perUnitPrice
                                break
                            }
                        }
                    }
                }
            }
            "MULTI_MIN" ->{
                // Counts the leading legs that carry a minimum but no rate, stopping at the first
                // that doesn't; at least one such leg is needed, since minCount - 1 indexes the
                // list.
                var minCount = 0
                for(i in 0 until params.size) if(params[i].minimumPrice > 0 && params[i].perUnitPrice == 0.0){
                    minCount++
                } else break
                if(units > params[minCount-1].toUnit){
                    // With legs 0..50 (minimum 100), 51..100 (minimum 180) and 101..300 (4), 150
                    // units give 180 + 50 * 4 = 380.
                    totalAmount = params[minCount-1].minimumPrice + (units - params[minCount-1].toUnit) * params[params.size - 1].perUnitPrice
                }else{
                    // Units within the minimum-only legs cost the minimum of the leg containing
                    // them; units in a gap between legs give 0.0.
                    for(i in 0 until minCount){
                        if(units <= params[i].toUnit && units >= params[i].fromUnit){
                            totalAmount = params[i].minimumPrice
                        }
                    }
                }

            }
            "FIRST_TWO_MIN" ->{
                var minCount = 0
                for(i in 0 until params.size) if(params[i].minimumPrice > 0 && params[i].perUnitPrice == 0.0){
                    minCount++
                } else break
                // With two or more minimum-only legs, exceeding the first leg switches to the
                // second leg's minimum instead of adding it, and units past the second leg are
                // billed tier by tier from the third leg on. With legs 0..50 (minimum 100),
                // 51..100 (minimum 180) and 101..200 (8), 150 units give 180 + 50 * 8 = 580.
                if(minCount>1){
                    var remainUnits = 0.0
                    for((index,p) in params.withIndex()){
                        if(index == 0){
                            totalAmount = params[index].minimumPrice
                            remainUnits = units.toInt() - params[index].toUnit
                        }else if(index == 1){
                            // If units stayed within the first leg, remainUnits is not positive,
                            // so later legs add nothing and the loop breaks at the third leg.
                            if(remainUnits > 0){
                                remainUnits = units.toInt() - params[index].toUnit
                                totalAmount = params[index].minimumPrice
                            }
                        }else{
                            if(remainUnits - (p.toUnit - p.fromUnit) > 0){
                                totalAmount = totalAmount + (p.toUnit - p.fromUnit + 1) * p.perUnitPrice
                                remainUnits = remainUnits - (p.toUnit - p.fromUnit + 1)
                            }else{
                                if(remainUnits > 0) totalAmount = totalAmount + remainUnits*p.perUnitPrice
                                break
                            }
                        }
                    }
                }else{
                    // Otherwise billing matches BASIC, except that fractional units are truncated.
                    var u = units
                    for((index,p) in params.withIndex()){
                        if(index == 0){
                            totalAmount = p.minimumPrice
                            u = units.toInt() - p.toUnit
                        }else{
                            if (u - (p.toUnit - p.fromUnit) > 0) {
                                u -= (p.toUnit - p.fromUnit + 1)
                                totalAmount += (p.toUnit - p.fromUnit + 1) * p.perUnitPrice
                            } else if (u > 0) {
                                totalAmount += u * p.perUnitPrice
                                break
                            }
                            else break
                        }
                    }
                }
            }
            "BASIC_NO_MIN" -> {
                var units = units
                for((index,p) in params.withIndex()){
                    if(index == 0){
                        // The first leg is billed at its rate, for at most toUnit units: legs
                        // 0..50 at 2 and 51..100 at 5 give 80 units 50 * 2 + 30 * 5 = 250.
                        if(units > p.toUnit){
                            totalAmount = p.toUnit * p.perUnitPrice
                        }else totalAmount = units * p.perUnitPrice
                        // The remainder may go negative, in which case the next leg adds nothing
                        // and breaks.
                        units = units.toInt() - p.toUnit
                    }else{
                        if(units - (p.toUnit - p.fromUnit)  > 0){
                            totalAmount += (p.toUnit - p.fromUnit + 1) * p.perUnitPrice
                            units =  units - (p.toUnit - p.fromUnit + 1)
                        }else{
                            if(units > 0 ) totalAmount += units * p.perUnitPrice
                            break
                        }
                    }
                }
            }
            "ELECTRICITY_ONE_LEG" -> {
                var units = units
                // A single leg is billed as a flat rate times units, ignoring its minimum; a zero
                // rate leaves 0.0.
                if(params.size == 1){
                    if(params[0].perUnitPrice != 0.0) totalAmount = params[0].perUnitPrice * units
                }
                else{
                    // With several legs, billing matches BASIC with truncated units.
                    for ((index, p) in params.withIndex()) {
                        if (index == 0) {
                            totalAmount = p.minimumPrice
                            units = units.toInt() - p.toUnit
                        } else {
                            if (units - (p.toUnit - p.fromUnit) > 0) {
                                units -= (p.toUnit - p.fromUnit + 1)
                                totalAmount += (p.toUnit - p.fromUnit + 1) * p.perUnitPrice
                            } else if (units > 0) {
                                totalAmount += units * p.perUnitPrice
                                break
                            }
                            else break
                        }

                    }
                }
            }
        }
        return totalAmount
    }
}
