/*
 * Keeps the application-wide settings (connection target and type, UI language, main window
 * position and size, recent file list, three boolean switches and a transcoder cache string) in
 * one shared instance backed by the 'general' category of a jconfig Configuration. Through the
 * IConfigManager methods the configuration handler learns which keys belong to 'general', can seed
 * them with defaults, and has loadVariableValues parse the stored strings into typed fields. After
 * that, getters read the fields, and each setter updates its field and at once passes the string
 * form to UswConfigFileHandler.saveProperty under the same key. StringListUtil turns points,
 * dimensions and the file list into strings and back.
 */
package de.zalbenex.usw30.application.prefs;

import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;
import de.zalbenex.usw30.globalproperties.IUSW30ConfigurationProperties;
import de.zalbenex.usw30.globalproperties.IUSW30I18NProperties;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jconfig.Configuration;

/**
 * Singleton holding universal system configuration of the application.
 *
 */
public final class GeneralPrefs implements IConfigManager, IUSW30ConfigurationProperties {
    /**
     * Created eagerly during class initialization; the constructor is private, so this is the only
     * instance, and getInstance is the way to reach it.
     */
    private static final GeneralPrefs instance = new GeneralPrefs();
    /**
     * Separator for the file history string: File.pathSeparator is ';' on Windows and ':'
     * elsewhere, so a history of a.xml and b.xml is stored as 'a.xml;b.xml' on Windows.
     */
    private static final String pathSeparator = File.pathSeparator;

    private UfoConnectionTarget connectionTarget;
    private UfoConnectionType connectionType;
    /**
     * Value used before loadVariableValues runs; language codes in this class carry a leading
     * underscore, as getOSLanguage and initDefaultApplicationLanguage show.
     */
    private String language = "_en";
    /**
     * Language chosen through storeLanguage; it equals language right after loading and may then
     * diverge, because storeLanguage never touches language.
     */
    private String storedLanguage;
    private Point frameLocation;
    private Dimension frameSize;
    /**
     * The list itself, as built by StringListUtil or passed to setHistoryFileNames;
     * getHistoryFileNames returns this same object.
     */
    private List historyFileNames;
    private boolean verboseNavigationTree;
    private boolean displayLegacyFileFormatWarning;
    private String transcoderCache;
    private boolean warningFreqConflictSwitch;

    private GeneralPrefs() {
        super();
    }

    public static GeneralPrefs getInstance() {
        return instance;
    }

    /**
     * Pairs each of the ten keys with the 'general' category; the same literal key strings appear
     * in fillConfigWithDefaults, loadVariableValues and the setters, so renaming one means
     * changing all of them.
     */
    @Override
    public final void fillPropertiesToCategoriesMap(Map propertyToCategory) {
        propertyToCategory.put("remoteDevice", "general");
        propertyToCategory.put("connectionType", "general");
        propertyToCategory.put("language", "general");
        propertyToCategory.put("frameLocation", "general");
        propertyToCategory.put("frameSize", "general");
        propertyToCategory.put("fileHistory", "general");
        propertyToCategory.put("verboseNavigationTree", "general");
        propertyToCategory.put("legacyFileFormatWarning", "general");
        propertyToCategory.put("transcoderCache", "general");
        propertyToCategory.put("freqConflictWarningSwitch", "general");
    }

    /**
     * Writes a default for each of the ten keys; the language default comes from the JVM's current
     * default locale through getOSLanguage, so it depends on the platform where the defaults are
     * first created.
     */
    @Override
    public final void fillConfigWithDefaults(Configuration config) {
        // set remote device the USW is connected to
        config.setProperty("remoteDevice", DEFAULT_CONNECTION_TARGET.getDescription(), "general");

        // set connection type
        config.setProperty("connectionType", DEFAULT_CONNECTION_TYPE.getDescription(), "general");

        // set default application language
        config.setProperty("language", this.getOSLanguage(), "general");

        // Window geometry is stored as one 'x,y' string, so a location of (100, 50) becomes
        // '100,50'.
        config.setProperty(
                "frameLocation",
                StringListUtil.getInstance().coords2String(DEFAULT_FRAME_LOCATION.x, DEFAULT_FRAME_LOCATION.y),
                "general");

        config.setProperty(
                "frameSize",
                StringListUtil.getInstance().coords2String(DEFAULT_FRAME_SIZE.width, DEFAULT_FRAME_SIZE.height),
                "general");

        // An empty history string reads back as an empty list, because StringTokenizer yields no
        // tokens for it.
        config.setProperty("fileHistory", "", "general");
        config.setBooleanProperty("verboseNavigationTree", true, "general");
        config.setBooleanProperty("legacyFileFormatWarning", true, "general");
        config.setProperty("transcoderCache", "", "general");
        config.setBooleanProperty("freqConflictWarningSwitch", true,  "general");
    }

