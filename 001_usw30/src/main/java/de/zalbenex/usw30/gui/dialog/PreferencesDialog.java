package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.swing.base.InternalFrameWithIconTooltip;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;
import de.zalbenex.usw30.application.prefs.FrequencyPrefs;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.application.prefs.SerialPrefs;
import de.zalbenex.usw30.common.TranscoderDataCache;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Dialog for the preferences of the USW30 application.
 * Singleton!
 */
public final class PreferencesDialog extends InternalFrameWithIconTooltip {

    /** Logger for the class */
    final static Logger logger = Logger.getLogger(PreferencesDialog.class);

    /**
     * The language is read once, when the class loads. Changing it later does not affect this
     * bundle or the column titles built from it.
     */
    final static ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.
            createResourceBundle("de.zalbenex.usw30.i18n.usw30prefs"
            + GeneralPrefs.getInstance().getLanguage());
    final static ZalbenexResourceBundle commResourceBundle = ZalbenexResourceBundle.
            createResourceBundle("resource.i18n.comm"
            + ApplicationAdapter.getInstance().getLanguage());
    /**
     * Guards creation of the single instance in getInstance.
     */
    private static final Object lock = new Object();

    /** titles of columns of table in frequency panel */
    final static String[] columnNames = {
            resourceBundle.getString("prefs.frequency.satellite"),
            resourceBundle.getString("prefs.frequency.position"),
            resourceBundle.getString("prefs.frequency.lofreq.loband") + " (" + "MHz" + ")",
            resourceBundle.getString("prefs.frequency.lofreq.hiband") + " (" + "MHz" + ")",
            resourceBundle.getString("prefs.frequency.lofreq.switch") + " (" + "MHz" + ")"};

    /**
     * Created lazily under lock and never reset, so the dialog and its panel values live for the
     * rest of the session.
     */
    private static PreferencesDialog instance;

    // all controls on this dialog
    private final JTabbedPane tabbedPane = new JTabbedPane();
    final SerialPortPanel interfacePanel = new SerialPortPanel();
    final FrequencyPanel frequencyPanel = new FrequencyPanel();
    final ModemPanel modemPanel = new ModemPanel();
    final NetworkSettingsPanel networkPanel = new NetworkSettingsPanel();
    final CacheSettingsPanel transcoderPanel = new CacheSettingsPanel();
    final FreqConflictWarningPanel warningPanel = new FreqConflictWarningPanel();

    private final JButton okButton = new JButton(resourceBundle.getString("prefs.button.ok.name"));
    private final JButton cancelButton = new JButton(resourceBundle.getString("prefs.button.cancel.name"));

    /**
     * Private constructor for initializing the elements of this dialog.
     */
    private PreferencesDialog() {
        super();
        this.setTitle(resourceBundle.getString("prefs.dialog.title"));
        this.setFrameIcon(resourceBundle.getIcon("prefs.dialog"));
        this.okButton.setIcon(resourceBundle.getIcon("prefs.button.ok"));
        this.cancelButton.setIcon(resourceBundle.getIcon("prefs.button.cancel"));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(7, 5, 5, 5));
        buttonPanel.add(this.okButton);
        buttonPanel.add(this.cancelButton);

        // The tab order fixes the indexes: 0 interface, 1 frequency, 2 modem, 3 network, 4
        // transcoder, 5 warning. setVisible and activateTab rely on these numbers.
        this.tabbedPane.add(resourceBundle.getString("prefs.interface.table.port"), this.interfacePanel);
        // getTabCount() - 1 targets the tab added on the line above, so the icon and mnemonic must
        // follow their add.
        this.tabbedPane.setIconAt(this.tabbedPane.getTabCount() - 1, resourceBundle.getIcon("prefs.interface"));
        this.tabbedPane.setMnemonicAt(this.tabbedPane.getTabCount() - 1, resourceBundle.getMnemonic("prefs.interface"));

