/*
 * Drives the wizard page that holds the QAM and COFDM entry tables. init attaches listener objects
 * to the panel's buttons, menu items, tables, selection models and tab pane, and dispose detaches
 * them again. A normal visit reloads both tables from clones of the current NIT's entries and
 * passes the same clones to the page-5 controller. After the back button the skip flag suppresses
 * that reload. The next button refuses to advance while two rows share an output frequency and
 * highlights them instead. setEntryListener must be called before the first non-skipped visit,
 * because that path uses the page-5 controller.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPageController;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPagePanel;
import de.zalbenex.common.swing.base.wizard.WizardController;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.NIT;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.plugins.data.ChannelUnit.TP_TYPE;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * Controller for the qam and cofdm tables of a {@link NIT}.
 */
class NITWizardPage4Controller extends AbstractWizardPageController
{
  // -----------------------------------------------------------------------------------------------
  // Data members
  // -----------------------------------------------------------------------------------------------

  static final Logger logger =
    Logger.getLogger(NITWizardPage4Controller.class);
  /**
   * The bundle name is the base name followed by the language from the preferences. It is resolved
   * once, when the class loads.
   */
  static final ZalbenexResourceBundle resourceBundle =
    ZalbenexResourceBundle.createResourceBundle(
      "de.zalbenex.usw30.i18n.nit" //$NON-NLS-1$
      + GeneralPrefs.getInstance().getLanguage());

  /**
   * Each listener is kept in a field so that dispose can remove exactly the instance init
   * registered.
   */
  private ActionListener moveUpListener;
  private ActionListener moveDownListener;
  private ActionListener addRowListener;
  private ActionListener deleteRowListener;
  private ActionListener hexCheckListener;
  private ActionListener mergeListener;
  private ActionListener resetListener;
  private ActionListener addMenuItemListener;
  private ActionListener deleteMenuItemListener;

  /**
   * The value-set, mouse and selection listeners below are each shared by both tables.
   */
  private TableCellEditHandler tableValueSetListener;
  private MouseListener       tableMouseListener;
  private ListSelectionListener selectionChangeListener;
  private ChangeListener      tabChangeListener;

  /**
   * Set when the page is left through the back button or through suppressNextVisit. The next
   * wasSetVisible then keeps the current table contents instead of reloading them from the NIT,
   * and clears the flag.
   */
  private boolean skipNextVisit = false;
  /**
   * Page-5 controller that receives this page's rows. It is dereferenced on every non-skipped
   * visit and on every row deletion, so it must be set before either happens.
   */
  NITWizardPage5Controller entryListener;

  // -----------------------------------------------------------------------------------------------
  // Methods
  // -----------------------------------------------------------------------------------------------

  /**
   * Creates a new {@link NITTablesWizardPage}.
   *
   * @return  A blank wizard page.
   */
  protected AbstractWizardPagePanel createWizardPagePanel()
  {
    return new NITTablesWizardPage();
  }

  /**
   * Gets the name of the page.
   *
   * @return  The name of the page.
   */
  public String getPageName()
  {
    return "Page04"; //$NON-NLS-1$
  }

  /**
   * Action for the 'back' button.
   */
  public void pressedBackButton()
  {
    NITWizardManager.getInstance().setNextPagePressed(false);
    ((NITTablesWizardPage) this.panel).stopAllCellEditing();
    ((NITTablesWizardPage) this.panel).getStatusLabel().setText(" "); //$NON-NLS-1$
    // Edits made on this page survive the trip back, because the next visit skips the reload.
    this.skipNextVisit = true;
    WizardController.getInstance().displayPreviousPage();
  }

