/*
 * Checks ZenvaBexCountry.getCountryCodeByName. Known names, given as constants or as plain
 * strings, map to two-letter codes, and an unknown name is returned unchanged.
 */
package zenvabex.core.models

import org.junit.Assert.assertEquals
import org.junit.Test

class ZenvaBexCountryTest {
    @Test
    fun namesMapToTheirTwoLetterCodes() {
        assertEquals("DE", ZenvaBexCountry.getCountryCodeByName(ZenvaBexCountry.GERMANY))
        assertEquals("GB", ZenvaBexCountry.getCountryCodeByName("UnitedKingdom"))
        assertEquals("VG", ZenvaBexCountry.getCountryCodeByName(ZenvaBexCountry.VIRGIN_ISLANDS))
        assertEquals("VI", ZenvaBexCountry.getCountryCodeByName(ZenvaBexCountry.VIRGIN_ISLANDS_US))
    }

    @Test
    fun theAccentedNameMatchesOnlyWithItsAccent() {
        assertEquals("RE", ZenvaBexCountry.getCountryCodeByName("R\u00e9union"))
        // Matching is exact: without the accent the name is unknown, so it comes back as given.
        assertEquals("Reunion", ZenvaBexCountry.getCountryCodeByName("Reunion"))
    }

    @Test
    fun anUnknownNameComesBackAsItIs() {
        assertEquals("USA", ZenvaBexCountry.getCountryCodeByName("USA"))
    }
}
