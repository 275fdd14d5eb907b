/*
 * Holds one shared list of language conversion sets, built lazily on the first request and reused
 * afterwards. Both accessors are synchronized on the single instance, so concurrent first calls
 * build the list only once. The index accessor triggers the build itself, so callers need no
 * particular call order.
 */
package de.zalbenex.usw30.addons.fontconversion;

// This class is singleton
public final class CharConversionSetBuilder {

    private static final CharConversionSetBuilder instance = new CharConversionSetBuilder();
    private ICharConversionSet[] conversionSets;

    private CharConversionSetBuilder() {
    }

    public static CharConversionSetBuilder getInstance() {
        return instance;
    }

    public final synchronized ICharConversionSet[] getCharConversionSets() {
        if ( conversionSets == null ) {
            conversionSets = new ICharConversionSet[]{
                        new CCSEnglish(),
                        new CCSGerman(),
                        new CCSSwedishFinnishHungarian(),
                        new CCSItalian(),
                        new CCSFrench(),
                        new CCSPortugueseSpanish(),
                        new CCSCzechSlovak(),
                        new CCSPolish(),
                        new CCSTurkish(),
                        new CCSSerbianCroatianSlovenian(),
                        new CCSEstonian(),
                        new CCSLettishLithuanian(),
                        new CCSRomanian(),
                        new CCSNorwegian()
                    };

            // Each set is initialised here, right after construction, so its table is filled
            // before any caller receives it.
            for ( ICharConversionSet cs : conversionSets ) {
                cs.init();
            }
        }
        return conversionSets;
    }

    public final synchronized ICharConversionSet getCharConversionSet( int index ) {
        if ( conversionSets == null ) {
            getCharConversionSets();
        }
        // The list has fourteen entries, so an index such as -1 or 14 yields null rather than an
        // exception.
        if ( index >= 0 && index < conversionSets.length ) {
            return conversionSets[ index ];
        }
        return null;
    }
}