  /**
   * Action for the 'next' button.
   */
  public void pressedNextButton()
  {
    // true records forward navigation; the back button stores false and cancel stores null.
    NITWizardManager.getInstance().setNextPagePressed(true);
    NITTablesWizardPage panel = (NITTablesWizardPage) this.panel;
    panel.stopAllCellEditing();
    panel.getStatusLabel().setText(" "); //$NON-NLS-1$

    // Groups the rows of both tables by output frequency, using boxed Float keys. For example,
    // rows at 474.0, 482.0 and 474.0 give two groups, one of which holds two entries.
    final Map<Float, List<AbstractNITEntry>> frequencyGroupsMap =
      new HashMap<Float, List<AbstractNITEntry>>();
    for (AbstractNITEntry entry : panel.getAllRows())
    {
      final float frequency = entry.getOutputFrequency();
      List<AbstractNITEntry> entryList = frequencyGroupsMap.get(frequency);
      if (entryList == null)
      {
        entryList = new ArrayList<AbstractNITEntry>();
        frequencyGroupsMap.put(frequency, entryList);
      }
      entryList.add(entry);
    }

    final Collection<List<AbstractNITEntry>> frequencyGroups =
      frequencyGroupsMap.values();
    List<AbstractNITEntry> doubleEntryList = null;
    // Only the first group with more than one entry, in HashMap iteration order, is reported. Any
    // other duplicates show up on a later press.
    for (List<AbstractNITEntry> list : frequencyGroups)
    {
      if (list.size() > 1)
      {
        doubleEntryList = list;
        break;
      }
    }
    if (doubleEntryList != null)
    {
      final float frequency =
        doubleEntryList.get(0).getOutputFrequency();
      panel.getStatusLabel().setText(
                                     resourceBundle.getString(
                                                              "nit.wizard.page4.error.doublefreq") //$NON-NLS-1$
                                     + " " + frequency + " MHz");
      // Both selections are cleared first, so only the duplicate rows end up highlighted.
      panel.getQamTable().getSelectionModel().clearSelection();
      panel.getCofdmTable().getSelectionModel().clearSelection();

      boolean selectedQam = false;
      boolean selectedCOfdm = false;
      for (AbstractNITEntry entry : doubleEntryList)
      {
        // Entries that support QAM are looked up in the QAM model and all others in the COFDM
        // model. indexOf finds them only because the panel rows are the same instances that
        // getAllRows returned.
        if (entry.isTPTypeSupported(TP_TYPE.QAM))
        {
          final int index =
            panel.getQamTableModel().getRows().indexOf(entry);
          panel.getQamTable().getSelectionModel().addSelectionInterval(
                                                                       index,
                                                                       index);
          selectedQam = true;
        }
        else
        {
          final int index =
            panel.getCofdmTableModel().getRows().indexOf(entry);
          panel.getCofdmTable().getSelectionModel().addSelectionInterval(
                                                                         index,
                                                                         index);
          selectedCOfdm = true;
        }
      }
      // The tab switches only when all duplicates lie in one table. When they span both tables,
      // the current tab stays.
      if (selectedQam && !selectedCOfdm)
      {
        panel.getTabbedPane().setSelectedIndex(0);
      }
      else if (!selectedQam && selectedCOfdm)
      {
        panel.getTabbedPane().setSelectedIndex(1);
      }
      // Express mode is switched off, so no automatic next press repeats past this error.
      NITWizardManager.getInstance().setExpressMode(false);
      return;
    }
    WizardController.getInstance().displayNextPage();
  }

  /**
   * Action for the 'cancel' button.
   */
  public void pressedCancelButton()
  {
    // null marks a cancel, as distinct from true for next and false for back.
    NITWizardManager.getInstance().setNextPagePressed(null);
    ((NITTablesWizardPage) this.panel).stopAllCellEditing();
    // The edited NIT is discarded and the manager's flags are set before the wizard window is
    // hidden and disposed.
    NITWizardManager.getInstance().setNIT(null);
    NITWizardManager.getInstance().setGeneratedNIT(true);
    NITWizardManager.getInstance().setChangedNIT(false);
    WizardController.getInstance().setVisible(false);
    WizardController.getInstance().dispose();
  }

