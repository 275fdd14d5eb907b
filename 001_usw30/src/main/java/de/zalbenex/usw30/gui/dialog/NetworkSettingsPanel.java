/*
 * Builds the network tab of the preferences dialog from the current EthernetPrefs values, in three
 * titled sections stacked vertically: scan duration, automatic time synchronization with a
 * local/UTC choice, and slow connection. The preferences are read only once, in the constructor.
 * The getters then report the current widget state, converted back to the units the preferences
 * use: milliseconds for the scan and a time zone id string. Nothing in this class writes the
 * values back.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.usw30.application.prefs.EthernetPrefs;
import de.zalbenex.usw30.comm.time.TimeSynchronizer;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

/**
 * This class represents a tab page of the preferences dialog used for network settings.
 *
 */
final class NetworkSettingsPanel extends JPanel {
    /**
     * Slider in whole seconds from 10 to 120.
     */
    private JSlider scanSlider;
    private JCheckBox autoSyncBox;
    private JRadioButton localRadio;
    private JRadioButton utcRadio;
    /**
     * Stands in for the additional communication timeout, but only as on/off; the actual amount is
     * not kept here.
     */
    private JCheckBox slowConnectionBox;

    /**
     * Constructor, initializes all components.
     */
    public NetworkSettingsPanel() {
        super(new GridBagLayout());

        //first section -> network scan duration
        final long scanDuration = EthernetPrefs.getInstance().getServiceDiscoveryDuration();
        // Converts the stored milliseconds to seconds, e.g. 45000 ms gives 45. Integer division
        // drops the remainder, so 45999 also gives 45. JSlider rejects an initial value outside
        // 10..120 with an IllegalArgumentException, so the stored duration must lie between 10000
        // and 120999 ms.
        scanSlider = new JSlider(JSlider.HORIZONTAL, 10, 120, (int) (scanDuration / 1000));
        scanSlider.setMinorTickSpacing(2);
        // Major ticks start at the minimum, giving labels at 10, 20, … 120; minor ticks fall every
        // 2 seconds.
        scanSlider.setMajorTickSpacing(10);
        scanSlider.setPaintTicks(true);
        scanSlider.setPaintLabels(true);
        final JLabel scanMessage = new JLabel(PreferencesDialog.resourceBundle.getString("prefs.network.scan.message"));
        scanMessage.setDisplayedMnemonic(PreferencesDialog.resourceBundle.
                getMnemonic("prefs.network.scan.message").charValue());
        // Links the label's mnemonic to the slider, so the key moves focus to the slider.
        scanMessage.setLabelFor(scanSlider);

        JPanel scanPanel = new JPanel(new GridBagLayout());
        scanPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createTitledBorder(" " + PreferencesDialog.resourceBundle.
                        getString("prefs.network.scan.name") + " ")));
        scanPanel.add(scanMessage, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(8, 10, 10, 10), 0, 0));
        scanPanel.add(scanSlider, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(8, 0, 10, 10), 0, 0));

        //second section -> Automatic time synchronization
        boolean autoSync = EthernetPrefs.getInstance().getAutomaticTimeSync();
        String id = EthernetPrefs.getInstance().getTimeZoneSync();
        // The zone is only compared against LOCAL below, so any other result selects UTC.
        TimeSynchronizer.TimeZone zone = TimeSynchronizer.getTimeZone(id);
        autoSyncBox = new JCheckBox(PreferencesDialog.resourceBundle.getString("prefs.network.timesync.auto"));
        autoSyncBox.setMnemonic(PreferencesDialog.resourceBundle.getMnemonic("prefs.network.timesync.auto").charValue());
        autoSyncBox.setSelected(autoSync);
        localRadio = new JRadioButton(PreferencesDialog.resourceBundle.getString("prefs.network.timesync.loc"));
        localRadio.setMnemonic(PreferencesDialog.resourceBundle.getMnemonic("prefs.network.timesync.loc").charValue());
        utcRadio = new JRadioButton(PreferencesDialog.resourceBundle.getString("prefs.network.timesync.utc"));
        utcRadio.setMnemonic(PreferencesDialog.resourceBundle.getMnemonic("prefs.network.timesync.utc").charValue());
        // The group makes the two radio buttons mutually exclusive. Together with the if/else
        // below, exactly one of them is selected from the start.
        final ButtonGroup group = new ButtonGroup();
        group.add(localRadio);
        group.add(utcRadio);
        //set default selection
        if (TimeSynchronizer.TimeZone.LOCAL.equals(zone)) {
            localRadio.setSelected(true);
        } else {
            utcRadio.setSelected(true);
        }
        final JLabel description = new JLabel(PreferencesDialog.resourceBundle.
                getString("prefs.network.timesync.zone"));

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createTitledBorder(" " +
                        PreferencesDialog.resourceBundle.getString("prefs.network.timesync.name") + " ")));
        buttonPanel.add(autoSyncBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 6, 7, 10), 0, 0));
        buttonPanel.add(description, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 11, 2, 10), 0, 0));
        buttonPanel.add(localRadio, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 7, 0, 10), 0, 0));
        buttonPanel.add(utcRadio, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 7, 10, 10), 0, 0));

        //third section : slow connection
        long addCommTimeout = EthernetPrefs.getInstance().getAddCommTimeout();
        slowConnectionBox = new JCheckBox(PreferencesDialog.resourceBundle.
                getString("prefs.network.slowconnection.message"));
        slowConnectionBox.setMnemonic(PreferencesDialog.resourceBundle.
                getMnemonic("prefs.network.slowconnection.message").charValue());
        // Any positive additional timeout shows as checked; zero or a negative value shows as
        // unchecked.
        slowConnectionBox.setSelected(addCommTimeout > 0);
        final JLabel text1 = new JLabel(PreferencesDialog.resourceBundle.
                getString("prefs.network.slowconnection.text1"));
        final JLabel text2 = new JLabel(PreferencesDialog.resourceBundle.
                getString("prefs.network.slowconnection.text2"));
        final Font font = text1.getFont();
        // Derives a plain variant of the label's own font, same family and size, so the two
        // explanatory lines do not inherit a bold look-and-feel default.
        final Font myFont = new Font(font.getName(), Font.PLAIN, font.getSize());
        text1.setFont(myFont);
        text2.setFont(myFont);

        JPanel slowPanel = new JPanel(new GridBagLayout());
        slowPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createTitledBorder(" " + PreferencesDialog.resourceBundle.
                        getString("prefs.network.slowconnection.name") + " ")));
        slowPanel.add(slowConnectionBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 10), 0, 0));
        slowPanel.add(text1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 2, 10), 0, 0));
        slowPanel.add(text2, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));

        //put the whole GUI component together
        add(scanPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(slowPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // An empty filler panel with weighty 1.0 takes up all spare height, which keeps the three
        // sections packed at the top of the tab.
        add(new JPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Get the time, the application should scan for devices in the network.
     *
     * @return the duration in milli seconds for network scan
     */
    public final long getScanDuration() {
        // Converts seconds back to milliseconds, e.g. 45 gives 45000. The slider maximum of 120
        // keeps the int product far from overflow before it widens to long.
        return scanSlider.getValue() * 1000;
    }

    /**
     * Is automatic time synchronization activated.
     *
     * @return true -> activated, false -> not activated
     */
    public final boolean isAutomaticTimeSync() {
        return autoSyncBox.isSelected();
    }

    /**
     * Get the selected time zone identification string.
     *
     * @return selected time zone
     */
    public final String getTimeZoneId() {
        // Because the button group always holds one selection, UTC is returned exactly when the
        // local button is not selected.
        if (localRadio.isSelected()) {
            return TimeSynchronizer.TimeZone.LOCAL.getId();
        }
        return TimeSynchronizer.TimeZone.UTC.getId();
    }

    /**
     * Is connection handled as slow connection.
     *
     * @return true -> user selected a slow network connection, false -> not a slow connection
     */

    public final boolean isSlowConnection() {
        // Returns only the checkbox state; turning it into a concrete timeout value is left to
        // whoever reads it.
        return slowConnectionBox.isSelected();
    }
}
