/*
 * Builds a wizard page that shows network entries in two editable tables on tabs, DVB-C (QAM)
 * entries on tab 0 and DVB-T/H (COFDM) entries on tab 1, with side buttons, a hex check box, a
 * status label and a popup menu. createMainPanel lays the page out and calls configureTables,
 * which installs column widths, renderers, combo box editors and sortable headers. The controls
 * are built and exposed through getters, but no actions are attached to them here. setAllTableRows
 * splits a mixed entry list by type into the two models and getAllRows joins them again, and most
 * operations act on the table of the selected tab.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.table.ComboBoxRenderer;
import de.zalbenex.common.swing.base.table.JTableWithTooltips;
import de.zalbenex.common.swing.base.table.SortButtonRenderer;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPagePanel;
import de.zalbenex.common.swing.kunststoff.SteppedComboBox;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.NITEntryCOFDM;
import de.zalbenex.usw30.addons.nit.data.NITEntryQAM;
import de.zalbenex.usw30.addons.nit.process.NITCofdmTypes;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.TableBuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Adds selection-based button states to the base updateEnableState; the widgets are placed by
 * createMainPanel rather than by the constructor, so some fields stay unset until that call.
 */
final class NITTablesWizardPage extends AbstractWizardPagePanel {
    /*---- Fields --------------------------------------------------------------------------------+*/
    private static final Logger LOGGER = Logger.getLogger(NITTablesWizardPage.class);

    /**
     * Loaded once at class initialisation by appending the language from GeneralPrefs to the base
     * bundle name; a later change of the preference does not reach this page.
     */
    private static final ZalbenexResourceBundle bundle = ZalbenexResourceBundle
        .createResourceBundle("de.zalbenex.usw30.i18n.nit" + GeneralPrefs.getInstance().getLanguage());

    private final QamTableModel qamTableModel = new QamTableModel();
    private final JTableWithTooltips qamTable = new JTableWithTooltips(qamTableModel);

    /**
     * Package-private rather than private because TransmissionModeChangeListener reads both fields
     * directly when it swaps the editor of column 9.
     */
    final NITTableModelCOFDM cofdmTableModel = new NITTableModelCOFDM();
    final JTableWithTooltips cofdmTable = new JTableWithTooltips(cofdmTableModel);

    /**
     * Tab 0 holds the QAM table and tab 1 the COFDM table; getCurrentTable and
     * getCurrentTableModel rely on this order.
     */
    private JTabbedPane tabbedPane = new JTabbedPane();

    // Buttons
    private final JButton upButton = bundle.createButton("nit.wizard.page5.button.up", true, true, true, true);
    /**
     * Up, down and delete are enabled or disabled by updateEnableState from where the selected
     * block of rows lies.
     */
    private final JButton downButton = bundle.createButton("nit.wizard.page5.button.down", true, true, true, true);
    /**
     * Add, merge and reset are not touched by updateEnableState, and no listener is attached to
     * any button in this class.
     */
    private final JButton addButton = bundle.createButton("nit.wizard.page4.button.add", true, true, false, true);
    private final JButton deleteButton = bundle.createButton("nit.wizard.page4.button.delete", true, true, false,
        true);
    private final JButton mergeButton = bundle.createButton("nit.wizard.page4.button.merge", true, true, false,
        true);
    private final JButton resetButton = bundle.createButton("nit.wizard.page4.button.reset", true, true, false, true);

    /**
     * Created in createMainPanel, not at construction, so getHexCheckBox returns null before that
     * call.
     */
    private JCheckBox hexCheckBox;
    /**
     * Starts as a single space rather than an empty string so the label already has the height of
     * a text line in the layout.
     */
    private final JLabel statusLabel = new JLabel(" ");

    // Popup
    private final JPopupMenu popupMenu = new JPopupMenu();
    /**
     * The menu items reuse the captions of the add and delete buttons and are put into popupMenu
     * by createMainPanel.
     */
    private final JMenuItem addMenuItem = new JMenuItem(bundle.getString("nit.wizard.page4.button.add.name"));
    private final JMenuItem deleteMenuItem = new JMenuItem(bundle.getString("nit.wizard.page4.button.delete.name"));

    /*---- Constructor ---------------------------------------------------------------------------+*/
    public NITTablesWizardPage() {
        // Passes the page image from the bundle to the base wizard panel; all content is built
        // later in createMainPanel.
        super(bundle.getIcon("nit.wizard.image"), false);
    }