  /**
   * Initialises the controller. This method must be called before it is used.
   */
  public void init()
  {
    super.init();
    NITTablesWizardPage panel = (NITTablesWizardPage) this.panel;
    this.moveUpListener = new MoveUpActionListener(this, panel);
    panel.getUpButton().addActionListener(this.moveUpListener);

    this.moveDownListener = new MoveDownActionListener(this, panel);
    panel.getDownButton().addActionListener(this.moveDownListener);

    this.addRowListener = new AddRowButtonListener(this, panel);
    panel.getAddButton().addActionListener(this.addRowListener);

    this.deleteRowListener = new DeleteRowsButtonListener(this, panel);
    panel.getDeleteButton().addActionListener(this.deleteRowListener);

    this.hexCheckListener = new HexDisplayListener(this, panel);
    panel.getHexCheckBox().addActionListener(this.hexCheckListener);

    this.mergeListener = new NITFileOpenListener(this, panel);
    panel.getMergeButton().addActionListener(this.mergeListener);

    this.resetListener = new ResetPageListener(this, panel);
    panel.getResetButton().addActionListener(this.resetListener);

    this.addMenuItemListener = new AddRowMenuListener(this, panel);
    panel.getAddMenuItem().addActionListener(this.addMenuItemListener);

    this.deleteMenuItemListener = new DeleteRowsMenuListener(this, panel);
    panel.getDeleteMenuItem().addActionListener(this.deleteMenuItemListener);

    // A single handler instance is registered on both models, so value-set events from either
    // table reach this controller.
    this.tableValueSetListener = new TableCellEditHandler(this);
    panel.getQamTableModel().addValueSetListener(this.tableValueSetListener);
    panel.getCofdmTableModel().addValueSetListener(this.tableValueSetListener);

    this.tableMouseListener = new TableMouseListener(this, panel);
    panel.getQamTable().addMouseListener(this.tableMouseListener);
    panel.getCofdmTable().addMouseListener(this.tableMouseListener);

    this.selectionChangeListener = new SelectionChangeListener(this);
    panel.getQamTable().getSelectionModel().addListSelectionListener(this.selectionChangeListener);
    panel.getCofdmTable().getSelectionModel().addListSelectionListener(this.selectionChangeListener);

    this.tabChangeListener = new TabChangeListener(this, panel);
    panel.getTabbedPane().addChangeListener(this.tabChangeListener);
  }

  /**
   * This method is called when the wizard page gets selected (e.g. when
   * the user pushes the 'next' button). Only can be called if the instance
   * is initialised.
   */
  public void wasSetVisible()
  {
    NITTablesWizardPage panel = (NITTablesWizardPage) this.panel;
    panel.getStatusLabel().setText(" "); //$NON-NLS-1$
    // Initiere die Hervorhebung auf dem 'Next'-Button
    this.panel.getNextButton().requestFocus();
    // The stored hex flag is applied on every visit, skipped visits included: it syncs the
    // checkbox and repaints both tables.
    setDisplayHex(NITWizardManager.getInstance().isDisplayHex());

    if (this.skipNextVisit)
    {
      this.skipNextVisit = false;
      return;
    }
    else
    {
      // Bit 0 of the NIT mode value enables the QAM tab and bit 1 the COFDM tab. A value of 3
      // enables both and selects tab 0; a value of 2 enables only COFDM and selects tab 1.
      final boolean qamAllowed = (NITWizardManager.getInstance().getNitMode().getNitModeValue()
                              & 1) != 0;
      final boolean cofdmAllowed = (NITWizardManager.getInstance().getNitMode().getNitModeValue()
                                & 2) != 0;
      panel.getTabbedPane().setEnabledAt(0, qamAllowed);
      panel.getTabbedPane().setEnabledAt(1, cofdmAllowed);
      // When neither bit is set, both tabs are disabled and tab 1 is still selected.
      panel.getTabbedPane().setSelectedIndex(qamAllowed ? 0 : 1);
      this.resetTableModel();
      // The table reload comes first, so page 5 updates its tabs after it has received the fresh
      // rows.
      this.entryListener.updateTabsForNitMode();
    }
    // Express mode presses next automatically, but only on non-skipped visits, because the skip
    // branch returns before this check.
    if (NITWizardManager.getInstance().isExpressMode())
    {
      pressedNextButton();
    }
  }

