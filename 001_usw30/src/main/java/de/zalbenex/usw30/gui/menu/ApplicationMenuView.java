package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.util.Demultiplexer;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Contains initialization and getter methods for all menu items needed by the USW30. Implemented using the Swing
 * framework.
 */
public class ApplicationMenuView extends JMenuBar {
    // **********************************************************************************************
    // menu object declarations 
    // **********************************************************************************************
    /** The resource bundle. */
    private static final ZalbenexResourceBundle resourceBundle;
    static {
        // The language suffix from the preferences is appended to the bundle name. This runs only
        // once, when the class loads. A later language change reaches no menu text until the class
        // is loaded again.
        String bundlePath = "de.zalbenex.usw30.i18n.usw30menu" + GeneralPrefs.getInstance().getLanguage();
        resourceBundle = ZalbenexResourceBundle.createResourceBundle(bundlePath);
    }

    /** The file menu. */
    private JMenu fileMenu;

    /** The file open. */
    private JMenuItem fileOpen;

    /** The file import. */
    private JMenuItem fileImport;

    /** The file save. */
    private JMenuItem fileSave;

    /** The file save as. */
    private JMenuItem fileSaveAs;

    /** The file close. */
    private JMenuItem fileClose;

    /** The file export. */
    private JMenuItem fileExport;

    /** The file print. */
    private JMenuItem filePrint;

    /** The file history items. */
    private JMenuItem[] fileHistoryItems;

    /** Index to insert next history file into file menu. */
    private int nextFileHistoryIndex = -1;

    /** The file exit. */
    private JMenuItem fileExit;

    /** The system menu. */
    private JMenu systemMenu;

    /** The system read. */
    private JMenuItem systemRead;

    /** The system write. */
    private JMenuItem systemWrite;

    /** The manage favorites. */
    private JMenuItem manageFavorites;

    /** The add favorites. */
    private JMenuItem addFavorites;

    /** The system create. */
    private JMenuItem systemCreate;

    /** The settings prefs. */
    private JMenuItem settingsPrefs;

    /** The settings system config. */
    private JMenuItem settingsSystemConfig;

    /** The extras nit assistant. */
    private JMenuItem extrasNITAssistant;

    /** The extras nit activate. */
    private JMenuItem extrasNITActivate;

    /** The extras nit deactivate. */
    private JMenuItem extrasNITDeactivate;

    /** The extras check for update. */
    private JMenuItem extrasCheckForUpdate;

    /** The extras check for sat update. */
    private JMenuItem extrasCheckForSatUpdate;

    /** The view verbose navigation. */
    private JCheckBoxMenuItem viewVerboseNavigation;

    /** The settings lang german. */
    private JRadioButtonMenuItem settingsLangGerman;

    /** The settings lang english. */
    private JRadioButtonMenuItem settingsLangEnglish;

    /** The settings lang french. */
    private JRadioButtonMenuItem settingsLangFrench;

    /** The settings lang spanish. */
    private JRadioButtonMenuItem settingsLangSpanish;

    /** The window menu. */
    private JMenu windowMenu;

    /** The window minimize. */
    private JMenuItem windowMinimize;

    /** The window restore. */
    private JMenuItem windowRestore;

    /** The window close all. */
    private JMenuItem windowCloseAll;

    /** The window history items. */
    private JMenuItem[] windowHistoryItems;

    /** The window all frames. */
    private JMenuItem windowAllFrames;

    /** The help manual. */
    private JMenuItem helpManual;

    /** The help release notes. */
    private JMenuItem helpReleaseNotes;

    /** The help support info zipper. */
    private JMenuItem helpSupportInfoZipper;

    /** The about us. */
    private JMenuItem helpAbout;

    /** Test menu items. */
    private JMenuItem testUsw1000, testJmDNS, testProgress, testFormatXML, testComponentGlassPane;

    /** The test osd fonts. */
    private JMenuItem testOSDFonts;

    /** Test menu items for UART switching and commands. */
    private JMenuItem testSwitchUART, testCommands;

    /** Test menu items for memory and profiling. */
    private JMenuItem testOutOfMemory, testClearMeasurements, testPrintMeasurements;

    /** Look and feel. */
    private JMenuItem testLookAndFeel;

    /**
     * Gets the adds the favorites menu item to add a device to the favorites.
     *
     * @return the adds the favorites menu item
     */
    public JMenuItem getAddFavoritesMenuItem() {
        return addFavorites;
    }

    /**
     * Gets the test look and feel.
     *
     * @return the test look and feel
     */
    public JMenuItem getTestLookAndFeel() {
        return testLookAndFeel;
    }

