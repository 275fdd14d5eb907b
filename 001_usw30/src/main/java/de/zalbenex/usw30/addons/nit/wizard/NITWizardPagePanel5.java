/*
 * Builds a wizard page with four tabs, DVB-C TV, DVB-C radio, DVB-T/H TV and DVB-T/H radio, each
 * holding a table of assigned LCN entries and a table of unassigned ones, with move, assign and
 * free buttons and two checkboxes between them. Every per-tab component sits in a parallel array
 * indexed by tab index, and the getSelected methods pick the slot matching the tabbed pane's
 * selected index. createMainPanel fills these arrays, so it must run before updateEnableState,
 * updateStatusLabel, stopAllCellEditors, setAllTableRows or any getSelected method.
 * setAllTableRows sorts the LCN entries of the transport streams into the four tabs. The buttons
 * and checkboxes are only exposed through getters; this class attaches no action listeners to
 * them.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.table.SortButtonRenderer;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPagePanel;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.ServiceType;
import de.zalbenex.usw30.common.TableBuilder;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * The GUI for one page in the NIT wizard.
 */
public class NITWizardPagePanel5 extends AbstractWizardPagePanel {

    /**
     * Receives the error messages for an out-of-range tab index and for an LCN number too big for
     * its table.
     */
    private static final Logger LOGGER = Logger.getLogger(NITWizardPagePanel5.class);

    /** The nit resource bundle */
    private static final ZalbenexResourceBundle nitBundle = ZalbenexResourceBundle
            .createResourceBundle("de.zalbenex.usw30.i18n.nit" + GeneralPrefs.getInstance().getLanguage());

    /** The channelUnit resource bundle */
    private static final ZalbenexResourceBundle channelUnitBundle = ZalbenexResourceBundle
            .createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

    /** The renderer for the second column of the assigned tables */
    private static final TableCellRenderer numberRenderer = new CheckBoxCellRenderer(Color.YELLOW, SwingConstants.CENTER, true);

    /** The left aligned renderer for the unassigned tables */
    private static final TableCellRenderer unassignedLeftRenderer = new WarnColorCellRenderer(Color.YELLOW, Color.ORANGE, SwingConstants.LEFT, true);

    /** The centered renderer for the unassigned tables */
    private static final TableCellRenderer unassignedRenderer = new WarnColorCellRenderer(Color.YELLOW, Color.ORANGE, SwingConstants.CENTER, true);

    /** Tab index for DVB-C TV */
    public static final int INDEX_DVBC_TV = 0;

    /** Tab index for DVB-C radio */
    public static final int INDEX_DVBC_RADIO = 1;

    /** Tab index for DVB-T/H TV */
    public static final int INDEX_DVBTH_TV = 2;

    /** Tab index for DVB-T/H radio */
    public static final int INDEX_DVBTH_RADIO = 3;

    /** The tab names */
    public enum TABS {
        // @formatter:off
        DVBC_TV    (0, "dvbctv"),
        /**
         * The numbers given to the constants must equal the INDEX_ constants with the same
         * meaning, because the per-tab arrays, the tab order and getTabTtitle all use those
         * indexes.
         */
        DVBC_RADIO (1, "dvbcradio"),
        DVBTH_TV   (2, "dvbthtv"),
        DVBTH_RADIO(3, "dvbthradio");
        // @formatter:on

        private final int index;
        private final String tabName;

        public final String getTabName() {
            return this.tabName;
        }

        /**
         * Returns the position used to index the per-tab arrays, which is also the tab's position
         * in the tabbed pane.
         */
        public final int getIndex() {
            return this.index;
        }

        TABS(int index, String tabName) {
            this.index = index;
            this.tabName = tabName;
        }

