package de.zalbenex.usw30.addons.commandframe;

import de.zalbenex.common.swing.base.InternalFrameWithIconTooltip;
import de.zalbenex.common.swing.base.TextFilterUtility;
import de.zalbenex.common.swing.base.table.JTableWithTooltips;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * <p>Title: UFOCommandFrame</p>
 * <p>Description: This class provides a frame for sending hex commands
 * and for editing RCU command files.</p>
 */
public class UFOCommandFrame extends InternalFrameWithIconTooltip
{
  /** An instance of the apache log4j logger. */
  static final Logger LOGGER = Logger.getLogger(UFOCommandFrame.class);

  /** RCU file selection dialog filter */
  static final FileFilter RCU_FILTER = new RcuFileFilter();

  /** Related tab pane. */
  final JTabbedPane tabPane = new JTabbedPane();

  /** Opens a command file. */
  private final JButton openButton = new JButton();
  /** Closes a command file. */
  private final JButton closeButton = new JButton();
  /** Saves a command file. */
  private final JButton saveButton = new JButton();
  /** Saves a command file with a new name. */
  private final JButton saveAsButton = new JButton();
  
  /** The commands combo box. */
  final JComboBox commandCombo = new JComboBox();
  /** The command input field. */
  final JTextField commandInput = new JTextField(new TextFilterUtility("0123456789abcdefABCDEF x", 2000), "", 45);
  /** The response output field. */
  final JTextField responseField = new JTextField(45);
  /** The send command button. */
  final JButton sendButton = new JButton("Send");
  /** The timeout slider. */
  final JSlider timeoutSlider = new JSlider(0, 5000, 700);
  /** The add CRC check box. */
  final JCheckBox addCrcCheckBox = new JCheckBox("Add CRC");
  
  /** The table model containing the command data. */
  final DefaultTableModel tableModel = new DefaultTableModel(); 
  /** The command table. */
  final JTable commandTable = new JTableWithTooltips(tableModel);
  /** The table name edit text field. */
  private final JTextField nameEditField = new JTextField(new TextFilterUtility("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" +
    "1234567890\u00e4\u00f6\u00fc\u00df\u00c4\u00d6\u00dc\u00a7\u03bc -_.:,;+*#'|!$%&/()=?{[]}", 2000), "", 45);
  /** The table command edit field. */
  private final JTextField commandEditField = new JTextField(new TextFilterUtility("0123456789abcdefABCDEF x", 2000), "", 45);
  
  /** The add command button. */
  private final JButton addButton = new JButton("Add");
  /**  The remove command button. */
  final JButton removeButton = new JButton("Remove");
  
  /** Action listener attached to the open button. */
  private ActionListener openListener;
  /** Action listener attached to the close button. */
  private ActionListener closeListener;
  /** Action listener attached to the save button. */
  private ActionListener saveListener;
  /** Action listener attached to the save as button. */
  ActionListener saveAsListener;  
  /** Action listener attached to the command select combo. */
  private ActionListener commandSelectListener;
  /** Action listener attached to the send button. */
  private ActionListener sendListener;
  /** Tab change listener. */
  private ChangeListener tabChangeListener;
  /** Row select listener. */
  private ListSelectionListener rowSelectListener;
  
  /** Action listener attached to the add row button. */
  private ActionListener addRowListener;
  /** Action listener attached to the remove row button. */
  private ActionListener removeRowListener;
  
  /** The file chooser instance. */
  JFileChooser fileChooser;
  
  /** The currently loaded file. */
  File currentFile;

  /** Is set to true while a file is loaded, closed or saved. */
  boolean loadingFile = false;
  