        this.tabbedPane.add(resourceBundle.getString("prefs.frequency.name"), this.frequencyPanel);
        this.tabbedPane.setIconAt(this.tabbedPane.getTabCount() - 1, resourceBundle.getIcon("prefs.frequency"));
        this.tabbedPane.setMnemonicAt(this.tabbedPane.getTabCount() - 1, resourceBundle.getMnemonic("prefs.frequency"));

        this.tabbedPane.add(resourceBundle.getString("prefs.modem.name"), this.modemPanel);
        this.tabbedPane.setIconAt(this.tabbedPane.getTabCount() - 1, resourceBundle.getIcon("prefs.modem"));
        this.tabbedPane.setMnemonicAt(this.tabbedPane.getTabCount() - 1, resourceBundle.getMnemonic("prefs.modem"));

        this.tabbedPane.add(resourceBundle.getString("prefs.network.name"), this.networkPanel);
        this.tabbedPane.setIconAt(this.tabbedPane.getTabCount() - 1, resourceBundle.getIcon("prefs.network"));
        this.tabbedPane.setMnemonicAt(this.tabbedPane.getTabCount() - 1, resourceBundle.getMnemonic("prefs.network"));

        this.tabbedPane.add(resourceBundle.getString("prefs.transcoder.name"), this.transcoderPanel);
        this.tabbedPane.setIconAt(this.tabbedPane.getTabCount() - 1, resourceBundle.getIcon("prefs.transcoder"));
        this.tabbedPane.setMnemonicAt(this.tabbedPane.getTabCount() - 1, resourceBundle.getMnemonic("prefs.transcoder"));

        this.tabbedPane.add(resourceBundle.getString("prefs.warning.name"), this.warningPanel);
        this.tabbedPane.setIconAt(this.tabbedPane.getTabCount() - 1, resourceBundle.getIcon("prefs.warning"));
        this.tabbedPane.setMnemonicAt(this.tabbedPane.getTabCount() - 1, resourceBundle.getMnemonic("prefs.warning"));

        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(this.tabbedPane, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        this.getContentPane().add(contentPane);
        this.setClosable(true);
        // Packing after all tabs and buttons are added sizes the frame to the largest panel.
        this.pack();

        this.okButton.addActionListener(new PreferencesSaveCloseListener(this));
        this.cancelButton.addActionListener(new PreferencesCloseListener(this));
        this.addInternalFrameListener(new PreferencesFrameClosingListener(this));
    } // end PreferencesDialog()

    /**
     * Returns the single instance of this dialog, creating it on the first call.
     *
     */
    public static PreferencesDialog getInstance() {
        // Holding the lock across the null check and the construction stops two threads from each
        // building a dialog.
        synchronized (lock) {
            if (instance == null) {
                instance = new PreferencesDialog();
            }
            return instance;
        }
    } // end getInstance()

    /**
     * Implementation of {@link java.awt.Component#setVisible(boolean) setVisible(boolean visible)}.<br>
     * Force an update of the button size after setting its text.<br>
     * Disable the modem and network tabs
     * if USW30 is in light edition.
     *
     * @param visible true, if this component should be visible; false, otherwise.
     */
    @Override
    public final void setVisible(final boolean visible) {
        // The button sizing below runs after the superclass call, so it reads the cancel button's
        // current size.
        super.setVisible(visible);
        if (visible) {
            // OK takes the cancel button's width and height so both buttons match, whatever their
            // localized texts are.
            this.okButton.setSize(this.cancelButton.getWidth(), this.cancelButton.getHeight());
            this.okButton.setPreferredSize(new Dimension(this.cancelButton.getWidth(), this.cancelButton.getHeight()));
            this.okButton.setMinimumSize(new Dimension(this.cancelButton.getWidth(), this.cancelButton.getHeight()));
            boolean isLightEdition = USW30Application.getInstance().isLightEdition();
            // Indexes 2 and 3 are the modem and network tabs, following the add order in the
            // constructor. This is re-evaluated on every show.
            this.tabbedPane.setEnabledAt(2, !isLightEdition);
            this.tabbedPane.setEnabledAt(3, !isLightEdition);
        }
    } // end setVisible(boolean)

