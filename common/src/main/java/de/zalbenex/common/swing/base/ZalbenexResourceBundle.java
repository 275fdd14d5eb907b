package de.zalbenex.common.swing.base;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * A language bundle of the program's texts, icons, mnemonics and tooltips.
 * <p>
 * {@link #createResourceBundle(String)} takes a name like {@code a.b.c_de} and loads the
 * classpath file {@code a/b/c_de.properties} (UTF-8). A missing language file falls back to the
 * {@code _en} file; a key missing in the language falls back to the {@code _en} value. Derived
 * keys: {@code key.icon} holds the classpath path of the key's image (looked up with a leading
 * "/"), {@code key.mnemonic} the mnemonic character and {@code key.tooltip} the tooltip text.
 */
public final class ZalbenexResourceBundle {
    /** The logger. */
    private static final Logger logger = Logger.getLogger(ZalbenexResourceBundle.class);

    /** Suffix of the fall-back language. */
    private static final String FALLBACK_LANGUAGE = "_en";

    /** Suffix of the key naming a key's image. */
    private static final String ICON_SUFFIX = ".icon";

    /** Suffix of the key holding a key's mnemonic. */
    private static final String MNEMONIC_SUFFIX = ".mnemonic";

    /** Suffix of the key holding a key's tooltip. */
    private static final String TOOLTIP_SUFFIX = ".tooltip";

    /** The name the bundle was created with. */
    private final String name;

    /** The texts of the requested language (empty if its file is missing). */
    private final Properties texts;

    /** The English texts, used where the language has no value. */
    private final Properties fallbackTexts;

    /** The locale for message formats, taken from the name's language suffix. */
    private final Locale locale;

    private ZalbenexResourceBundle(final String name, final Properties texts,
            final Properties fallbackTexts, final Locale locale) {
        this.name = name;
        this.texts = texts;
        this.fallbackTexts = fallbackTexts;
        this.locale = locale;
    }

    /**
     * Loads the bundle of the given name, e.g. {@code de.zalbenex.usw30.i18n.usw30_de}.
     *
     * @param bundleName dotted bundle name ending in a language suffix such as {@code _de}
     * @return the bundle; never null, a bundle without any file answers with {@code !key!}
     */
    public static ZalbenexResourceBundle createResourceBundle(final String bundleName) {
        final int languageStart = bundleName.lastIndexOf('_');
        final String baseName = languageStart > bundleName.lastIndexOf('.')
                ? bundleName.substring(0, languageStart) : bundleName;
        final String language = languageStart > bundleName.lastIndexOf('.')
                ? bundleName.substring(languageStart + 1) : "";

        Properties texts = load(bundleName);
        final Properties fallbackTexts = load(baseName + FALLBACK_LANGUAGE);
        if (texts == null) {
            logger.warn("ZalbenexResourceBundle.createResourceBundle(): " + bundleName
                    + " not found, using " + baseName + FALLBACK_LANGUAGE);
            texts = new Properties();
        }
        return new ZalbenexResourceBundle(bundleName, texts,
                fallbackTexts == null ? new Properties() : fallbackTexts,
                language.isEmpty() ? Locale.ENGLISH : new Locale(language));
    }

    /** Loads the properties file of a dotted name, null if there is none. */
    private static Properties load(final String bundleName) {
        final String path = bundleName.replace('.', '/') + ".properties";
        final InputStream in = ZalbenexResourceBundle.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        final Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (final IOException e) {
            logger.error("ZalbenexResourceBundle.load(): unable to read " + path, e);
        }
        return properties;
    }

    /** The value of the key in the language, else in English, else null. */
    private String lookup(final String key) {
        final String value = texts.getProperty(key);
        return value != null ? value : fallbackTexts.getProperty(key);
    }

    /**
     * Returns the text of the key.
     *
     * @param key the key
     * @return the text, or {@code !key!} if neither the language nor English has the key
     */
    public String getString(final String key) {
        final String value = lookup(key);
        if (value == null) {
            logger.warn("ZalbenexResourceBundle.getString(): key '" + key + "' missing in " + name);
            return '!' + key + '!';
        }
        return value;
    }

    /**
     * Returns the text of the key, or the given default if neither the language nor English has
     * the key.
     *
     * @param key the key
     * @param defaultValue the text to use for a missing key
     * @return the text
     */
    public String getStringWithDefault(final String key, final String defaultValue) {
        final String value = lookup(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Formats the text of the key with {@link MessageFormat} in the bundle's language.
     *
     * @param key the key of the pattern
     * @param arguments the values for the pattern's {0}, {1}, ...
     * @return the formatted text
     */
    public String getMessageFormatText(final String key, final Object[] arguments) {
        return new MessageFormat(getString(key), locale).format(arguments);
    }

    /**
     * Returns the image named by {@code key.icon} as an icon.
     *
     * @param key the key
     * @return the icon, or null if the key names no image or the image is missing
     */
    public Icon getIcon(final String key) {
        final URL url = getImageURL(key);
        return url == null ? null : new ImageIcon(url);
    }

    /**
     * Returns the image named by {@code key.icon}, fully loaded.
     *
     * @param key the key
     * @return the image, or null if the key names no image or the image is missing
     */
    public Image getImage(final String key) {
        final URL url = getImageURL(key);
        return url == null ? null : new ImageIcon(url).getImage();
    }

    /** The classpath URL of the image named by {@code key.icon}, null if there is none. */
    private URL getImageURL(final String key) {
        final String path = lookup(key + ICON_SUFFIX);
        if (path == null || path.trim().isEmpty()) {
            return null;
        }
        final String trimmed = path.trim();
        final URL url = ZalbenexResourceBundle.class.getResource(
                trimmed.startsWith("/") ? trimmed : "/" + trimmed);
        if (url == null) {
            logger.warn("ZalbenexResourceBundle.getImageURL(): image " + trimmed + " of key '" + key
                    + "' not found");
        }
        return url;
    }

    /**
     * Returns the mnemonic of the key, the first character of {@code key.mnemonic}.
     *
     * @param key the key
     * @return the mnemonic, or the character 0 if the key has none
     */
    public Character getMnemonic(final String key) {
        final String value = lookup(key + MNEMONIC_SUFFIX);
        return Character.valueOf(value == null || value.isEmpty() ? (char) 0 : value.charAt(0));
    }

    /**
     * Returns the tooltip of the key, the text of {@code key.tooltip}.
     *
     * @param key the key
     * @return the tooltip, or null if the key has none
     */
    public String getToolTip(final String key) {
        return lookup(key + TOOLTIP_SUFFIX);
    }

    /**
     * Creates a button for the key with the chosen parts.
     *
     * @param key the key
     * @param withText whether the button shows the key's text
     * @param withIcon whether the button shows the key's icon
     * @param withMnemonic whether the button gets the key's mnemonic
     * @param withToolTip whether the button gets the key's tooltip (if it has one)
     * @return the new button
     */
    public JButton createButton(final String key, final boolean withText, final boolean withIcon,
            final boolean withMnemonic, final boolean withToolTip) {
        final JButton button = new JButton();
        if (withText) {
            button.setText(getString(key));
        }
        if (withIcon) {
            button.setIcon(getIcon(key));
        }
        if (withMnemonic) {
            button.setMnemonic(getMnemonic(key).charValue());
        }
        if (withToolTip) {
            button.setToolTipText(getToolTip(key));
        }
        return button;
    }
}
