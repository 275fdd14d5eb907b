/*
 * Drives AbstractConfigFileHandler through a small subclass. The subclass files two properties
 * under two categories, counts calls to fillConfigWithDefaults and copies loaded values into
 * fields. A first handler on an empty temp directory must fill defaults and write the config file.
 * A second handler on the same directory must load what the first saved, including a property
 * removed by saving null, without filling defaults again.
 */
package de.zalbenex.common.filehandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Storing and loading the configuration file.
 */
class AbstractConfigFileHandlerTest {

    @TempDir
    Path dir;

    /** A handler with two properties in two categories. */
    private static final class Handler extends AbstractConfigFileHandler {
        int defaultsFilled;
        String language;
        boolean verbose;

        Handler(final File home) {
            // The base path is the home directory plus usw30, and the tests expect the config file
            // at that path with _config.xml appended.
            super(new File(home, "usw30").getAbsolutePath(), false);
            init();
        }

        @Override
        protected void fillPropertiesToCategoriesMap() {
            // The tests save by property name alone, and this map ties each name to its category.
            propertyToCategory.put("language", "general");
            propertyToCategory.put("verbose", "view");
        }

        @Override
        protected void fillConfigWithDefaults() {
            defaultsFilled++;
            config.setProperty("language", "_en", "general");
            config.setBooleanProperty("verbose", true, "view");
            // Writes the defaults to disk straight away.
            saveFile();
        }

        @Override
        protected void loadVariableValues() {
            language = config.getProperty("language", null, "general");
            verbose = config.getBooleanProperty("verbose", false, "view");
        }
    }

    @Test
    void firstStartWritesDefaults() {
        final Handler handler = new Handler(dir.toFile());
        handler.loadConfigurationData();
        // The counter shows that defaults were filled exactly once on the first start.
        assertEquals(1, handler.defaultsFilled);
        assertEquals("_en", handler.language);
        assertTrue(new File(dir.toFile(), "usw30_config.xml").isFile());
    }

    @Test
    void savedPropertiesAreLoadedAgain() {
        final Handler first = new Handler(dir.toFile());
        first.loadConfigurationData();
        first.saveProperty("language", "_fr");
        first.saveBooleanProperty("verbose", false);

        final Handler second = new Handler(dir.toFile());
        second.loadConfigurationData();
        // The file saved by the first handler already exists, so no defaults are filled this time.
        assertEquals(0, second.defaultsFilled);
        assertEquals("_fr", second.language);
        assertEquals(false, second.verbose);
    }

    @Test
    void nullValueRemovesProperty() {
        final Handler first = new Handler(dir.toFile());
        first.loadConfigurationData();
        first.saveProperty("language", null);

        final Handler second = new Handler(dir.toFile());
        second.loadConfigurationData();
        // After null was saved, reading language gives the null fallback that loadVariableValues
        // passes.
        assertNull(second.language);
    }
}