    /**
     * Create a USW 30 Menu.
     */
    public ApplicationMenuView() {
        // Menus appear on the bar in the order they are added: File, System, Extras, View,
        // Settings, Window, Help and, last, the optional Test menu. Moving a call moves the menu.
        initFileMenu();
        initSystemMenu();

        // Extras
        JMenu extrasMenu = new JMenu(resourceBundle.getString("menu.extras.name"));
        // charValue needs a non-null mnemonic. If getMnemonic returns null, construction stops
        // with a NullPointerException. The same holds for every mnemonic in this class.
        extrasMenu.setMnemonic(resourceBundle.getMnemonic("menu.extras").charValue());

        extrasNITAssistant = new JMenuItem(resourceBundle.getString("menuitem.extras.nit.create.name"));
        extrasNITAssistant.setMnemonic(resourceBundle.getMnemonic("menuitem.extras.nit.create").charValue());
        extrasNITAssistant.setAccelerator(KeyStroke.getKeyStroke("F3"));
        // Start icon
        extrasNITAssistant.setIcon(resourceBundle.getIcon("menuitem.extras.nit.create"));

        extrasNITActivate = new JMenuItem(resourceBundle.getString("menuitem.extras.nit.activate.name"));
        extrasNITActivate.setMnemonic(resourceBundle.getMnemonic("menuitem.extras.nit.activate").charValue());
        // Start icon
        extrasNITActivate.setIcon(resourceBundle.getIcon("menuitem.extras.nit.activate"));

        extrasNITDeactivate = new JMenuItem(resourceBundle.getString("menuitem.extras.nit.deactivate.name"));
        extrasNITDeactivate.setMnemonic(resourceBundle.getMnemonic("menuitem.extras.nit.deactivate").charValue());
        // Start icon
        extrasNITDeactivate.setIcon(resourceBundle.getIcon("menuitem.extras.nit.deactivate"));

        extrasCheckForUpdate = new JMenuItem(resourceBundle.getString("menuitem.extras.update.name"));
        extrasCheckForUpdate.setMnemonic(resourceBundle.getMnemonic("menuitem.extras.update").charValue());
        // Start icon
        extrasCheckForUpdate.setIcon(resourceBundle.getIcon("menuitem.extras.update"));

        extrasCheckForSatUpdate = new JMenuItem(resourceBundle.getString("menuitem.extras.satupdate.name"));
        extrasCheckForSatUpdate.setMnemonic(resourceBundle.getMnemonic("menuitem.extras.satupdate").charValue());
        // Start icon
        extrasCheckForSatUpdate.setIcon(resourceBundle.getIcon("menuitem.extras.satupdate"));

        // Update tooltips are set only when the working directory is not writable. With write
        // access they stay empty.
        if (!USW30Application.getInstance().hasWritePermissionToWorkingDirectory()) {
            extrasCheckForUpdate.setToolTipText(resourceBundle.getString("menuitem.extras.update.tooltip"));
            extrasCheckForSatUpdate.setToolTipText(resourceBundle.getString("menuitem.extras.satupdate.tooltip"));
        }

        // All Extras items start disabled, and nothing in this class enables them.
        extrasNITAssistant.setEnabled(false);
        extrasNITActivate.setEnabled(false);
        extrasNITDeactivate.setEnabled(false);
        extrasCheckForUpdate.setEnabled(false);
        extrasCheckForSatUpdate.setEnabled(false);

        extrasMenu.add(extrasNITAssistant);
        extrasMenu.add(extrasNITActivate);
        extrasMenu.add(extrasNITDeactivate);
        extrasMenu.addSeparator();
        extrasMenu.add(extrasCheckForUpdate);
        extrasMenu.add(extrasCheckForSatUpdate);
        add(extrasMenu);

        // View
        JMenu viewMenu = new JMenu(resourceBundle.getString("menu.view.name"));
        viewMenu.setMnemonic(resourceBundle.getMnemonic("menu.view").charValue());

        viewVerboseNavigation = new JCheckBoxMenuItem(resourceBundle.getString("menuitem.view.verbosenavigation.name"));
        viewVerboseNavigation.setMnemonic(resourceBundle.getMnemonic("menuitem.view.verbosenavigation").charValue());
        viewVerboseNavigation.setIcon(resourceBundle.getIcon("menuitem.view.verbosenavigation"));

        viewMenu.add(viewVerboseNavigation);
        add(viewMenu);

        initSettingsMenu();
        initWindowMenu();

        // Help
        JMenu aboutMenu = new JMenu(resourceBundle.getString("menu.help.name"));
        aboutMenu.setMnemonic(resourceBundle.getMnemonic("menu.help").charValue());

        helpManual = new JMenuItem(resourceBundle.getString("menuitem.help.help.name"));
        helpManual.setMnemonic(resourceBundle.getMnemonic("menuitem.help.help").charValue());
        helpManual.setAccelerator(KeyStroke.getKeyStroke("F1"));
        // Start icon
        helpManual.setIcon(resourceBundle.getIcon("menuitem.help.help"));

        helpReleaseNotes = new JMenuItem(resourceBundle.getString("menuitem.help.notes.name"));
        helpReleaseNotes.setMnemonic(resourceBundle.getMnemonic("menuitem.help.notes").charValue());
        // Start icon
        helpReleaseNotes.setIcon(resourceBundle.getIcon("menuitem.help.notes"));

        helpSupportInfoZipper = new JMenuItem(resourceBundle.getString("menuitem.help.supportinfozip.name"));
        helpSupportInfoZipper.setMnemonic(
                resourceBundle.getMnemonic("menuitem.help.supportinfozip").charValue());
        // Start icon
        helpSupportInfoZipper.setIcon(resourceBundle.getIcon("menuitem.help.supportinfozip"));

        helpAbout = new JMenuItem(resourceBundle.getString("menuitem.help.about.name"));
        helpAbout.setMnemonic(resourceBundle.getMnemonic("menuitem.help.about").charValue());
        // Start icon
        helpAbout.setIcon(resourceBundle.getIcon("menuitem.help.about"));

        aboutMenu.add(helpManual);
        aboutMenu.add(helpReleaseNotes);
        aboutMenu.addSeparator();
        aboutMenu.add(helpSupportInfoZipper);
        aboutMenu.addSeparator();
        aboutMenu.add(helpAbout);
        add(aboutMenu);

        // Test
        JMenu testMenu = new JMenu("Test");

        // Test menu texts are not localized
        testUsw1000 = new JMenuItem("USW 1000 Converter...");
        testJmDNS = new JMenuItem("Scan for UFX314 Services");
        testProgress = new JMenuItem("Demo Progress Bar...");
        testFormatXML = new JMenuItem("Format XML File...");
        testComponentGlassPane = new JMenuItem("Debug GUI");
        testOSDFonts = new JMenuItem("Display OSD Fonts");
        testSwitchUART = new JMenuItem("Switch UFX314 UARTs...");
        testCommands = new JMenuItem("Send UFO commands...");
        testOutOfMemory = new JMenuItem("Out Of Memory Error");
        testClearMeasurements = new JMenuItem("Clear Profiling Measurements");
        testPrintMeasurements = new JMenuItem("Print Profiling Measurements");

        testLookAndFeel = new JMenuItem("Select Look And Feel");

        testMenu.add(testUsw1000);
        testMenu.add(testJmDNS);
        testMenu.add(testProgress);
        testMenu.add(testOutOfMemory);
        testMenu.add(testFormatXML);
        testMenu.add(testComponentGlassPane);
        testMenu.add(testOSDFonts);
        testMenu.add(testSwitchUART);
        testMenu.add(testCommands);
        testMenu.add(testClearMeasurements);
        testMenu.add(testPrintMeasurements);

        // The Test menu goes on the bar only in test mode. The glue before it pushes the menu to
        // the right edge. Its items are created either way, so their getters never return null.
        if (USW30Application.getInstance().isTestEnabled()) {
            add(Box.createHorizontalGlue());
            add(testMenu);
        }

        // This item is added after the Test menu is attached. It still shows, because the menu's
        // contents can change at any time.
        testMenu.add(testLookAndFeel);
    }

