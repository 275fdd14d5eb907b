/*
 * Checks that dates written in different locales' MEDIUM format are ordered by the day they name,
 * and that unreadable or null dates sort before every readable one and equal each other.
 */
package de.zalbenex.usw30.common.sat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Tests the order of satellite file dates, which decides the file that wins a satellite ID.
 */
class SatDateComparatorTest {

    private final SatDateComparator comparator = new SatDateComparator();

    private static String date(final Locale locale, final int year, final int month, final int day) {
        // GregorianCalendar counts months from 0, so the 1-based month is lowered by one before
        // formatting.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale)
                .format(new GregorianCalendar(year, month - 1, day).getTime());
    }

    @Test
    void ordersDatesWrittenInDifferentLocales() {
        final String older = date(Locale.GERMAN, 2023, 12, 24);
        final String newer = date(Locale.FRENCH, 2024, 1, 5);

        // A German 24 December 2023 sorts before a French 5 January 2024, although the texts
        // differ in language and layout.
        assertTrue(comparator.compare(older, newer) < 0);
        assertTrue(comparator.compare(newer, older) > 0);
        // The same day written in French and in English compares as equal.
        assertEquals(0, comparator.compare(newer, date(Locale.ENGLISH, 2024, 1, 5)));
    }

    @Test
    void unreadableOrMissingDateIsEarliest() {
        final String readable = date(Locale.ENGLISH, 1999, 1, 1);

        assertTrue(comparator.compare("someday", readable) < 0);
        assertTrue(comparator.compare(readable, null) > 0);
        // An unreadable text and null count as the same earliest date.
        assertEquals(0, comparator.compare("someday", null));
    }
}
