/*
 * Holds the serial-line settings (a list of port names, their enable flags, the selected port, a
 * phone number and a handheld flag) in one shared instance backed by the 'SERIAL' category. The
 * configuration handler calls the IConfigManager methods to register the keys, write defaults and
 * load the stored strings into fields. Both lists are stored as comma-separated text and parsed
 * with StringListUtil. Each setter assigns its field and passes the string form straight to
 * UswConfigFileHandler.
 */
package de.zalbenex.usw30.application.prefs;

import de.zalbenex.usw30.globalproperties.IUSW30ConfigurationProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jconfig.Configuration;

/**
 * Singleton holding serial configuration.
 *
 */
public final class SerialPrefs implements IConfigManager, IUSW30ConfigurationProperties {
    private static final SerialPrefs instance = new SerialPrefs();

    private List portNames;
    private List portEnableFlags;
    private String currentPortName;
    private String phoneNumber;
    /**
     * Starts false; loadVariableValues then overwrites it with the stored value or with the same
     * false default.
     */
    private boolean handheldUsage = false;

    /**
     * Default constructor.
     */
    private SerialPrefs() {
        super();
    }

    public static SerialPrefs getInstance() {
        return instance;
    }

    /**
     * Registers the five keys under 'SERIAL'; the enable flags are stored under 'portEnabled',
     * which differs from the field name.
     */
    @Override
    public final void fillPropertiesToCategoriesMap(Map propertyToCategory) {
        propertyToCategory.put("portNames", "SERIAL");
        propertyToCategory.put("portEnabled", "SERIAL");
        propertyToCategory.put("currentPortName", "SERIAL");
        propertyToCategory.put("phoneNumber", "SERIAL");
        propertyToCategory.put("handheld", "SERIAL");
    }

    @Override
    public final void fillConfigWithDefaults(Configuration config) {
        // Default names depend on the os.name property, so a configuration first created on
        // Windows holds 'COM1,...,COM8' and one created on Linux '/dev/ttyS0,...,/dev/ttyS7'.
        final List defaultPortNames = defaultPortNames();
        config.setProperty(
                "portNames",
                StringListUtil.getInstance().list2String(defaultPortNames),
                "SERIAL");
        // Eight copies of DEFAULT_PORT_ENABLE_FLAG, joined through each element's toString.
        final List defaultPortEnableFlags = defaultPortEnableFlags();
        config.setProperty(
                "portEnabled",
                StringListUtil.getInstance().list2String(defaultPortEnableFlags),
                "SERIAL");
        config.setProperty("currentPortName", "", "SERIAL");
        config.setProperty("phoneNumber", "", "SERIAL");
        config.setBooleanProperty("handheld", false, "SERIAL");
    }

    @Override
    public final void loadVariableValues(Configuration config) {
        // Only an absent or empty value falls back to freshly generated defaults; any other text
        // is split as stored.
        String currentPortNames = config.getProperty("portNames", "", "SERIAL");
        if (currentPortNames != null && currentPortNames.length() > 0) {
            // The list length follows the stored text, so 'COM1,COM3' gives two names regardless
            // of the eight defaults.
            this.portNames = StringListUtil.getInstance().string2stringList(currentPortNames);
        } else {
            this.portNames = defaultPortNames();
        }

        final String currentEnabledFlags = config.getProperty("portEnabled", "", "SERIAL");
        if (currentEnabledFlags != null && currentEnabledFlags.length() > 0) {
            // Boolean.valueOf turns 'true' in any letter case into true and every other token into
            // false, so 'true,no,TRUE' gives [true, false, true].
            this.portEnableFlags = StringListUtil.getInstance().string2booleanList(currentEnabledFlags);
        } else {
            this.portEnableFlags = SerialPrefs.defaultPortEnableFlags();
        }

        this.currentPortName = config.getProperty("currentPortName", "", "SERIAL");
        this.phoneNumber = config.getProperty("phoneNumber", "", "SERIAL");
        this.handheldUsage = config.getBooleanProperty("handheld", false, "SERIAL");
    }

    /**
     * Builds eight names from os.name: Windows gives COM1 to COM8, a name starting with 'Sun'
     * gives /dev/cua/a to /dev/cua/h, and any other system gives /dev/ttyS0 to /dev/ttyS7.
     */
    private static List defaultPortNames() {
        final String osName = System.getProperty("os.name");

        final List defaults = new ArrayList(8);
        for (int i = 0; i < 8; i++) {
            String defaultName;
            if (osName.startsWith("Windows")) {
                defaultName = "COM" + (i + 1);
            } else if (osName.startsWith("Sun")) {
                // 'a' + 7 is 'h', so the letters run from a to h.
                char letter = (char) ('a' + i);
                defaultName = "/dev/cua/" + letter;
            } else {
                defaultName = "/dev/ttyS" + i;
            }
            defaults.add(defaultName);
        }
        return defaults;
    }

    /**
     * Returns a new mutable list on each call, so a caller that changes it cannot affect later
     * defaults.
     */
    private static List defaultPortEnableFlags() {
        final List defaults = new ArrayList(8);
        for (int i = 0; i < 8; i++) {
            defaults.add(IUSW30ConfigurationProperties.DEFAULT_PORT_ENABLE_FLAG);
        }
        return defaults;
    }

    /**
     * Saved comma-joined through toString; getPortNames then returns this same list object.
     */
    public final void setPortNames(List names) {
        portNames = names;
        UswConfigFileHandler.getInstance().saveProperty(
                "portNames",
                StringListUtil.getInstance().list2String(names));
    }

    public final List getPortNames() {
        return portNames;
    }

    /**
     * Boolean elements are saved as 'true' or 'false', the form string2booleanList reads back.
     */
    public final void setPortEnableFlags(List flags) {
        portEnableFlags = flags;
        UswConfigFileHandler.getInstance().saveProperty(
                "portEnabled",
                StringListUtil.getInstance().list2String(flags));
    }

    public final List getPortEnableFlags() {
        return portEnableFlags;
    }

    public final void setCurrentPortName(String name) {
        currentPortName = name;
        UswConfigFileHandler.getInstance().saveProperty("currentPortName", name);
    }

    public final String getCurrentPortName() {
        return currentPortName;
    }

    /**
     * Stored and persisted as given, with no format check.
     */
    public final void setPhoneNumber(String number) {
        phoneNumber = number;
        UswConfigFileHandler.getInstance().saveProperty("phoneNumber", number);
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final void setHandheldUsage(boolean flag) {
        handheldUsage = flag;
        UswConfigFileHandler.getInstance().saveBooleanProperty("handheld", handheldUsage);

    }

    public final boolean getHandheldUsage() {
        return handheldUsage;
    }
}
