package com.jalnoria.eber.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void dayOfMonthSuffix() {
        String[] expected = {"1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "22nd", "23rd"};
        int[] days = {1, 2, 3, 4, 11, 12, 13, 21, 22, 23};
        for (int i = 0; i < days.length; i++) {
            assertEquals(expected[i], Utils.getDayOfMonthSuffix(days[i]));
        }
    }
}