    /**
     * Initialize file menu.
     */
    private void initFileMenu() {
        fileMenu = new JMenu(resourceBundle.getString("menu.file.name"));
        fileMenu.setMnemonic(resourceBundle.getMnemonic("menu.file").charValue());

        fileOpen = new JMenuItem(resourceBundle.getString("menuitem.file.open.name"));
        fileOpen.setMnemonic(resourceBundle.getMnemonic("menuitem.file.open").charValue());
        fileOpen.setAccelerator(KeyStroke.getKeyStroke("ctrl O"));
        // Start icon
        fileOpen.setIcon(resourceBundle.getIcon("menuitem.file.open"));
        fileMenu.add(fileOpen);

        fileImport = new JMenuItem(resourceBundle.getString("menuitem.file.import.name"));
        fileImport.setMnemonic(resourceBundle.getMnemonic("menuitem.file.import").charValue());
        fileImport.setAccelerator(KeyStroke.getKeyStroke("ctrl I"));
        // Start icon
        fileImport.setIcon(resourceBundle.getIcon("menuitem.file.import"));
        fileMenu.add(fileImport);

        fileSave = new JMenuItem(resourceBundle.getString("menuitem.file.save.name"));
        fileSave.setMnemonic(resourceBundle.getMnemonic("menuitem.file.save").charValue());
        fileSave.setAccelerator(KeyStroke.getKeyStroke("ctrl S"));
        // Start icon
        fileSave.setIcon(resourceBundle.getIcon("menuitem.file.save"));
        // Save starts disabled, and print below does the same. Nothing in this class enables them
        // again.
        fileSave.setEnabled(false);
        fileMenu.add(fileSave);

        fileSaveAs = new JMenuItem(resourceBundle.getString("menuitem.file.saveas.name"));
        fileSaveAs.setMnemonic(resourceBundle.getMnemonic("menuitem.file.saveas").charValue());
        fileSaveAs.setAccelerator(KeyStroke.getKeyStroke("shift ctrl S"));
        // Start icon
        fileSaveAs.setIcon(resourceBundle.getIcon("menuitem.file.saveas"));
        fileMenu.add(fileSaveAs);

        fileClose = new JMenuItem(resourceBundle.getString("menuitem.file.close.name"));
        fileClose.setMnemonic(resourceBundle.getMnemonic("menuitem.file.close").charValue());
        fileClose.setAccelerator(KeyStroke.getKeyStroke("ctrl W"));
        // Start icon
        fileClose.setIcon(resourceBundle.getIcon("menuitem.file.close"));
        fileMenu.add(fileClose);

        fileMenu.addSeparator();

        fileExport = new JMenuItem(resourceBundle.getString("menuitem.file.export.name"));
        fileExport.setMnemonic(resourceBundle.getMnemonic("menuitem.file.export").charValue());
        fileExport.setAccelerator(KeyStroke.getKeyStroke("ctrl E"));
        // Start icon
        fileExport.setIcon(resourceBundle.getIcon("menuitem.file.export"));
        fileMenu.add(fileExport);

        filePrint = new JMenuItem(resourceBundle.getString("menuitem.file.print.name"));
        filePrint.setMnemonic(resourceBundle.getMnemonic("menuitem.file.print").charValue());
        filePrint.setAccelerator(KeyStroke.getKeyStroke("ctrl P"));
        // Start icon
        filePrint.setIcon(resourceBundle.getIcon("menuitem.file.print"));
        filePrint.setEnabled(false);
        fileMenu.add(filePrint);

        fileMenu.addSeparator();

        // file history
        nextFileHistoryIndex = fileMenu.getItemCount();
        // A null list is treated like an empty one. No history entries are shown, and the next
        // index stays right after the separator above. For example, five file items, a separator,
        // export, print and a separator give a count of nine.
        List<String> list = GeneralPrefs.getInstance().getHistoryFileNames();
        // Exactly four slots always exist, even when fewer files are known. Only slots with a file
        // name are added to the menu, and names past the fourth are ignored. The slots not shown
        // remain empty, unattached items.
        fileHistoryItems = new JMenuItem[ApplicationMenuController.MAX_HISTORY_ENTRIES];
        for (int i = 0; i < fileHistoryItems.length; i++) {
            fileHistoryItems[i] = new JMenuItem();
            if (list != null && i < list.size()) {
                String fileWithPath = list.get(i);
                String fileName = new File(fileWithPath).getName();

                // The label shows a 1-based number and only the file name, e.g. "2 config.xml" for
                // the second entry. The full path goes into the tooltip.
                fileHistoryItems[i].setText((i + 1) + " " + fileName);
                fileHistoryItems[i].setToolTipText(fileWithPath);
                // The mnemonic is the same digit as the label prefix, 1 to 4. One character is
                // enough because at most four slots exist.
                fileHistoryItems[i].setMnemonic(String.valueOf(i + 1).charAt(0));
                // Start icon
                fileHistoryItems[i].setIcon(resourceBundle.getIcon("menuitem.file.history"));
                fileMenu.add(fileHistoryItems[i]);
                // After each added entry the index points just past the last history item, where
                // the closing separator follows. With two history files it moves from 9 to 11.
                nextFileHistoryIndex = fileMenu.getItemCount();
            }
        }
        // This separator is always added. With no history it sits directly after the one above,
        // giving two separators in a row.
        fileMenu.addSeparator();

        fileExit = new JMenuItem(resourceBundle.getString("menuitem.file.quit.name"));
        fileExit.setMnemonic(resourceBundle.getMnemonic("menuitem.file.quit").charValue());
        fileExit.setAccelerator(KeyStroke.getKeyStroke("ctrl Q"));
        // Start icon
        fileExit.setIcon(resourceBundle.getIcon("menuitem.file.quit"));
        fileMenu.add(fileExit);

        add(fileMenu);
    }