    /**
     * Activate the given tab.
     *
     * @param tabNumber Tab to activate
     */
    public final void activateTab(final int tabNumber) {
        // Indexes follow the tab order listed in the constructor. An index outside 0..5 makes
        // JTabbedPane throw IndexOutOfBoundsException.
        this.tabbedPane.setSelectedIndex(tabNumber);
    }

    /**
     * Stores the values of all panels of the given dialog to the preferences.
     *
     * @param dialog the dialog whose values are stored
     */
    static void storePreferences(final PreferencesDialog dialog) {
        // Commits any cell still being edited, so its value reaches the model before
        // storeChangedValues reads the arrays.
        dialog.frequencyPanel.stopEditing();
        final FrequencyTableModel frequencyTableModel = dialog.frequencyPanel.getTableModel();
        frequencyTableModel.storeChangedValues();

        // the second entry of every port row is the enable flag
        final List portEnableFlags = new ArrayList();
        final Iterator rowIterator = dialog.interfacePanel.getPortRows().iterator();
        String[] row;
        while (rowIterator.hasNext()) {
            row = (String[]) rowIterator.next();
            // Boolean.valueOf yields true only for "true" in any letter case. Any other text,
            // including null, stores false.
            portEnableFlags.add(Boolean.valueOf(row[1]));
        }
        SerialPrefs.getInstance().setPortEnableFlags(portEnableFlags);

        EthernetPrefs.getInstance().setServiceDiscoveryDuration(dialog.networkPanel.getScanDuration());
        EthernetPrefs.getInstance().setAutomaticTimeSync(dialog.networkPanel.isAutomaticTimeSync());
        EthernetPrefs.getInstance().setTimeZoneSync(dialog.networkPanel.getTimeZoneId());
        // additional communication timeout is 3000 if enabled, 0 otherwise
        final long addCommTimeout = dialog.networkPanel.isSlowConnection() ? 3000L : 0L;
        EthernetPrefs.getInstance().setAddCommTimeout(addCommTimeout);

        // The transcoder cache period and the warning switch go to GeneralPrefs, not
        // EthernetPrefs.
        final TranscoderDataCache.CacheValidityPeriod period = dialog.transcoderPanel.getSelectedPeriod();
        GeneralPrefs.getInstance().setTranscoderCache(period.getPreferencesValue());
        GeneralPrefs.getInstance().setWarningFreqConflictSwitch(dialog.warningPanel.isFreqConflictSwitch());
    } // end storePreferences(PreferencesDialog)

    /**
     * Class which implements a {@link javax.swing.table.TableModel TableModel} for the
     * {@link FrequencyPanel FrequencyPanel}.
     */
    public static class FrequencyTableModel implements TableModel {

        /** array for storing all available sats */
        private final Satellite[] satellites;

        /** arrays for storing current low LO frequencies of sats as read from the preferences */
        private final int[] loFrequencies;

        /** arrays for storing current high LO frequencies of sats as read from the preferences */
        private final int[] hiFrequencies;

        /** arrays for storing current switch frequencies of sats as read from the preferences */
        private final int[] switchFrequencies;

        /** TableModelListeners for being informed about changes in this table model */
        private final Set listeners = new HashSet();

        /**
         * Standard constructor.<br>
         * Reads all available {@link Satellite Satellites} and all the appropriate frequency prefs.
         */
        public FrequencyTableModel() {
            // The TreeSet sorts the satellites by their natural ordering, which fixes the row
            // order. Entries that compare as equal collapse into one row.
            final TreeSet treeSet = new TreeSet(SatController.getInstance().getAllSatellites());

            this.satellites = new Satellite[treeSet.size()];
            treeSet.toArray(this.satellites);

            // The three frequency arrays run parallel to satellites: index i in each belongs to
            // row i.
            this.loFrequencies = new int[satellites.length];
            this.hiFrequencies = new int[satellites.length];
            this.switchFrequencies = new int[satellites.length];

            short satID;
            for (int i=0; i < this.satellites.length; i++) {
                // Frequencies are keyed by the satellite's first id only.
                satID = this.satellites[i].getFirstId();
                this.loFrequencies[i] = FrequencyPrefs.getInstance().getLoFrequency(satID);
                this.hiFrequencies[i] = FrequencyPrefs.getInstance().getHiFrequency(satID);
                this.switchFrequencies[i] = FrequencyPrefs.getInstance().getSwitchFrequency(satID);
            }
        } // end FrequencyTableModel()


/* #####################################################################
 * ##### methods for implementing the interface TableModel #############
 */