  /**
   * Creates the UFO command frame instance.
   */
  public UFOCommandFrame()
  {
    super("UFO Command Frame", true, true, true, true);
    // Local alias so the setup reads the same as in setVisible; it always refers to this instance.
    final UFOCommandFrame frame = this; 

    // The internal frame itself.
    frame.setTitle("UFO Command Frame");

    // The response field may not be changed by the user.
    frame.responseField.setEditable(false);
    
    // Equipping the options area.
    final JLabel timeoutLabel = new JLabel("Timeout: ");
    // The slider spans 0 to 5000 with 700 preselected, and SendCommandTask passes its value on as
    // the transfer timeout. Snapping to the 100 minor steps keeps a dragged value on multiples of
    // 100, e.g. 700 or 800, and labels appear at every 500.
    frame.timeoutSlider.setMinorTickSpacing(100);
    frame.timeoutSlider.setMajorTickSpacing(500);
    frame.timeoutSlider.setPaintTicks(true);
    frame.timeoutSlider.setPaintLabels(true);
    frame.timeoutSlider.setSnapToTicks(true);
    
    // Set the default add CRC selection value.
    frame.addCrcCheckBox.setSelected(true);
    
    // The CRC box spans both columns of row 0; in row 1 only the slider has horizontal weight, so
    // the label keeps its size and the slider takes the extra width.
    final JPanel optionsPanel = new JPanel(new GridBagLayout());
    optionsPanel.setBorder(BorderFactory.createTitledBorder(" Options "));
    optionsPanel.add(frame.addCrcCheckBox, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 
      GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));
    optionsPanel.add(timeoutLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
      GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
    optionsPanel.add(frame.timeoutSlider, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 10), 0, 0));
    
    // The command panel contains fields to select and send commands.
    final JPanel commandPanel = new JPanel(new GridBagLayout());
    commandPanel.add(new JLabel("Command:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
      GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    commandPanel.add(frame.commandCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
      GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 10), 0, 0));
    commandPanel.add(frame.commandInput, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
    commandPanel.add(frame.sendButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
      GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
    commandPanel.add(frame.responseField, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
    commandPanel.add(optionsPanel, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    // This empty filler at grid row 10 takes all the vertical weight, so rows 0 to 3 stay packed
    // at the top of the tab and are not centred.
    commandPanel.add(new JPanel(), new GridBagConstraints(0, 10, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
      GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      
    // Equipping the command table.
    frame.tableModel.setColumnCount(2);
    // Column order is fixed: index 0 holds the name and index 1 the hex command. The save and tab
    // listeners read getValueAt(i, 0) and getValueAt(i, 1) by these indices.
    frame.tableModel.setColumnIdentifiers(new String[] {"Name", "Command"});
    
    // The table header settings.
    frame.commandTable.getTableHeader().setResizingAllowed(true);
    frame.commandTable.getTableHeader().setReorderingAllowed(false);
      
    // The command table settings.
    frame.commandTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    frame.commandTable.setColumnSelectionAllowed(false);
    frame.commandTable.setRowSelectionAllowed(true);
    // Only one row can be selected, which matches RemoveRowListener removing just the row from
    // getSelectedRow().
    frame.commandTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    // The column cell editor.
    frame.commandTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(frame.nameEditField));
    // Each column edits through its own text field declared above, so the name and command columns
    // get different TextFilterUtility setups.
    frame.commandTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(frame.commandEditField));
    
    // The table scroll pane.
    final JScrollPane tableScrollPane = new JScrollPane(frame.commandTable);
    tableScrollPane.getViewport().setBackground(Color.WHITE);
    tableScrollPane.setPreferredSize(new Dimension(100, 200));
    // The table starts at 100 by 200. The grid bag then stretches it through its weight of 1.0 on
    // both axes.
    tableScrollPane.setSize(new Dimension(100, 200));
    
    // Panel to read and modify the command table.    
    final JPanel tablePanel = new JPanel(new GridBagLayout());
    // The table spans 10 grid rows, so the add and remove buttons in rows 0 and 1 stack at its top
    // right without stretching those rows.
    tablePanel.add(tableScrollPane, new GridBagConstraints(0, 0, 1, 10, 1.0, 1.0, GridBagConstraints.WEST, 
      GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    tablePanel.add(frame.addButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
      GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 10), 0, 0));
    tablePanel.add(frame.removeButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 10), 0, 0));

    // Adding all the panels to the tab master panel.
    frame.tabPane.addTab("Communication", commandPanel);
    // Tab index 0 is Communication and 1 is Configuration. TabChangeListener depends on index 0 to
    // copy the table into the combo.
    frame.tabPane.addTab("Configuration", tablePanel);
    
    // The internal frame itself is for laying out the panel in itself
    // for setting a proper content. 
    frame.setLayout(new GridBagLayout());
    
    // The toolbar defines the actions for the open and close functionality
    // and the saving capabilities.
    final JToolBar toolBar = new JToolBar();
    toolBar.setRollover(true);
    // A non-floating toolbar stays fixed in grid row 0 above the tabs.
    toolBar.setFloatable(false);
    // loadIcon returns null when the image resource is missing. The button then shows no icon, but
    // its tooltip still describes it.
    frame.openButton.setIcon(loadIcon("resource/images/16x16/open.png"));
    frame.openButton.setToolTipText("Opens a command file.");
    toolBar.add(frame.openButton);
    frame.closeButton.setIcon(loadIcon("resource/images/16x16/file_close.png"));
    frame.closeButton.setToolTipText("Closes the current command file.");
    toolBar.add(frame.closeButton);
    toolBar.addSeparator();
    frame.saveButton.setIcon(loadIcon("resource/images/16x16/save.png"));
    frame.saveButton.setToolTipText("Saves a command file.");
    toolBar.add(frame.saveButton);
    frame.saveAsButton.setIcon(loadIcon("resource/images/16x16/save_as.png"));
    frame.saveAsButton.setToolTipText("Saves a command file using a different name.");
    toolBar.add(frame.saveAsButton);
    frame.add(toolBar, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
       
    // Only the tab pane gets vertical weight, so the toolbar keeps its height and the tabs fill
    // the rest.
    frame.add(frame.tabPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
      GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }
  
  /**
   * Helper method to load an icon instance and handle nullable issues.
   * @param path The icon resource lookup path.
   * @return Returns the loaded icon or null if icon resource not found.
   */
  private static Icon loadIcon(String path)
  {
    // The system class loader resolves the path from the classpath root, so the path has no
    // leading slash.
    URL resource = ClassLoader.getSystemResource(path);
    return resource == null ? null : new ImageIcon(resource);
  }
  
  /**
   * Sets this frame visible or invisible.
   * @param visible Pass true to select this frame visible.
   */
  @Override
  public void setVisible(boolean visible)
  {
    // Listeners exist only while the frame is visible. Each one is created here and dropped again
    // in the else branch.
    if (visible)
    {
      final UFOCommandFrame frame = this;
      
      // Register listeners for the toolbar buttons.
      frame.openListener = new OpenFileListener(frame);
      frame.openButton.addActionListener(frame.openListener);
      
      frame.closeListener = new NewFileListener(frame);
      frame.closeButton.addActionListener(frame.closeListener);
      
      frame.saveListener = new SaveFileListener(frame);
      frame.saveButton.addActionListener(frame.saveListener);
      
      // saveAsListener is package visible because SaveFileListener calls it directly when no file
      // is set yet.
      frame.saveAsListener = new SaveAsFileListener(frame);
      frame.saveAsButton.addActionListener(frame.saveAsListener);
      
      // Register listener for the command combo box.
      frame.commandSelectListener = new CommandSelectionListener(frame);
      frame.commandCombo.addActionListener(frame.commandSelectListener);
      
      // Register listener for the send button.
      frame.sendListener = new SendCommandListener(frame);
      frame.sendButton.addActionListener(frame.sendListener);
      
      // Register the tab change listener.
      frame.tabChangeListener = new TabChangeListener(frame);
      frame.tabPane.addChangeListener(frame.tabChangeListener);
      
      // Register row selection listener.
      frame.rowSelectListener = new RowSelectionListener(frame);
      frame.commandTable.getSelectionModel().addListSelectionListener(frame.rowSelectListener);
      
      // Register the add row listener.
      frame.addRowListener = new AddRowListener(frame);
      frame.addButton.addActionListener(frame.addRowListener);
      
      // Register the remove row listener.
      frame.removeRowListener = new RemoveRowListener(frame);
      frame.removeButton.addActionListener(frame.removeRowListener);
    }
    else
    {
      final UFOCommandFrame frame = this;
      
      // Release of the attached listeners. 
      if (frame.openListener != null)
      {
        frame.openButton.removeActionListener(frame.openListener);
        frame.openListener = null;
      }
      if (frame.closeListener != null)
      {
        frame.closeButton.removeActionListener(frame.closeListener);
        frame.closeListener = null;
      }
      if (frame.saveListener != null)
      {
        frame.saveButton.removeActionListener(frame.saveListener);
        frame.saveListener = null;
      }
      if (frame.saveAsListener != null)
      {
        frame.saveAsButton.removeActionListener(frame.saveAsListener);
        frame.saveAsListener = null;
      }
      if (frame.commandSelectListener != null)
      {
        frame.commandCombo.removeActionListener(frame.commandSelectListener);
        frame.commandSelectListener = null;
      }
      if (frame.sendListener != null)
      {
        frame.sendButton.removeActionListener(frame.sendListener);
        frame.sendListener = null;
      }
      if (frame.tabChangeListener != null)
      {
        frame.tabPane.removeChangeListener(frame.tabChangeListener);
        frame.tabChangeListener = null;
      }
      if (frame.rowSelectListener != null)
      {
        frame.commandTable.getSelectionModel().removeListSelectionListener(frame.rowSelectListener);
        frame.rowSelectListener = null;
      }
      if (frame.addRowListener != null) 
      {
        frame.addButton.removeActionListener(frame.addRowListener);
        frame.addRowListener = null;
      }
      if (frame.removeRowListener != null) 
      {
        frame.removeButton.removeActionListener(frame.removeRowListener);
        frame.removeRowListener = null;
      }
    }
    
    // The base call runs last in both branches, so the listeners are in place before the frame
    // appears.
    super.setVisible(visible);
  }
}