    /**
     * Creates the system menu with all entries.
     */
    public final void initSystemMenu() {
        // Calling this method again builds a fresh System menu and adds it to the bar a second
        // time. The earlier menu stays on the bar, and the field then refers only to the new one.
        systemMenu = new JMenu(resourceBundle.getString("menu.system.name"));
        systemMenu.setMnemonic(resourceBundle.getMnemonic("menu.system").charValue());

        systemRead = new JMenuItem(resourceBundle.getString("menuitem.system.read.name"));
        systemRead.setMnemonic(resourceBundle.getMnemonic("menuitem.system.read").charValue());
        systemRead.setAccelerator(KeyStroke.getKeyStroke("ctrl R"));
        // Start icon
        systemRead.setIcon(resourceBundle.getIcon("menuitem.system.read"));

        systemWrite = new JMenuItem(resourceBundle.getString("menuitem.system.write.name"));
        systemWrite.setMnemonic(resourceBundle.getMnemonic("menuitem.system.write").charValue());
        systemWrite.setAccelerator(KeyStroke.getKeyStroke("ctrl T"));
        // Start icon
        systemWrite.setIcon(resourceBundle.getIcon("menuitem.system.write"));

        manageFavorites = new JMenuItem(resourceBundle.getString("menuitem.system.favorites.name"));
        manageFavorites.setMnemonic(resourceBundle.getMnemonic("menuitem.system.favorites").charValue());
        manageFavorites.setAccelerator(KeyStroke.getKeyStroke("ctrl F"));
        // Start icon
        manageFavorites.setIcon(resourceBundle.getIcon("menuitem.system.favorites"));

        addFavorites = new JMenuItem(resourceBundle.getString("menuitem.system.favorites.add.name"));
        addFavorites.setMnemonic(resourceBundle.getMnemonic("menuitem.system.favorites.add").charValue());
        addFavorites.setAccelerator(KeyStroke.getKeyStroke("ctrl A"));
        // Start icon
        addFavorites.setIcon(resourceBundle.getIcon("menuitem.system.favorites.add"));

        systemCreate = new JMenuItem(resourceBundle.getString("menuitem.system.create.base.name"));
        systemCreate.setMnemonic(resourceBundle.getMnemonic("menuitem.system.create").charValue());
        systemCreate.setAccelerator(KeyStroke.getKeyStroke("ctrl N"));
        // Start icon
        systemCreate.setIcon(resourceBundle.getIcon("menuitem.system.create"));

        systemMenu.add(systemRead);
        systemMenu.add(systemWrite);
        systemMenu.add(manageFavorites);
        systemMenu.add(addFavorites);
        systemMenu.addSeparator();
        systemMenu.add(systemCreate);
        // History entries go after create, the sixth component. removeSystemMenuHistoryEntries
        // depends on this position.
        addSystemMenuHistoryEntries();
        add(systemMenu);
    }

