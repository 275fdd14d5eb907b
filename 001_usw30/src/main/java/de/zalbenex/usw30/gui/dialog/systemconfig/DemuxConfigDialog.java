/*
 * Builds an internal frame for configuring and finding demultiplexer devices: a tab pane with a
 * discovery table and a history table sits above a configuration table, and a bottom bar holds an
 * expert toggle plus reset, apply and close buttons. The three table models come in from the
 * constructor. The class adds no listeners; it exposes its tables, buttons and fields through
 * getters. Its public methods recompute which buttons are enabled, add or remove the expert-only
 * controls, and show or hide the network columns. Static helpers show warning, error and question
 * sheets on the main frame, and the run methods queue dialog tasks through
 * InvocationUtility.invokeASAP.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.common.swing.base.InternalFrameWithIconTooltip;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.table.ComboBoxRenderer;
import de.zalbenex.common.swing.base.table.JTableWithTooltips;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.demuxdiscovery.SimpleDemuxTableModel;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

final class DemuxConfigDialog extends InternalFrameWithIconTooltip
{
  /**
   * Resource bundle for this dialog. Its base name gets the language from GeneralPrefs appended,
   * while the two bundles below take their language from ApplicationAdapter.
   */
  static final ZalbenexResourceBundle demuxConfigBundle =
    ZalbenexResourceBundle.createResourceBundle( "de.zalbenex.usw30.i18n.demuxconfig" + GeneralPrefs.getInstance().getLanguage() ); //$NON-NLS-1$

  /**
   * Communication texts, used here for the status line and the connection failure text in
   * reportConnectionFailure.
   */
  static final ZalbenexResourceBundle commBundle =
      ZalbenexResourceBundle.createResourceBundle( "resource.i18n.comm" + ApplicationAdapter.getInstance().getLanguage() ); //$NON-NLS-1$

  private static final ZalbenexResourceBundle demuxDiscoveryBundle =
    ZalbenexResourceBundle.createResourceBundle("resource.i18n.demuxdiscovery" + ApplicationAdapter.getInstance().getLanguage());   //$NON-NLS-1$

  private final JTabbedPane tabbedPane = new JTabbedPane();

  private final JPanel configPanel = new JPanel(new GridBagLayout());
  private final JTable configTable;

  private final JButton identifyButton = new JButton();
  private final JButton upButton = new JButton();
  private final JButton downButton = new JButton();
  private final JButton timeSyncButton =new JButton();
  private final JButton pppButton = new JButton();
  private final JButton resetIpButton = new JButton();
  private final JTextField commentField = new JTextField();

  private static final TableCellRenderer demuxDiscoveryRenderer = new DemuxDiscoveryTableCellRenderer();
  private final JPanel discoveryPanel =new JPanel(new GridBagLayout());
  private final JTable discoveryTable;

  private final JButton connectionTestButton = new JButton();
  private final JButton refreshButton =new JButton();
  private final JProgressBar progressBar = new JProgressBar( JProgressBar.HORIZONTAL );
  private final JButton resetIpDiscoveryButton = new JButton();

  private final JPanel historyPanel = new JPanel( new GridBagLayout() );
  private final JTable historyTable;

  private final JButton connectionTestHistoryButton = new JButton();
  private final JButton resetIpHistoryButton = new JButton();

  private final JButton addButton =new JButton();
  private final JButton removeButton =new JButton();
  private final JLabel ipLabel = new JLabel( demuxDiscoveryBundle.getString("demuxdiscovery.ip.label") ); //$NON-NLS-1$
  private final JTextField ipField = new JTextField("", 20); //$NON-NLS-1$
  private final JToggleButton expertButton  =new JToggleButton();

  private final JButton resetButton = new JButton();
  private final JButton applyButton =new JButton();
  private final JButton closeButton =new JButton();

  /**
   * Stays -1 until the constructor sets it from font metrics. It sets the width of the network
   * columns in the discovery and history tables, so it must be set before initComponents runs.
   */
  private int columnWidth = -1;
  /**
   * These three arrays are filled by saveHiddenColumns and read by setIpColumnsVisible. They hold
   * the TableColumn objects that are detached from and later reattached to each column model.
   */
  private TableColumn[] configHiddenColumns;
  private TableColumn[] discoveryHiddenColumns;
  private TableColumn[] historyHiddenColumns;

  /**
   * Created on first use by showPppAccessDialog and set back to null by disposePppDialog. It is
   * package-visible and returned by getPppDialog.
   */
  PPPAccessConfigDialog pppDialog;

  public DemuxConfigDialog( TableModel configModel, TableModel discoveryModel, TableModel historyModel )
  {
    super( "", true, false, true, false ); //$NON-NLS-1$
    this.setTitle( demuxConfigBundle.getString("demuxconfig.dialog.title") ); //$NON-NLS-1$
    // The width is capped at the screen width: on a 1024-pixel-wide screen the frame is 1024 wide,
    // on wider screens 1055. The height is always 650.
    setSize( Math.min(Toolkit.getDefaultToolkit().getScreenSize().width,1055), 650 );
    this.setMinimumSize( new Dimension(500, 200) );
    this.configTable = new JTableWithTooltips( configModel );
    this.discoveryTable = new JTableWithTooltips( discoveryModel );
    this.historyTable = new JTableWithTooltips( historyModel );
    // The content pane font is measured here so that network columns fit a full dotted IPv4
    // address.
    Font f = getContentPane().getFont();
    FontMetrics fm = getContentPane().getFontMetrics(f);
    columnWidth = Math.max( fm.stringWidth("255.255.255.255"), 110 ); //$NON-NLS-1$

    // This runs last because initComponents sizes columns with columnWidth and uses the three
    // tables created above.
    this.initComponents();
  }

  private void initComponents()
  {
    // Each button below gets its text, icon, tooltip and mnemonic from one bundle key. The
    // discovery and history copies of the connection-test and reset-IP buttons reuse the same keys
    // as the configuration ones.
    this.setFrameIcon( demuxConfigBundle.getIcon("demuxconfig.dialog") ); //$NON-NLS-1$

    this.connectionTestButton.setText( demuxConfigBundle.getString("demuxconfig.button.connectiontest") ); //$NON-NLS-1$
    this.connectionTestButton.setIcon( demuxConfigBundle.getIcon("demuxconfig.button.connectiontest") ); //$NON-NLS-1$
    this.connectionTestButton.setToolTipText( demuxConfigBundle.getToolTip("demuxconfig.button.connectiontest") ); //$NON-NLS-1$
    this.connectionTestButton.setMnemonic( demuxConfigBundle.getMnemonic("demuxconfig.button.connectiontest").charValue() ); //$NON-NLS-1$
    this.resetIpDiscoveryButton.setText( demuxConfigBundle.getString("demuxconfig.button.resetip") ); //$NON-NLS-1$
    this.resetIpDiscoveryButton.setIcon( demuxConfigBundle.getIcon("demuxconfig.button.resetip") ); //$NON-NLS-1$
    this.resetIpDiscoveryButton.setToolTipText( demuxConfigBundle.getToolTip("demuxconfig.button.resetip") ); //$NON-NLS-1$
    this.resetIpDiscoveryButton.setMnemonic( demuxConfigBundle.getMnemonic("demuxconfig.button.resetip").charValue() ); //$NON-NLS-1$

    this.connectionTestHistoryButton.setText( demuxConfigBundle.getString("demuxconfig.button.connectiontest") ); //$NON-NLS-1$
    this.connectionTestHistoryButton.setIcon( demuxConfigBundle.getIcon("demuxconfig.button.connectiontest") ); //$NON-NLS-1$
    this.connectionTestHistoryButton.setToolTipText( demuxConfigBundle.getToolTip("demuxconfig.button.connectiontest") ); //$NON-NLS-1$
    this.connectionTestHistoryButton.setMnemonic( demuxConfigBundle.getMnemonic("demuxconfig.button.connectiontest").charValue() ); //$NON-NLS-1$
    this.resetIpHistoryButton.setText( demuxConfigBundle.getString("demuxconfig.button.resetip") ); //$NON-NLS-1$
    this.resetIpHistoryButton.setIcon( demuxConfigBundle.getIcon("demuxconfig.button.resetip") ); //$NON-NLS-1$
    this.resetIpHistoryButton.setToolTipText( demuxConfigBundle.getToolTip("demuxconfig.button.resetip") ); //$NON-NLS-1$
    this.resetIpHistoryButton.setMnemonic( demuxConfigBundle.getMnemonic("demuxconfig.button.resetip").charValue() ); //$NON-NLS-1$

    this.identifyButton.setText( demuxConfigBundle.getString("demuxconfig.button.identify") ); //$NON-NLS-1$
    this.identifyButton.setIcon( demuxConfigBundle.getIcon("demuxconfig.button.identify") ); //$NON-NLS-1$
    this.identifyButton.setToolTipText( demuxConfigBundle.getToolTip("demuxconfig.button.identify") ); //$NON-NLS-1$
    this.identifyButton.setMnemonic( demuxConfigBundle.getMnemonic("demuxconfig.button.identify").charValue() ); //$NON-NLS-1$

    this.upButton.setText( demuxConfigBundle.getString("demuxconfig.button.up") ); //$NON-NLS-1$
    this.upButton.setIcon( demuxConfigBundle.getIcon("demuxconfig.button.up") ); //$NON-NLS-1$
    this.upButton.setToolTipText( demuxConfigBundle.getToolTip("demuxconfig.button.up") ); //$NON-NLS-1$
    this.upButton.setMnemonic( demuxConfigBundle.getMnemonic("demuxconfig.button.up").charValue() ); //$NON-NLS-1$

    this.downButton.setText( demuxConfigBundle.getString("demuxconfig.button.down") ); //$NON-NLS-1$
    this.downButton.setIcon( demuxConfigBundle.getIcon("demuxconfig.button.down") ); //$NON-NLS-1$
    this.downButton.setToolTipText( demuxConfigBundle.getToolTip("demuxconfig.button.down") ); //$NON-NLS-1$
    this.downButton.setMnemonic( demuxConfigBundle.getMnemonic("demuxconfig.button.down").charValue() ); //$NON-NLS-1$

    this.timeSyncButton.setText( demuxConfigBundle.getString("demuxconfig.button.timesync") ); //$NON-NLS-1$
    this.timeSyncButton.setIcon( demuxConfigBundle.getIcon("demuxconfig.button.timesync") ); //$NON-NLS-1$
    this.timeSyncButton.setToolTipText( demuxConfigBundle.getToolTip("demuxconfig.button.timesync") ); //$NON-NLS-1$
    this.timeSyncButton.setMnemonic( demuxConfigBundle.getMnemonic("demuxconfig.button.timesync").charValue() ); //$NON-NLS-1$

    this.pppButton.setText( demuxConfigBundle.getString("demuxconfig.button.ppp") ); //$NON-NLS-1$
    this.pppButton.setIcon( demuxConfigBundle.getIcon("demuxconfig.button.ppp") ); //$NON-NLS-1$
    this.pppButton.setToolTipText( demuxConfigBundle.getToolTip("demuxconfig.button.ppp") ); //$NON-NLS-1$
    this.pppButton.setMnemonic( demuxConfigBundle.getMnemonic("demuxconfig.button.ppp").charValue() ); //$NON-NLS-1$

    this.resetIpButton.setText( demuxConfigBundle.getString("demuxconfig.button.resetip") ); //$NON-NLS-1$
    this.resetIpButton.setIcon( demuxConfigBundle.getIcon("demuxconfig.button.resetip") ); //$NON-NLS-1$
    this.resetIpButton.setToolTipText( demuxConfigBundle.getToolTip("demuxconfig.button.resetip") ); //$NON-NLS-1$
    this.resetIpButton.setMnemonic( demuxConfigBundle.getMnemonic("demuxconfig.button.resetip").charValue() ); //$NON-NLS-1$

    this.refreshButton.setText( demuxDiscoveryBundle.getString("demuxdiscovery.button.refresh") ); //$NON-NLS-1$
    this.refreshButton.setIcon( demuxDiscoveryBundle.getIcon("demuxdiscovery.button.refresh") ); //$NON-NLS-1$
    this.refreshButton.setToolTipText( demuxDiscoveryBundle.getToolTip("demuxdiscovery.button.refresh") ); //$NON-NLS-1$
    this.refreshButton.setMnemonic( demuxDiscoveryBundle.getMnemonic("demuxdiscovery.button.refresh").charValue() ); //$NON-NLS-1$

    this.addButton.setText( demuxDiscoveryBundle.getString("demuxdiscovery.button.add") ); //$NON-NLS-1$
    this.addButton.setIcon( demuxDiscoveryBundle.getIcon("demuxdiscovery.button.add") ); //$NON-NLS-1$
    this.addButton.setToolTipText( demuxDiscoveryBundle.getToolTip("demuxdiscovery.button.add") ); //$NON-NLS-1$
    this.addButton.setMnemonic( demuxDiscoveryBundle.getMnemonic("demuxdiscovery.button.add").charValue() ); //$NON-NLS-1$

    this.removeButton.setText( demuxDiscoveryBundle.getString("demuxdiscovery.button.remove") ); //$NON-NLS-1$
    this.removeButton.setIcon( demuxDiscoveryBundle.getIcon("demuxdiscovery.button.remove") ); //$NON-NLS-1$
    this.removeButton.setToolTipText( demuxDiscoveryBundle.getToolTip("demuxdiscovery.button.remove") ); //$NON-NLS-1$
    this.removeButton.setMnemonic( demuxDiscoveryBundle.getMnemonic("demuxdiscovery.button.remove").charValue() ); //$NON-NLS-1$

    this.expertButton.setText( demuxDiscoveryBundle.getString("demuxdiscovery.button.expert") ); //$NON-NLS-1$
    this.expertButton.setIcon( demuxDiscoveryBundle.getIcon("demuxdiscovery.button.expert") ); //$NON-NLS-1$
    this.expertButton.setToolTipText( demuxDiscoveryBundle.getToolTip("demuxdiscovery.button.expert") ); //$NON-NLS-1$
    this.expertButton.setMnemonic( demuxDiscoveryBundle.getMnemonic("demuxdiscovery.button.expert").charValue() ); //$NON-NLS-1$

    this.resetButton.setText( demuxConfigBundle.getString("demuxconfig.button.reset") ); //$NON-NLS-1$
    this.resetButton.setIcon( demuxConfigBundle.getIcon("demuxconfig.button.reset") ); //$NON-NLS-1$
    this.resetButton.setToolTipText( demuxConfigBundle.getToolTip("demuxconfig.button.reset") ); //$NON-NLS-1$
    this.resetButton.setMnemonic( demuxConfigBundle.getMnemonic("demuxconfig.button.reset").charValue() ); //$NON-NLS-1$

    // Apply and close get text, icon and tooltip but no mnemonic, unlike the other buttons.
    this.applyButton.setText( demuxConfigBundle.getString("demuxconfig.button.apply") ); //$NON-NLS-1$
    this.applyButton.setIcon( demuxConfigBundle.getIcon("demuxconfig.button.apply") ); //$NON-NLS-1$
    this.applyButton.setToolTipText( demuxConfigBundle.getToolTip("demuxconfig.button.apply") ); //$NON-NLS-1$

    this.closeButton.setText( demuxConfigBundle.getString("demuxconfig.button.close") ); //$NON-NLS-1$
    this.closeButton.setIcon( demuxConfigBundle.getIcon("demuxconfig.button.close") ); //$NON-NLS-1$
    this.closeButton.setToolTipText( demuxConfigBundle.getToolTip("demuxconfig.button.close") ); //$NON-NLS-1$

    // The viewport background is white so the empty area below the last row matches the table
    // cells.
    JScrollPane spDiscoveryTable = new JScrollPane( discoveryTable ); // Tabelle fuer Discovery
    spDiscoveryTable.getViewport().setBackground( Color.WHITE );

    // Column reordering is off because saveHiddenColumns picks columns by view position from the
    // model column count. If a user reordered the columns, different columns would be picked.
    discoveryTable.getTableHeader().setReorderingAllowed(false);
    discoveryTable.setColumnSelectionAllowed( false );
    discoveryTable.setRowSelectionAllowed( true );
    discoveryTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    // With AUTO_RESIZE_LAST_COLUMN only the last visible column takes up width changes. The fixed
    // widths set below therefore hold.
    discoveryTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    // This has to come after the table is built and columnWidth is known. It also installs the
    // discovery renderer on column 2.
    sizeDiscoveryColumns();
    ipLabel.setDisplayedMnemonic( demuxDiscoveryBundle.getMnemonic("demuxdiscovery.ip").charValue() ); //$NON-NLS-1$
    ipLabel.setLabelFor(ipField);

    // The bar shows 0 to 100 with no percentage text. The bar is only exposed through
    // getProgressBar; nothing here updates it.
    progressBar.setMinimum(0);
    progressBar.setMaximum(100);
    progressBar.setStringPainted( false );

    progressBar.setToolTipText( demuxDiscoveryBundle.getToolTip("demuxdiscovery.progress") ); //$NON-NLS-1$
    JLabel lbProgress = new JLabel( demuxDiscoveryBundle.getString("demuxdiscovery.progress.label") ); //$NON-NLS-1$
    Font f2 = lbProgress.getFont();
    // The progress caption uses the label's own font, 2 points smaller.
    lbProgress.setFont( new Font( f2.getName(), f2.getStyle(), f2.getSize() - 2) );

    // The table spans grid columns 0 to 3 and rows 0 to 9 and takes all extra space. Grid column 4
    // holds the side buttons. Rows 9 and 10 are left for the controls that setExpertMode adds.
    discoveryPanel.add(spDiscoveryTable, new GridBagConstraints(0, 0, 4, 10, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 9, 9, 0), 0, 0));
    discoveryPanel.add(connectionTestButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 9), 0, 0));
    discoveryPanel.add(refreshButton, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 10, 0, 9), 0, 0));
    discoveryPanel.add(lbProgress, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 9), 0, 0));
    discoveryPanel.add(progressBar, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 10, 0, 10), 0, 0));

    JScrollPane spHistoryTable = new JScrollPane( historyTable ); // Tabelle fuer Historie
    spHistoryTable.getViewport().setBackground( Color.WHITE );

    historyTable.getTableHeader().setReorderingAllowed(false);
    historyTable.setColumnSelectionAllowed( false );
    historyTable.setRowSelectionAllowed( true );
    historyTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    historyTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

    // JTable.getColumn looks a column up by identifier. Here that is the header text taken from
    // the model name, so the names must be distinct or the first match is changed. Columns 0 and 1
    // get fixed widths, and column 2 is left free.
    TableColumn column = historyTable.getColumn( historyTable.getModel().getColumnName(0) );
    column.setMinWidth( 110 );
    column.setPreferredWidth( 110 );
    column.setWidth( 110 );
    column.setMaxWidth( 200 );

    column = historyTable.getColumn( historyTable.getModel().getColumnName(1) );
    column.setMinWidth( 100 );
    column.setPreferredWidth( 100 );
    column.setWidth( 100 );
    column.setMaxWidth( 200 );

    // Columns 3 to 5 exist only while the network columns are shown. The count checks skip them
    // when fewer view columns are present.
    if( historyTable.getColumnCount() > 3 )
    {
      column = historyTable.getColumn( historyTable.getModel().getColumnName(3) );
      column.setMinWidth( columnWidth );
      column.setPreferredWidth( columnWidth );
      column.setWidth( columnWidth );
      column.setMaxWidth( 200 );
    }

    if( historyTable.getColumnCount() > 4 )
    {
      column = historyTable.getColumn( historyTable.getModel().getColumnName(4) );
      column.setMinWidth( columnWidth );
      column.setPreferredWidth( columnWidth );
      column.setWidth( columnWidth );
      column.setMaxWidth( 200 );
    }

    if( historyTable.getColumnCount() > 5 )
    {
      column = historyTable.getColumn( historyTable.getModel().getColumnName(5) );
      column.setMinWidth( columnWidth );
      column.setPreferredWidth( columnWidth );
      column.setWidth( columnWidth );
      column.setMaxWidth( 200 );
    }

    historyPanel.add(spHistoryTable, new GridBagConstraints(0, 0, 4, 10, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 9, 9, 0), 0, 0));
    historyPanel.add(connectionTestHistoryButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 9), 0, 0));
    // removeButton sits only on the history tab. Its bottom inset of 9 separates it from the
    // expert-mode reset button that may be added at row 9.
    historyPanel.add(removeButton, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 10, 9, 9), 0, 0));

    ipField.setToolTipText( demuxDiscoveryBundle.getToolTip("demuxdiscovery.ip.field") ); //$NON-NLS-1$

    JScrollPane spConfigTable = new JScrollPane( configTable );
    spConfigTable.getViewport().setBackground( Color.WHITE );


    configTable.getTableHeader().setReorderingAllowed(false);
    configTable.setColumnSelectionAllowed( false );
    configTable.setRowSelectionAllowed( true );
    configTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    configTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

    // The slot editor offers the strings "0" to "255", 256 entries in all, as a combo box. Because
    // the values are strings, updateButtonStates passes the cell value as a string to preselect
    // it.
    String[] slotNames = new String[256];
    for( int i=0; i<256; i++ )
    {
      slotNames[i] = String.valueOf(i);
    }
    JComboBox editComboBox = new JComboBox( slotNames );
    // Columns 2 and 3 of the configuration table are the only ones given explicit editors here.
    // cancelCellEdits and updateButtonStates depend on the column 2 editor being present.
    configTable.getColumn( configTable.getModel().getColumnName(2) ).setCellEditor( new DefaultCellEditor(editComboBox) );
    ComboBoxRenderer renderer = new ComboBoxRenderer();
    configTable.getColumn( configTable.getModel().getColumnName(2) ).setCellRenderer( renderer );

    // The operating-mode column uses the names from ConfigurableDemultiplexer.modeNames, with the
    // same renderer class as the slot column.
    JComboBox editComboBox2 = new JComboBox( ConfigurableDemultiplexer.modeNames );
    configTable.getColumn( configTable.getModel().getColumnName(3) ).setCellEditor( new DefaultCellEditor(editComboBox2) );
    ComboBoxRenderer renderer2 = new ComboBoxRenderer();
    configTable.getColumn( configTable.getModel().getColumnName(3) ).setCellRenderer( renderer2 );


    // An empty outer border gives a margin, and the titled border inside it frames the table area.
    configPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(9, 9, 0, 9),
        BorderFactory.createTitledBorder(demuxConfigBundle.getString("demuxconfig.panel1.title")) ) ); //$NON-NLS-1$
    JLabel lbComment = new JLabel( demuxConfigBundle.getString("demuxconfig.panel2.comment") ); //$NON-NLS-1$
    lbComment.setDisplayedMnemonic( demuxConfigBundle.getMnemonic("demuxconfig.panel2").charValue() ); //$NON-NLS-1$
    lbComment.setLabelFor(commentField);

    configPanel.add(spConfigTable, new GridBagConstraints(0, 0, 4, 10, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 9, 0, 0), 0, 0));
    configPanel.add(identifyButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 9), 0, 0));
    configPanel.add(upButton, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 10, 0, 9), 0, 0));
    configPanel.add(downButton, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 10, 0, 9), 0, 0));
    // This empty panel has vertical weight 1. It pushes the time sync and PPP buttons to the
    // bottom of grid column 4, below identify, up and down.
    configPanel.add(new JPanel(), new GridBagConstraints(4, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    configPanel.add(timeSyncButton, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(9, 10, 0, 9), 0, 0));
    configPanel.add(pppButton, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(9, 10, 0, 9), 0, 0));
    // The comment label and field sit on row 10 under the table, which spans rows 0 to 9. The
    // label's mnemonic moves focus to the field.
    configPanel.add(lbComment, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 9, 9, 0), 0, 0));
    configPanel.add(commentField, new GridBagConstraints(1, 10, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 9, 9, 0), 0, 0));

    // Buttons
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    // The expert toggle is at the left. The filler with horizontal weight 1 pushes reset, apply
    // and close to the right edge.
    buttonPanel.add(expertButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 12, 10, 10), 0, 0));
    buttonPanel.add(new JPanel(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    buttonPanel.add(resetButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
    buttonPanel.add(applyButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
    buttonPanel.add(closeButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 12), 0, 0));

    // Each mnemonic goes to the tab just added, found as getTabCount()-1. The tab order is
    // discovery first, then history.
    tabbedPane.addTab( demuxConfigBundle.getString("demuxconfig.panel3.title"), discoveryPanel ); //$NON-NLS-1$
    tabbedPane.setMnemonicAt( tabbedPane.getTabCount()-1,  demuxConfigBundle.getMnemonic("demuxconfig.panel3").charValue() ); //$NON-NLS-1$
    tabbedPane.addTab( demuxDiscoveryBundle.getString("demuxdiscovery.history.title"), historyPanel ); //$NON-NLS-1$
    tabbedPane.setMnemonicAt( tabbedPane.getTabCount()-1,  demuxConfigBundle.getMnemonic("demuxconfig.panel4").charValue() ); //$NON-NLS-1$

    JPanel descriptionPanel = new JPanel(new GridBagLayout());


    // The tab pane and the configuration panel each have a vertical weight of 0.5, so they split
    // extra height equally.
    descriptionPanel.add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(9, 9, 5, 9), 0, 0));
    descriptionPanel.add(configPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    getContentPane().setLayout( new BorderLayout() );
    getContentPane().add( descriptionPanel, BorderLayout.CENTER );
    getContentPane().add( buttonPanel, BorderLayout.SOUTH );

    // Both the toggle and the layout start out non-expert. Removing components that were never
    // added has no effect on a Swing Container, so this call only validates the panels.
    expertButton.setSelected( false );
    setExpertMode( false );

    // Sets the initial enabled state from the global connection status. No rows are selected yet,
    // so every selection-dependent button starts disabled.
    updateConnectionState();
  }


  /**
   * Sets fixed widths on discovery columns 0 to 2 and installs the shared discovery renderer on
   * column 2. It assumes at least three columns. Columns 4 to 6 are sized to columnWidth only when
   * that many view columns exist, and column 3 is left to take the free width. setIpColumnsVisible
   * calls it again after the column set changes.
   */
  public final void sizeDiscoveryColumns()
  {
    TableColumn column = discoveryTable.getColumn( discoveryTable.getModel().getColumnName(0) );
    column.setMinWidth( 100 );
    column.setPreferredWidth( 100 );
    column.setWidth( 100 );
    column.setMaxWidth( 200 );

    column = discoveryTable.getColumn( discoveryTable.getModel().getColumnName(1) );
    column.setMinWidth( 110 );
    column.setPreferredWidth( 110 );
    column.setWidth( 110 );
    column.setMaxWidth( 200 );

    column = discoveryTable.getColumn( discoveryTable.getModel().getColumnName(2) );
    column.setMinWidth( 110 );
    column.setPreferredWidth( 110 );
    column.setWidth( 110 );
    column.setMaxWidth( 200 );
    column.setCellRenderer( demuxDiscoveryRenderer );

    if( discoveryTable.getColumnCount() > 4 )
    {
      column = discoveryTable.getColumn( discoveryTable.getModel().getColumnName(4) );
      column.setMinWidth( columnWidth );
      column.setPreferredWidth( columnWidth );
      column.setWidth( columnWidth );
      column.setMaxWidth( 200 );
    }

    if( discoveryTable.getColumnCount() > 5 )
    {
      column = discoveryTable.getColumn( discoveryTable.getModel().getColumnName(5) );
      column.setMinWidth( columnWidth );
      column.setPreferredWidth( columnWidth );
      column.setWidth( columnWidth );
      column.setMaxWidth( 200 );
    }

    if( discoveryTable.getColumnCount() > 6 )
    {
      column = discoveryTable.getColumn( discoveryTable.getModel().getColumnName(6) );
      column.setMinWidth( columnWidth );
      column.setPreferredWidth( columnWidth );
      column.setWidth( columnWidth );
      column.setMaxWidth( 200 );
    }
  }

  /**
   * Hiding the frame first cancels any open cell edit in the configuration table. The half-typed
   * value is dropped rather than left in an editor that is no longer on screen.
   */
  @Override
  public final void setVisible( boolean bv )
  {
    if( !bv )
    {
      cancelCellEdits();
    }    
    super.setVisible(bv);
  }
  
  /**
   * Goes through the configuration table's view columns and cancels each column-specific editor.
   * Only columns with their own editor, here 2 and 3, return a non-null editor; the others fall
   * back to table defaults and are skipped.
   */
  public final void cancelCellEdits()
  {
    if( configTable != null )
    {
      for( int i=0; i<configTable.getColumnCount(); i++ )
      {
        TableColumn column = configTable.getColumn( configTable.getModel().getColumnName(i) );
        TableCellEditor ce = column.getCellEditor();
        if( ce != null )
        {
          ce.cancelCellEditing();
        }
      }
    }
  }

  /**
   * Setzt die Zeilenhoehe anhand der Schriftgroesse
   */
  public final void updateRowHeight()
  {
    // Only the configuration table follows the root pane font. A 12-point font gives rows 20
    // pixels high.
    Font f = this.getRootPane().getFont();
    this.configTable.setRowHeight( f.getSize() + 8 );
  }

  /**
   * Reads the connection status from GlobalCommManager and recomputes every button state from it.
   */
  public final void updateConnectionState()
  {
    updateButtonStates( GlobalCommManager.getInstance().isConnected() );
  }

  /**
   * All six connection-dependent controls require a connection and at least one configuration row.
   * For example, connected with zero rows disables them all.
   */
  public final void updateButtonStates( boolean bDeviceConnected )
  {
    int selectionCount;

    // Up and down are limited by the selected row's position. With 5 rows, row 0 disables up, row
    // 4 disables down, and rows 1 to 3 enable both.
    selectionCount = this.configTable.getSelectedRowCount();
    this.identifyButton.setEnabled( selectionCount > 0 );
    if( selectionCount > 0 )
    {
      int row = configTable.getSelectedRow();
      this.upButton.setEnabled(row > 0);
      this.downButton.setEnabled(row < this.configTable.getRowCount() - 1);
      TableModel tableModel = this.configTable.getModel();
      // Calls the slot column editor with the selected row's value as a string so the combo box
      // shows that slot. This requires the column 2 editor from initComponents and a non-null cell
      // value.
      Object ds = tableModel.getValueAt( row, 2 );
      TableColumn column = this.configTable.getColumn( tableModel.getColumnName(2) );
      TableCellEditor cellEditor = column.getCellEditor();
      cellEditor.getTableCellEditorComponent( configTable, ds.toString(), true, row, 2);
    }
    else
    {
      this.upButton.setEnabled( false );
      this.downButton.setEnabled( false );
    }

    // On the history tab, connection test, remove and reset IP all need a selected row. Selection
    // is single-row, so the count is 0 or 1.
    selectionCount = this.historyTable.getSelectedRowCount();
    this.connectionTestHistoryButton.setEnabled( selectionCount > 0 );
    this.removeButton.setEnabled( selectionCount > 0 );
    this.resetIpHistoryButton.setEnabled( selectionCount > 0 );
    
    selectionCount = this.discoveryTable.getSelectedRowCount();
    this.connectionTestButton.setEnabled( selectionCount > 0 );
    this.resetIpDiscoveryButton.setEnabled( selectionCount > 0 );

    // The following controls depend on the connection and on the table having rows, not on the
    // selection.
    int rowCount = configTable.getRowCount();
    this.timeSyncButton.setEnabled( bDeviceConnected && rowCount > 0 );
    this.pppButton.setEnabled( bDeviceConnected && rowCount > 0 );
    this.resetIpButton.setEnabled( bDeviceConnected && rowCount > 0 );
    this.resetButton.setEnabled( bDeviceConnected && rowCount > 0 );
    this.applyButton.setEnabled( bDeviceConnected && rowCount > 0 );
    this.commentField.setEnabled( bDeviceConnected && rowCount > 0 );
    this.commentField.setEditable( bDeviceConnected && rowCount > 0 );
  }

  /**
   * The getters below return the live components themselves, so callers can attach listeners and
   * change state directly.
   */
  public final JTabbedPane getTabbedPane()
  {
    return tabbedPane;
  }

  public final JTable getConfigTable()
  {
    return configTable;
  }

  public final JTable getDiscoveryTable()
  {
    return discoveryTable;
  }

  public final JTable getHistoryTable()
  {
    return historyTable;
  }

  public final JButton getIdentifyButton()
  {
    return identifyButton;
  }

  public final JButton getUpButton()
  {
    return upButton;
  }

  public final JButton getDownButton()
  {
    return downButton;
  }

  public final JButton getTimeSyncButton()
  {
    return timeSyncButton;
  }

  public final JButton getPppButton()
  {
    return pppButton;
  }

  public final JButton getRefreshButton()
  {
    return this.refreshButton;
  }

  public final JProgressBar getProgressBar()
  {
    return progressBar;
  }

  public final JButton getAddButton()
  {
    return addButton;
  }

  public final JButton getRemoveButton()
  {
    return removeButton;
  }

  public final JToggleButton getExpertButton()
  {
    return expertButton;
  }

  public final JButton getResetButton()
  {
    return resetButton;
  }

  public final JButton getApplyButton()
  {
    return applyButton;
  }

  public final JButton getCloseButton()
  {
    return closeButton;
  }

  public final JTextField getCommentField()
  {
    return commentField;
  }

  public final JTextField getIpField()
  {
    return ipField;
  }

  public final JButton getConnectionTestButton()
  {
    return connectionTestButton;
  }

  public final JButton getConnectionTestHistoryButton()
  {
    return connectionTestHistoryButton;
  }

  public final JButton getResetIpDiscoveryButton()
  {
    return resetIpDiscoveryButton;
  }

  public final JButton getResetIpHistoryButton()
  {
    return resetIpHistoryButton;
  }

  public final JButton getResetIpButton()
  {
    return resetIpButton;
  }

  /**
   * Returns null until showPppAccessDialog has run, and again after disposePppDialog.
   */
  public final PPPAccessConfigDialog getPppDialog()
  {
    return pppDialog;
  }

  /**
   * Setzt den Expertenmodus
   *
   * @param bExpert true wenn im Expertenmodus
   */
  public final void setExpertMode( boolean bExpert )
  {
    // Expert controls go into grid rows 9 and 10, which the base layout leaves free. Adding a
    // component that is already a child of a panel moves it rather than duplicating it, so
    // repeated true calls keep one copy.
    if( bExpert )
    {
      discoveryPanel.add(resetIpDiscoveryButton, new GridBagConstraints(4, 9, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 9, 10), 0, 0));
      discoveryPanel.add(ipLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
      discoveryPanel.add(ipField, new GridBagConstraints(1, 10, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0), 0, 0));
      discoveryPanel.add(addButton, new GridBagConstraints(4, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
      historyPanel.add(resetIpHistoryButton, new GridBagConstraints(4, 9, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 9, 10), 0, 0));
      configPanel.add(resetIpButton, new GridBagConstraints(4, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 9), 0, 0));
    }
    else
    {
      discoveryPanel.remove(resetIpDiscoveryButton);
      discoveryPanel.remove(ipLabel);
      discoveryPanel.remove(ipField);
      discoveryPanel.remove(addButton);
      historyPanel.remove(resetIpHistoryButton);
      configPanel.remove(resetIpButton);
    }

    // validate re-lays out all three panels after components were added or removed.
    discoveryPanel.validate();
    historyPanel.validate();
    configPanel.validate();
  }

  /**
   * Records the trailing columns of each table, four for configuration and three each for
   * discovery and history, by view position. The position comes from the model column count, for
   * example indices 6 to 9 for a ten-column configuration model. It must run while all columns are
   * shown and before setIpColumnsVisible; otherwise the arrays are null or hold the wrong columns.
   */
  public final void saveHiddenColumns()
  {
    configHiddenColumns = new TableColumn[4];
    configHiddenColumns[0] = (TableColumn)configTable.getColumnModel().getColumn( configTable.getModel().getColumnCount() - 4 );
    configHiddenColumns[1] = (TableColumn)configTable.getColumnModel().getColumn( configTable.getModel().getColumnCount() - 3 );
    configHiddenColumns[2] = (TableColumn)configTable.getColumnModel().getColumn( configTable.getModel().getColumnCount() - 2 );
    configHiddenColumns[3] = (TableColumn)configTable.getColumnModel().getColumn( configTable.getModel().getColumnCount() - 1 );

    discoveryHiddenColumns = new TableColumn[3];
    discoveryHiddenColumns[0] = (TableColumn)discoveryTable.getColumnModel().getColumn( discoveryTable.getModel().getColumnCount() - 3 );
    discoveryHiddenColumns[1] = (TableColumn)discoveryTable.getColumnModel().getColumn( discoveryTable.getModel().getColumnCount() - 2 );
    discoveryHiddenColumns[2] = (TableColumn)discoveryTable.getColumnModel().getColumn( discoveryTable.getModel().getColumnCount() - 1 );

    historyHiddenColumns = new TableColumn[3];
    historyHiddenColumns[0] = (TableColumn)historyTable.getColumnModel().getColumn( historyTable.getModel().getColumnCount() - 3 );
    historyHiddenColumns[1] = (TableColumn)historyTable.getColumnModel().getColumn( historyTable.getModel().getColumnCount() - 2 );
    historyHiddenColumns[2] = (TableColumn)historyTable.getColumnModel().getColumn( historyTable.getModel().getColumnCount() - 1 );
  }

  /**
   * First tells each model whether to show network columns, then detaches or reattaches the
   * TableColumn objects saved by saveHiddenColumns. addColumn appends, so the saved columns return
   * at the right edge in their saved order.
   */
  public final void setIpColumnsVisible( boolean visible )
  {
    ( (ConfigurableDemultiplexerTableModel) this.configTable.getModel() ).setShowNetworkColumns( visible );
    ( (DemuxDiscoveryTableModel) this.discoveryTable.getModel() ).setShowNetworkColumns( visible );
    ( (SimpleDemuxTableModel) this.historyTable.getModel() ).setIPColumnsVisible( visible );

    // Needs saveHiddenColumns to have run first, because the loops read the length of the saved
    // arrays.
    if( visible )
    {
      for( int i=0; i<configHiddenColumns.length; i++ )
      {
        configTable.getColumnModel().addColumn( configHiddenColumns[i] );
      }

      for( int i=0; i<discoveryHiddenColumns.length; i++ )
      {
        discoveryTable.getColumnModel().addColumn( discoveryHiddenColumns[i] );
      }
      for( int i=0; i<historyHiddenColumns.length; i++ )
      {
        historyTable.getColumnModel().addColumn( historyHiddenColumns[i] );
      }
      
    }
    else
    {
      for( int i=0; i<configHiddenColumns.length; i++ )
      {
        configTable.getColumnModel().removeColumn( configHiddenColumns[i] );
      }

      for( int i=0; i<discoveryHiddenColumns.length; i++ )
      {
        discoveryTable.getColumnModel().removeColumn( discoveryHiddenColumns[i] );
      }
      for( int i=0; i<historyHiddenColumns.length; i++ )
      {
        historyTable.getColumnModel().removeColumn( historyHiddenColumns[i] );
      }
    }
    
    // The discovery table's column set has changed, so its widths and column 2 renderer are
    // applied again. The count checks in sizeDiscoveryColumns skip the network columns while they
    // are hidden.
    sizeDiscoveryColumns();
  }


  /**
   * Centers the frame within the given size using integer division and never places it at a
   * negative position. A 1055x650 frame in an 800x600 area gives (-127, -25), which is clamped to
   * (0, 0).
   */
  public final void centerIn( Dimension size )
  {
    Dimension dlgSize = this.getSize();
    int centerX = ((size.width - dlgSize.width) / 2);
    if( centerX < 0 )
    {
      centerX = 0;
    }
    int centerY = ((size.height - dlgSize.height) / 2);
    if( centerY < 0 )
    {
      centerY = 0;
    }
    this.setLocation( centerX, centerY );
  }

  /**
   * JOptionPane shows each string of an Object array message on its own line, so the three warning
   * texts appear as three lines. The sheet is shown on the main frame with no button listener.
   */
  public static void showPppWarning()
  {
    String[] messages = new String[] {
       demuxConfigBundle.getString("demuxconfig.ppp.warn1"), //$NON-NLS-1$
       demuxConfigBundle.getString("demuxconfig.ppp.warn2"), //$NON-NLS-1$
       demuxConfigBundle.getString("demuxconfig.ppp.warn3") }; //$NON-NLS-1$
    JOptionPane warnPane = new JOptionPane( messages, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION );
    USW30Frame.getInstance().showJOptionPaneAsSheet(warnPane, null);
  }

  /**
   * Builds size+4 message lines: a header, one line per failing address, a blank spacer and two
   * closing texts. With two addresses, index 0 is the header, 1 and 2 are names, 3 is blank, and 4
   * and 5 are the closing texts.
   */
  public static void showDemuxErrorDialog( List errorDemuxAdress )
  {
  	List carrierControllers = ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierControllers();
  	String[] messages = new String[errorDemuxAdress.size() + 4];
  	messages[0] = demuxConfigBundle.getString("demuxconfig.error.text1");
  	for( int i=0; i<errorDemuxAdress.size(); i++ )
  	{
  		// Each list element must be a Byte. It is compared with each carrier controller's
  		// connection demux address.
  		byte demuxAddress = ((Byte)errorDemuxAdress.get(i)).byteValue();
    	for( Iterator iter = carrierControllers.iterator(); iter.hasNext(); )
    	{
        ICarrierController carrierController = (ICarrierController)iter.next();
    		// The first controller whose demux address matches gives the name for this line, and
    		// the search stops there.
    		if( carrierController.getUfxConnection().getDemuxAddress() == demuxAddress )
    		{
    			messages[1+i] = "- " + carrierController.getName();
    			break;
    		}
    	}
    }
    messages[errorDemuxAdress.size()+1] = " ";
    messages[errorDemuxAdress.size()+2] = demuxConfigBundle.getString("demuxconfig.error.text2");
    messages[errorDemuxAdress.size()+3] = demuxConfigBundle.getString("demuxconfig.error.text3");
    JOptionPane errPane = new JOptionPane( messages, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION );
    USW30Frame.getInstance().showJOptionPaneAsSheet(errPane, null);
  }

  /**
   * Queues a ShowTcpIpTestDialogTask built with this dialog. InvocationUtility.invokeASAP decides
   * when it runs.
   */
  public final void runResetIp()
  {
    Runnable runnable = new ShowTcpIpTestDialogTask(this);
    InvocationUtility.invokeASAP(runnable);
  }

  /**
   * Queues a ShowUpdateInstructionsDialogTask built with this dialog through
   * InvocationUtility.invokeASAP.
   */
  public final void runConnectionTest()
  {
    Runnable runnable = new ShowUpdateInstructionsDialogTask(this);
    InvocationUtility.invokeASAP(runnable);
  }

  /**
   * Sets an error-severity status line, then queues two tasks in order: a connection error task
   * and a text dialog task.
   */
  public final void reportConnectionFailure()
  {
    USW30Frame.getInstance().setStatusLineText(commBundle.getString("status.failconnected"),USW30Frame.StatusLineSeverity.SEV_ERROR);
    Runnable runnable = new ShowConnectionErrorDialogTask(this);
    InvocationUtility.invokeASAP(runnable);
    // Joins the seven NoConnectionDialog texts with newline characters, with none after the last.
    // The builder itself is passed to ShowTextDialogTask.
    StringBuilder sb = new StringBuilder();
    sb.append(commBundle.getString("NoConnectionDialog.text1"));
    sb.append("\n");
    sb.append(commBundle.getString("NoConnectionDialog.text2"));
    sb.append("\n");
    sb.append(commBundle.getString("NoConnectionDialog.text3"));
    sb.append("\n");
    sb.append(commBundle.getString("NoConnectionDialog.text4"));
    sb.append("\n");
    sb.append(commBundle.getString("NoConnectionDialog.text5"));
    sb.append("\n");
    sb.append(commBundle.getString("NoConnectionDialog.text6"));
    sb.append("\n");
    sb.append(commBundle.getString("NoConnectionDialog.text7"));
    runnable = new ShowTextDialogTask(this,sb);
    InvocationUtility.invokeASAP(runnable);
  }

  /**
   * Shows a yes/no question sheet whose five text lines have a blank spacer before the last. The
   * given listener receives the button the user presses.
   */
  public static void showIpResetQuestion( AnimatedSheetableJFrame.IPressButtonListener listener )
  {
    String[] messages = new String[] {
       demuxConfigBundle.getString("demuxconfig.ipreset.question1"), //$NON-NLS-1$
       demuxConfigBundle.getString("demuxconfig.ipreset.question2"), //$NON-NLS-1$
   	   demuxConfigBundle.getString("demuxconfig.ipreset.question3"), //$NON-NLS-1$
   	   demuxConfigBundle.getString("demuxconfig.ipreset.question4"), //$NON-NLS-1$
   	   " ", //$NON-NLS-1$
       demuxConfigBundle.getString("demuxconfig.ipreset.question5") }; //$NON-NLS-1$
    JOptionPane questionPane = new JOptionPane( messages, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION );
    USW30Frame.getInstance().showJOptionPaneAsSheet(questionPane, listener);
  }

  /**
   * Queues a ShowResetWarningDialogTask built with this dialog through
   * InvocationUtility.invokeASAP.
   */
  public final void runTimeSync()
  {
    Runnable runnable = new ShowResetWarningDialogTask(this);
    InvocationUtility.invokeASAP(runnable);
  }

  /**
   * Queues a ShowIpPresetErrorDialogTask built with this dialog through
   * InvocationUtility.invokeASAP.
   */
  public final void runPppSetup()
  {
    Runnable runnable = new ShowIpPresetErrorDialogTask( this );
    InvocationUtility.invokeASAP(runnable);
  }

  /**
   * Erzeugt den PPP Dialog
   * @param user_ Benutzername
   * @param password_ Passwort
   * @param defaultip_ Standard IP
   * @see PPPAccessConfigDialog
   */
  public final void showPppAccessDialog( String user_, String password_, String defaultip_ )
  {
    // The user name, password and default IP are applied only when the dialog is created. While it
    // exists, later calls reuse it and do not pass the new values to it. The dialog is centered
    // against the main frame's size.
    if( pppDialog == null )
    {
      pppDialog = new PPPAccessConfigDialog();
      pppDialog.setAccessData( user_, password_, defaultip_ );
      pppDialog.center( USW30Frame.getInstance().getSize() );
    }
    // A display task is queued on every call, whether the dialog is new or reused.
    Runnable runnable = new ShowLoginDialogTask(this);
    InvocationUtility.invokeASAP(runnable);
  }

  public final void disposePppDialog()
  {
    // Disposes of the PPP dialog and clears the field, so the next showPppAccessDialog builds a
    // fresh one with the access data passed then. Calling it with no dialog does nothing.
    if( pppDialog != null )
    {
      pppDialog.dispose();
      pppDialog = null;
    }
  }
}