        /**
         * Returns the corresponding enum entry for the given number.
         * 
         * @param i
         *            The number for that we need the enum Entry
         * @return The corresponding enum entry
         */
        public final TABS valueOf(int i) {
            // Scans the constants linearly and returns null when no constant carries the number,
            // for example for 4 or -1. The method is an instance method, so it has to be called on
            // an existing constant.
            for (TABS item : values()) {
                if (item.index == i) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Returns the number of tabs
         * 
         * @return The number of tabs
         */
        public static int numTabs() {
            // Sizes every per-tab array below; a new constant enlarges them, but getTabTtitle and
            // the service type choice in createMainPanel only handle the four indexes 0 to 3.
            return values().length;
        }
    }

    /**
     * The slots stay null until createMainPanel fills them.
     */
    private final AssignedLCNTableModel[] assignedTableModels = new AssignedLCNTableModel[TABS.numTabs()];
    private final UnassignedLCNTableModel[] unassignedTableModels = new UnassignedLCNTableModel[TABS.numTabs()];
    private final JTableWithTooltipGenerator[] assignedTables = new JTableWithTooltipGenerator[TABS.numTabs()];
    private final JTableWithTooltipGenerator[] unassignedTables = new JTableWithTooltipGenerator[TABS.numTabs()];
    /**
     * Its selected index picks the tab used by every getSelected method. JTabbedPane reports -1
     * while it holds no tab, and indexing the arrays with -1 throws.
     */
    private JTabbedPane tabbedPane = new JTabbedPane();

    private final JButton[] moveUpButtons = new JButton[TABS.numTabs()];
    private final JButton[] moveDownButtons = new JButton[TABS.numTabs()];
    private final JButton[] freeButtons = new JButton[TABS.numTabs()];
    private final JButton[] freeAllButtons = new JButton[TABS.numTabs()];
    private final JButton[] assignButtons = new JButton[TABS.numTabs()];
    private final JButton[] assignAllButtons = new JButton[TABS.numTabs()];
    private final JCheckBox[] hexCheckboxes = new JCheckBox[TABS.numTabs()];
    private final JCheckBox[] insertModeCheckboxes = new JCheckBox[TABS.numTabs()];
    /**
     * Starts as a single space so the label already has a text height before updateStatusLabel
     * sets the real status.
     */
    private final JLabel errorLabel = new JLabel(" ");
    /**
     * One reset button shared by all tabs; createMainPanel disables it and this class gives it no
     * listener.
     */
    private final JButton resetButton = nitBundle.createButton("nit.wizard.page4.button.reset", true, true, true, true);

    public NITWizardPagePanel5() {
        super(nitBundle.getIcon("nit.wizard.image"), false);
    }

    /**
     * Recomputes the buttons of the selected tab only. minIndex and maxIndex track the lowest and
     * highest selected row of the assigned table; -1 means nothing selected. With rows 3 to 5
     * selected in a table of 10 rows, min is 3 and max is 5, so both Move Up (3 > 0) and Move Down
     * (5 < 9) are enabled; selecting row 0 disables Move Up and selecting row 9 disables Move
     * Down.
     */
    @Override
    public void updateEnableState() {
        super.updateEnableState();
        int minIndex = -1;
        int maxIndex = -1;
        boolean hasSelectedAssignment = false, hasAssignment = false;
        JTable assignedtable = getSelectedAssignedTable();
        AssignedLCNTableModel assignedmodel = getSelectedAssignedTableModel();
        int[] selectedRows = assignedtable.getSelectedRows();
        for (int row : selectedRows) {
            // A row counts as assigned when the model returns a non-null entry for it; once one
            // selected row qualifies, the remaining ones are not checked again.
            if (!hasSelectedAssignment) {
                hasSelectedAssignment = assignedmodel.getTableRow(row) != null;
            }
            if ((row < minIndex) || (minIndex < 0)) {
                minIndex = row;
            }
            if (row > maxIndex) {
                maxIndex = row;
            }
        }
        hasAssignment = hasSelectedAssignment;
        assignedmodel.getTableRows().isEmpty();
        // Seeded with the selection result, the loop scans the whole model and stops at the first
        // assigned row, so Free All is enabled whenever any row holds an entry.
        for (int row = 0; (row < assignedmodel.getRowCount()) && !hasAssignment; row++) {
            hasAssignment = assignedmodel.getTableRow(row) != null;
        }
        int index = tabbedPane.getSelectedIndex();
        this.moveUpButtons[index].setEnabled(minIndex > 0);
        this.moveDownButtons[index].setEnabled((maxIndex >= 0) && (maxIndex < (assignedtable.getRowCount() - 1)));
        this.freeButtons[index].setEnabled(hasSelectedAssignment);
        this.freeAllButtons[index].setEnabled(hasAssignment);
        boolean hasSelectedUnassignment = getSelectedUnassignedTable().getSelectedRowCount() > 0;
        // Assign needs a selection in both tables; Assign All needs a selection in the assigned
        // table and at least one row in the unassigned table.
        this.assignButtons[index].setEnabled((selectedRows.length > 0) && hasSelectedUnassignment);
        this.assignAllButtons[index].setEnabled((selectedRows.length > 0) && (getSelectedUnassignedTable().getRowCount() > 0));
    }

    /**
     * Updates the status label.
     */
    public void updateStatusLabel() {
        // Builds the status text from the selected tab's assigned rows. With no rows it reads "0"
        // plus the plural word. Otherwise it takes the number of the last entry in the list; with
        // one entry it reads the singular word, the number label and that value, and with three
        // entries whose last number is 12 it reads "3", the plural word, the biggest label and
        // "12". A full stop ends the text in all three cases.
        StringBuilder statusText = new StringBuilder();
        AssignedLCNTableModel model = getSelectedAssignedTableModel();
        List<LCNEntry> list = model.getTableRows();
        int numRows = list.size();
        if (list.isEmpty()) {
            statusText.append("0 ");
            statusText.append(nitBundle.getString("nit.wizard.page5.status.programs"));
        } else {
            int maxLCN = list.get(numRows - 1).getNumber();
            if (numRows == 1) {
                statusText.append(nitBundle.getString("nit.wizard.page5.status.program"));
                statusText.append(", ");
                statusText.append(nitBundle.getString("nit.wizard.page5.status.number"));
            } else {
                statusText.append(numRows);
                statusText.append(" ");
                statusText.append(nitBundle.getString("nit.wizard.page5.status.programs"));
                statusText.append(", ");
                statusText.append(nitBundle.getString("nit.wizard.page5.status.biggest"));
            }
            statusText.append(" ");
            statusText.append(maxLCN);
        }
        statusText.append(".");
        errorLabel.setText(statusText.toString());
    }

    public JPanel createMainPanel() {
        JLabel textLabel1 = new JLabel(nitBundle.getString("nit.wizard.page5.line1"));
        Font font = new Font(textLabel1.getFont().getName(), Font.PLAIN, textLabel1.getFont().getSize());
        textLabel1.setFont(font);

        // Every tab gets its own set of buttons and checkboxes; the checkbox labels come from page
        // 3 keys, and only the hex checkbox gets a mnemonic.
        for (int t = 0; t < TABS.numTabs(); t++) {
            this.moveUpButtons[t] = nitBundle.createButton("nit.wizard.page5.button.up", true, true, true, true);
            this.moveDownButtons[t] = nitBundle.createButton("nit.wizard.page5.button.down", true, true, true, true);
            this.freeButtons[t] = nitBundle.createButton("nit.wizard.page5.button.free", true, true, true, true);
            this.freeAllButtons[t] = nitBundle.createButton("nit.wizard.page5.button.freeall", true, true, true, true);
            this.assignButtons[t] = nitBundle.createButton("nit.wizard.page5.button.assign", true, true, true, true);
            this.assignAllButtons[t] = nitBundle.createButton("nit.wizard.page5.button.assignall", true, true, true, true);
            this.hexCheckboxes[t] = new JCheckBox(nitBundle.getString("nit.wizard.page3.hex"));
            this.hexCheckboxes[t].setMnemonic(nitBundle.getMnemonic("nit.wizard.page3.hex").charValue());
            this.hexCheckboxes[t].setBackground(Color.WHITE);
            this.hexCheckboxes[t].setFont(font);
            this.insertModeCheckboxes[t] = new JCheckBox(nitBundle.getString("nit.wizard.page3.insertMode"));
            this.insertModeCheckboxes[t].setBackground(Color.WHITE);
            this.insertModeCheckboxes[t].setFont(font);
        }

        ServiceType type;
        for (int t = 0; t < TABS.numTabs(); t++) {
            // The two radio tabs build their assigned model with ServiceType(2), and the two TV
            // tabs with ServiceType(1).
            if ((t == NITWizardPagePanel5.INDEX_DVBC_RADIO) || (t == NITWizardPagePanel5.INDEX_DVBTH_RADIO)) {
                type = new ServiceType(2);
            } else {
                type = new ServiceType(1);
            }
            this.assignedTableModels[t] = new AssignedLCNTableModel(type);
            this.assignedTables[t] = new JTableWithTooltipGenerator(this.assignedTableModels[t]);
            // Single interval selection keeps the selected rows contiguous, so the minimum and
            // maximum computed in updateEnableState bound exactly the rows that get moved.
            this.assignedTables[t].setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            this.assignedTables[t].setSelectCellContentsBeforeEditing(true);
            this.assignedTables[t].setClickCountToStartForDefaultEditors(1);
            // Columns cannot be dragged, which keeps view column positions equal to model column
            // positions; initTableLayouts and stopAllCellEditors walk columns by plain index.
            this.assignedTables[t].getTableHeader().setReorderingAllowed(false);
            this.unassignedTableModels[t] = new UnassignedLCNTableModel();
            this.unassignedTables[t] = new JTableWithTooltipGenerator(this.unassignedTableModels[t]);
            this.unassignedTables[t].setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            this.unassignedTables[t].setSelectCellContentsBeforeEditing(true);
            this.unassignedTables[t].setClickCountToStartForDefaultEditors(1);
            this.unassignedTables[t].getTableHeader().setReorderingAllowed(false);
        }
        // Has to run after the loop above, because it reads the table and model arrays that the
        // loop fills.
        initTableLayouts();

        JPanel mainPanel;
        for (int t = 0; t < TABS.numTabs(); t++) {
            JLabel textLabel2 = new JLabel(nitBundle.getString("nit.wizard.page5.line2"));
            textLabel2.setFont(font);
            JLabel textLabel3 = new JLabel(nitBundle.getString("nit.wizard.page5.line3"));
            textLabel3.setFont(font);
            JScrollPane scrollPane = new JScrollPane(this.assignedTables[t]);
            scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            scrollPane.getViewport().setBackground(Color.WHITE);
            JScrollPane additionalScrollPane = new JScrollPane(this.unassignedTables[t]);
            additionalScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            additionalScrollPane.getViewport().setBackground(Color.WHITE);
            // Grid columns 0 to 2 hold the assigned table over eleven rows, column 3 holds the
            // buttons in rows 1 to 7 with an empty label in row 3 as a spacer between the move and
            // assign groups, and columns 4 to 5 hold the unassigned table. The horizontal weights
            // 1.2 and 1.0 give the assigned table slightly more of any extra width.
            mainPanel = new JPanel(new GridBagLayout());
            mainPanel.setBackground(Color.WHITE);
            mainPanel.add(textLabel2, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 12, 0, 0), 0,
                    0));
            mainPanel.add(scrollPane, new GridBagConstraints(0, 1, 3, 11, 1.2, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 0), 0, 0));
            mainPanel.add(this.moveUpButtons[t], new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0,
                    10), 0, 0));
            mainPanel.add(this.moveDownButtons[t], new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0,
                    10), 0, 0));
            mainPanel.add(new JLabel(), new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
            mainPanel.add(this.assignButtons[t], new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10),
                    0, 0));
            mainPanel.add(this.freeButtons[t], new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10),
                    0, 0));
            mainPanel.add(this.assignAllButtons[t], new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0,
                    10), 0, 0));
            mainPanel.add(this.freeAllButtons[t], new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 10, 10), 0, 0));
            // The checkboxes sit in their own panel in the last grid row of column 3, anchored
            // south, so they stay at the bottom below the buttons.
            JPanel innerPanel = new JPanel(new GridBagLayout());
            innerPanel.setBackground(Color.WHITE);
            mainPanel.add(innerPanel, new GridBagConstraints(3, 11, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            innerPanel.add(this.insertModeCheckboxes[t], new GridBagConstraints(3, 10, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5,
                    10, 5, 10), 0, 0));
            innerPanel.add(this.hexCheckboxes[t], new GridBagConstraints(3, 11, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10,
                    10), 0, 0));
            mainPanel.add(textLabel3, new GridBagConstraints(4, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 0, 10), 0, 0));
            mainPanel.add(additionalScrollPane, new GridBagConstraints(4, 1, 2, 11, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 0, 10, 10), 0, 0));

            // Tabs are added in the order of t, so each tab's position equals its array index.
            // Adding the first tab selects index 0, which the updateEnableState and
            // updateStatusLabel calls below need in order to index the arrays.
            tabbedPane.addTab(getTabTtitle(t), mainPanel);
        }

        // set buttons enabled status
        updateEnableState();
        // set status label
        updateStatusLabel();
        // set enabled status of the reset button
        resetButton.setEnabled(false);

        // The outer panel puts the intro text on top, the tabbed pane in the middle and the status
        // label beside the reset button in the bottom row.
        mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBackground(Color.WHITE);
        mainPanel.add(textLabel1, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        mainPanel.add(tabbedPane, new GridBagConstraints(0, 1, 3, 10, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
        mainPanel.add(errorLabel, new GridBagConstraints(0, 11, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        mainPanel.add(resetButton, new GridBagConstraints(1, 11, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        return mainPanel;
    }

    /**
     * Returns the tab title for the given tab index.
     * 
     * @param tabIndex
     *            The tab index
     * @return The tab title
     */
    public static String getTabTtitle(int tabIndex) {
        // Prefixes the localized TV or radio word with the delivery system name, for example index
        // 2 gives "DVB-T/H " plus the TV string. Any other index is logged and null is returned.
        String result = null;
        switch (tabIndex) {
            case NITWizardPagePanel5.INDEX_DVBC_TV:
                result = "DVB-C " + channelUnitBundle.getString("ChannelUnit.tv");
                break;
            case NITWizardPagePanel5.INDEX_DVBC_RADIO:
                result = "DVB-C " + channelUnitBundle.getString("ChannelUnit.radio");
                break;
            case NITWizardPagePanel5.INDEX_DVBTH_TV:
                result = "DVB-T/H " + channelUnitBundle.getString("ChannelUnit.tv");
                break;
            case NITWizardPagePanel5.INDEX_DVBTH_RADIO:
                result = "DVB-T/H " + channelUnitBundle.getString("ChannelUnit.radio");
                break;
            default:
                LOGGER.error("NITWizardPagePanel5.getTabTtitle(...): Invalid tab index: " + tabIndex);
        }
        return result;
    }

    /**
     * Sets the table column properties of the tables of all tabs.
     */
    public void initTableLayouts() {
        // Applies the same widths and renderers to every tab; the assigned tables have six columns
        // and the unassigned tables four, and only the third assigned column and the first
        // unassigned column are passed true in the last argument.
        TableBuilder builder = TableBuilder.getInstance();
        for (int t = 0; t < TABS.numTabs(); t++) {
            builder.formatColumn(this.assignedTables[t], 0, 40, 40, 40, false);
            builder.formatColumn(this.assignedTables[t], 1, 70, 70, 70, false);
            builder.formatColumn(this.assignedTables[t], 2, 70, 130, 1000, true);
            builder.formatColumn(this.assignedTables[t], 3, 70, 70, 70, false);
            builder.formatColumn(this.assignedTables[t], 4, 70, 70, 70, false);
            builder.formatColumn(this.assignedTables[t], 5, 70, 70, 70, false);
            // set column rendering properties
            builder.renderColumn(this.assignedTables[t], 0, Color.YELLOW, SwingConstants.CENTER, true);
            // Column 1 of the assigned tables takes the shared CheckBoxCellRenderer directly
            // instead of going through the builder.
            this.assignedTables[t].getColumnModel().getColumn(1).setCellRenderer(numberRenderer);
            builder.renderColumn(this.assignedTables[t], 2, Color.YELLOW, SwingConstants.LEFT, true);
            builder.renderColumn(this.assignedTables[t], 3, Color.YELLOW, SwingConstants.CENTER, true);
            builder.renderColumn(this.assignedTables[t], 4, Color.YELLOW, SwingConstants.CENTER, true);
            builder.renderColumn(this.assignedTables[t], 5, Color.YELLOW, SwingConstants.CENTER, true);

            builder.formatColumn(this.unassignedTables[t], 0, 70, 130, 1000, true);
            builder.formatColumn(this.unassignedTables[t], 1, 70, 70, 70, false);
            builder.formatColumn(this.unassignedTables[t], 2, 70, 70, 70, false);
            builder.formatColumn(this.unassignedTables[t], 3, 70, 70, 70, false);
            // set column rendering properties
            this.unassignedTables[t].getColumnModel().getColumn(0).setCellRenderer(unassignedLeftRenderer);
            this.unassignedTables[t].getColumnModel().getColumn(1).setCellRenderer(unassignedRenderer);
            this.unassignedTables[t].getColumnModel().getColumn(2).setCellRenderer(unassignedRenderer);
            this.unassignedTables[t].getColumnModel().getColumn(3).setCellRenderer(unassignedRenderer);

            // Create the headers for both tables using our own renderer.
            SortButtonRenderer headerRenderer = new SortButtonRenderer();

            // One SortButtonRenderer per tab is shared by the headers of both tables of that tab.
            // The loops go by the model's column count, which matches the column model because
            // columns cannot be reordered.
            TableColumnModel tcm = this.assignedTables[t].getColumnModel();
            int colSize = this.assignedTableModels[t].getColumnCount();
            for (int col = 0; col < colSize; col++) {
                tcm.getColumn(col).setHeaderRenderer(headerRenderer);
            }
            tcm = this.unassignedTables[t].getColumnModel();
            colSize = this.unassignedTableModels[t].getColumnCount();
            for (int col = 0; col < colSize; col++) {
                tcm.getColumn(col).setHeaderRenderer(headerRenderer);
            }
            JTableHeader header = this.unassignedTables[t].getTableHeader();
            // Only the unassigned table's header gets the sort mouse listener; the assigned header
            // shares the renderer but has no listener here.
            header.addMouseListener(new LcnSortHeaderMouseListener(header, headerRenderer));
        }
    }

    /**
     * Stops the editing of all cells of the selected tables.
     */
    public void stopAllCellEditors() {
        // Works on the selected tab only. Each column that has its own editor is asked to stop
        // editing first, which commits a value the editor accepts; removeEditor then drops
        // whatever editor is still installed, including a default editor not attached to a column.
        // Calling removeEditor alone would discard the edited value.
        JTable table = getSelectedAssignedTable();
        TableColumn col = null;
        int colSize = table.getColumnCount();
        TableCellEditor editor = null;
        // stop ALL editors!
        for (int i = 0; i < colSize; i++) {
            col = table.getColumn(table.getColumnName(i));
            editor = col.getCellEditor();
            if (editor != null) {
                editor.stopCellEditing();
            }
        }
        table.removeEditor();
        table = getSelectedUnassignedTable();
        colSize = table.getColumnCount();
        // stop ALL editors!
        for (int i = 0; i < colSize; i++) {
            col = table.getColumn(table.getColumnName(i));
            editor = col.getCellEditor();
            if (editor != null) {
                editor.stopCellEditing();
            }
        }
        table.removeEditor();
    }

    /**
     * These getters do not check the index, so a value outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException, while the table and model getters below log and return null
     * instead.
     */
    public JButton getMoveUpButton(int tabIndex) {
        return this.moveUpButtons[tabIndex];
    }

    public JButton getMoveDownButton(int tabIndex) {
        return this.moveDownButtons[tabIndex];
    }

    public JButton getFreeButton(int tabIndex) {
        return this.freeButtons[tabIndex];
    }

    public JButton getFreeAllButton(int tabIndex) {
        return this.freeAllButtons[tabIndex];
    }

    public JButton getAssignButton(int tabIndex) {
        return this.assignButtons[tabIndex];
    }

    public JButton getAssignAllButton(int tabIndex) {
        return this.assignAllButtons[tabIndex];
    }

    public JCheckBox getHexCheckbox(int tabIndex) {
        return this.hexCheckboxes[tabIndex];
    }

    public JCheckBox getInsertModeCheckbox(int tabIndex) {
        return this.insertModeCheckboxes[tabIndex];
    }

    public JLabel getErrorLabel() {
        return this.errorLabel;
    }

    public JButton getResetButton() {
        return resetButton;
    }

    /**
     * Returns null for an index outside the tab range after logging it, so callers passing
     * computed indexes must handle null.
     */
    public AssignedLCNTableModel getAssignedTableModel(int index) {
        if ((index >= 0) && (index < TABS.numTabs())) {
            return this.assignedTableModels[index];
        }
        LOGGER.error("NITWizardPagePanel5.getAssignedTableModel(...): Invalid tab index: " + index);
        return null;
    }

    public UnassignedLCNTableModel getUnassignedTableModel(int index) {
        if ((index >= 0) && (index < TABS.numTabs())) {
            return this.unassignedTableModels[index];
        }
        LOGGER.error("NITWizardPagePanel5.getUnassignedTableModel(...): Invalid tab index: " + index);
        return null;
    }

    public JTableWithTooltipGenerator getAssignedTable(int index) {
        if ((index >= 0) && (index < TABS.numTabs())) {
            return this.assignedTables[index];
        }
        LOGGER.error("NITWizardPagePanel5.getAssignedTable(...): Invalid tab index: " + index);
        return null;
    }

    public JTableWithTooltipGenerator getUnassignedTable(int index) {
        if ((index >= 0) && (index < TABS.numTabs())) {
            return this.unassignedTables[index];
        }
        LOGGER.error("NITWizardPagePanel5.getUnassignedTable(...): Invalid tab index: " + index);
        return null;
    }

    /**
     * Executes the validation for all tabs
     */
    public void validateAllTables() {
        // Validates the tables of every tab, not only the visible one.
        for (int t = 0; t < TABS.numTabs(); t++) {
            this.assignedTables[t].validate();
            this.unassignedTables[t].validate();
        }
    }

    /**
     * Sets the data to all tables.
     * 
     * @param transportList
     *            The list of transport streams
     */
    public void setAllTableRows(List transportList) {
        // preparations for the LCN list sorting
        HashMap<Integer, LCNEntry> assignedEntries[] = new HashMap[TABS.numTabs()];
        ArrayList<LCNEntry> unassignedEntries[] = new ArrayList[TABS.numTabs()];
        for (int t = 0; t < TABS.numTabs(); t++) {
            assignedEntries[t] = new HashMap<Integer, LCNEntry>();
            unassignedEntries[t] = new ArrayList<LCNEntry>();
        }
        // A null transport list skips the loop, so every table of every tab is set to empty rows.
        if (transportList != null) {
            AbstractNITEntry nit;
            LCNEntry entry;
            List<LCNEntry> list;
            for (Iterator iter = transportList.iterator(); iter.hasNext();) {
                // Each element must be an AbstractNITEntry, or the cast throws ClassCastException.
                nit = (AbstractNITEntry) iter.next();
                // are we QAM or OFDM?
                boolean isQAM = nit.isTPTypeSupported(ChannelUnit.TP_TYPE.QAM);
                // get list of LCNEntries
                list = nit.getLcnEntries();
                for (Iterator lcnIter = list.iterator(); lcnIter.hasNext();) {
                    entry = (LCNEntry) lcnIter.next();
                    int tabIndex = -1;
                    ServiceType type = entry.getServiceType();
                    // determine list index
                    if (isQAM) {
                        tabIndex = type.isTv() ? NITWizardPagePanel5.INDEX_DVBC_TV : NITWizardPagePanel5.INDEX_DVBC_RADIO;
                    } else {
                        tabIndex = type.isTv() ? NITWizardPagePanel5.INDEX_DVBTH_TV : NITWizardPagePanel5.INDEX_DVBTH_RADIO;
                    }
                    // The LCN number doubles as the row in the assigned table and is accepted only
                    // from 1 up to the model's current row count minus 1. For a model with 100
                    // rows, 99 is placed and 100 is rejected with the too-big warning.
                    int row = entry.getNumber();
                    // only assign if above 0
                    if (row > 0) {
                        // is the row index valid?
                        if (row < assignedTableModels[tabIndex].getRowCount()) {
                            // is there an assigned LCN already?
                            if (!assignedEntries[tabIndex].containsKey(row)) {
                                // we can assign the LCN
                                assignedEntries[tabIndex].put(row, entry);
                            } else {
                                // For a duplicate number the first entry met in iteration order
                                // keeps the row; each later one gets a conflict warning, has its
                                // number set to 0 on the entry itself and falls through to the
                                // unassigned list.
                                entry.setWarnMessage(nitBundle.getString("nit.lcn.conflict1") + " " + row + " " + nitBundle.getString("nit.lcn.conflict2"));
                                entry.setNumber(0);
                                row = 0;
                            }
                        } else {
                            LOGGER.error("NITWizardPagePanel5.setAllTableRows(...): Invalid row index: " + row);
                            entry.setWarnMessage(nitBundle.getString("nit.lcn.toobig1") + " " + row + " " + nitBundle.getString("nit.lcn.toobig2"));
                            entry.setNumber(0);
                            row = 0;
                        }
                    }
                    // Entries whose number was already 0 or negative land here without any
                    // warning, next to those reset above.
                    if (row <= 0) {
                        // entry does not have a valid LCN and goes into the non-assigned
                        // column
                        unassignedEntries[tabIndex].add(entry);
                    }
                }
            }
        }
        for (int t = 0; t < TABS.numTabs(); t++) {
            // Values of a HashMap come in no defined order, so the assigned model receives its
            // entries unordered and whatever placement happens is up to setTableRows.
            assignedTableModels[t].setTableRows(assignedEntries[t].values());
            unassignedTableModels[t].setTableRows(unassignedEntries[t]);
        }

    }

    /**
     * All four selected getters index the arrays with the tabbed pane's current selection and work
     * only after createMainPanel has added the tabs.
     */
    public AssignedLCNTableModel getSelectedAssignedTableModel() {
        return this.assignedTableModels[tabbedPane.getSelectedIndex()];
    }

    public UnassignedLCNTableModel getSelectedUnassignedTableModel() {
        return this.unassignedTableModels[tabbedPane.getSelectedIndex()];
    }

    public JTableWithTooltipGenerator getSelectedAssignedTable() {
        return this.assignedTables[tabbedPane.getSelectedIndex()];
    }

    public JTableWithTooltipGenerator getSelectedUnassignedTable() {
        return this.unassignedTables[tabbedPane.getSelectedIndex()];
    }

    /**
     * Returns the shared pane whose selected index decides the tab that every getSelected method
     * and the enable and status updates work on.
     */
    public JTabbedPane getTabbedTablePane() {
        return tabbedPane;
    }
}