    /**
     * Initialize the settings menu.
     */
    private void initSettingsMenu() {
        JMenu settingsMenu = new JMenu(resourceBundle.getString("menu.settings.name"));
        settingsMenu.setMnemonic(resourceBundle.getMnemonic("menu.settings").charValue());

        settingsPrefs = new JMenuItem(resourceBundle.getString("menuitem.settings.prefs.name"));
        settingsPrefs.setMnemonic(resourceBundle.getMnemonic("menuitem.settings.prefs").charValue());
        settingsPrefs.setIcon(resourceBundle.getIcon("menuitem.settings.prefs"));
        settingsMenu.add(settingsPrefs);

        JMenu settingsLanguage = new JMenu(resourceBundle.getString("menu.settings.language.name"));
        settingsLanguage.setMnemonic(resourceBundle.getMnemonic("menu.settings.language").charValue());

        settingsLangGerman = new JRadioButtonMenuItem(
                resourceBundle.getString("menuitem.settings.language.german.name"));
        settingsLangGerman.setMnemonic(
                resourceBundle.getMnemonic("menuitem.settings.language.german").charValue());
        // Start icon
        settingsLangGerman.setIcon(resourceBundle.getIcon("menuitem.settings.language.german"));

        settingsLangEnglish = new JRadioButtonMenuItem(
                resourceBundle.getString("menuitem.settings.language.english.name"));
        settingsLangEnglish.setMnemonic(
                resourceBundle.getMnemonic("menuitem.settings.language.english").charValue());
        // Start icon
        settingsLangEnglish.setIcon(resourceBundle.getIcon("menuitem.settings.language.english"));

        settingsLangFrench = new JRadioButtonMenuItem(
                resourceBundle.getString("menuitem.settings.language.french.name"));
        settingsLangFrench.setMnemonic(
                resourceBundle.getMnemonic("menuitem.settings.language.french").charValue());
        // Start icon
        settingsLangFrench.setIcon(resourceBundle.getIcon("menuitem.settings.language.french"));

        settingsLangSpanish = new JRadioButtonMenuItem(
                resourceBundle.getString("menuitem.settings.language.spanish.name"));
        settingsLangSpanish.setMnemonic(
                resourceBundle.getMnemonic("menuitem.settings.language.spanish").charValue());
        // Start icon
        settingsLangSpanish.setIcon(resourceBundle.getIcon("menuitem.settings.language.spanish"));

        // The group keeps at most one language selected, and the loop below selects exactly one.
        // Selecting another item later deselects the previous one automatically.
        ButtonGroup group = new ButtonGroup();
        group.add(settingsLangGerman);
        group.add(settingsLangEnglish);
        group.add(settingsLangFrench);
        group.add(settingsLangSpanish);

        // Repeats until the stored language equals one of "_de", "_en", "_fr" or "_es", compared
        // without regard to case. On a miss the OS language is stored and the check runs again.
        // The loop therefore ends only once getStoredLanguage returns one of those four values.
        boolean found = false;
        do {
            found = true;
            if (GeneralPrefs.getInstance().getStoredLanguage().equalsIgnoreCase("_de")) {
                settingsLangGerman.setSelected(true);
                settingsLanguage.setIcon(resourceBundle.getIcon("menuitem.settings.language.german"));
            } else if (GeneralPrefs.getInstance().getStoredLanguage().equalsIgnoreCase("_en")) {
                settingsLangEnglish.setSelected(true);
                settingsLanguage.setIcon(resourceBundle.getIcon("menuitem.settings.language.english"));
            } else if (GeneralPrefs.getInstance().getStoredLanguage().equalsIgnoreCase("_fr")) {
                settingsLangFrench.setSelected(true);
                settingsLanguage.setIcon(resourceBundle.getIcon("menuitem.settings.language.french"));
            } else if (GeneralPrefs.getInstance().getStoredLanguage().equalsIgnoreCase("_es")) {
                settingsLangSpanish.setSelected(true);
                settingsLanguage.setIcon(resourceBundle.getIcon("menuitem.settings.language.spanish"));
            } else {
                // if it is none of the supported languages, then obtain system language
                // then store system language
                // then check for item by recalling getStoredLanguage()
                String systemLanguage = GeneralPrefs.getInstance().getOSLanguage();
                GeneralPrefs.getInstance().storeLanguage(systemLanguage);
                found = false;
                // This icon is replaced on the next pass as soon as the newly stored language
                // matches one of the four branches.
                settingsLanguage.setIcon(resourceBundle.getIcon("menuitem.settings.language.german"));
            }
        } while (!found);

        // The order in the submenu is set here, separately from the group order above. Both lists
        // must be kept in step by hand when a language is added.
        settingsLanguage.add(settingsLangGerman);
        settingsLanguage.add(settingsLangEnglish);
        settingsLanguage.add(settingsLangFrench);
        settingsLanguage.add(settingsLangSpanish);

        settingsMenu.add(settingsLanguage);

        settingsSystemConfig = new JMenuItem(resourceBundle.getString("menuitem.settings.systemconfig.name"));
        settingsSystemConfig.setMnemonic(
                resourceBundle.getMnemonic("menuitem.settings.systemconfig").charValue());
        settingsSystemConfig.setAccelerator(KeyStroke.getKeyStroke("F2"));
        // Start icon
        settingsSystemConfig.setIcon(resourceBundle.getIcon("menuitem.settings.systemconfig"));
        settingsMenu.addSeparator();
        settingsMenu.add(settingsSystemConfig);
        add(settingsMenu);
    }

