package de.zalbenex.common.java5.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The contents of a Windows style INI file, read once when the object is made:
 * <pre>
 * [Section]
 * key=value
 * ; comment (also # comment)
 * </pre>
 * Values set later are kept in memory only. Lines outside a section and lines without '=' are
 * skipped; keys and values are trimmed. The file is read as ISO-8859-1.
 */
public class IniFile {

    private static final Logger LOGGER = Logger.getLogger(IniFile.class);

    /** section name -&gt; (key -&gt; value), names normalized by {@link #normalize(String)} */
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

    private final boolean caseSensitive;

    /**
     * Reads the file. A missing or unreadable file gives an empty object (logged).
     *
     * @param iniFilePath path of the INI file
     * @param caseSensitive false: section and key names match regardless of case
     */
    public IniFile(final String iniFilePath, final boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(iniFilePath), StandardCharsets.ISO_8859_1))) {
            Map<String, String> section = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = sectionFor(line.substring(1, line.length() - 1).trim());
                    continue;
                }
                final int eq = line.indexOf('=');
                if (section != null && eq > 0) {
                    section.put(normalize(line.substring(0, eq).trim()), line.substring(eq + 1).trim());
                }
            }
        } catch (final IOException e) {
            LOGGER.warn("IniFile(...): Unable to read " + iniFilePath + ": " + e.getMessage());
        }
    }

    /**
     * @param section a section name
     * @return true if the section exists
     */
    public boolean isAvailable(final String section) {
        return sections.containsKey(normalize(section));
    }

    /**
     * Sets a value (in memory), creating the section if needed.
     *
     * @param section the section name
     * @param key the key
     * @param value the value
     */
    public void setValue(final String section, final String key, final String value) {
        sectionFor(section).put(normalize(key), value);
    }

    /**
     * @param section the section name
     * @param key the key
     * @return the value, or null (logged) if the key is absent
     */
    public String getValue(final String section, final String key) {
        final String value = getValueIfExists(section, key);
        if (value == null) {
            LOGGER.debug("IniFile.getValue(...): No value for [" + section + "] " + key);
        }
        return value;
    }

    /**
     * @param section the section name
     * @param key the key
     * @return the value, or null if the key is absent
     */
    public String getValueIfExists(final String section, final String key) {
        final Map<String, String> values = sections.get(normalize(section));
        return values == null ? null : values.get(normalize(key));
    }

    /**
     * @param section the section name
     * @param key the key
     * @param defaultValue returned when the key is absent
     * @return the value or the default
     */
    public String getValueWithDefault(final String section, final String key, final String defaultValue) {
        final String value = getValueIfExists(section, key);
        return value == null ? defaultValue : value;
    }

    private Map<String, String> sectionFor(final String section) {
        final String name = normalize(section);
        Map<String, String> values = sections.get(name);
        if (values == null) {
            values = new HashMap<String, String>();
            sections.put(name, values);
        }
        return values;
    }

    private String normalize(final String name) {
        return caseSensitive ? name : name.toLowerCase(Locale.ENGLISH);
    }
}
