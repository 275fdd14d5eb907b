/*
 * Owns the application's jconfig Configuration on top of AbstractConfigFileHandler and links it to
 * five preference holders, each registered as an IConfigManager. Before the base class is built,
 * it copies a legacy XML file into the directory named by the usw30.home property if none exists
 * there yet. Under a lock, the protected hooks hand each call to every registered manager to map
 * keys to categories, seed defaults or load values. Seeding defaults also migrates values from an
 * older INI file when UswIniFileHandler supplies one, then saves the file.
 */
package de.zalbenex.usw30.application.prefs;

import de.zalbenex.common.filehandler.AbstractConfigFileHandler;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.LoFrequency;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jconfig.Category;
import org.jconfig.Configuration;
import org.jconfig.ConfigurationManager;
import org.jconfig.handler.XMLFileHandler;

/**
 * Utility class that assists the various "configuration managers" holding
 * the USW30's configuration data by maintaining a
 * <code>org.jconfig.Configuration</code> instance,
 * persisting it and providing access to it to the
 * configuration mangers <code>FavoritePrefs</code>, <code>EthernetPrefs</code>, <code>FrequencyPrefs</code>,
 * <code>GeneralPrefs</code> and <code>SerialPrefs</code>.
 */
public final class UswConfigFileHandler extends AbstractConfigFileHandler {

    /**
     * Declared before instance, so static initialization sets it before the constructor runs and
     * preserveLegacyConfiguration logs.
     */
    private static final Logger logger = Logger.getLogger(UswConfigFileHandler.class);
    /**
     * Built eagerly at class initialization; building it copies the legacy file and calls init.
     */
    private static final UswConfigFileHandler instance = new UswConfigFileHandler();
    /**
     * Serialises the hook methods' walks over configManagers; setProperty, removeConfigCategory
     * and saveConfig do not take it.
     */
    private final Object lock = new Object();
    /**
     * A HashSet, so the hooks visit managers in hash order, not in the order they were added.
     */
    private final Set configManagers = new HashSet();

    private UswConfigFileHandler() {
        // legacyConfigurationPath is evaluated as the super argument, so the legacy copy happens
        // before the base constructor runs.
        super(legacyConfigurationPath(), false);
        // Instance fields such as configManagers and lock are set only after the super constructor
        // returns, so this is the earliest point where managers can be added.
        configManagers.add(FavoritePrefs.getInstance());
        configManagers.add(EthernetPrefs.getInstance());
        configManagers.add(FrequencyPrefs.getInstance());
        configManagers.add(GeneralPrefs.getInstance());
        configManagers.add(SerialPrefs.getInstance());
        // Runs last, once all five managers are in the set.
        super.init();
    }

    /**
     * Preserves a legacy configuration file first, then returns the absolute path
     * of the configuration file base name.
     */
    private static String legacyConfigurationPath() {
        preserveLegacyConfiguration();
        // Returns the base name 'usw30', with no extension, inside the usw30.home directory, made
        // absolute against the working directory if it is relative.
        return new File(System.getProperty("usw30.home", ""), "usw30").getAbsolutePath();
    }

