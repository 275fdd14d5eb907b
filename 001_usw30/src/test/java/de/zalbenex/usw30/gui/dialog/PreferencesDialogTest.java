/*
 * All tests share one program started in @BeforeAll with user.home in a temp directory. The
 * settings file under usw30.home is read as text to see what OK or Cancel wrote. The dialog is
 * opened through the Settings menu and taken from PreferencesDialog.getInstance. After OK, the
 * file is loaded again through UswConfigFileHandler and FrequencyPrefs and the preference values
 * are compared with what was entered.
 */
package de.zalbenex.usw30.gui.dialog;

import static de.zalbenex.usw30.testsupport.UnitHarness.all;
import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;
import static de.zalbenex.usw30.testsupport.UnitHarness.press;
import static de.zalbenex.usw30.testsupport.UnitHarness.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.application.prefs.FrequencyPrefs;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.application.prefs.SerialPrefs;
import de.zalbenex.usw30.application.prefs.UswConfigFileHandler;
import de.zalbenex.usw30.common.TranscoderDataCache.CacheValidityPeriod;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuView;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Settings &gt; Preferences in the light edition: which tabs it offers, and that OK stores every enabled tab to the
 * settings file so that they load again as they were stored, while Cancel stores nothing.
 */
class PreferencesDialogTest {

    /** The bundle of the dialog */
    private static final String BUNDLE = "de.zalbenex.usw30.i18n.usw30prefs";

    @TempDir
    static Path home;

    private static UnitHarness harness;

    @BeforeAll
    static void start() throws Exception {
        // Set before the harness starts, so the program takes the temp directory as user.home.
        System.setProperty("user.home", home.toString());
        harness = UnitHarness.start(new String[0], new String[0]);
    }

    @AfterAll
    static void stop() {
        harness.close();
    }

    @Test
    void lightEditionDisablesModemAndNetworkTabs() throws Exception {
        final PreferencesDialog dialog = open();
        final List<Boolean> enabled = onEdt(() -> {
            final JTabbedPane tabs = all(dialog, JTabbedPane.class).get(0);
            final List<Boolean> flags = new ArrayList<Boolean>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                flags.add(tabs.isEnabledAt(i));
            }
            return flags;
        });
        // Tab order is fixed: the third and fourth tabs must be disabled and the other four
        // enabled.
        assertEquals(List.of(true, true, false, false, true, true), enabled);
        press(dialog, text(BUNDLE, "prefs.button.cancel.name"));
    }

    @Test
    void okStoresEveryEnabledTabAndTheValuesLoadAgain() throws Exception {
        // The first satellite from SatController; its first id keys the LO frequency checked after
        // the reload, which the edit of row 0, column 2 below is expected to set.
        final Satellite satellite = (Satellite) SatController.getInstance().getAllSatellites().iterator().next();
        final PreferencesDialog dialog = open();
        onEdt(() -> {
            dialog.interfacePanel.newPortField.setText("/dev/ttyUSB7");
            return null;
        });
        // Add appends the typed port, so after the harness link it becomes the second port name.
        press(dialog.interfacePanel, text(BUNDLE, "prefs.interface.add.name"));
        onEdt(() -> {
            // Row 0 is the harness link, and unchecking column 1 disables it, which gives the
            // enable flags false, true checked below.
            dialog.interfacePanel.portTableModel.setValueAt(Boolean.FALSE, 0, 1);
            dialog.frequencyPanel.getTableModel().setValueAt(Integer.valueOf(10000), 0, 2);
            all(dialog.transcoderPanel, JComboBox.class).get(0).setSelectedItem(CacheValidityPeriod.ONE_DAY);
            return null;
        });
        // the panels keep what a cancelled dialog showed
        final JCheckBox warning = all(dialog.warningPanel, JCheckBox.class).get(0);
        // Pressed only when selected, so the stored switch ends up false whatever state earlier
        // tests left.
        if (warning.isSelected()) {
            press(warning);
        }
        press(dialog, text(BUNDLE, "prefs.button.ok.name"));
        assertFalse(dialog.isShowing());

        final String file = Files.readString(settingsFile(), StandardCharsets.UTF_8);
        // The file text is the assertion message, so a failure shows what was written.
        assertTrue(file.contains("/dev/ttyUSB7"), file);
        assertTrue(file.contains("<property name=\"freqConflictWarningSwitch\" value=\"false\"/>"), file);
        // Reloads the file into the preference objects before the comparison, so the checks cover
        // the round trip through the file.
        UswConfigFileHandler.getInstance().loadConfigurationData();
        FrequencyPrefs.getInstance().delayedInit();
        assertEquals(harness.link().toString(), SerialPrefs.getInstance().getPortNames().get(0));
        assertEquals(List.of(false, true), SerialPrefs.getInstance().getPortEnableFlags());
        assertEquals("/dev/ttyUSB7", SerialPrefs.getInstance().getPortNames().get(1));
        assertEquals(10000, FrequencyPrefs.getInstance().getLoFrequency(satellite.getFirstId()));
        assertEquals("1d", GeneralPrefs.getInstance().getTranscoderCache());
        assertFalse(GeneralPrefs.getInstance().getWarningFreqConflictSwitch());
    }

    @Test
    void cancelStoresNothing() throws Exception {
        // Snapshot taken before the dialog opens. After the warning box is toggled and Cancel is
        // pressed, the text must be the same character for character.
        final String before = Files.readString(settingsFile(), StandardCharsets.UTF_8);
        final PreferencesDialog dialog = open();
        press(all(dialog.warningPanel, JCheckBox.class).get(0));
        press(dialog, text(BUNDLE, "prefs.button.cancel.name"));
        assertFalse(dialog.isShowing());
        assertEquals(before, Files.readString(settingsFile(), StandardCharsets.UTF_8));
    }

    @Test
    void theModemTabOpensThePortItsComboBoxShowsWhenShownAgain() throws Exception {
        // Saved and restored in finally, because the SerialPrefs instance is shared with the other
        // tests of this class.
        final List names = SerialPrefs.getInstance().getPortNames();
        SerialPrefs.getInstance().setPortNames(Arrays.asList("/dev/ttyS7", harness.link().toString()));
        try {
            final ModemPanel modem = onEdt(() -> new ModemPanel());
            onEdt(() -> {
                all(modem, JComboBox.class).get(0).setSelectedIndex(1); // the stand-in's link
                modem.setVisible(false); // another tab
                modem.setVisible(true); // the modem tab again
                return null;
            });
            // Field 1 and button 0 are found by their order in the panel, so reordering its
            // components breaks these checks.
            assertEquals("", all(modem, JTextField.class).get(1).getText());
            assertTrue(all(modem, JButton.class).get(0).isEnabled());
            // Sends Close_UART straight to the panel's listener to close the port it opened.
            modem.actionPerformed(new ActionEvent(this, 0, "Close_UART"));
        } finally {
            SerialPrefs.getInstance().setPortNames(names);
        }
    }

    /** Settings &gt; Preferences */
    private static PreferencesDialog open() throws Exception {
        press(((ApplicationMenuView) ApplicationMenuController.getInstance().getView()).getSettingsPrefs());
        final PreferencesDialog dialog = PreferencesDialog.getInstance();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static Path settingsFile() {
        // The settings file sits in the directory named by the usw30.home system property.
        return Paths.get(System.getProperty("usw30.home"), "usw30_config.xml");
    }
}
