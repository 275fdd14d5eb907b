package de.zalbenex.usw30.globalproperties;

import java.util.Locale;

/**
 * Languages offered by the program. A language is stored as the suffix of its resource bundle
 * names, e.g. "_de" for <code>usw30_de.properties</code>.
 */
public interface IUSW30I18NProperties {
    /**
     * Java has no constant for Spanish, so the program defines one.
     */
    Locale LOCALE_SPANISH = new Locale("es");

    /**
     * The language suffixes of all bundles shipped with the program.
     */
    String[] ALL_LANGUAGES = {"_de", "_en", "_fr", "_es"};
}