        /**
         * Returns most specific superclass for all the cell values in the column.
         * This is used by the <code>JTable</code> to set up a default renderer and editor for the column.
         *
         * @param columnIndex - the index of the column
         * @return the common ancestor class of the object values in the model.
         */
        @Override
        public Class getColumnClass(int columnIndex) {
            // Columns 2 and 3 are Integer, so JTable uses a numeric editor and hands setValueAt an
            // Integer. Column 4 stays String and is parsed in setValueAt. getValueAt and
            // setValueAt must keep to these same types.
            if ((columnIndex == 2) || (columnIndex == 3)) {
                return Integer.class;
            }
            else {
                return String.class;
            }
        } // end getColumnClass(int)

        /**
         * @return the number of columns in the model.
         * A <code>JTable</code> uses this method to determine how many columns it should create and display by default.
         * @see #getRowCount()
         */
        @Override
        public int getColumnCount() {
            return (columnNames.length);
        } // end getColumnCount()

        /**
         * Returns the name of the column appearing in the view
         * column position <code>column</code>.
         *
         * @param    column     the column in the view being queried
         * @return the name of the column
         * @see #getColumnClass(int)
         * @see #getColumnCount()
         */
        @Override
        public String getColumnName(int column) {
            return (columnNames[column]);
        } // end getColumnName(int)

        /**
         * @return the number of rows in the model.
         * A <code>JTable</code> uses this method to determine how many rows it should display.
         * @see #getColumnCount()
         */
        @Override
        public int getRowCount() {
            return (this.satellites.length);
        } // end getRowCount()

        /**
         * Returns whether the cell at <code>columnIndex</code> and <code>rowIndex</code> is editable
         * Only the frequency columns can be edited.
         *
         * @param    rowIndex    the row whose value to be queried
         * @param    columnIndex  the column whose value to be queried
         * @return true if the cell is editable
         * @see #setValueAt(Object, int, int)
         */
        @Override
        public boolean isCellEditable(final int rowIndex, final int columnIndex) {
            // Columns 2 to 4, the three frequencies, are editable. Name and position are
            // read-only.
            if (columnIndex > 1) {
                return (true);
            }
            return (false);
        } // end isCellEditable(int)

        /**
         * Returns the value for the cell at <code>rowIndex</code> and <code>columnIndex</code>.
         *
         * @param    rowIndex     the row whose value is to be queried
         * @param    columnIndex  the column whose value is to be queried
         * @return the value Object at the specified cell
         * @see #setValueAt(Object, int, int)
         */
        @Override
        public Object getValueAt(final int rowIndex, final int columnIndex) {
            Object value = null;
            String modName;
            String modPos;

            switch(columnIndex) {
                case 0: value = this.satellites[rowIndex].getName();
                        break;

                // Example: a name of 5 characters and a display name of 13 give substring(7, 12),
                // which is 5 characters. If the display name is shorter than the name plus 3,
                // substring throws StringIndexOutOfBoundsException.
                case 1: modName = this.satellites[rowIndex].getName();
                        modPos = this.satellites[rowIndex].getDisplayName();
                        // strip the name, the two characters after it and the last character from the display name
                        value = modPos.substring(modName.length() + 2, modPos.length() - 1);
                        break;

                // The int is autoboxed to Integer, matching getColumnClass.
                case 2: value = this.loFrequencies[rowIndex];
                        break;

                case 3: value = this.hiFrequencies[rowIndex];
                        break;

                // Returned as String because getColumnClass declares column 4 as String.
                case 4: value = String.valueOf(this.switchFrequencies[rowIndex]);
                        break;

                default:
                        logger.error("FrequencyTableModel.getValueAt(...): Invalid column index for frequency table: " + columnIndex);
                        value = "";

            } // end switch columnIndex

            return (value);
        } // end getValueAt(int, int)