    /**
     * Turns the stored 'general' strings into typed fields; each getProperty call passes the same
     * default that fillConfigWithDefaults writes, so a missing key yields that default.
     */
    @Override
    public final void loadVariableValues(Configuration config) {
        // Kept when no UfoConnectionTarget description equals the stored text.
        this.connectionTarget = UfoConnectionTarget.UFX312;
        String targetDescription = config.getProperty(
                "remoteDevice",
                DEFAULT_CONNECTION_TARGET.getDescription(),
                "general");
        final UfoConnectionTarget[] connectionTargets = UfoConnectionTarget.values();
        // Scans all constants without breaking, so if two constants shared a description the later
        // one in declaration order would be chosen.
        for (int i = 0; i < connectionTargets.length; i++) {
            if (connectionTargets[i].getDescription().equals(targetDescription)) {
                this.connectionTarget = connectionTargets[i];
            }
        }

        // Kept when no UfoConnectionType description matches; the loop below stops at the first
        // match.
        this.connectionType = UfoConnectionType.COM;
        String connectionTypeDescription = config.getProperty(
                "connectionType",
                DEFAULT_CONNECTION_TYPE.getDescription(),
                "general");
        final UfoConnectionType[] connectionTypes = UfoConnectionType.values();
        for (int i = 0; i < connectionTypes.length; i++) {
            if (connectionTypes[i].getDescription().equals(connectionTypeDescription)) {
                this.connectionType = connectionTypes[i];
                break;
            }
        }

        this.language = config.getProperty("language", this.getOSLanguage(), "general");
        // storedLanguage starts out equal to the loaded language; only storeLanguage changes it
        // later.
        this.storedLanguage = this.language;

        final String frameLocationString = config.getProperty(
                "frameLocation",
                StringListUtil.getInstance().coords2String(DEFAULT_FRAME_LOCATION.x, DEFAULT_FRAME_LOCATION.y),
                "general");
        // string2Coords yields {0, 0} for a malformed value, so an entry such as '100' places the
        // window at (0, 0) instead of throwing.
        final int[] frameLocationCoords = StringListUtil.getInstance().string2Coords(frameLocationString);
        this.frameLocation = new Point(frameLocationCoords[0], frameLocationCoords[1]);

        final String frameSizeString = config.getProperty(
                "frameSize",
                StringListUtil.getInstance().coords2String(DEFAULT_FRAME_SIZE.width, DEFAULT_FRAME_SIZE.height),
                "general");
        final int[] frameSizeCoords = StringListUtil.getInstance().string2Coords(frameSizeString);
        // Parsed like the location: '800,600' becomes width 800 and height 600, and a bad value
        // gives 0 by 0.
        this.frameSize = new Dimension(frameSizeCoords[0], frameSizeCoords[1]);

        final String historyString = config.getProperty("fileHistory", "", "general");
        // StringTokenizer drops empty segments, so '' gives an empty list and 'a;;b' on Windows
        // gives two names.
        this.historyFileNames = StringListUtil.getInstance().string2stringList(historyString, pathSeparator);

        this.verboseNavigationTree = config.getBooleanProperty("verboseNavigationTree", true, "general");

        this.displayLegacyFileFormatWarning = config.getBooleanProperty("legacyFileFormatWarning", true,
                                                                        "general");

        this.transcoderCache = config.getProperty("transcoderCache", "", "general");
        this.warningFreqConflictSwitch = config.getBooleanProperty("freqConflictWarningSwitch", true, "general");
    }