    /**
     * Initialize the window menu.
     */
    private void initWindowMenu() {
        windowMenu = new JMenu(resourceBundle.getString("menu.window.name"));
        windowMenu.setMnemonic(resourceBundle.getMnemonic("menu.window").charValue());

        windowMinimize = new JMenuItem(resourceBundle.getString("menuitem.window.minimize.name"));
        windowMinimize.setMnemonic(resourceBundle.getMnemonic("menuitem.window.minimize").charValue());
        windowMinimize.setAccelerator(KeyStroke.getKeyStroke("F9"));
        // Start icon
        windowMinimize.setIcon(resourceBundle.getIcon("menuitem.window.minimize"));

        windowRestore = new JMenuItem(resourceBundle.getString("menuitem.window.restore.name"));
        windowRestore.setMnemonic(resourceBundle.getMnemonic("menuitem.window.restore").charValue());
        windowRestore.setAccelerator(KeyStroke.getKeyStroke("F5"));
        // Start icon
        windowRestore.setIcon(resourceBundle.getIcon("menuitem.window.restore"));

        windowCloseAll = new JMenuItem(resourceBundle.getString("menuitem.window.closeall.name"));
        windowCloseAll.setMnemonic(resourceBundle.getMnemonic("menuitem.window.closeall").charValue());
        windowCloseAll.setAccelerator(KeyStroke.getKeyStroke("F4"));
        // Start icon
        windowCloseAll.setIcon(resourceBundle.getIcon("menuitem.window.closeall"));

        windowAllFrames = new JMenuItem(resourceBundle.getString("menuitem.window.allwindows.name"));
        windowAllFrames.setMnemonic(resourceBundle.getMnemonic("menuitem.window.allwindows").charValue());
        windowAllFrames.setAccelerator(KeyStroke.getKeyStroke("F7"));
        // Start icon
        windowAllFrames.setIcon(resourceBundle.getIcon("menuitem.window.allwindows"));

        // Window history
        windowHistoryItems = new JMenuItem[ApplicationMenuController.MAX_NUMBER_OF_WINDOWS];
        // Ten slots are always created, each with a blank label, an empty tooltip and the history
        // icon.
        for (int i = 0; i < windowHistoryItems.length; i++) {
            windowHistoryItems[i] = new JMenuItem(" ");
            windowHistoryItems[i].setToolTipText("");
            // Start icon
            windowHistoryItems[i].setIcon(resourceBundle.getIcon("menuitem.window.history"));
        }

        windowMenu.add(windowMinimize);
        windowMenu.add(windowRestore);
        windowMenu.addSeparator();
        windowMenu.add(windowCloseAll);
        windowMenu.addSeparator();
        windowMenu.add(windowAllFrames);
        add(windowMenu);
    }

    /**
     * Gets the file menu.
     *
     * @return the file menu
     */
    public JMenu getFileMenu() {
        return fileMenu;
    }

    /**
     * Gets the file open.
     *
     * @return the file open
     */
    public JMenuItem getFileOpen() {
        return fileOpen;
    }

    /**
     * Gets the file import.
     *
     * @return the file import
     */
    public JMenuItem getFileImport() {
        return fileImport;
    }

    /**
     * Gets the file save.
     *
     * @return the file save
     */
    public JMenuItem getFileSave() {
        return fileSave;
    }

    /**
     * Gets the file save as.
     *
     * @return the file save as
     */
    public JMenuItem getFileSaveAs() {
        return fileSaveAs;
    }

    /**
     * Gets the file close.
     *
     * @return the file close
     */
    public JMenuItem getFileClose() {
        return fileClose;
    }

    /**
     * Gets the file export.
     *
     * @return the file export
     */
    public JMenuItem getFileExport() {
        return fileExport;
    }

    /**
     * Gets the file print.
     *
     * @return the file print
     */
    public JMenuItem getFilePrint() {
        return filePrint;
    }

    /**
     * Gets the file history.
     *
     * @param index the index
     * @return the file history
     */
    public JMenuItem getFileHistory(int index) {
        // After construction the array always exists and holds four items.
        if (fileHistoryItems == null) {
            return null;
        }

        // Valid indexes are 0 to 3. Any other index throws ArrayIndexOutOfBoundsException.
        return fileHistoryItems[index];
    }

