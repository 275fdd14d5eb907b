package de.zalbenex.common.filehandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jconfig.Configuration;
import org.jconfig.ConfigurationManagerException;
import org.jconfig.DefaultConfiguration;
import org.jconfig.handler.XMLFileHandler;

/**
 * Base of an application's configuration file handler: keeps a jConfig {@link Configuration}
 * and stores it as the XML file {@code <base path>_config.xml} (e.g. {@code <home>/usw30_config.xml}).
 * <p>
 * Use: the subclass constructor calls {@link #init()} once its own fields are set; the application
 * then calls {@link #loadConfigurationData()}. Each save method writes the whole file at once.
 * Subclasses supply the property categories, the defaults and the reading of the values.
 */
public abstract class AbstractConfigFileHandler {

    private static final Logger LOGGER = Logger.getLogger(AbstractConfigFileHandler.class);

    /** Ending of the configuration file name after the base name. */
    private static final String FILE_SUFFIX = "_config.xml";

    /** The configuration; an empty one until {@link #loadConfigurationData()} has run. */
    protected Configuration config;

    /** Property name -&gt; category name, filled by {@link #fillPropertiesToCategoriesMap()}. */
    protected final Map propertyToCategory = new HashMap();

    private final String configName;

    private final File configFile;

    private final XMLFileHandler fileHandler;

    /**
     * @param basePath path of the configuration without the "_config.xml" ending, e.g. "/home/u/usw30"
     * @param validate true to have the XML file checked against its DTD when it is read
     */
    protected AbstractConfigFileHandler(final String basePath, final boolean validate) {
        final File base = new File(basePath);
        this.configName = base.getName();
        this.configFile = new File(base.getParentFile(), configName + FILE_SUFFIX);
        this.fileHandler = new XMLFileHandler();
        this.fileHandler.setFile(configFile);
        this.fileHandler.setValidation(validate);
        this.config = new DefaultConfiguration(configName);
    }

    /**
     * Completes the set-up that needs the subclass: fills the property-to-category map.
     */
    protected void init() {
        fillPropertiesToCategoriesMap();
    }

    /**
     * Reads the configuration file. Without a readable file the configuration starts empty and
     * {@link #fillConfigWithDefaults()} runs. Then {@link #loadVariableValues()} takes the values over.
     */
    public void loadConfigurationData() {
        boolean loaded = false;
        if (configFile.isFile()) {
            try {
                config = fileHandler.load(configFile, configName);
                loaded = true;
            } catch (final ConfigurationManagerException e) {
                LOGGER.error("AbstractConfigFileHandler.loadConfigurationData(): Unable to read "
                        + configFile.getAbsolutePath() + ", using defaults", e);
            }
        }
        if (!loaded) {
            config = new DefaultConfiguration(configName);
            fillConfigWithDefaults();
        }
        loadVariableValues();
    }

    /**
     * Writes the configuration to its file; a failure is logged.
     */
    protected void saveFile() {
        try {
            fileHandler.store(config);
        } catch (final ConfigurationManagerException e) {
            LOGGER.error("AbstractConfigFileHandler.saveFile(): Unable to write " + configFile.getAbsolutePath(), e);
        }
    }

    /**
     * Sets a property in its category (see {@link #propertyToCategory}) and saves the file.
     *
     * @param name the property name
     * @param value the value; null removes the property
     */
    public void saveProperty(final String name, final String value) {
        final String category = categoryOf(name);
        if (value == null) {
            config.removeProperty(name, category);
        } else {
            config.setProperty(name, value, category);
        }
        saveFile();
    }

    /**
     * Same as {@link #saveProperty(String, String)} for a boolean value.
     */
    public void saveBooleanProperty(final String name, final boolean value) {
        saveProperty(name, String.valueOf(value));
    }

    /**
     * Same as {@link #saveProperty(String, String)} for an int value.
     */
    public void saveIntProperty(final String name, final int value) {
        saveProperty(name, String.valueOf(value));
    }

    /**
     * Same as {@link #saveProperty(String, String)} for a long value.
     */
    public void saveLongProperty(final String name, final long value) {
        saveProperty(name, String.valueOf(value));
    }

    /**
     * @return the category of the property; the configuration's main category (logged) if none is mapped
     */
    private String categoryOf(final String name) {
        final Object category = propertyToCategory.get(name);
        if (category == null) {
            LOGGER.warn("AbstractConfigFileHandler: No category for property " + name + ", using the main category");
            return config.getMainCategoryName();
        }
        return (String) category;
    }

    /**
     * Puts every property name with its category name into {@link #propertyToCategory}.
     */
    protected abstract void fillPropertiesToCategoriesMap();

    /**
     * Sets the default values into {@link #config} (runs when there is no configuration file).
     */
    protected abstract void fillConfigWithDefaults();

    /**
     * Takes the values over from {@link #config}.
     */
    protected abstract void loadVariableValues();
}
