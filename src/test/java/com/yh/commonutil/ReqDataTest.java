/*
 * Checks that ReqData parses a JSON string, reads values by key as booleans, ints or strings with
 * a caller default, and how it treats broken and empty input.
 */
package com.yh.commonutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReqDataTest {

    @Test
    public void readsEveryValueAsTextAndFallsBackToTheDefault() {
        ReqData data = ReqData.getData("{\"a\":\"true\",\"b\":2,\"d\":\"yes\",\"n\":\"x7\"}");
        assertTrue(data.asBoolean("a", false));
        // A numeric 2 still reads as true.
        assertTrue(data.asBoolean("b", false));
        assertTrue(data.asBoolean("d", true));
        assertFalse(data.asBoolean("missing", false));
        assertEquals(2, data.asInt("b", 5));
        // x7 is not a number, so asInt returns the default 5.
        assertEquals(5, data.asInt("n", 5));
        assertEquals("2", data.asString("b", null));
    }

    @Test
    public void brokenJsonGivesNullAndEmptyInputAnEmptyMap() {
        assertNull(ReqData.getData("{broken"));
        assertTrue(ReqData.getData("").data().isEmpty());
    }
}