    /**
     * Gets the next file history index.
     *
     * @return the next file history index
     */
    public int getNextFileHistoryIndex() {
        return nextFileHistoryIndex;
    }

    /**
     * Sets the next file history index.
     *
     * @param nextIndex the new next file history index
     */
    public void setNextFileHistoryIndex(int nextIndex) {
        // The value is stored unchecked. It names a position in the file menu, so keep it between
        // the separators that surround the history entries.
        this.nextFileHistoryIndex = nextIndex;
    }

    /**
     * Gets the file exit.
     *
     * @return the file exit
     */
    public JMenuItem getFileExit() {
        return fileExit;
    }

    /**
     * Gets the system read.
     *
     * @return the system read
     */
    public JMenuItem getSystemRead() {
        return systemRead;
    }

    /**
     * Gets the system write.
     *
     * @return the system write
     */
    public JMenuItem getSystemWrite() {
        return systemWrite;
    }

    /**
     * Gets the manage favorites menu item.
     *
     * @return the manage favorites menu item
     */
    public JMenuItem getManageFavoritesMenuItem() {
        return manageFavorites;
    }

    /**
     * Gets the system create.
     *
     * @return the system create
     */
    public JMenuItem getSystemCreate() {
        return systemCreate;
    }

    /**
     * Gets the NIT assistant menu item.
     *
     * @return the NIT assistant menu item
     */
    public JMenuItem getExtrasNITAssistant() {
        return extrasNITAssistant;
    }

    /**
     * Gets the NIT activate menu item.
     *
     * @return the NIT activate menu item
     */
    public JMenuItem getExtrasNITActivate() {
        return extrasNITActivate;
    }

    /**
     * Gets the NIT deactivate menu item.
     *
     * @return the NIT deactivate menu item
     */
    public JMenuItem getExtrasNITDeactivate() {
        return extrasNITDeactivate;
    }

    /**
     * Gets the check for update menu item.
     *
     * @return the update check menu item
     */
    public JMenuItem getExtrasCheckForUpdateMenuItem() {
        return extrasCheckForUpdate;
    }

    /**
     * Gets the check for sat update menu item.
     *
     * @return the check for sat update menu item
     */
    public JMenuItem getExtrasCheckForSatUpdateMenuItem() {
        return extrasCheckForSatUpdate;
    }

    /**
     * Gets the check box menu item for verbose navigation.
     *
     * @return the view verbose navigation
     */
    public JCheckBoxMenuItem getViewVerboseNavigation() {
        return viewVerboseNavigation;
    }

    /**
     * Gets the settings prefs.
     *
     * @return the settings prefs
     */
    public JMenuItem getSettingsPrefs() {
        return settingsPrefs;
    }

    /**
     * Gets the settings lang german.
     *
     * @return the settings lang german
     */
    public JMenuItem getSettingsLangGerman() {
        return settingsLangGerman;
    }

    /**
     * Gets the settings lang english.
     *
     * @return the settings lang english
     */
    public JMenuItem getSettingsLangEnglish() {
        return settingsLangEnglish;
    }

    /**
     * Gets the settings lang french.
     *
     * @return the settings lang french
     */
    public JMenuItem getSettingsLangFrench() {
        return settingsLangFrench;
    }

    /**
     * Gets the settings lang spanish.
     *
     * @return the settings lang spanish
     */
    public JMenuItem getSettingsLangSpanish() {
        return settingsLangSpanish;
    }

    /**
     * Gets the settings system config.
     *
     * @return the settings system config
     */
    public JMenuItem getSettingsSystemConfig() {
        return settingsSystemConfig;
    }

    /**
     * Gets the window menu.
     *
     * @return the window menu
     */
    public JMenu getWindowMenu() {
        return windowMenu;
    }

    /**
     * Gets the window minimize.
     *
     * @return the window minimize
     */
    public JMenuItem getWindowMinimize() {
        return windowMinimize;
    }

    /**
     * Gets the window restore.
     *
     * @return the window restore
     */
    public JMenuItem getWindowRestore() {
        return windowRestore;
    }

    /**
     * Gets the window close all.
     *
     * @return the window close all
     */
    public JMenuItem getWindowCloseAll() {
        return windowCloseAll;
    }

    /**
     * Gets the window history.
     *
     * @param index the index
     * @return the window history
     */
    public JMenuItem getWindowHistory(int index) {
        if (windowHistoryItems == null) {
            return null;
        }

        // Valid indexes are 0 to 9. Any other index throws ArrayIndexOutOfBoundsException.
        return windowHistoryItems[index];
    }

    /**
     * Gets the window all frames.
     *
     * @return the window all frames
     */
    public JMenuItem getWindowAllFrames() {
        return windowAllFrames;
    }

    /**
     * Gets the help manual.
     *
     * @return the help manual
     */
    public JMenuItem getHelpManual() {
        return helpManual;
    }

    /**
     * Gets the help release notes.
     *
     * @return the help release notes
     */
    public JMenuItem getHelpReleaseNotes() {
        return helpReleaseNotes;
    }