    /**
     * Linear scan of ALL_LANGUAGES using equals; a null code matches no entry and so returns
     * false.
     */
    public final boolean isLanguageSupported(String languageCode) {
        final String[] allLanguages = IUSW30I18NProperties.ALL_LANGUAGES;
        for (String otherLanguage : allLanguages) {
            if (otherLanguage.equals(languageCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the JVM-wide default Locale from the loaded language, not from storedLanguage; a code
     * other than '_de', '_en', '_es' or '_fr' leaves the current default as it is.
     */
    public final void initDefaultApplicationLanguage() {
        if (language == null) {
            // Use default language, already set for the application
            return;
        } else if (language.equals("_de")) {
            Locale.setDefault(Locale.GERMAN);
        } else if (language.equals("_en")) {
            Locale.setDefault(Locale.ENGLISH);
        } else if (language.equals("_es")) {
            Locale.setDefault(IUSW30I18NProperties.LOCALE_SPANISH);
        } else if (language.equals("_fr")) {
            Locale.setDefault(Locale.FRENCH);
        }
    }

    /**
     * The target must be non-null, since getDescription is called on it after the field is set;
     * the description is the text loadVariableValues later matches.
     */
    public final void setConnectionTarget(UfoConnectionTarget target) {
        connectionTarget = target;
        UswConfigFileHandler.getInstance().saveProperty("remoteDevice", target.getDescription());
    }

    public final UfoConnectionTarget getConnectionTarget() {
        return connectionTarget;
    }

    /**
     * Stores the type and persists its description, the text loadVariableValues matches against
     * UfoConnectionType constants.
     */
    public final void setConnectionType(UfoConnectionType serialPort) {
        connectionType = serialPort;
        UswConfigFileHandler.getInstance().saveProperty("connectionType", serialPort.getDescription());
    }

    public final UfoConnectionType getConnectionType() {
        return connectionType;
    }

    /**
     * Silently ignores a code not in ALL_LANGUAGES; otherwise it records and persists the code
     * without touching language or the Locale, so getLanguage keeps the loaded value while
     * getStoredLanguage returns the new one.
     */
    public final void storeLanguage(String newLanguage) {
        if (isLanguageSupported(newLanguage)) {
            this.storedLanguage = newLanguage;
            UswConfigFileHandler.getInstance().saveProperty("language", newLanguage);
        }
    }

    public final String getStoredLanguage() {
        return storedLanguage;
    }

    public final String getLanguage() {
        return language;
    }

    /**
     * Compares ISO language strings, so a default locale of de_AT gives 'de' and thus '_de'; any
     * language other than those of Locale.GERMAN, Locale.FRENCH and LOCALE_SPANISH falls back to
     * '_en'.
     */
    public final String getOSLanguage() {
        final String languageDefault = Locale.getDefault().getLanguage();

        if (languageDefault.equals(Locale.GERMAN.getLanguage())) {
            return "_de";
        } else if (languageDefault.equals(Locale.FRENCH.getLanguage())) {
            return "_fr";
        } else if (languageDefault.equals(IUSW30I18NProperties.LOCALE_SPANISH.getLanguage())) {
            return "_es";
        } else {
            return "_en";
        }
    }

    /**
     * Keeps the caller's Point object and saves a snapshot as 'x,y'; later changes to that Point
     * alter the field but not the saved text.
     */
    public final void setFrameLocation(Point frameLocation) {
        this.frameLocation = frameLocation;
        UswConfigFileHandler.getInstance().saveProperty(
                "frameLocation",
                StringListUtil.getInstance().coords2String(frameLocation.x, frameLocation.y));
    }

    public final Point getFrameLocation() {
        return frameLocation;
    }

    /**
     * Like setFrameLocation: the Dimension is kept by reference and saved as 'width,height', for
     * example '1024,768'.
     */
    public final void setFrameSize(Dimension frameSize) {
        this.frameSize = frameSize;
        UswConfigFileHandler.getInstance().saveProperty(
                "frameSize",
                StringListUtil.getInstance().coords2String(frameSize.width, frameSize.height));
    }

    public final Dimension getFrameSize() {
        return frameSize;
    }

    /**
     * Joins the names with pathSeparator using each element's toString, the same form
     * loadVariableValues splits again.
     */
    public final void setHistoryFileNames(List fileNames) {
        historyFileNames = fileNames;
        UswConfigFileHandler.getInstance().saveProperty(
                "fileHistory", StringListUtil.getInstance().list2String(fileNames, pathSeparator));
    }

    public final List getHistoryFileNames() {
        return historyFileNames;
    }

    /**
     * Each boolean setter assigns the field first and then saves that value with
     * saveBooleanProperty under the key loadVariableValues reads.
     */
    public final void setVerboseNavigationTree(boolean flag) {
        verboseNavigationTree = flag;
        UswConfigFileHandler.getInstance().saveBooleanProperty("verboseNavigationTree", verboseNavigationTree);
    }

    public final boolean getVerboseNavigationTree() {
        return verboseNavigationTree;
    }

    public final void setDisplayLegacyFileFormatWarning(boolean flag) {
        displayLegacyFileFormatWarning = flag;
        UswConfigFileHandler.getInstance().saveBooleanProperty(
                "legacyFileFormatWarning", displayLegacyFileFormatWarning);
    }

    public final boolean getDisplayLegacyFileFormatWarning() {
        return displayLegacyFileFormatWarning;
    }

    /**
     * Saved as given; the default written for this key is the empty string.
     */
    public final void setTranscoderCache(String transcoderCache) {
        this.transcoderCache = transcoderCache;
        UswConfigFileHandler.getInstance().saveProperty(
                "transcoderCache", this.transcoderCache);
    }

    public final String getTranscoderCache() {
        return transcoderCache;
    }

    public final void setWarningFreqConflictSwitch(boolean flag) {
        warningFreqConflictSwitch = flag;
        UswConfigFileHandler.getInstance().saveBooleanProperty("freqConflictWarningSwitch", warningFreqConflictSwitch);
    }

    public final boolean getWarningFreqConflictSwitch() {
        return warningFreqConflictSwitch;
    }

}
