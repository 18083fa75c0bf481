package com.lanrilor.gateway;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsoleVersionTest {

    @Test
    public void versionsCompareNumericallyPartByPart() {
        assertTrue(new ConsoleVersion("8.4.9.9").compareTo(ConsoleVersion.EIGHT_DOT_FIVE) < 0);
        assertTrue(new ConsoleVersion("10.0.0.0").compareTo(ConsoleVersion.EIGHT_DOT_FIVE) > 0);
        assertTrue(new ConsoleVersion("").compareTo(ConsoleVersion.EIGHT_DOT_FIVE) < 0);
        assertTrue(ConsoleVersion.fromString("7.2.2.0").isLesserThanOrEqualTo(ConsoleVersion.SEVEN_DOT_TWO_HOTFIX2));
        assertFalse(ConsoleVersion.fromString("7.3").isLesserThanOrEqualTo(ConsoleVersion.SEVEN_DOT_TWO_HOTFIX2));
    }
}
