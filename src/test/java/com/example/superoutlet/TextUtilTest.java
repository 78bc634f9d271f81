/*
 * Pins TextUtil's phone and ID-card checks; idCardValidate gives an empty string for a valid
 * number and a non-empty one otherwise.
 */
package com.example.superoutlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.example.superoutlet.Utils.TextUtil;

import org.junit.Test;

/** The checks that the address and invoice forms rest on. */
public class TextUtilTest {

    @Test
    public void mobileNumbers() {
        assertTrue(TextUtil.isMobileNumber("13800138000"));
        // Differs from the accepted number only in its second digit, so the prefix rule alone
        // rejects it.
        assertFalse(TextUtil.isMobileNumber("12800138000"));
        assertFalse(TextUtil.isMobileNumber("1380013800"));
    }

    @Test
    public void idNumbers() {
        assertEquals("", TextUtil.idCardValidate("11010519491231002X"));
        // Same first seventeen digits as the valid number; only the check character changes, from
        // X to 1.
        assertNotEquals("", TextUtil.idCardValidate("110105194912310021"));
        // The month field is set to 13.
        assertNotEquals("", TextUtil.idCardValidate("11010519491331002X"));
        assertNotEquals("", TextUtil.idCardValidate("1101051949"));
    }
}