    /**
     * Copies the legacy configuration file "usw30_config.xml" from the "legacy"
     * directory into the installation directory, if no such file exists there yet.
     */
    private static void preserveLegacyConfiguration() {
        final File newConfigFile30 = new File(System.getProperty("usw30.home", ""), "usw30_config.xml");
        if (!newConfigFile30.exists()) {
            // The legacy source is resolved against the current working directory, not against
            // usw30.home.
            final File oldConfigFile20 = new File("legacy", "usw30_config.xml").getAbsoluteFile();
            if (oldConfigFile20.exists()) {
                InputStream in = null;
                OutputStream out = null;

                try {
                    in = new FileInputStream(oldConfigFile20);
                    out = new FileOutputStream(newConfigFile30);

                    // Copies in 1024-byte chunks; read returns -1 at the end of the stream, which
                    // ends the loop.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } catch (Exception e) {
                    // Any failure is only logged, so construction of the handler goes on.
                    logger.error("UswConfigFileHandler.preserveLegacyConfiguration(...): Unable to copy legacy config file to the user home directory", e);
                } finally {
                    // Each stream is closed in its own try, so a failure closing the input still
                    // lets the output be closed.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            logger.warn("UswConfigFileHandler.preserveLegacyConfiguration(...): ", e);
                        }
                    }

                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            logger.warn("UswConfigFileHandler.preserveLegacyConfiguration(...): ", e);
                        }
                    }
                }
            }
        }
    }

    public static UswConfigFileHandler getInstance() {
        return instance;
    }

    /**
     * Lets every manager add its key-to-category pairs to the inherited propertyToCategory map.
     */
    protected final void fillPropertiesToCategoriesMap() {
        synchronized (this.lock) {
            for (final Iterator it = configManagers.iterator(); it.hasNext();) {
                final IConfigManager manager = (IConfigManager) it.next();
                manager.fillPropertiesToCategoriesMap(this.propertyToCategory);
            }
        }
    }

    /**
     * Package-private; drops a whole category from the in-memory configuration without saving.
     */
    final void removeConfigCategory(String category) {
        config.removeCategory(category);
    }

    /**
     * Writes to the in-memory configuration only; this method does not call saveFile.
     */
    public final void setProperty(String propertyName, String propertyValue, String category) {
        config.setProperty(propertyName, propertyValue, category);
    }

    public final void saveConfig() {
        saveFile();
    }

    /**
     * Exports the configuration of a specified category to an external XML file.
     * @param category
     *     Name of the category which is to be exported.
     * @param file
     *     The target file.
     * @return `true` if export was successful, `false` otherwise.
     */
    public final boolean exportCategory(String category, File file) {
        // Any exception in these steps turns into false, and the finally block removes the
        // temporary configuration in every case, so the next export starts from a fresh one.
        try {
            if (file.exists()) {
                // An existing target that cannot be deleted stops the export with false.
                if (!file.delete()) {
                    return false;
                }
            }

            // create XML handler by passing name of the file
            final XMLFileHandler xmlHandler = new XMLFileHandler();
            xmlHandler.setFile(file);

            // get new configuration and add category to traget Configuration
            final Configuration targetConfiguration = ConfigurationManager.getConfiguration("exportCategory");
            // delete general category
            targetConfiguration.removeCategory("general");
            // copy properties from a category (of the same name)
            final Category srcCategory = this.config.getCategory(category);
            // Copies the source category when it exists; otherwise setCategory is given only the
            // name.
            if (srcCategory != null) {
                targetConfiguration.setCategory(srcCategory);
            } else {
                targetConfiguration.setCategory(category);
            }

            // save the target Configuration with xmlHandler
            final ConfigurationManager configManager = ConfigurationManager.getInstance();
            configManager.save(xmlHandler, targetConfiguration);

        } catch (Exception ex) {
            return false;

        } finally {
            // remove targetConfiguration
            ConfigurationManager.getInstance().removeConfiguration(
                    "exportCategory");
        }
        return true;
    }

    /**
     * Works in two phases: under the lock every manager writes its defaults into config, then,
     * outside the lock, values from an older INI file, if one is available, overwrite some of them
     * through the preference setters.
     */
    protected final void fillConfigWithDefaults() {
        synchronized (this.lock) {
            for (final Iterator it = configManagers.iterator(); it.hasNext();) {
                final IConfigManager manager = (IConfigManager) it.next();
                manager.fillConfigWithDefaults(this.config);
            }
        }

        // copy values of the former application's INI file
        final UswIniFileHandler iniFileHandler = UswIniFileHandler.getInstance();
        // A null handler means no INI file could be opened; only the plain defaults are then
        // saved.
        if (iniFileHandler == null) {
            logger.info("UswConfigFileHandler.fillConfigWithDefaults(): Unable to open former INI file.");
        } else {
            logger.info("UswConfigFileHandler.fillConfigWithDefaults(): Reading former INI file...");
            // Each INI frequency below is applied to every satellite SatController knows, keyed by
            // its first id.
            final Set allSatellites = SatController.getInstance().getAllSatellites();
            final LoFrequency[] allLoFrequencies = LoFrequency.values();

            // Each frequency has its own try, so a null or non-numeric entry skips only that
            // setting and the later steps still run.
            try {
                int analogLoFrequency = Integer.parseInt(iniFileHandler.getAnalogLoFrequency());
                // A value below the number of LoFrequency constants is taken as an index into them
                // and replaced by that constant's frequency; a larger value is used directly, so
                // '1' maps to values()[1] while '5000' stays 5000 when there are fewer constants.
                if (analogLoFrequency < allLoFrequencies.length) {
                    analogLoFrequency = allLoFrequencies[analogLoFrequency].getFrequency();
                }

                for (final Iterator it = allSatellites.iterator(); it.hasNext();) {
                    final Satellite satellite = (Satellite) it.next();
                    FrequencyPrefs.getInstance().setLoFrequency(satellite.getFirstId(), analogLoFrequency);
                }
            } catch (NumberFormatException ignore) {
                // do nothing
            }

            try {
                // Same index-or-value rule as above; the result goes to setHiFrequency.
                int digitalLoFrequency = Integer.parseInt(iniFileHandler.getDigitalLoFrequency());
                if (digitalLoFrequency < allLoFrequencies.length) {
                    digitalLoFrequency = allLoFrequencies[digitalLoFrequency].getFrequency();
                }
                for (final Iterator it = allSatellites.iterator(); it.hasNext();) {
                    final Satellite satellite = (Satellite) it.next();
                    FrequencyPrefs.getInstance().setHiFrequency(satellite.getFirstId(), digitalLoFrequency);
                }
            } catch (NumberFormatException ignore) {
                // do nothing
            }

            try {
                // Used exactly as parsed, with no index lookup.
                final int loSwitchingFrequency = Integer.parseInt(iniFileHandler.getLoSwitchingFrequency());
                for (final Iterator it = allSatellites.iterator(); it.hasNext();) {
                    final Satellite satellite = (Satellite) it.next();
                    FrequencyPrefs.getInstance().setSwitchFrequency(satellite.getFirstId(), loSwitchingFrequency);
                }
            } catch (NumberFormatException ignore) {
                // do nothing
            }

            // Target and type are not read from the INI file; they are fixed to UFX312 over COM.
            GeneralPrefs.getInstance().setConnectionTarget(UfoConnectionTarget.UFX312);
            GeneralPrefs.getInstance().setConnectionType(UfoConnectionType.COM);

            final String languageString = iniFileHandler.getLanguage();
            // storeLanguage ignores a code not in ALL_LANGUAGES, which leaves the default language
            // written above.
            GeneralPrefs.getInstance().storeLanguage(languageString);

            final String uswL = iniFileHandler.getFrameLocation();
            // Only entries that are present are migrated; a malformed one gives a window at (0, 0)
            // through string2Coords.
            if (uswL != null) {
                final int[] uswLC = StringListUtil.getInstance().string2Coords(uswL);
                GeneralPrefs.getInstance().setFrameLocation(new Point(uswLC[0], uswLC[1]));
            }
            final String uswS = iniFileHandler.getFrameSize();
            if (uswS != null) {
                final int[] uswSC = StringListUtil.getInstance().string2Coords(uswS);
                GeneralPrefs.getInstance().setFrameSize(new Dimension(uswSC[0], uswSC[1]));
            }

            final List portNames = new ArrayList();
            final List portEnableFlags = new ArrayList();
            // INI ports are numbered 1 to 8, so list index 0 holds port 1.
            for (int i = 1; i <= 8; i++) {
                portNames.add(iniFileHandler.getSerialPort(i));
                // Wrapped as Boolean so setPortEnableFlags saves 'true' or 'false', the text
                // string2booleanList reads.
                portEnableFlags.add(Boolean.valueOf(iniFileHandler.isSerialPortActive(i)));
            }
            SerialPrefs.getInstance().setPortNames(portNames);
            SerialPrefs.getInstance().setPortEnableFlags(portEnableFlags);
            final String currentPortName = iniFileHandler.getSelectedPortName();
            SerialPrefs.getInstance().setCurrentPortName(currentPortName);
            final String phoneNumber = iniFileHandler.getSelectedPhoneNumber();
            SerialPrefs.getInstance().setPhoneNumber(phoneNumber);

            // Called only after every value has been read from the INI file.
            iniFileHandler.removeFile();
        }

        // Reached whether or not an INI file was found, so the defaults and any migrated values
        // are both saved.
        saveFile();
    }

    /**
     * Each manager parses the current config into its fields, under the same lock as the other
     * hooks.
     */
    protected final void loadVariableValues() {
        synchronized (this.lock) {
            for (final Iterator it = configManagers.iterator(); it.hasNext();) {
                final IConfigManager manager = (IConfigManager) it.next();
                manager.loadVariableValues(this.config);
            }
        }
    }
}