    /**
     * Gets support info zip file.
     *
     * @return the help support info zip file
     */
    public JMenuItem getHelpSupportInfoZipper() {
        return helpSupportInfoZipper;
    }

    /**
     * Gets the about us.
     *
     * @return the about us
     */
    public JMenuItem getHelpAbout() {
        return helpAbout;
    }

    /**
     * Gets the test component glass pane.
     *
     * @return the test component glass pane
     */
    public JMenuItem getTestComponentGlassPane() {
        return testComponentGlassPane;
    }

    /**
     * Gets the test progress.
     *
     * @return the test progress
     */
    public JMenuItem getTestProgress() {
        return testProgress;
    }

    /**
     * Gets the test format xml.
     *
     * @return the test format xml
     */
    public JMenuItem getTestFormatXML() {
        return testFormatXML;
    }

    /**
     * Gets the USW 1000 converter launcher.
     *
     * @return the USW 1000 converter launcher
     */
    public JMenuItem getTestUsw1000() {
        return testUsw1000;
    }

    /**
     * Gets the menu item to scan for UFX314 services.
     *
     * @return the UFX314 service scan menu item
     */
    public JMenuItem getTestJmDNS() {
        return testJmDNS;
    }

    /**
     * Gets the test OSD fonts.
     *
     * @return the test osd fonts
     */
    public JMenuItem getTestOSDFonts() {
        return testOSDFonts;
    }

    /**
     * Gets the menu item to switch the UFX314 UARTs.
     *
     * @return the switch UART menu item
     */
    public JMenuItem getTestSwitchUART() {
        return testSwitchUART;
    }

    /**
     * Gets the menu item to send UFO commands.
     *
     * @return the commands menu item
     */
    public JMenuItem getTestCommands() {
        return testCommands;
    }

    /**
     * Gets the out of memory error test menu item.
     *
     * @return the out of memory menu item
     */
    public JMenuItem getTestOutOfMemory() {
        return testOutOfMemory;
    }

    /**
     * Gets the menu item to clear the profiling measurements.
     *
     * @return the clear measurements menu item
     */
    public JMenuItem getTestClearMeasurements() {
        return testClearMeasurements;
    }

    /**
     * Gets the menu item to print the profiling measurements.
     *
     * @return the print measurements menu item
     */
    public JMenuItem getTestPrintMeasurements() {
        return testPrintMeasurements;
    }

    /**
     * Returns the current object set as system menu item.
     *
     * @return The current object set as system menu item
     */
    public JMenu getSystemMenu() {
        return systemMenu;
    }

    /**
     * Removes the actual history list from the system menu item.
     */
    public final void removeSystemMenuHistoryEntries() {
        // Does nothing when the System menu has not been built yet.
        if (systemMenu != null) {
            // Six components come before the device history: read, write, manage favorites, add
            // favorites, the separator and create. Everything after them is removed from the end,
            // including the separator that addSystemMenuHistoryEntries puts in front of the
            // devices. If a fixed item is added to this menu without raising this count, it will
            // be deleted here as if it were history.
            while (systemMenu.getMenuComponentCount() > 6) {
                systemMenu.remove(systemMenu.getMenuComponentCount() - 1);
            }
        }
    }

    /**
     * Adds the last devices from the {@link Demultiplexer} to the system menu item.
     */
    public final void addSystemMenuHistoryEntries() {
        // The list is used without a null check, so getLastEthernetDevices must return an empty
        // list, not null. The leading separator is added only when at least one device exists.
        // With no devices the menu therefore stays at exactly six components, which matches the
        // count removeSystemMenuHistoryEntries keeps.
        List<Demultiplexer> demultiplexers = ApplicationAdapter.getInstance()
                .getLastEthernetDevices();
        if (!demultiplexers.isEmpty()) {
            systemMenu.addSeparator();
            // Devices appear in list order, one entry each. Duplicate devices in the list give
            // duplicate entries.
            for (int iDemux = 0; iDemux < demultiplexers.size(); iDemux++) {
                Demultiplexer demux = demultiplexers.get(iDemux);
                String comment = demux.getComment();
                int strlength = comment.length();
                // Label format is the group ID, then " - ", then the comment, which may be
                // shortened below.
                String item = demux.getGroupID() + " - ";

                // Labels hold at most 40 characters of comment text. A 50-character comment
                // becomes its first 37 characters plus "...", which is 40 again. A comment of
                // exactly 40 characters stays whole. A null comment fails at length() above.
                if (strlength > 40) {
                    item += comment.substring(0, 37) + "...";
                } else {
                    item += comment;
                }

                // The tooltip always carries the full, untruncated comment, so a label shortened
                // above can still be read in full. Note the two spaces after the colon here,
                // unlike the label's separator.
                String description = demux.getGroupID() + ":  " + demux.getComment();
                JMenuItem mMenu = new JMenuItem(item);
                mMenu.setIcon(resourceBundle.getIcon("menuitem.file.history"));
                mMenu.setToolTipText(description);
                systemMenu.add(mMenu);
                // Each entry gets its own listener holding this view and the device that entry
                // shows. The entries therefore keep no index into the list.
                mMenu.addActionListener(new DeviceHistoryListener(this, demux));
            }
        }
    }

}