  /**
   * Sets the tables' models to the data of the current {@link NIT}.
   */
  final void resetTableModel()
  {
    ((NITTablesWizardPage) this.panel).stopAllCellEditing();
    NITTablesWizardPage panel = (NITTablesWizardPage) this.panel;
    final NIT nit = NITWizardManager.getInstance().getNIT();
    // The entries are cloned so that table edits change only the copies and not the NIT's own
    // entry objects.
    final List<AbstractNITEntry> getAllEntries = nit.getAllEntries();
    final List<AbstractNITEntry> entries = new ArrayList<AbstractNITEntry>(getAllEntries.size());

    try
    {
      for (AbstractNITEntry entry : getAllEntries)
      {
        entries.add((AbstractNITEntry) entry.clone());
      }
    }
    catch (CloneNotSupportedException e)
    {
      logger.error(
                   "NITWizardPageController4.resetTableModel(...): " + //$NON-NLS-1$
                   "Cloning of a NIT entry failed!", //$NON-NLS-1$
                   e);

    }
    // The rows are set, the tables are configured and validated, and reset is disabled because the
    // tables now match the NIT. The same clone list is then handed to page 5, so both pages share
    // these objects.
    panel.setAllTableRows(entries);
    panel.configureTables();
    panel.validateTables();
    panel.getResetButton().setEnabled(false);
    this.entryListener.loadTableRows(entries);
  }

  /**
   * Removes the listeners from the panel's controls.
   */
  public void dispose()
  {
    // Each removal below runs only if its listener field is non-null, so a second dispose call, or
    // one made before init, skips them.
    NITTablesWizardPage panel = (NITTablesWizardPage) this.panel;
    if (this.panel != null)
    {
      panel.stopAllCellEditing();
    }

    if (this.moveUpListener != null)
    {
      panel.getUpButton().removeActionListener(this.moveUpListener);
      this.moveUpListener = null;
    }

    if (this.moveDownListener != null)
    {
      panel.getDownButton().removeActionListener(this.moveDownListener);
      this.moveDownListener = null;
    }

    if (this.addRowListener != null)
    {
      panel.getAddButton().removeActionListener(this.addRowListener);
      this.addRowListener = null;
    }

    if (this.deleteRowListener != null)
    {
      panel.getDeleteButton().removeActionListener(this.deleteRowListener);
      this.deleteRowListener = null;
    }

    if (this.hexCheckListener != null)
    {
      panel.getHexCheckBox().removeActionListener(this.hexCheckListener);
      this.hexCheckListener = null;
    }

    if (this.mergeListener != null)
    {
      panel.getMergeButton().removeActionListener(this.mergeListener);
      this.mergeListener = null;
    }

    if (this.resetListener != null)
    {
      panel.getResetButton().removeActionListener(this.resetListener);
      this.resetListener = null;
    }

    if (this.addMenuItemListener != null)
    {
      panel.getAddMenuItem().removeActionListener(this.addMenuItemListener);
      this.addMenuItemListener = null;
    }

    if (this.deleteMenuItemListener != null)
    {
      panel.getDeleteMenuItem().removeActionListener(this.deleteMenuItemListener);
      this.deleteMenuItemListener = null;
    }

    if (this.tableValueSetListener != null)
    {
      panel.getQamTableModel().removeValueSetListener(this.tableValueSetListener);
      panel.getCofdmTableModel().removeValueSetListener(this.tableValueSetListener);
      this.tableValueSetListener = null;
    }

    if (this.tableMouseListener != null)
    {
      panel.getQamTable().removeMouseListener(this.tableMouseListener);
      panel.getCofdmTable().removeMouseListener(this.tableMouseListener);
      this.tableMouseListener = null;
    }

    if (this.selectionChangeListener != null)
    {
      panel.getQamTable().getSelectionModel().removeListSelectionListener(this.selectionChangeListener);
      panel.getCofdmTable().getSelectionModel().removeListSelectionListener(this.selectionChangeListener);
      this.selectionChangeListener = null;
    }

    if (this.tabChangeListener != null)
    {
      panel.getTabbedPane().removeChangeListener(this.tabChangeListener);
      this.tabChangeListener = null;
    }

    // Drops the page-5 reference; any later use needs setEntryListener again.
    this.entryListener = null;
    super.dispose();
  }

  /**
   * Connects the table event listener to this controller.
   * @param controller  The new event listener.
   */
  public final void setEntryListener(NITWizardPage5Controller controller)
  {
    this.entryListener = controller;
  }

