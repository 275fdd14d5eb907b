/*
 * Builds a modal search dialog with inputs for the find text, case sensitivity, satellite,
 * transmission type, scope and TV/radio kind, plus a sortable results table backed by a model the
 * caller supplies. The getters expose the components so outside code can attach listeners and read
 * the criteria. HighlightCellRenderer reads the package-visible check boxes directly.
 * initComponents creates the components, configures them, calls reset and then lays everything
 * out. dispose releases the references once and leaves every getter returning null.
 */
package de.zalbenex.usw30.gui.view;

import de.zalbenex.common.swing.base.HistoryComboBox;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.table.JTableWithTooltips;
import de.zalbenex.common.swing.base.table.SortButtonRenderer;
import de.zalbenex.common.swing.base.table.SortableTableHeaderListener;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.gui.controller.SearchProgramBouquetController.SearchResultsTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * The search dialog for the 'Bouquet/Program editor'.
 */
public class SearchProgramBouquetDialog extends JDialog {
    
    /**
     * The bundle name gets the language from the general preferences as a suffix, resolved once
     * when the class loads.
     */
    private static final ZalbenexResourceBundle bundle = ZalbenexResourceBundle.createResourceBundle(
        "de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());
    /**
     * Entry placed at index 0 of the satellite combo box; reset selects it.
     */
    private static final String searchAllText = bundle.getString("search.all");
    /**
     * Static, so one renderer instance, with whatever sort state it keeps, is shared by every
     * dialog of this class.
     */
    public static final SortButtonRenderer TABLE_HEADER_RENDERER = new SortButtonRenderer();
    /**
     * Highlight for matching cells; the darker variant below is used when the row is selected.
     */
    static final Color HIGHLIGHT_COLOR = new Color(0, 177, 0);
    static final Color HIGHLIGHT_SELECTED_COLOR = new Color(0, 135, 0);
    
    private HistoryComboBox findComboBox;
    /**
     * Package-visible, like the scope check boxes, because HighlightCellRenderer reads it
     * directly.
     */
    JCheckBox caseSensitiveCheckBox;
    private JComboBox satelliteComboBox;
    private JRadioButton digitalRadioButton;
    private JRadioButton analogRadioButton;
    JCheckBox programsCheckBox;
    JCheckBox bouquetsCheckBox;
    private JCheckBox tvCheckBox;
    private JCheckBox radioCheckBox;
    private SearchResultsTableModel resultsModel;
    private JTableWithTooltips resultsTable;
    private JLabel statusLabel;
    private JButton searchButton;
    private JButton applyButton;
    private JButton cancelButton;
    
    /**
     * @param resultsModel
     *            The table model holding the search results
     */
    public SearchProgramBouquetDialog(SearchResultsTableModel resultsModel) {
        // Modal, with the application's main frame as owner.
        super(USW30Frame.getInstance(), true);
        this.resultsModel = resultsModel;
        initComponents();
    }

    /**
     * reset must run after every component it touches exists and after the satellite combo has its
     * first item. Otherwise setSelectedIndex(0) would have no entry to select.
     */
    private void initComponents() {
        setTitle(bundle.getString("search.title"));
        setResizable(true);
        
        findComboBox = new HistoryComboBox(false);
        JLabel findLabel = new JLabel(bundle.getString("search.find"));
        findLabel.setDisplayedMnemonic(bundle.getMnemonic("search.find").charValue());
        findLabel.setLabelFor(findComboBox);
        caseSensitiveCheckBox = new JCheckBox(bundle.getString("search.casesensitive"));
        caseSensitiveCheckBox.setMnemonic(bundle.getMnemonic("search.casesensitive").charValue());
        final JLabel descriptionLabel = new JLabel(bundle.getString("search.hint"));
        Font font = descriptionLabel.getFont();
        // Two points smaller than the default label font.
        descriptionLabel.setFont(new Font(font.getName(), font.getStyle(), font.getSize() - 2));
        JLabel typeLabel = new JLabel(bundle.getString("search.transmission"));
        digitalRadioButton = new JRadioButton(bundle.getString("search.digital"));
        // The group makes digital and analog mutually exclusive.
        ButtonGroup typeRadioButtons = new ButtonGroup();
        typeRadioButtons.add(digitalRadioButton);
        analogRadioButton = new JRadioButton(bundle.getString("search.analog"));
        typeRadioButtons.add(analogRadioButton);
        satelliteComboBox = new JComboBox();
        JLabel satelliteLabel = new JLabel(bundle.getString("search.satellite"));
        satelliteLabel.setDisplayedMnemonic(bundle.getMnemonic("search.satellite").charValue());
        satelliteLabel.setLabelFor(satelliteComboBox);
        JLabel scopeLabel = new JLabel(bundle.getString("search.scope"));
        programsCheckBox = new JCheckBox(bundle.getString("search.programs"));
        programsCheckBox.setMnemonic(bundle.getMnemonic("search.programs").charValue());
        bouquetsCheckBox = new JCheckBox(bundle.getString("search.bouquets"));
        bouquetsCheckBox.setMnemonic(bundle.getMnemonic("search.bouquets").charValue());
        JLabel kindLabel = new JLabel(bundle.getString("search.type"));
        tvCheckBox = new JCheckBox(bundle.getString("search.tv"));
        tvCheckBox.setMnemonic(bundle.getMnemonic("search.tv").charValue());
        radioCheckBox = new JCheckBox(bundle.getString("search.radio"));
        radioCheckBox.setMnemonic(bundle.getMnemonic("search.radio").charValue());
        resultsTable = new JTableWithTooltips(resultsModel);
        JScrollPane resultsScrollpane = new JScrollPane(resultsTable);
        resultsScrollpane.getViewport().setBackground(Color.WHITE);
        // A single space rather than an empty string keeps the label's height, so the layout does
        // not jump when text appears.
        statusLabel = new JLabel(" ");
        searchButton = new JButton(bundle.getString("search.search"));
        searchButton.setMnemonic(bundle.getMnemonic("search.search").charValue());
        searchButton.setIcon(bundle.getIcon("search.search"));
        applyButton = new JButton(bundle.getString("search.apply"));
        applyButton.setIcon(bundle.getIcon("search.apply"));
        cancelButton = new JButton(bundle.getString("search.cancel"));
        cancelButton.setIcon(bundle.getIcon("search.cancel"));

        findComboBox.setPreferredSize(new Dimension(200, 21));
        digitalRadioButton.setSelected(true);
        satelliteComboBox.setPreferredSize(new Dimension(200, 21));
        satelliteComboBox.addItem(searchAllText);
        // The TreeSet orders the satellites by their natural ordering and drops any that compare
        // equal. The elements must therefore be Comparable.
        Set<Object> sortedSet = new TreeSet<Object>(SatController.getInstance().getAllSatellites());
        for (Iterator<Object> iterator = sortedSet.iterator(); iterator.hasNext(); ) {
            satelliteComboBox.addItem(iterator.next());
        }
        // With reordering off, view column indices stay equal to model indices, which
        // HighlightCellRenderer's column checks depend on.
        resultsTable.getTableHeader().setReorderingAllowed(false);
        resultsTable.setColumnSelectionAllowed(false);
        resultsTable.setRowSelectionAllowed(true);
        // Only one result row can be selected at a time.
        resultsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        resultsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        updateTableHeaderRenderer();
        JTableHeader tableHeader = resultsTable.getTableHeader();
        tableHeader.addMouseListener(new SortableTableHeaderListener(tableHeader, TABLE_HEADER_RENDERER));
        // The initial order is ascending on column 0, and the header renderer is told to mark that
        // column to match.
        resultsModel.sortByColumn(0, true);
        TABLE_HEADER_RENDERER.setSelectedColumn(0);
        if (TABLE_HEADER_RENDERER.getState(0) == 2) {
            TABLE_HEADER_RENDERER.setSelectedColumn(0);
        }
        resultsScrollpane.setSize(new Dimension(650, 250));
        resultsScrollpane.setPreferredSize(new Dimension(650, 250));
        resultsScrollpane.setMinimumSize(new Dimension(650, 250));
        resultsScrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        
        // Both buttons get the width of the wider one so they line up, and only their heights stay
        // individual.
        int maxWidth = Math.max(applyButton.getPreferredSize().width, cancelButton.getPreferredSize().width);
        applyButton.setPreferredSize(new Dimension(maxWidth, applyButton.getPreferredSize().height));
        cancelButton.setPreferredSize(new Dimension(maxWidth, cancelButton.getPreferredSize().height));
        
        // Sets the initial state of all inputs and clears the results model.
        reset();
        
        JPanel panel = new JPanel(new GridBagLayout());
        // Rows 0 to 6 hold, in order: find, hint, satellite, transmission type, scope, kind and
        // results.
        int rowCount = 0;
        
        panel.add(findLabel, 
            new GridBagConstraints(0, rowCount, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(findComboBox, 
            new GridBagConstraints(1, rowCount, 2, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(caseSensitiveCheckBox, 
            new GridBagConstraints(3, rowCount, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        // An empty filler with horizontal weight 1 in column 4 takes up extra width and pushes the
        // search button to the right edge.
        panel.add(new JPanel(), 
            new GridBagConstraints(4, rowCount, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(searchButton, 
            new GridBagConstraints(10, rowCount, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
        rowCount++;
        
        // Sits under the find combo box, spanning columns 1 to 3, with a slightly larger left
        // inset.
        panel.add(descriptionLabel,
            new GridBagConstraints(1, rowCount, 3, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(1, 12, 0, 0), 0, 0));
        rowCount++;
        
        panel.add(satelliteLabel, 
            new GridBagConstraints(0, rowCount, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(satelliteComboBox,
            new GridBagConstraints(1, rowCount, 2, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(new JPanel(),
            new GridBagConstraints(4, rowCount, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        rowCount++;
        
        panel.add(typeLabel, 
            new GridBagConstraints(0, rowCount, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(digitalRadioButton, 
            new GridBagConstraints(1, rowCount, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(analogRadioButton, 
            new GridBagConstraints(2, rowCount, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        rowCount++;
        
        panel.add(scopeLabel, 
            new GridBagConstraints(0, rowCount, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(programsCheckBox, 
            new GridBagConstraints(1, rowCount, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(bouquetsCheckBox, 
            new GridBagConstraints(2, rowCount, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        rowCount++;
        
        panel.add(kindLabel, 
            new GridBagConstraints(0, rowCount, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(tvCheckBox, 
            new GridBagConstraints(1, rowCount, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(radioCheckBox, 
            new GridBagConstraints(2, rowCount, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        rowCount++;

        JPanel resultsPanel = new JPanel(new BorderLayout());
        resultsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundle
            .getString("search.results")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        resultsPanel.add(resultsScrollpane, BorderLayout.CENTER);
        
        // Spans all 11 columns, and its weights of 1 in both directions give it all extra space
        // when the dialog is resized.
        panel.add(resultsPanel, 
            new GridBagConstraints(0, rowCount, 11, 1, 1.0d, 1.0d, GridBagConstraints.WEST, 
                GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
        // status line and buttons go into the bottom row
        rowCount = 12;
        
        // Rows 7 to 11 hold no components and collapse to zero height, so row 12 lies directly
        // below the results.
        panel.add(statusLabel,
            new GridBagConstraints(0, rowCount, 3, 1, 1.0d, 0.0d, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        
        // Spans columns 3 to 10 and anchors east, so Apply and Cancel sit at the right under the
        // results.
        panel.add(buttonPanel,
            new GridBagConstraints(3, rowCount, 8, 1, 0.0d, 0.0d, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        getContentPane().add(panel);
        // Pressing Enter anywhere in the dialog triggers Search.
        getRootPane().setDefaultButton(searchButton);
        pack();
        // Set after pack, so the packed size is kept but the user cannot shrink the dialog below
        // 650 by 525.
        setMinimumSize(new Dimension(650, 525));        
    }
    
    /**
     * Resets the dialog.
     */
    public final void reset() {
        // Drops the history as well as the current text.
        findComboBox.clearHistory();
        findComboBox.getEditor().setItem("");
        caseSensitiveCheckBox.setSelected(false);
        satelliteComboBox.setSelectedIndex(0);
        digitalRadioButton.setSelected(true);
        programsCheckBox.setSelected(true);
        bouquetsCheckBox.setSelected(true);
        tvCheckBox.setSelected(true);
        radioCheckBox.setSelected(true);
        // Empties the results model this dialog was given.
        resultsModel.clear();
        statusLabel.setText(" ");
    }
    
    /**
     * Updates the cell renderer.
     * 
     * @param pattern
     *            The pattern
     */
    public void updateTableCellRenderer(final Pattern pattern) {
        // A new renderer is built on each call so it takes the current pattern and check box
        // states. Callers must call this again after those change. One instance serves both
        // columns.
        HighlightCellRenderer highlightCellRenderer = new HighlightCellRenderer(this, pattern);
        // Columns are found by identifier, which here is the model's column name. JTable.getColumn
        // throws IllegalArgumentException if no column matches.
        resultsTable.getColumn(resultsModel.getColumnName(1)).setCellRenderer(
            highlightCellRenderer);
        resultsTable.getColumn(resultsModel.getColumnName(2)).setCellRenderer(
            highlightCellRenderer);
    }
    
    /**
     * Updates the table header renderer.
     */
    public final void updateTableHeaderRenderer() {
        TableColumnModel columnModel = resultsTable.getColumnModel();
        int columnCount = resultsModel.getColumnCount();
        // Loops over the model's column count and gives every column the shared sortable header
        // renderer.
        for (int i = 0; i < columnCount; i++) {
            columnModel.getColumn(i).setHeaderRenderer(TABLE_HEADER_RENDERER);
        }
    }
    
    /**
     * Returns the find text combo box.
     * 
     * @return Returns the find text combo box
     */
    public HistoryComboBox getFindComboBox() {
        return findComboBox;
    }
    
    /**
     * Returns if case sensitive was selected.
     * 
     * @return Retruns <code>true</code> if case sensitive was selected,
     *         otherwise <code>false</code>
     */
    public boolean isCaseSensitiveSelected() {
        return caseSensitiveCheckBox.isSelected();
    }
    
    /**
     * Returns the selected satellite name.
     * 
     * @return Returns the selected satellite name
     */
    public Object getSelectedSatelliteObject() {
        // Returns either the "search all" text or one of the satellite objects, hence the Object
        // type.
        return satelliteComboBox.getSelectedItem();
    }
    
    /**
     * Returns the digital radio button.
     * 
     * @return Returns the digital radio button
     */
    public JRadioButton getDigitalRadioButton() {
        return digitalRadioButton;
    }
    
    /**
     * Returns the analog radio button.
     * 
     * @return Returns the analog radio button
     */
    public JRadioButton getAnalogRadioButton() {
        return analogRadioButton;
    }
    
    /**
     * Returns the programs check box.
     * 
     * @return Returns the programs check box
     */
    public JCheckBox getProgramsCheckBox() {
        return programsCheckBox;
    }
    
    /**
     * Returns the bouquets check box.
     * 
     * @return Returns the bouquets check box
     */
    public JCheckBox getBouquetsCheckBox() {
        return bouquetsCheckBox;
    }
    
    /**
     * Returns the TV check box.
     * 
     * @return Returns the TV check box
     */
    public JCheckBox getTvCheckBox() {
        return tvCheckBox;
    }
    
    /**
     * Returns the radio check box.
     * 
     * @return Returns the radio check box
     */
    public JCheckBox getRadioCheckBox() {
        return radioCheckBox;
    }
    
    /**
     * Returns the results table.
     * 
     * @return Returns the results table
     */
    public JTable getResultsTable() {
        return resultsTable;
    }
    
    /**
     * Sets the status line text.
     * 
     * @param statusText
     *            The status text
     */
    public void setStatusText(final String statusText) {
        // Passing null or an empty string lets the label lose its height; reset uses " " for this
        // reason.
        statusLabel.setText(statusText);
    }
    
    /**
     * Returns the search button.
     * 
     * @return Returns the search button
     */
    public JButton getSearchButton() {
        return searchButton;
    }
    
    /**
     * Returns the apply button.
     * 
     * @return Returns the apply button
     */
    public JButton getApplyButton() {
        return applyButton;
    }
    
    /**
     * Returns the cancel button.
     * 
     * @return Returns the cancel button
     */
    public JButton getCancelButton() {
        return cancelButton;
    }
    
    /*
     * @see javax.swing.JDialog#dispose()
     */
    @Override
    public void dispose() {
        // findComboBox serves as the marker for whether cleanup has happened. A second dispose
        // skips straight to super.dispose.
        if (findComboBox != null) {
            findComboBox.dispose();
            findComboBox = null;
            caseSensitiveCheckBox = null;
            satelliteComboBox = null;
            digitalRadioButton = null;
            analogRadioButton = null;
            programsCheckBox = null;
            bouquetsCheckBox = null;
            tvCheckBox = null;
            radioCheckBox = null;
            // JTable.setModel unregisters the table from the old model, so the results model stops
            // notifying this table before the reference is dropped.
            resultsTable.setModel(new DefaultTableModel());
            resultsTable = null;
            resultsModel = null;
            statusLabel = null;
            searchButton = null;
            applyButton = null;
            cancelButton = null;
        }
        // Always runs, whether or not the cleanup above took place.
        super.dispose();
    }
}