    /*---- Methods -------------------------------------------------------------------------------+*/
    @Override
    public final void updateEnableState() {
        // The base class updates its own controls first; then delete, up and down follow the rows
        // selected in the visible table.
        super.updateEnableState();

        // Both start at -1, so an empty selection leaves them negative, which disables all three
        // buttons below.
        int minRow = -1;
        int maxRow = -1;
        int[] selectedRows = getCurrentTable().getSelectedRows();
        for (int i = 0; i < selectedRows.length; i++) {
            // The minRow < 0 test makes the first selected row the initial minimum; later rows
            // replace it only when smaller.
            if (selectedRows[i] < minRow || minRow < 0) {
                minRow = selectedRows[i];
            }
            // maxRow starts at -1, so the first row index, which is never negative, replaces it.
            if (selectedRows[i] > maxRow) {
                maxRow = selectedRows[i];
            }
        }

        // Example: rows 3 to 5 selected in a 6-row table give minRow 3 and maxRow 5, so delete and
        // up are enabled, and down is not, because 5 already equals 6 - 1.
        deleteButton.setEnabled(minRow >= 0);
        upButton.setEnabled(minRow > 0);
        downButton.setEnabled((maxRow >= 0) && (maxRow < (getCurrentTable().getRowCount() - 1)));
    }

