/*
 * Pins Utils formatting helpers by example: phone numbers grouped by digit count, character
 * insertion at edge positions, and country codes cut from a label.
 */
package com.elrinix.track;

import static org.junit.Assert.assertEquals;

import com.elrinix.track.utils.Utils;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void phoneNumbersAreFormattedByLength() {
        // Seven digits split 3-4, ten split 3-3-4, eight split 3-3-2, and twelve stay whole. The
        // code gets a plus sign either way, and null gives "".
        assertEquals("+1-555-1234", Utils.getPhoneNumberWithFormat("5551234", "+1"));
        assertEquals("+1-555-123-4567", Utils.getPhoneNumberWithFormat("5551234567", "1"));
        assertEquals("+44-555-123-45", Utils.getPhoneNumberWithFormat("55512345", "+44"));
        assertEquals("+44-447700900123", Utils.getPhoneNumberWithFormat("447700900123", "44"));
        assertEquals("", Utils.getPhoneNumberWithFormat(null, "1"));
    }

    @Test
    public void insertCharAtKeepsOutOfRangePositions() {
        // Position 3 inserts inside, 7 (the length) appends, 8 leaves the text as is, and null
        // gives "".
        assertEquals("555-1234", Utils.insertCharAt("5551234", '-', 3));
        assertEquals("5551234-", Utils.insertCharAt("5551234", '-', 7));
        assertEquals("5551234", Utils.insertCharAt("5551234", '-', 8));
        assertEquals("", Utils.insertCharAt(null, '-', 0));
    }

    @Test
    public void theCountryCodeIsTheTextBeforeTheCountry() {
        // The code is the text before the parenthesis; with none, the whole text is returned.
        assertEquals("+44", Utils.getCountryCode("+44(GB)"));
        assertEquals("91", Utils.getCountryCode("91"));
    }
}
