/*
 * Calls breakdown(legs, units, type) once per calculation type, on small leg lists built by leg,
 * and compares the results exactly with a delta of 0.0. Each leg sets a unit range, a minimum
 * amount and a per-unit rate. Most expected values are written as sums so that each term lines up
 * with a leg.
 */
package com.example.habib.metermarkcustomer.appUtils

import com.example.habib.metermarkcustomer.db.entities.TariffJoined
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Every calculation type that breakdown names, on legs made here, with amounts worked out by hand.
 */
class TariffCalculationUtilsTest {

    /**
     * Only from, to, minimum and rate vary between legs; the other TariffJoined arguments are the
     * same for every leg.
     */
    private fun leg(from: Int, to: Int, minimum: Int, rate: Int) =
        TariffJoined(0, 208301, 1, 1, 0.0, from.toDouble(), minimum.toDouble(), rate.toDouble(), to.toDouble())

    // 0-10 for a minimum of 100, 11-20 at 25 a unit, 21-1000 at 40 a unit
    private val tiers = listOf(leg(0, 10, 100, 0), leg(11, 20, 0, 25), leg(21, 1000, 0, 40))

    private fun amount(type: String, units: Double, legs: List<TariffJoined> = tiers) =
        TariffCalculationUtils.breakdown(legs, units, type)

    @Test
    fun basicBillsTierByTierAboveTheMinimum() {
        assertEquals(100.0, amount("BASIC", 5.0), 0.0)
        // 25 units give the 100 minimum for 0-10, then 10 units (11-20) at 25, then 5 units
        // (21-25) at 40: 100 + 250 + 200 = 550.
        assertEquals(100.0 + 10 * 25 + 5 * 40, amount("BASIC", 25.0), 0.0)
    }

    @Test
    fun basicLastMinBillsEveryUnitAtTheLastRateOnceItIsReached() {
        // 25 units reach the last leg, so all 25 are billed at 40, giving 1000 with no minimum.
        // 15.5 units stay in the second leg and give 100 + 5 × 25 = 225, with the half unit adding
        // nothing.
        assertEquals(25 * 40.0, amount("BASIC_LAST_MIN", 25.0), 0.0)
        assertEquals(100.0 + 5 * 25, amount("BASIC_LAST_MIN", 15.5), 0.0)
    }

    @Test
    fun amountFromPreviousLegAddsTheGapsAndTheNextRate() {
        assertEquals(100.0, amount("AMOUNT_FROM_PREVIOUS_LEG", 8.0), 0.0)
        assertEquals(100.0 + 10 * 25 + 5 * 40, amount("AMOUNT_FROM_PREVIOUS_LEG", 25.0), 0.0)
        // Above every leg, the units past the last one are billed at its rate.
        assertEquals(100.0 + 10 * 25 + 980 * 40 + 500 * 40, amount("AMOUNT_FROM_PREVIOUS_LEG", 1500.0), 0.0)
    }

    @Test
    fun directBillsTheExcessAtTheRateOfTheLegHoldingTheUnits() {
        val legs = listOf(leg(0, 50, 100, 0), leg(51, 100, 0, 5), leg(101, 200, 0, 8))
        // 150 units fall in the third leg, so the 100 minimum is added to all 100 units above 50
        // at that leg's rate of 8, making 900.
        assertEquals(100.0 + 100 * 8, amount("DIRECT", 150.0, legs), 0.0)
        assertEquals(100.0, amount("DIRECT", 30.0, legs), 0.0)
    }

    @Test
    fun addFirstMinAddsTheExcessAtOneRateAndNothingOutsideTheLegs() {
        assertEquals(100.0 + 15 * 40, amount("ADD_FIRST_MIN", 25.0), 0.0)
        // 2000 units lie outside every leg, so the result is 0.
        assertEquals(0.0, amount("ADD_FIRST_MIN", 2000.0), 0.0)
    }

    @Test
    fun twowayWithAFreeFirstLegOrAMinimum() {
        val freeFirst = listOf(leg(0, 10, 0, 0), leg(11, 20, 0, 25), leg(21, 1000, 0, 40))
        // With a free first leg, 25 units bill only the 15 above it, all at 40: 600. With a
        // minimum, the same 25 units bill tier by tier, giving 550. An empty list gives 0.
        assertEquals(15 * 40.0, amount("TWOWAY", 25.0, freeFirst), 0.0)
        assertEquals(100.0 + 10 * 25 + 5 * 40, amount("TWOWAY", 25.0), 0.0)
        assertEquals(100.0 + 5 * 25, amount("TWOWAY", 15.0), 0.0)
        assertEquals(0.0, amount("TWOWAY", 15.0, emptyList()), 0.0)
    }

    @Test
    fun multiMinTakesTheMinimumOfTheLegOrTheLastMinimumPlusTheLastRate() {
        val legs = listOf(leg(0, 10, 100, 0), leg(11, 20, 150, 0), leg(21, 1000, 0, 30))
        // 15 units sit in the second leg and take its minimum of 150. 25 units take the last
        // minimum, 150, plus 5 units at 30: 300.
        assertEquals(150.0, amount("MULTI_MIN", 15.0, legs), 0.0)
        assertEquals(150.0 + 5 * 30, amount("MULTI_MIN", 25.0, legs), 0.0)
    }

    @Test
    fun firstTwoMinReplacesTheFirstMinimumThenBillsTiers() {
        val legs = listOf(leg(0, 10, 100, 0), leg(11, 20, 150, 0), leg(21, 30, 0, 20), leg(31, 1000, 0, 30))
        // 35 units use the second minimum, 150, in place of 100, then 10 units at 20 and 5 units
        // at 30: 500.
        assertEquals(150.0 + 10 * 20 + 5 * 30, amount("FIRST_TWO_MIN", 35.0, legs), 0.0)
        assertEquals(100.0 + 10 * 25 + 5 * 40, amount("FIRST_TWO_MIN", 25.0), 0.0)
    }

    @Test
    fun basicNoMinChargesTheFirstLegPerUnit() {
        val legs = listOf(leg(0, 10, 0, 10), leg(11, 20, 0, 20), leg(21, 1000, 0, 30))
        assertEquals(10 * 10.0 + 10 * 20 + 5 * 30, amount("BASIC_NO_MIN", 25.0, legs), 0.0)
        // With no minimum, the first leg charges 10 per unit, so 6 units cost 60.
        assertEquals(6 * 10.0, amount("BASIC_NO_MIN", 6.0, legs), 0.0)
    }

    @Test
    fun electricityOneLegIgnoresTheMinimumOfASingleLeg() {
        // With a single leg, its minimum of 100 is ignored and 25 units cost 25 × 12 = 300. With
        // three legs, the result matches BASIC at 550.
        assertEquals(25 * 12.0, amount("ELECTRICITY_ONE_LEG", 25.0, listOf(leg(0, 1000, 100, 12))), 0.0)
        assertEquals(100.0 + 10 * 25 + 5 * 40, amount("ELECTRICITY_ONE_LEG", 25.0), 0.0)
    }

    @Test
    fun anUnknownOrMissingTypeGivesNothing() {
        // An unrecognised type and a null type both give 0.
        assertEquals(0.0, amount("FLAT", 25.0), 0.0)
        assertEquals(0.0, TariffCalculationUtils.breakdown(tiers, 25.0, null), 0.0)
    }
}
