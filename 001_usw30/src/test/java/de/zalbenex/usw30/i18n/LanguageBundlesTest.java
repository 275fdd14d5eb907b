package de.zalbenex.usw30.i18n;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;

/**
 * Completeness of the program's language bundles: every key of an English bundle is translated
 * in German, French and Spanish, and every image a bundle names can be loaded.
 */
class LanguageBundlesTest {
    /** The base names the program creates its bundles with. */
    private static final String[] BUNDLES = {
        "de.zalbenex.usw30.i18n.usw30", "de.zalbenex.usw30.i18n.usw30menu",
        "de.zalbenex.usw30.i18n.channelunit", "de.zalbenex.usw30.i18n.nit",
        "de.zalbenex.usw30.i18n.demuxconfig", "de.zalbenex.usw30.i18n.usw30prefs",
        "de.zalbenex.usw30.i18n.usw30about", "de.zalbenex.usw30.i18n.deviceread",
        "de.zalbenex.usw30.i18n.export", "resource.i18n.comm", "resource.i18n.demuxdiscovery" };

    /** The language suffixes besides the English one. */
    private static final String[] TRANSLATIONS = { "_de", "_fr", "_es" };

    /** The suffix of a key naming an image. */
    private static final String ICON_SUFFIX = ".icon";

    @Test
    void everyEnglishKeyIsTranslatedAndEveryImageLoads() throws IOException {
        for (final String base : BUNDLES) {
            final Properties english = load(base + "_en");
            for (final String language : TRANSLATIONS) {
                final Properties translated = load(base + language);
                final ZalbenexResourceBundle bundle = ZalbenexResourceBundle.createResourceBundle(base + language);
                for (final String key : english.stringPropertyNames()) {
                    assertTrue(translated.containsKey(key), base + language + " lacks " + key);
                    if (key.endsWith(ICON_SUFFIX)) {
                        assertNotNull(bundle.getIcon(key.substring(0, key.length() - ICON_SUFFIX.length())),
                                base + language + ": no image for " + key);
                    }
                }
            }
        }
    }

    /** Reads a bundle file from the classpath as the bundle does (UTF-8). */
    private static Properties load(final String bundleName) throws IOException {
        final String path = bundleName.replace('.', '/') + ".properties";
        final InputStream in = LanguageBundlesTest.class.getClassLoader().getResourceAsStream(path);
        assertNotNull(in, path + " is missing");
        final Properties properties = new Properties();
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }
}
