package de.zalbenex.usw30.common.sat;

import de.zalbenex.usw30.globalproperties.IUSW30I18NProperties;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Orders the dates of satellite files, earliest first. A file's date is written in the medium
 * date style of the writer's locale (e.g. "Jan 5, 2024" or "05.01.2024"), so a date is read with
 * the medium style of the default locale and, failing that, of each language the program offers.
 * A missing date or one no style can read counts as earlier than every readable date.
 */
public final class SatDateComparator implements Comparator<String> {
    private static final Locale[] LOCALES = {
        Locale.getDefault(), Locale.ENGLISH, Locale.GERMAN, Locale.FRENCH, IUSW30I18NProperties.LOCALE_SPANISH
    };

    @Override
    public int compare(final String date1, final String date2) {
        final Date d1 = parse(date1);
        final Date d2 = parse(date2);

        if (d1 == null) {
            return d2 == null ? 0 : -1;
        }
        return d2 == null ? 1 : d1.compareTo(d2);
    }

    /**
     * @return the date, or <code>null</code> if no locale's medium style reads it
     */
    private static Date parse(final String date) {
        if (date == null) {
            return null;
        }
        for (final Locale locale : LOCALES) {
            try {
                return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).parse(date.trim());
            } catch (final ParseException e) {
                // try the next locale
            }
        }
        return null;
    }
}