        /**
         * Sets the object value for the cell at <code>columnIndex</code> and <code>rowIndex</code>.
         *
         * @param    aValue       the value to set
         * @param    rowIndex     the row whose value is to be set
         * @param    columnIndex  the column whose value is to be set
         * @see #getValueAt(int, int)
         * @see #isCellEditable(int, int)
         */
        @Override
        public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
            switch(columnIndex) {
                // The cast assumes the Integer that JTable's editor delivers for this column. Any
                // other type throws ClassCastException.
                case 2: this.loFrequencies[rowIndex] = ((Integer)aValue).intValue();
                        break;

                case 3: this.hiFrequencies[rowIndex] = ((Integer)aValue).intValue();
                        break;

                // Text that is not a valid int makes parseInt throw NumberFormatException, and the
                // stored value stays unchanged.
                case 4: this.switchFrequencies[rowIndex] = Integer.parseInt(((String)aValue));
                        break;

                default:
                        logger.error("FrequencyTableModel.setValueAt(...): Invalid column index for frequency table: " + columnIndex);
                        // Returns before the notification, so listeners hear only about cells that
                        // really changed.
                        return;

            } // end switch columnIndex

            // notify table listeners about changes in the model
            final TableModelEvent event = new TableModelEvent(this, rowIndex, rowIndex, columnIndex, TableModelEvent.UPDATE);
            this.notifyListeners(event);
        } // end setValueAt(Object, int, int)

        @Override
        public void addTableModelListener(TableModelListener tablemodellistener) {
            synchronized (this.listeners) {
                // Adding the same listener twice is ignored.
                if (!this.listeners.contains(tablemodellistener)) {
                    this.listeners.add(tablemodellistener);
                }
            }
        }

        @Override
        public void removeTableModelListener(TableModelListener tablemodellistener) {
            synchronized (this.listeners) {
                this.listeners.remove(tablemodellistener);
            }
        }


/* ### methods for implementing the interface TableModel ################
 * ######################################################################
 */

        /**
         * Notifies all {@link #listeners}.
         *
         * @param tableModelEvent Event to pass to the listener methods
         */
        private void notifyListeners(TableModelEvent tableModelEvent) {
            // Notification order follows the HashSet and is not defined. A listener that adds or
            // removes a listener from inside tableChanged modifies the set mid-iteration and
            // causes ConcurrentModificationException.
            synchronized (this.listeners) {
                Iterator listenerIterator = this.listeners.iterator();
                TableModelListener listener;
                while (listenerIterator.hasNext()) {
                    listener = (TableModelListener) listenerIterator.next();
                    listener.tableChanged(tableModelEvent);
                } // end while
            }
        } // end notifyListeners(TableModelEvent)

        /**
         * Stores all changed values for any satellite to the appropriate frequency prefs.
         */
        public void storeChangedValues() {
            short satID;
            for (int i=0; i < this.satellites.length; i++) {
                satID = this.satellites[i].getFirstId();
                // Only values that differ from the current prefs are written. Unchanged rows cause
                // no writes.
                if (this.loFrequencies[i] != FrequencyPrefs.getInstance().getLoFrequency(satID)) {
                    FrequencyPrefs.getInstance().setLoFrequency(satID, this.loFrequencies[i]);
                }
                if (this.hiFrequencies[i] != FrequencyPrefs.getInstance().getHiFrequency(satID)) {
                    FrequencyPrefs.getInstance().setHiFrequency(satID, this.hiFrequencies[i]);
                }
                if (this.switchFrequencies[i] != FrequencyPrefs.getInstance().getSwitchFrequency(satID)) {
                    FrequencyPrefs.getInstance().setSwitchFrequency(satID, this.switchFrequencies[i]);
                }
            }
        } // end storeChangedValues()
    } // end nested class FrequencyTableModel

} // end class PreferencesDialog