    /**
     * Must run before getHexCheckBox returns a check box and before the popup menu has items; it
     * sets up each table, puts it in a scroll pane and tab, then lays everything out on a white
     * GridBagLayout panel.
     */
    public final JPanel createMainPanel() {
        JLabel line1 = new JLabel(bundle.getString("nit.wizard.page4.line1"));

        // A plain copy of the label's font at the same size, also used for the hex check box.
        Font font = new Font(line1.getFont().getName(), Font.PLAIN, line1.getFont().getSize());
        line1.setFont(font);

        hexCheckBox = new JCheckBox(bundle.getString("nit.wizard.page3.hex"));
        hexCheckBox.setMnemonic(bundle.getMnemonic("nit.wizard.page3.hex").charValue());
        hexCheckBox.setBackground(Color.WHITE);
        hexCheckBox.setFont(font);

        // Set up the table for qam
        qamTable.setSelectCellContentsBeforeEditing(true);
        qamTable.setClickCountToStartForDefaultEditors(1);
        qamTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // Columns cannot be dragged, so view column positions stay equal to the model indices that
        // configureTables formats by number.
        qamTable.getTableHeader().setReorderingAllowed(false);

        JScrollPane qamTableScrollPane = new JScrollPane(qamTable);
        qamTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // Preferred and actual size are both 710 by 360; the layout below still gives extra space
        // to the tab pane.
        qamTableScrollPane.setPreferredSize(new Dimension(710, 360));
        qamTableScrollPane.getViewport().setBackground(Color.WHITE);
        qamTableScrollPane.setSize(new Dimension(710, 360));
        tabbedPane.addTab("DVB-C", qamTableScrollPane);

        // Set up the table for cofdm
        cofdmTable.setSelectCellContentsBeforeEditing(true);
        cofdmTable.setClickCountToStartForDefaultEditors(1);
        cofdmTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        cofdmTable.getTableHeader().setReorderingAllowed(false);

        JScrollPane cofdmTableScrollPane = new JScrollPane(cofdmTable);
        // Only the COFDM table always shows a horizontal scroll bar, since configureTables turns
        // its auto-resize off and its 15 columns can exceed the viewport.
        cofdmTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        cofdmTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        cofdmTableScrollPane.setPreferredSize(new Dimension(710, 360));
        cofdmTableScrollPane.getViewport().setBackground(Color.WHITE);
        cofdmTableScrollPane.setSize(new Dimension(710, 360));
        tabbedPane.addTab("DVB-T/H", cofdmTableScrollPane);

        // Installs widths, renderers, editors and sort headers on both tables; calling
        // configureTables again would add a second sort mouse listener to each header.
        configureTables();

        // Configure the buttons
        addButton.setMnemonic(bundle.getMnemonic("nit.wizard.page4.button.add").charValue());
        deleteButton.setMnemonic(bundle.getMnemonic("nit.wizard.page4.button.delete").charValue());
        mergeButton.setMnemonic(bundle.getMnemonic("nit.wizard.page4.button.merge").charValue());
        resetButton.setMnemonic(bundle.getMnemonic("nit.wizard.page4.button.reset").charValue());
        // Reset starts disabled, and nothing in this class enables it.
        resetButton.setEnabled(false);

        // Create the main panel and add everything
        JPanel pane = new JPanel(new GridBagLayout());
        pane.setBackground(Color.WHITE);
        pane.add(line1, new GridBagConstraints(0, 0, 3, 1, 1.0d, 0.0d, GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        // The tab pane spans rows 1 to 10 and is the only component with vertical weight, so it
        // takes all extra height.
        pane.add(tabbedPane, new GridBagConstraints(0, 1, 2, 10, 1.0d, 1.0d, GridBagConstraints.WEST,
                                                    GridBagConstraints.BOTH, new Insets(10, 10, 0, 0), 0, 0));
        pane.add(upButton, new GridBagConstraints(2, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        pane.add(downButton, new GridBagConstraints(2, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
                                                    GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        // Empty label in row 3 spaces the up/down pair apart from the add/delete pair.
        pane.add(new JLabel(), new GridBagConstraints(2, 3, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
                                                      GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        pane.add(addButton, new GridBagConstraints(2, 4, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        pane.add(deleteButton, new GridBagConstraints(2, 5, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
                                                      GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        // Row 10 is the last row the tab pane spans, and SOUTH anchoring keeps the check box at
        // the bottom of the side column.
        pane.add(hexCheckBox, new GridBagConstraints(2, 10, 1, 1, 0.0d, 0.0d, GridBagConstraints.SOUTH,
                                                     GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        // Merge sits at the left under the tables, while reset spans columns 1 and 2 and is
        // anchored to the right.
        pane.add(mergeButton, new GridBagConstraints(0, 11, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
        pane.add(resetButton, new GridBagConstraints(1, 11, 2, 1, 0.0d, 0.0d, GridBagConstraints.EAST,
                                                     GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
        // The status line spans all three columns and has the only bottom inset, closing off the
        // panel.
        pane.add(statusLabel, new GridBagConstraints(0, 12, 3, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));

        // create the popup menu and its objects
        popupMenu.add(addMenuItem);
        popupMenu.add(deleteMenuItem);
        popupMenu.pack();

        return pane;
    }

    /**
     * Editors are found by column header name, so header names must be unique within each table;
     * both header loops read the column count at call time.
     */
    public final void configureTables() {
        TableBuilder builder = TableBuilder.getInstance();

        // Its plain font, derived from the combo box's default font, is reused for every COFDM
        // combo box below.
        JComboBox qamModeComboBox = new JComboBox(QamTableModel.qamModes);
        Font f = qamModeComboBox.getFont();
        Font font = new Font(f.getName(), Font.PLAIN, f.getSize());
        qamModeComboBox.setFont(font);
        ComboBoxRenderer qamRenderer = new ComboBoxRenderer();

        // JTable.getColumn matches the column identifier, by default the header value, and throws
        // IllegalArgumentException when no column matches.
        qamTable.getColumn(qamTableModel.getColumnName(5)).setCellEditor(new DefaultCellEditor(qamModeComboBox));
        qamTable.getColumn(qamTableModel.getColumnName(5)).setCellRenderer(qamRenderer);

        // Format and render the table components
        builder.formatColumn(qamTable, 0, 40, 40, 40, false);
        builder.formatColumn(qamTable, 1, 70, 80, 150, true);
        builder.formatColumn(qamTable, 2, 70, 80, 150, true);
        builder.formatColumn(qamTable, 3, 140, 172, 500, true);
        builder.formatColumn(qamTable, 4, 140, 170, 500, true);
        builder.formatColumn(qamTable, 5, 140, 170, 500, true);

        builder.renderColumn(qamTable, 0, Color.YELLOW, 0, true);
        builder.renderColumn(qamTable, 1, Color.YELLOW, Color.RED, Color.MAGENTA, 0, true);
        builder.renderColumn(qamTable, 2, Color.YELLOW, Color.RED, Color.MAGENTA, 0, true);
        builder.renderLocalizedFloatColumn(qamTable, 3, Color.YELLOW, 0, true, 2, 3);
        builder.renderLocalizedFloatColumn(qamTable, 4, Color.YELLOW, 0, true, 3, 3);
        builder.renderColumn(qamTable, 5, Color.YELLOW, 0, true);

        // Format and render the table
        builder.formatColumn(cofdmTable, 0, 40, 40, 40, false);
        builder.formatColumn(cofdmTable, 1, 70, 80, 100, true);
        builder.formatColumn(cofdmTable, 2, 70, 80, 100, true);
        builder.formatColumn(cofdmTable, 3, 100, 125, 500, true);
        builder.formatColumn(cofdmTable, 4, 70, 85, 500, true);
        builder.formatColumn(cofdmTable, 5, 70, 85, 500, true);
        builder.formatColumn(cofdmTable, 6, 90, 95, 150, true);
        builder.formatColumn(cofdmTable, 7, 80, 100, 150, true);
        builder.formatColumn(cofdmTable, 8, 100, 125, 150, true);
        builder.formatColumn(cofdmTable, 9, 90, 120, 150, true);
        builder.formatColumn(cofdmTable, 10, 50, 55, 100, true);
        builder.formatColumn(cofdmTable, 11, 80, 100, 150, true);
        builder.formatColumn(cofdmTable, 12, 120, 135, 150, true);
        builder.formatColumn(cofdmTable, 13, 120, 135, 150, true);
        builder.formatColumn(cofdmTable, 14, 100, 125, 150, true);

        // Render the columns
        builder.renderColumn(cofdmTable, 0, Color.YELLOW, 0, true);
        builder.renderColumn(cofdmTable, 1, Color.YELLOW, Color.RED, Color.MAGENTA, 0, true);
        builder.renderColumn(cofdmTable, 2, Color.YELLOW, Color.RED, Color.MAGENTA, 0, true);
        builder.renderLocalizedFloatColumn(cofdmTable, 3, Color.YELLOW, 0, true, 2, 3);
        builder.renderColumn(cofdmTable, 4, Color.YELLOW, 0, true);
        builder.renderColumn(cofdmTable, 5, Color.YELLOW, 0, true);
        builder.renderColumn(cofdmTable, 6, Color.YELLOW, 0, true);
        builder.renderColumn(cofdmTable, 7, Color.YELLOW, 0, true);
        builder.renderColumn(cofdmTable, 8, Color.YELLOW, 0, true);
        builder.renderColumn(cofdmTable, 9, Color.YELLOW, 0, true);
        builder.renderColumn(cofdmTable, 10, Color.YELLOW, 0, true);
        builder.renderColumn(cofdmTable, 11, Color.YELLOW, 0, true);
        builder.renderColumn(cofdmTable, 12, Color.YELLOW, 0, true);
        builder.renderColumn(cofdmTable, 13, Color.YELLOW, 0, true);
        builder.renderColumn(cofdmTable, 14, Color.YELLOW, 0, true);

        // Create combo boxes for the cells
        JComboBox bandwidthComboBox = new JComboBox<String>(NITCofdmTypes.BANDWIDTH.getAllDescriptions());
        bandwidthComboBox.setFont(font);

        JComboBox constellationComboBox = new JComboBox<String>(NITCofdmTypes.CONSTELLATION.getAllDescriptions());
        constellationComboBox.setFont(font);

        JComboBox guardIntervalComboBox = new JComboBox<String>(NITCofdmTypes.GUARD_INTERVAL.getAllDescriptions());
        guardIntervalComboBox.setFont(font);

        JComboBox cofdmHpComboBox = new JComboBox<String>(NITCofdmTypes.CODE_RATE_HIGH_PRIORITY.getAllDescriptions());
        cofdmHpComboBox.setFont(font);

        JComboBox transModeComboBox = new JComboBox<String>(NITCofdmTypes.TRANSMISSION_MODE.getAllDescriptions());
        transModeComboBox.setFont(font);

        JComboBox cofdmLpComboBox = new JComboBox<String>(NITCofdmTypes.CODE_RATE_LOW_PRIORITY.getAllDescriptions());
        cofdmLpComboBox.setFont(font);

        JComboBox priority = new JComboBox<String>(NITCofdmTypes.PRIORITY.getAllDescriptions());
        priority.setFont(font);

        // Hierarchy choices depend on the transmission mode, so this first editor lists those for
        // the default mode; TransmissionModeChangeListener replaces it later with one for the
        // chosen mode.
        SteppedComboBox hierarchyComboBox =
            new SteppedComboBox(NITCofdmTypes.HIERARCHY_INFO
                .getAllDescriptionsAccordingToTransMode(NITCofdmTypes.TRANSMISSION_MODE.getDefaultValue()));
        hierarchyComboBox.setFont(font);

        // These SteppedComboBoxes get an explicit popup width below, unlike the plain JComboBoxes.
        SteppedComboBox freqFlagComboBox = new SteppedComboBox(NITCofdmTypes.OTHER_FREQUENCY_FLAG.getAllDescriptions());
        freqFlagComboBox.setFont(font);

        SteppedComboBox slicingIndicatorComboBox =
            new SteppedComboBox(NITCofdmTypes.TIME_SLICING_INDICATOR.getAllDescriptions());
        slicingIndicatorComboBox.setFont(font);

        SteppedComboBox mpeFecIndicatorComboBox = new SteppedComboBox(NITCofdmTypes.MPE_FEC_INDICATOR
            .getAllDescriptions());
        mpeFecIndicatorComboBox.setFont(font);

        // Measured on the hierarchy combo box, but all four share the same font, so one
        // FontMetrics serves every width below.
        FontMetrics fontMetrics = hierarchyComboBox.getFontMetrics(hierarchyComboBox.getFont());
        // Popup width is the widest entry plus 5 pixels, for example 180 gives 185, regardless of
        // the column's own width.
        hierarchyComboBox.setPopupWidth(5 +
            NITCofdmTypes.HIERARCHY_INFO.getMaxiumEntryWidth(NITCofdmTypes.TRANSMISSION_MODE.getDefaultValue(),
                fontMetrics));
        freqFlagComboBox.setPopupWidth(5 + NITCofdmTypes.OTHER_FREQUENCY_FLAG.getMaxiumEntryWidth(fontMetrics));
        slicingIndicatorComboBox.setPopupWidth(5 + NITCofdmTypes.TIME_SLICING_INDICATOR.getMaxiumEntryWidth(fontMetrics));
        mpeFecIndicatorComboBox.setPopupWidth(5 + NITCofdmTypes.MPE_FEC_INDICATOR.getMaxiumEntryWidth(fontMetrics));

        // Add a property change listener for the transmission mode and refresh
        // the hierarchy table cell editor
        transModeComboBox.addPropertyChangeListener(new TransmissionModeChangeListener(this));

        // Add the combo boxes as cell editors to the columns of the table
        cofdmTable.getColumn(cofdmTableModel.getColumnName(4)).setCellEditor(new DefaultCellEditor(bandwidthComboBox));
        cofdmTable.getColumn(cofdmTableModel.getColumnName(5)).setCellEditor(
            new DefaultCellEditor(constellationComboBox));
        cofdmTable.getColumn(cofdmTableModel.getColumnName(6)).setCellEditor(
            new DefaultCellEditor(guardIntervalComboBox));
        cofdmTable.getColumn(cofdmTableModel.getColumnName(7)).setCellEditor(new DefaultCellEditor(cofdmHpComboBox));
        cofdmTable.getColumn(cofdmTableModel.getColumnName(8)).setCellEditor(
            new DefaultCellEditor(transModeComboBox));
        cofdmTable.getColumn(cofdmTableModel.getColumnName(9))
            .setCellEditor(new DefaultCellEditor(hierarchyComboBox));
        cofdmTable.getColumn(cofdmTableModel.getColumnName(10)).setCellEditor(new DefaultCellEditor(priority));
        cofdmTable.getColumn(cofdmTableModel.getColumnName(11)).setCellEditor(new DefaultCellEditor(cofdmLpComboBox));
        cofdmTable.getColumn(cofdmTableModel.getColumnName(12))
            .setCellEditor(new DefaultCellEditor(freqFlagComboBox));
        cofdmTable.getColumn(cofdmTableModel.getColumnName(13)).setCellEditor(
            new DefaultCellEditor(slicingIndicatorComboBox));
        cofdmTable.getColumn(cofdmTableModel.getColumnName(14)).setCellEditor(
            new DefaultCellEditor(mpeFecIndicatorComboBox));

        // Disable automatic table column resizing
        cofdmTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Hook up mouse listener to the header renderer to sort the tables
        // column.
        SortButtonRenderer buttonRenderer = new SortButtonRenderer();
        TableColumnModel columnModel = cofdmTable.getColumnModel();
        // The count is read once; columns added later would keep their default header renderer.
        int n = cofdmTable.getColumnCount();
        for (int i = 0; i < n; i++) {
            columnModel.getColumn(i).setHeaderRenderer(buttonRenderer);
        }

        JTableHeader buttonHeader = cofdmTable.getTableHeader();
        buttonHeader.addMouseListener(new SortHeaderMouseListener(buttonHeader, buttonRenderer));

        // Hook up mouse listener to the header renderer to sort the tables
        // column.
        SortButtonRenderer qamButtonRenderer = new SortButtonRenderer();
        TableColumnModel qamModelCol = qamTable.getColumnModel();
        int q = qamTable.getColumnCount();
        for (int i = 0; i < q; i++) {
            qamModelCol.getColumn(i).setHeaderRenderer(qamButtonRenderer);
        }

        JTableHeader qamButtonHeader = qamTable.getTableHeader();
        qamButtonHeader.addMouseListener(new SortHeaderMouseListener(qamButtonHeader, qamButtonRenderer));
    }

    /**
     * Each column with its own editor is asked to commit in the visible table, then removeEditor
     * discards any editor still active, such as a default editor or one that refused to stop.
     */
    public final void stopAllCellEditing() {
        JTable table = getCurrentTable();
        for (int i = 0; i < table.getColumnCount(); i++) {
            // Columns with no editor of their own return null and are skipped.
            TableCellEditor editor = getCurrentTable().getColumn(getCurrentTableModel().getColumnName(i))
                .getCellEditor();
            if (editor != null) {
                editor.stopCellEditing();
            }
        }
        table.removeEditor();
    }

    /*---- Properties ----------------------------------------------------------------------------+*/
    public final JButton getUpButton() {
        return upButton;
    }

    public final JButton getDownButton() {
        return downButton;
    }

    public final JButton getAddButton() {
        return addButton;
    }

    public final JButton getDeleteButton() {
        return deleteButton;
    }

    /**
     * Null until createMainPanel has run.
     */
    public final JCheckBox getHexCheckBox() {
        return hexCheckBox;
    }

    public final JLabel getStatusLabel() {
        return statusLabel;
    }

    public final JButton getMergeButton() {
        return mergeButton;
    }

    public final JButton getResetButton() {
        return resetButton;
    }

    public final JMenuItem getAddMenuItem() {
        return addMenuItem;
    }

    public final JMenuItem getDeleteMenuItem() {
        return deleteMenuItem;
    }

    public final QamTableModel getQamTableModel() {
        return qamTableModel;
    }

    public final NITTableModelCOFDM getCofdmTableModel() {
        return cofdmTableModel;
    }

    public final JTable getQamTable() {
        return qamTable;
    }

    public final JTable getCofdmTable() {
        return cofdmTable;
    }

    public final JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Returns a new list with all QAM rows followed by all COFDM rows, so adding or removing list
     * elements leaves both models unchanged.
     */
    public final List<AbstractNITEntry> getAllRows() {
        List<AbstractNITEntry> tmp = new ArrayList<AbstractNITEntry>();
        tmp.addAll(qamTableModel.getRows());
        tmp.addAll(cofdmTableModel.getRows());
        return tmp;
    }

    public final void validateTables() {
        // Lays out both tables again, including the one on the hidden tab.
        qamTable.validate();
        cofdmTable.validate();
    }

    /**
     * Each element is cast to AbstractNITEntry, so an element of another type throws
     * ClassCastException before either model is changed.
     */
    public final void setAllTableRows(final List rows) {
        List qamRows = new ArrayList();
        List cofdmRows = new ArrayList();

        for (Object _row : rows) {
            AbstractNITEntry row = (AbstractNITEntry) _row;

            // A null element passes the cast but matches neither type test, so like an unknown
            // subclass it is logged and skipped.
            if (row instanceof NITEntryQAM) {
                qamRows.add((NITEntryQAM) row);
            }
            else if (row instanceof NITEntryCOFDM) {
                cofdmRows.add((NITEntryCOFDM) row);
            }
            else {
                LOGGER.error("NITWizardPagePanel4.setAllTableRows(...): The correct type of the entry can not be resolved!");
            }
        }

        // Both models are always replaced, so a list without COFDM entries empties the COFDM
        // table.
        qamTableModel.setTableRows(qamRows);
        cofdmTableModel.setTableRows(cofdmRows);
    }

    /**
     * Index 0 gives the QAM model; any other index, including -1 when no tab is selected, gives
     * the COFDM model, the same test getCurrentTable uses.
     */
    public final AbstractNITTableModel getCurrentTableModel() {
        if (tabbedPane.getSelectedIndex() == 0) {
            return qamTableModel;
        }

        return cofdmTableModel;
    }

    public final JTable getCurrentTable() {
        if (tabbedPane.getSelectedIndex() == 0) {
            return qamTable;
        }

        return cofdmTable;
    }

    /**
     * Its selected index decides which table and model the getCurrentTable and
     * getCurrentTableModel methods return.
     */
    public final JTabbedPane getTabbedPane() {
        return tabbedPane;
    }
}