  /**
   * Makes the next call of {@link #wasSetVisible()} skip the table reset.
   * The argument is ignored.
   */
  final void suppressNextVisit(boolean suppress)
  {
    this.skipNextVisit = true;
  }

  /**
   * Moves the NIT entries in the given table model to a different row index.
   *
   * @param  rowIndices  The indices of the rows to move.
   * @param  direction   The direction to move towards (padded with -1 or 1).
   * @return True if the move was successful.
   */
  public final boolean moveSelectedRows(int[] rowIndices, int direction)
  {
    NITTablesWizardPage panel = (NITTablesWizardPage) this.panel;
    // The model on the current tab performs the move. Selection, scrolling and button states
    // change only if it reports success.
    boolean success = panel.getCurrentTableModel().moveEntries(rowIndices, direction);
    if (success)
    {
      // The block is reselected at its new position as one contiguous range. For example, rows
      // {2,3,4} moved by -1 give the selection 1..3.
      panel.getCurrentTable().getSelectionModel().setSelectionInterval(rowIndices[0] + direction,
                                                                      rowIndices[0] + direction + rowIndices.length - 1);

      // make moved rows visible ...
      int visibleRowIndex = (direction > 0) ?
        rowIndices[rowIndices.length - 1] + direction : rowIndices[0] + direction;
      // Scrolls to the row at the leading edge of the move: moving {2,3,4} down by 1 targets row
      // 5, and moving them up targets row 1.
      Rectangle rectangle = panel.getCurrentTable().getCellRect(
                                                                visibleRowIndex, 0, true);
      panel.getCurrentTable().scrollRectToVisible(rectangle);
      panel.updateEnableState();
      // A changed row order makes the tables differ from the NIT, so reset becomes available.
      panel.getResetButton().setEnabled(true);
    }
    return success;
  }

  /**
   * The table models show numbers in decimal or hex-format depending
   * on set hex-flag. This method triggers the repainting of the table
   * entries.
   *
   * @param hexMode  Indicates hex presentation.
   */
  public final void setDisplayHex(boolean hexMode)
  {
    // The flag is stored in the manager because the table models read it there on every getValueAt
    // and setValueAt. The checkbox is set here as well, so that calls from wasSetVisible keep it
    // in sync.
    NITWizardManager.getInstance().setDisplayHex(hexMode);
    ((NITTablesWizardPage) this.panel).getHexCheckBox().setSelected(hexMode);
    // Let table model fire table changed event to refresh the table
    ((NITTablesWizardPage) this.panel).getQamTableModel().fireTableDataChanged();
    ((NITTablesWizardPage) this.panel).getCofdmTableModel().fireTableDataChanged();
  }

  /**
   * Appends a new row to the current table.
   *
   * @param controller  The controller whose panel holds the table.
   */
  static void addNewRow(NITWizardPage4Controller controller)
  {
    NITTablesWizardPage panel = (NITTablesWizardPage) controller.panel;
    // The model appends the row and fires its own change events. validateTables then checks the
    // panel again.
    panel.getCurrentTableModel().addNewTableRow();
    panel.validateTables();
    panel.getResetButton().setEnabled(true);
  }

  /**
   * Removes the selected rows from the current table and reports each
   * removed entry to the entry listener.
   *
   * @param controller  The controller whose panel holds the table.
   */
  static void removeSelectedRows(NITWizardPage4Controller controller)
  {
    NITTablesWizardPage panel = (NITTablesWizardPage) controller.panel;
    int[] selectedRows = panel.getCurrentTable().getSelectedRows();
    // An empty selection changes nothing and leaves the reset button as it was.
    if (selectedRows.length > 0)
    {
      // Each entry is reported to page 5 before the rows are removed, because afterwards the
      // indices no longer refer to those entries.
      for (int i = 0; i < selectedRows.length; i++)
      {
        AbstractNITEntry entry = panel.getCurrentTableModel().getTableRow(selectedRows[i]);
        controller.entryListener.removeEntryFromTables(entry);
      }
      panel.getCurrentTableModel().removeTableRows(selectedRows);
      panel.validateTables();
      panel.getResetButton().setEnabled(true);
    }
  }

}
