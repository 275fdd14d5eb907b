package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.gui.view.ProgramFilterPanel;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterService;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtil;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.table.SortableTableModel;
import de.zalbenex.usw30.common.ServiceType;
import java.util.HashMap;
import java.util.Map;
import de.zalbenex.common.swing.base.table.JTableWithTooltips;
import java.awt.Point;
import javax.swing.table.TableModel;

/**
 * Controller for the program filter table. services holds the state last read from or saved to the
 * unit, and the table model holds the edited state. isDirty() compares the two.
 */
@Deprecated
public final class ProgramFilterController
{
   private static final Logger logger = Logger.getLogger(ProgramFilterController.class);
   
   /**
    * Localized texts.
    */
   private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());
   
   /**
    * Localized column names.
    */
   public static final String[] COLUMN_NAMES = new String[] { resourceBundle.getString("programfilter.number"),   resourceBundle.getString("programfilter.name"), 
                                                              resourceBundle.getString("programfilter.id"), 
                                                              resourceBundle.getString("programfilter.type"), resourceBundle.getString("programfilter.active") };
   
   /**
    * Visual representation of the model (table).
    */
   ProgramFilterPanel panel;
   
   /**
    * List of all filter services.
    */
   private final List <ProgramFilterService> services = new ArrayList<ProgramFilterService>();
   
   /**
    * Controller instance for the GUI.
    */
   private final AbstractUfoCompactControllerBase unitController;
   
   /**
    * Name of the current unit.
    */
   private final String unitName;
   
   /**
    * Model for the table.
    */
   ProgramFilterController.ProgramFilterTableModel tableModel;

   /**
    * Listener for right clicking on table rows to show the popup menu.
    */
   private MouseListener tableMouseListener;
   
   /**
    * Listener for clicking on the popup menu's "Select all".
    */
   private ActionListener selectAllListener;
   
   /**
    * Listener for clicking on the popup menu's "Toggle".
    */
   private ActionListener toggleListener;
   
   /**
    * Listener for clicking on the popup menu's "Select none".
    */
   private ActionListener selectNoneListener;
   
   /**
    * Indicates if a descrambling column is shown or not.
    */
   final boolean descramblingEnabled;
   
   /**
    * Column number of the last popup menu click on the table.
    */
   int lastPopupColumn = -1;
   
   /**
    * Indicator for maximum number of selected services for all Twins.
    * By default it is MAX_VALUE to allow any number of selected services.
    */
   int maxSelectedServices = Integer.MAX_VALUE;
   
   /**
    * Indicators for maximum number of selected services for each Twin.
    */
   int[] maxSelectedServicesForTwins = { Integer.MAX_VALUE };
   
   /**
    * Indicator if table tooltips will contain the twin name for each service.
    */
   boolean displayTwinInTooltip = true;
   
   /**
    * Indicator if the twin column will be displayed. 
    */
   final boolean twinColumnShown;
   
   /**
    * Stores the Twins without descrambling support.
    */
   final Set twinsWithoutDescrambling = new HashSet();
   
   /**
    * The module names for the CI slots.
    * First name is CI1 module name, second name is CI2 module name,
    */
   String[] ciModuleNames = new String[0];
   
   /**
    * Determines if when having 2 CI slots, an additional descrambling option will be offered,
    * allowing to select both slots simultaneously. 
    */
   private final boolean combinedCiSlots;
   
   /**
    * Array with twin names (can be <code>null</code>).
    */
   String[] twinNames;

   /**
    * Construct an instance of the ProgramFilterController class.
    * 
    * @param unitController connection controller
    * @param unitName name of the current unit
    * @param descramblingEnabled indicates whether the table containing a descrambler column shall be displayed or not
    * @param twinColumnShown indicates if the twin column will be displayed.
    * @param combinedCiSlots indicates if a combined option for both CI slots is offered
    * @param twinNames the optional twin names for the Twin column, can be <code>null</code>, default is Twin I and Twin II.
    */
   public ProgramFilterController(final AbstractUfoCompactControllerBase unitController, final String unitName, final boolean descramblingEnabled, final boolean twinColumnShown, final boolean combinedCiSlots, final String... twinNames)
   {
      this.unitController = unitController;
      this.unitName = unitName;
      this.descramblingEnabled = descramblingEnabled;
      this.twinColumnShown = twinColumnShown;
      this.combinedCiSlots = combinedCiSlots;
      this.twinNames = twinNames;
      // init() reads the flags and twinNames through getColumnIdentifiers and
      // getPreferredColumnWidths, so these fields must be assigned first. setNumberOfCiSlots needs
      // the panel that init() creates, so it has to come after.
      init();
      // Starts with no CI slots, which leaves the combo with a single entry, so descrambling cells
      // stay read-only until the real slot count is set.
      setNumberOfCiSlots(0);
   }
   
   /**
    * Sets the number of CI slots for selection.
    * 
    * @param numberOfCiSlots the number of CI slots, 0 means Conditional Access is not supported
    */
   public final void setNumberOfCiSlots(final int numberOfCiSlots)
   {
      final DefaultComboBoxModel descramblingComboBoxModel = panel.getDescramblingComboBoxModel();
      // The combo holds 'off' at index 0 and slot n at index n, so its size minus one is the slot
      // count. A row's descrambling status is used directly as this index.
      if (numberOfCiSlots != descramblingComboBoxModel.getSize() - 1)
      {
         descramblingComboBoxModel.removeAllElements();
         descramblingComboBoxModel.addElement(resourceBundle.getString("ChannelUnit.off"));
         for (int i = 0; i < numberOfCiSlots; i++)
         {
            descramblingComboBoxModel.addElement(resourceBundle.getString("ci.cam.slot") + " " + (i+1));
         }
         // The combined entry lands at index 3, after 'off', slot 1 and slot 2. The table tooltip
         // relies on that index.
         if (combinedCiSlots && numberOfCiSlots == 2)
         {
            descramblingComboBoxModel.addElement(resourceBundle.getString("ci.cam.slot") + " 1+2");
         }
         panel.initTableEditorsAndRenderers();
      }
      
      // A new array discards every module name set before, so the names must be set again after
      // the slot count changes.
      if (numberOfCiSlots != ciModuleNames.length)
      {
         ciModuleNames = new String[numberOfCiSlots]; 
      }
   }

   /**
    * Sets the CI module name to be displayed for a given CI slot number.
    * 
    * @param ciSlotIndex the CI slot zero based index
    * @param ciModuleName the CI module name inserted in the CI slot
    */
   public final void setCiModuleName(final int ciSlotIndex, final String ciModuleName)
   {
      // Out-of-range indices are logged and ignored. This includes any index while no slots are
      // set.
      if (ciSlotIndex >= 0 && ciSlotIndex < ciModuleNames.length)
      {
         // Null-safe comparison, so the table is only invalidated when the name really changes.
         final boolean sameName = (ciModuleNames[ciSlotIndex] == null) ? (ciModuleName == null) : ciModuleNames[ciSlotIndex].equals(ciModuleName);
         if (!sameName)
         {
            ciModuleNames[ciSlotIndex] = ciModuleName;
            panel.getTable().invalidate();
         }
      }
      else
      {
         logger.error("ProgramFilterController.setCiModuleName(...): Invalid CI slot index: " + ciSlotIndex + ", number of slots: " + ciModuleNames.length);
      }
   }
   
   /**
    * Adds a Twin number on which descrambling is not supported.
    * 
    * @param twinNumber the zero based Twin number for which descrambling is not supported
    */
   public final void addTwinWithNoDescrambling(final int twinNumber)
   {
      // Stored boxed as Integer so that the Integer lookups in the table model match.
      twinsWithoutDescrambling.add(Integer.valueOf(twinNumber));
   }
   
   /**
    * Sets the maximum number of selected services over all Twins.
    * 
    * @param maxSelectedServices the maximum number of services which can be selected for an unit, or Integer.MAX_VALUE for no maximum. 
    */
   public final void setMaxNumberOfSelectedServices(final int maxSelectedServices)
   {
      // Integer.MAX_VALUE disables the check, both in checkMaxNumberOfSelectedServices and in the
      // table model's setValueAt.
      this.maxSelectedServices = maxSelectedServices;
   }
   
   /**
    * Sets the maximum number of selected services per Twin.
    * This method can be called for individual maximum number per Twin.
    * 
    * @param maxSelectedServicesForTwins the maximum number of selected services per Twin, or Integer.MAX_VALUE for no maximum
    */
   public final void setMaxNumberOfSelectedServicesForTwins(final int... maxSelectedServicesForTwins)
   {
      this.maxSelectedServicesForTwins = (maxSelectedServicesForTwins == null) ? new int[] {Integer.MAX_VALUE} : maxSelectedServicesForTwins;
   }
   
   /**
    * Gets the maximum number of selected services for Twins.
    * 
    * @return the maximum number of selected services for Twins
    */
   public final int[] getMaxNumberOfSelectedServicesForTwins()
   {
      // Returns the stored array itself, not a copy, so changing it changes later limit checks.
      return maxSelectedServicesForTwins;
   }
   
   /**
    * Sets if table tooltips will contain the twin name for each service.
    * 
    * @param displayTwinInTooltip true means the Twin name will be displayed in the tooltip, false means table tooltips will contain only the cell value
    */
   public final void setDisplayTwinInTooltip(final boolean displayTwinInTooltip)
   {
      this.displayTwinInTooltip = displayTwinInTooltip;
   }

   /**
    * Initialize the table model.
    */
   public final void init() 
   {
      // Calling init() again keeps the model and panel and only clears their data, so listeners
      // are not registered twice.
      services.clear();
      if (tableModel == null)
      {
         // The model must exist before the panel, because the table is built on it.
         tableModel = new ProgramFilterController.ProgramFilterTableModel(this);
      }
      else
      {
         // Also resets the column identifiers from the current flags.
         tableModel.removeAllRows();
      }
      
      if (panel == null)
      {
         // Listeners are kept in fields so that dispose() can remove the same instances.
         panel = new ProgramFilterPanel(new ProgramFilterController.ProgramTable(this, tableModel), getPreferredColumnWidths());
         tableMouseListener = new PopupMenuMouseAdapter(this);
         panel.getTable().addMouseListener(tableMouseListener);
         selectAllListener = new SelectAllListener(this);
         panel.getSelectAllMenuItem().addActionListener(selectAllListener);
         toggleListener = new InvertSelectionListener(this);
         panel.getToggleMenuItem().addActionListener(toggleListener);
         selectNoneListener = new DeselectAllListener(this);
         panel.getSelectNoneMenuItem().addActionListener(selectNoneListener);         
      }
      else
      {
         // removeAllRows replaced the column identifiers, so the header renderer and the cell
         // editors are set up again.
         panel.initTableHeaderRenderer();
         panel.initTableEditorsAndRenderers();
      }
   }

   /**
    * Checks if the number of checked items doesn't exceed the maximum allowed value.
    * 
    * @param selectedServicesNumbers the Twin numbers of the selected services to be checked
    * @return true if there is no error in the number of selected items, false if this number is invalid
    */
   public final boolean checkMaxNumberOfSelectedServices(final List selectedServicesNumbers)
   {
      // first check overall maximum
      if (maxSelectedServices < Integer.MAX_VALUE && selectedServicesNumbers.size() > maxSelectedServices)
      {
         // -1 selects the overall message in displayWarningMaxSelectedServices.
         displayWarningMaxSelectedServices(maxSelectedServices, -1);
         return false;
      }
      
      // check Twin maximum
      final Set twins = new HashSet(selectedServicesNumbers);
      // The list holds one Twin number per selected service, e.g. [0, 0, 1]. The set gives the
      // distinct Twins {0, 1}, and each is counted against its own limit. With limits {1}, Twin 0
      // counts 2 > 1, so the warning names Twin 0 and false is returned.
      for(Iterator it = twins.iterator(); it.hasNext();)
      {
         final int twinNumber = (Integer) it.next();
         // Same fallback to entry 0 as described in setMaxNumberOfSelectedServicesForTwins.
         final int maxActiveOnTwin = (twinNumber < maxSelectedServicesForTwins.length) ? maxSelectedServicesForTwins[twinNumber] : maxSelectedServicesForTwins[0];
         if (maxActiveOnTwin < Integer.MAX_VALUE)
         {
            int countActiveOnTwin = 0;
            for (Iterator itServiceNumbers = selectedServicesNumbers.iterator(); itServiceNumbers.hasNext();)
            {
               if (((Integer)itServiceNumbers.next()).intValue() == twinNumber)
               {
                  countActiveOnTwin++;
               }
            }
            
            if (countActiveOnTwin > maxActiveOnTwin)
            {
               displayWarningMaxSelectedServices(maxActiveOnTwin, twinNumber);
               // Only the first Twin found over its limit is reported. When several are over,
               // HashSet iteration order decides which one.
               return false;
            }
         }
      }
      
      return true;
   }
   
   /**
    * De-/activate the popup menu items depending on whether a cell of the active column was clicked on.
    * 
    * @param e the MouseEvent that triggered this menu
    */
   public final void displayPopupMenu(final MouseEvent e)
   {
      if (e.isPopupTrigger())
      {
         // columnAtPoint returns -1 outside every column, which leaves all three menu items
         // disabled.
         lastPopupColumn = panel.getTable().columnAtPoint(e.getPoint());
         final boolean activeColumnClicked = (lastPopupColumn == getActiveColumnIndex());
         panel.getSelectAllMenuItem().setEnabled(activeColumnClicked);
         panel.getToggleMenuItem().setEnabled(activeColumnClicked);
         panel.getSelectNoneMenuItem().setEnabled(activeColumnClicked);
         panel.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
      }
   }

   /**
    * Return the view.
    * 
    * @return component as view
    */
   public final JPanel getPanel()
   {
      return panel;
   }

   /**
    * Add a service to this controller's list.
    * 
    * @param service the service to be added to the internal list
    */
   public final void addService(final ProgramFilterService service)
   {
      services.add(service);
      // services is updated at once, while the table row is added through
      // InvocationUtility.invokeASAP.
      InvocationUtility.invokeASAP(new ProgramFilterRowAdder(this, service));
   }

   /**
    * Compare the internal list of services with the current table contents.
    * 
    * @return true if there are differences in the table contents, false if there are no differences.
    */
   public final boolean isDirty()
   {
      final List allRows = tableModel.getAllRows();
      // Type, Twin and, without a descrambling column, the descrambling status are first copied
      // from services, so only user edits can cause a difference. The comparison relies on
      // ProgramFilterService.equals.
      correctDefaultValues(allRows);
      if (services.size() != allRows.size() || !services.containsAll(allRows))
      {
         return true;
      }

      return false;
   }

   /**
    * Check whether the table is empty or not.
    * 
    * @return true if the table is empty, false if there are rows contained
    */
   public final boolean isEmpty()
   {
      if (tableModel.getRowCount() == 0)
      {
         return true;
      }

      return false;
   }

   /**
    * Get the contents of all table rows.
    * 
    * @return the ProgramFilterService objects of all table rows
    */
   public final List getAllRows()
   {
      final List allRows = tableModel.getAllRows();
      // The rows get the same corrections that isDirty() applies before comparing.
      correctDefaultValues(allRows);
      return allRows;
   }
   
   /**
    * Checks if there is at least one service checked.
    *  
    * @return true if there is at least one service which is 'filter' is true
    */
   public final boolean isServiceActive()
   {
      final int columnIndex = getActiveColumnIndex();
      for (int rowIndex = 0, tableRows = tableModel.getRowCount(); rowIndex < tableRows; rowIndex++)
      {
         final Boolean isActive = ((Boolean) tableModel.getValueAt(rowIndex, columnIndex)); 
         if (Boolean.TRUE.equals(isActive))
         {
            return true;
         }
      }
      
      return false;
   }

   /**
    * The program filter changes have been saved in the unit. Update the internal member variable.
    */
   public final void savedProgramFilterChanges()
   {
      final List allRows = tableModel.getAllRows();
      // Afterwards services holds the corrected table rows themselves, so isDirty() returns false
      // until the next edit.
      correctDefaultValues(allRows);
      services.clear();
      services.addAll(allRows);
   }
   
   /**
    * Correct the service type and Twin of the list of ProgramFilterService objects read from the table, using the
    * original services with the same number. If no descrambling column is shown, the descrambling status is
    * copied from the original services as well.
    * 
    * @param allRows the read list that shall be corrected
    */
   private void correctDefaultValues(final List allRows)
   {
      // Rows are matched to services by service number rather than by position, because the table
      // order can differ. A row past the end of services is searched for like a mismatch.
      for (int i = 0; i < allRows.size(); i++)
      {
         final ProgramFilterService info = (ProgramFilterService) allRows.get(i);
         final int number = info.getNumber();
         
         ProgramFilterService linkedService = null;
         if (i >= services.size() || ((ProgramFilterService) services.get(i)).getNumber() != number)
         {
            // index mismatch, search for the service
            for (int j = 0; j < services.size(); j++)
            {
               if (((ProgramFilterService) services.get(j)).getNumber() == number)
               {
                  linkedService = (ProgramFilterService) services.get(j);
                  break;
               }
            }
            
            if (linkedService == null)
            {
               logger.error("ProgramFilterController.correctDefaultValuesInServices(...): Unable to find original service for number " + number + "!");
               // A row without an original service keeps the values read from the table.
               continue;
            }
         }
         else
         {
            // index match, simply pick up the linked service
            linkedService = (ProgramFilterService) services.get(i);
         }
         
         if (!descramblingEnabled)
         {
            // Without the column the status cannot be edited, so the original value is kept.
            info.setDescramblingStatus(linkedService.getDescramblingStatus());
         }
         
         // copy service type and twin
         info.setServiceType(linkedService.getServiceType());
         info.setTwinNumber(linkedService.getTwinNumber());         
      }
   }

   /**
    * Frees any resources used by this Controller.
    */
   public final void dispose()
   {
      if (panel != null)
      {
         // Listeners are removed before the panel is disposed. Afterwards panel is null, and only
         // init() creates a new one.
         panel.getSelectAllMenuItem().removeActionListener(selectAllListener);
         selectAllListener = null;
         panel.getToggleMenuItem().removeActionListener(toggleListener);
         toggleListener = null;
         panel.getSelectNoneMenuItem().removeActionListener(selectNoneListener);
         selectNoneListener = null;
         panel.getTable().removeMouseListener(tableMouseListener);
         tableMouseListener = null;
         panel.dispose();
         panel = null;
      }
      
      services.clear();
      // The model itself is kept and only emptied.
      tableModel.removeAllRows();
      twinNames = null;
      twinsWithoutDescrambling.clear();
   }

   /**
    * Stops all active cell editors.
    */
   public final void stopAllCellEditors()
   {
      // Call before reading the rows, so that a value still being edited is written to the model
      // first.
      if (panel != null && panel.getTable() != null)
      {
         final TableColumnModel columnModel = panel.getTable().getColumnModel();
         for (int i = 0; i < columnModel.getColumnCount(); i++)
         {
            final TableCellEditor cellEditor = columnModel.getColumn(i).getCellEditor();
            if (cellEditor != null)
            {
               // this causes the value to be set
               cellEditor.stopCellEditing();
            }
         }
      }
   }
   
   /**
    * Read and display the program filter table.
    * 
    * @param twins the twins
    * @param tunerIndex the tuner index
    * @param allChannelSettings All channel settings
    * @param allSatSettings All Satellite Settings
    * @param channelTypes the channelTypes
    * @param maxCRate the maxRate
    * @param fromLogFile indicator if the program filter table shall be read from the log file
    */
   public final void readAndDisplayProgramFilterTable(final GUIElement.TWIN[] twins, final byte tunerIndex, final Parameter[] allChannelSettings, final Parameter[] allSatSettings, final short[] channelTypes, final float[] maxCRate, final boolean fromLogFile)
   {
      ProgramFilterUtil.readAndDisplayProgramFilterTable(unitController, unitName, twins, tunerIndex, allChannelSettings, allSatSettings, channelTypes, maxCRate, fromLogFile, this);
   }
   
   /**
    * Save the program filter table to the unit, if it has been changed.
    * 
    * @param tunerIndex the tuner index
    * @param activeTuner active tuner parameter
    * @param transponderIndices the array of transponder indices for all services
    * @param allChannelSettings All channel settings
    * @param allSatSettings All Satellite Settings
    * @param deleteDisabledChannelsFromUnit Flag indicating whether the second version of the save operation shall be used
    * @return true if the table was saved to the unit or false if any problems occurred
    */
   public final boolean saveProgramFilterTable(final byte tunerIndex, final Parameter activeTuner, final int[] transponderIndices, final Parameter[] allChannelSettings, final Parameter[] allSatSettings, final boolean deleteDisabledChannelsFromUnit)
   {
      boolean success = true;
      // An unchanged table is not written and counts as success.
      if (isDirty())
      {
         if (deleteDisabledChannelsFromUnit)
         {
            success = ProgramFilterUtil.saveProgramFilterTableV2(unitController, unitName, tunerIndex, activeTuner, transponderIndices, allChannelSettings, this);
         }
         else
         {
            success = ProgramFilterUtil.saveProgramFilterTable(unitController, unitName, tunerIndex, activeTuner, transponderIndices, allChannelSettings, this);
         }
         
         if (success)
         {
            // update internal variables because some changes that have been made locally are now available in the unit as well
            ProgramFilterUtil.updateParameters(services, allChannelSettings, allSatSettings);
         }
      }
      
      return success;
   }

   /**
    * Displays a warning about the maximum number of elements allowed in the check box column.
    * 
    * @param maxNumber the maximum number of services that can be selected
    * @param twinNumber the Twin number (zero based) for which the error occurred, or -1 for maximum number of active services for an unit
    */
   public final void displayWarningMaxSelectedServices(final int maxNumber, final int twinNumber)
   {
      final StringBuilder builder = new StringBuilder();
      final Formatter formatter = new Formatter(builder);
      // A negative Twin number selects the overall message, with only the maximum as argument.
      if (twinNumber < 0)
      {
         formatter.format(resourceBundle.getString("programfilter.msg.maxselection.overall"), Integer.valueOf(maxNumber));
      }
      else
      {
         // Only two Twins are named: 0 is 'I', every other number is 'II'.
         final String twin = (twinNumber == 0) ? "I" : "II";
         formatter.format(resourceBundle.getString("programfilter.msg.maxselection.twin"), Integer.valueOf(maxNumber), twin);
      }
      
      final JOptionPane pane = new JOptionPane(builder.toString(), JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION);
      
      USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
   }
   
   /**
    * Gets the column index for the "Active" column.
    * 
    * @return the 0 based index of the column
    */
   public final int getActiveColumnIndex()
   {
      // Column order is Number, Name, [Twin], ID, Type, Active, [Descrambling]. Active is
      // therefore index 4, or 5 when the Twin column is shown. The descrambling column, if any, is
      // Active + 1 and always the last.
      return twinColumnShown ? 5 : 4;
   }
   
   /**
    * Gets the identifiers (names) of the columns to be displayed in the table header.
    * 
    * @return the array with the column names, based on whether the Twin and/or Descrambling columns must be displayed or not
    */
   public final String[] getColumnIdentifiers()
   {
      // COLUMN_NAMES has five entries, giving 5, 6 or 7 columns.
      int lengthWithEnabledColumns = COLUMN_NAMES.length;
      if (twinColumnShown)
      {
         lengthWithEnabledColumns++;
      }
      if (descramblingEnabled)
      {
         lengthWithEnabledColumns++;
      }
      
      if (lengthWithEnabledColumns == COLUMN_NAMES.length)
      {
         // The shared static array is returned as it is, so callers must not modify it.
         return COLUMN_NAMES;
      }
      
      final String[] columnNames = new String[lengthWithEnabledColumns];
      if (twinColumnShown)
      {
         // Number and Name come first, then the Twin column at index 2, then ID, Type and Active
         // at indices 3 to 5.
         System.arraycopy(COLUMN_NAMES, 0, columnNames, 0, 2);
         String twinColumnName;
         if (twinNames != null && twinNames.length > 0)
         {
            // determine a Twin name which fits on all Twins
            String prefix = twinNames[0];
            // remove a possible Roman "I..." ending
            while (prefix.length() > 0 && prefix.endsWith("I"))
            {
               // Every trailing 'I' is stripped, e.g. 'Twin II' becomes 'Twin '.
               prefix = prefix.substring(0, prefix.length() - 1);
            }
            // check if there is a common prefix with other names
            names:
            for (int i = 1; i < twinNames.length; i++)
            {
               // Example: {'Twin I', 'Twin II'} gives 'Twin ' and the column 'Twin'. {'Tuner A',
               // 'Tuner B'} differ at index 6 and give 'Tuner'.
               final String otherName = twinNames[i];
               // The prefix is first cut to the other name's length, so charAt stays within
               // bounds.
               if (prefix.length() > otherName.length())
               {
                  prefix = prefix.substring(0, otherName.length());
               }
               for (int j = 0; j < prefix.length(); j++)
               {
                  if (prefix.charAt(j) != otherName.charAt(j))
                  {
                     // different, retain the common part of the prefix
                     if (j < 2)
                     {
                        // Names that differ within their first two characters share no usable
                        // prefix. The default 'Twin' is used and the comparison stops.
                        prefix = "Twin";
                        break names;
                     }
                     else
                     {
                        prefix = prefix.substring(0, j);
                     }
                     break;
                  }
               }
            }
            // Removes the trailing space left by the cut.
            twinColumnName = prefix.trim();
         }
         else
         {
            twinColumnName = "Twin";            
         }
         columnNames[2] = twinColumnName;
         System.arraycopy(COLUMN_NAMES, 2, columnNames, 3, COLUMN_NAMES.length - 2);
      }
      else
      {
         System.arraycopy(COLUMN_NAMES, 0, columnNames, 0, COLUMN_NAMES.length);
      }
      
      if (descramblingEnabled)
      {
         // combined CI slots use the short column name "CI"
         if (combinedCiSlots)
         {
            columnNames[lengthWithEnabledColumns - 1] = "CI";
         }
         else
         {
            columnNames[lengthWithEnabledColumns - 1] = resourceBundle.getString("programfilter.descramble");
         }
      }
      
      return columnNames;
   }

   /**
    * Gets the preferred widths of the columns, -1 for a column without a fixed width.
    * 
    * @return the preferred width of each column
    */
   public final int[] getPreferredColumnWidths()
   {
      int lengthWithEnabledColumns = COLUMN_NAMES.length;
      if (twinColumnShown)
      {
         lengthWithEnabledColumns++;
      }
      if (descramblingEnabled)
      {
         lengthWithEnabledColumns++;
      }
      
      // Widths follow the column order of getColumnIdentifiers and must stay in step with it:
      // Number 50, Name -1, Twin 75, ID 80, Type 60, Active 60, Descrambling 100.
      final int[] columnWidths = new int[lengthWithEnabledColumns];
      int i = 0;
      columnWidths[i++] = 50; // width: fixed
      columnWidths[i++] = -1; // width: unknown   
      if (twinColumnShown)
      {
         columnWidths[i++] = 75; // width: fixed
      }
      
      columnWidths[i++] = 80; // width: fixed
      columnWidths[i++] = 60; // width: fixed
      columnWidths[i++] = 60; // width: fixed

      if (descramblingEnabled)
      {
         columnWidths[i] = 100; // width: fixed
      }
      
      return columnWidths;
   }


   /**
    * Table model used by the ProgramFilter.
    */
   public static class ProgramFilterTableModel extends SortableTableModel
   {
      /**
       * Lock used to have synchronized access to the methods.
       */
      private final Object lock = new Object();

      /**
       * Map which stores the Twin indices (key is the service number).
       */
      private final Map twinByNumber = new HashMap();
   
      /**
       * Flag that indicates whether the warning message shall be displayed or not.
       */
      private boolean displayWarningMaxSelectedServices = true;
   
      /**
       * Owner whose flags, limits and panel decide the column layout, the selection limits and the
       * combo entries.
       */
      private ProgramFilterController controller;
   
      /**
       * Create an instance of the ProgramTableModel class with the column identifiers provided by the controller.
       */
      public ProgramFilterTableModel(ProgramFilterController controller)
      {
         super();
         this.controller = controller;
         // Identifiers come from the controller, so its flags must be set before the model is built.
         setColumnIdentifiers(controller.getColumnIdentifiers());
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public Class getColumnClass(final int column)
      {
         // Boolean gives the Active column JTable's check box renderer and editor.
         if (column == 0)
         {
            return Integer.class;
         }
         else if (column == controller.getActiveColumnIndex())
         {
            return Boolean.class;
         }
         else
         {
            return String.class;
         }
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public boolean isCellEditable(final int row, final int col)
      {
         final int activeColumnIndex = controller.getActiveColumnIndex();
         // can't modify the columns before the active column (number, name, twin, id, type)
         if (col < activeColumnIndex)
         {
            return false;
         }
         else if (col == activeColumnIndex)
         {
            return true;
         }
      
         // A combo size of 1 or less means there is no slot to choose. tunerIndex is the row's Twin.
         // A service number missing from twinByNumber gives null, which is never in the set.
         final DefaultComboBoxModel descramberComboModel = controller.panel.getDescramblingComboBoxModel();
         final int numberOfCiSlots = descramberComboModel.getSize();
         final Integer serviceNumber = (Integer) getValueAt(row, 0);
         final Integer tunerIndex = (Integer) twinByNumber.get(serviceNumber);
         if (numberOfCiSlots <= 1 || controller.twinsWithoutDescrambling.contains(tunerIndex))
         {
            // no CI slots or Twin doesn't have descrambling support, can't change option
            return false;
         }
      
         return true;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void setValueAt(final Object aValue, final int row, final int col)
      {
         final int activeColumnIndex = controller.getActiveColumnIndex();
         Object _value = aValue;
         synchronized (lock)
         {
            // Ticking is refused when the count is already at the limit. The overall limit is checked
            // first, and the per-Twin limit only when it passes. With per-Twin limits {2} and two
            // ticked rows on Twin II, a third tick there is stored as FALSE.
            if (col == activeColumnIndex && Boolean.TRUE.equals(_value))
            {
               if (controller.maxSelectedServices < Integer.MAX_VALUE && countActiveServices() >= controller.maxSelectedServices)
               {
                  _value = Boolean.FALSE;
                  if (displayWarningMaxSelectedServices == true)
                  {
                     controller.displayWarningMaxSelectedServices(controller.maxSelectedServices, -1);
                  }
               }
               else
               {
                  // check if the Twin total limit hasn't been reached
                  final int twinNumber = getTwin(row);
                  final int maxForTwin = (twinNumber < controller.maxSelectedServicesForTwins.length) ? controller.maxSelectedServicesForTwins[twinNumber] : controller.maxSelectedServicesForTwins[0];
                  if (maxForTwin < Integer.MAX_VALUE && countActiveServicesInTwin(twinNumber) >= maxForTwin)
                  {
                     _value = Boolean.FALSE;
                     if (displayWarningMaxSelectedServices == true)
                     {
                        controller.displayWarningMaxSelectedServices(maxForTwin, twinNumber);
                     }
                  }
               }
            }
 
            // The stored value may be FALSE even though TRUE was requested.
            super.setValueAt(_value, row, col);
         
            // when the filter is set to false, set descrambling to off
            if (controller.descramblingEnabled && col == activeColumnIndex && Boolean.FALSE.equals(_value))
            {
               // Unticking resets descrambling (the column after Active) to 'off'. The equality check
               // avoids a needless nested call.
               if (!controller.panel.getDescramblingComboBoxModel().getElementAt(0).equals(getValueAt(row, activeColumnIndex + 1)))
               {
                  // The nested setValueAt re-enters the same lock, which synchronized allows.
                  setValueAt(controller.panel.getDescramblingComboBoxModel().getElementAt(0), row, activeColumnIndex + 1); // disable descrambling
               }
            }
            else if (col == (activeColumnIndex + 1) && !controller.panel.getDescramblingComboBoxModel().getElementAt(0).equals(_value))
            {
               // Choosing a CI slot ticks the row. That nested tick obeys the limits; if it is
               // refused, the FALSE it stores resets descrambling back to 'off'.
               if (Boolean.FALSE.equals(getValueAt(row, activeColumnIndex)))
               {
                  setValueAt(Boolean.TRUE, row, activeColumnIndex); // enable filter
               }
            }
         }
      }

      /**
       * Counts the selected (i.e. "active") services contained in the table.
       *  
       * @return the number of checked checkboxes in the "Active" column
       */
      private int countActiveServices()
      {
         // The row being changed is counted with its current value.
         final int activeColumnIndex = controller.getActiveColumnIndex();
         synchronized (lock)
         {
            int counter = 0;
            for (int rowIndex = 0, tableRows = getRowCount(); rowIndex < tableRows; rowIndex++)
            {
               final Boolean isActive = ((Boolean) getValueAt(rowIndex, activeColumnIndex)); 
               if (Boolean.TRUE.equals(isActive))
               {
                  counter++;
               }
            }
         
            return counter;
         }
      }
   
      /**
       * Counts the selected (i.e. "active") services contained in the table for a given Twin.
       *  
       * @param twin the zero based Twin index for which the active services are counted
       * @return the number of checked checkboxes in the "Active" column
       */
      private int countActiveServicesInTwin(final int twin)
      {
         final int activeColumnIndex = controller.getActiveColumnIndex();
         synchronized (lock)
         {
            int counter = 0;
            for (int rowIndex = 0, tableRows = getRowCount(); rowIndex < tableRows; rowIndex++)
            {
               // Rows with an unknown service number count as Twin 0, via getTwin.
               if (twin == getTwin(rowIndex))
               {
                  final Boolean isActive = ((Boolean) getValueAt(rowIndex, activeColumnIndex)); 
                  if (Boolean.TRUE.equals(isActive))
                  {
                     counter++;
                  }
               }
            }
         
            return counter;
         }
      }
   
      /**
       * Add a table row with the column contents from the ProgramFilterService object.
       * 
       * @param service the ProgramFilterService object to be added
       */
      public void addRow(final ProgramFilterService service)
      {
         final Object[] rowData = new Object[getColumnCount()];
         int i = 0;
         rowData[i++] = service.getNumber();
         rowData[i++] = service.getName();
         if (controller.twinColumnShown)
         {
            // The Twin byte is read unsigned. 0 is shown as 'I' and every other value as 'II'.
            final int twinNumber = service.getTwinNumber() & 0xFF;
            rowData[i++] = (twinNumber == 0) ? "I" : "II";
         }

         final int serviceID = service.getServiceID();
         // Only the low 16 bits of the service ID are shown. getAllRows parses the first four
         // characters as they stand and the rest with a '0x' prefix, so this format has to keep that
         // split.
         final byte serviceIDhigh = (byte) ((serviceID >> 8) & 0xFF);
         final byte serviceIDlow = (byte) (serviceID & 0xFF);
         rowData[i++] = HexCodeUtility.toString(serviceIDhigh, 2, true) + HexCodeUtility.toString(serviceIDlow, 2, false);
         rowData[i++] = service.getServiceType().toString();
         rowData[i++] = service.isFilter();
     
         if (controller.descramblingEnabled)
         {
            final DefaultComboBoxModel descramberComboModel = controller.panel.getDescramblingComboBoxModel();
            // Twins without descrambling, and status values outside the combo range, show 'off'.
            // Otherwise the status is used as the combo index.
            if (controller.twinsWithoutDescrambling.contains(Integer.valueOf(service.getTwinNumber())) || service.getDescramblingStatus() < 0 || service.getDescramblingStatus() >= descramberComboModel.getSize())
            {
               rowData[i] = descramberComboModel.getElementAt(0);
            }
            else
            {
               rowData[i] = descramberComboModel.getElementAt(service.getDescramblingStatus());
            }
         }

         synchronized (lock)
         {
            // The Twin is stored by service number so it survives reordering of the rows. A duplicate
            // number overwrites the stored Twin, which then applies to both rows.
            twinByNumber.put(service.getNumber(), Integer.valueOf(service.getTwinNumber()));
            super.addRow(rowData);
         }
      }
   
      /**
       * Remove all rows from the table. This resets all data to zero length arrays.
       */
      public void removeAllRows()
      {
         synchronized (lock)
         {
            twinByNumber.clear();
            // Column identifiers are read again, so changed controller flags take effect here.
            setDataVector(new Object[0][0], controller.getColumnIdentifiers());
         }
      }

      /**
       * Return all table contents of all columns and write them into new ProgramFilterService objects.
       * 
       * @return List of all ProgramFilterService objects from the current table contents.
       */
      public List getAllRows()
      {
         synchronized (lock)
         {
            final int rows = getRowCount();
            final List servicesFromTable = new ArrayList(rows);
            for (int i = 0; i < rows; i++)
            {
               int col = 0;
               final int number = ((Integer) getValueAt(i, col++)).intValue();
               final String name = (String) getValueAt(i, col++);
               // The Twin comes from twinByNumber, because the Twin cell only holds 'I' or 'II'.
               final byte twinNumber = (byte) ((Integer) twinByNumber.get(number)).intValue();
               if (controller.twinColumnShown)
               {
                  col++;
               }
            
               final String serviceIDString = (String) getValueAt(i, col++);
               // Example: high byte 0x12 and low byte 0x34 give 0x1234. The masks undo sign
               // extension: a high byte of -1 shifts to 0xFFFFFF00, which is masked to 0xFF00.
               final int serviceID =    (HexCodeUtility.fromString(serviceIDString.substring(0, 4))[0] << 8 & 0xFF00)
                                      | (HexCodeUtility.fromString("0x" +serviceIDString.substring(4))[0] & 0xFF);

               // The type cell is skipped; the controller's correctDefaultValues copies the type from
               // the original service.
               col++;
               final ServiceType serviceType = new ServiceType(ServiceType.DIGITAL_TV_SERVICE);

               final boolean isFilter = ((Boolean) getValueAt(i, col++)).booleanValue();
               // The index is the combo position of the cell text. It is 0 ('off') when the column is
               // hidden or no entry matches.
               byte descramblingIndex = 0;
               if (controller.descramblingEnabled)
               {
                  DefaultComboBoxModel descramberComboModel = controller.panel.getDescramblingComboBoxModel();
                  final String selectedDescrambling = (String) getValueAt(i, col);
                  for (int j = 0; j < descramberComboModel.getSize(); j++)
                  {
                     if (descramberComboModel.getElementAt(j).equals(selectedDescrambling))
                     {
                        descramblingIndex = (byte) j;
                        break;
                     }
                  }
               }

               servicesFromTable.add(new ProgramFilterService(number, serviceID, twinNumber, serviceType, descramblingIndex, isFilter, name));
            }

            return servicesFromTable;
         }
      }
   
      /**
       * Gets the Twin used by a row, based on its number.
       * 
       * @param rowIndex the 0 based row index for which the Twin shall be retrieved
       * @return the 0 based Twin on which a service was detected
       */
      public int getTwin(final int rowIndex)
      {
         synchronized (lock)
         {
            final Integer serviceNumber = (Integer) getValueAt(rowIndex, 0);
            final Integer twinNumber = (Integer) twinByNumber.get(serviceNumber);
            // A row whose number is not in the map counts as Twin 0.
            return (twinNumber == null) ? 0 : twinNumber.intValue();
         }
      }
   
      /**
       * Sets the flag which indicates if the warning message shall be displayed
       * when the maximum number of selected services is crossed.
       * <br>This method allows the caller to suppress/display the warning messages)
       * 
       * @param displayWarningMaxSelectedServices true means the warning will be displayed
       */
      public void setDisplayWarningMaxSelectedServices(final boolean displayWarningMaxSelectedServices)
      {
         // Lets callers set many rows without showing one dialog per refused tick.
         this.displayWarningMaxSelectedServices = displayWarningMaxSelectedServices;
      }
   }

   /**
    * Table whose tooltips add the Twin name on the name column and the CI module name on the
    * descrambling column.
    */
   public static class ProgramTable extends JTableWithTooltips
   {
      private ProgramFilterController controller;

      /**
       * Create an instance of the ProgramTable class.
       * 
       * @param controller the controller owning this table
       * @param dataModel the model for this table
       */
      public ProgramTable(ProgramFilterController controller, final TableModel dataModel)
      {
         super(dataModel);
         this.controller = controller;
      }

      /**
       * Returns the tooltip for the given mouse event. On the name column the Twin name is appended to the tooltip
       * (if enabled), on the descrambling column the CI module name is appended (if known).
       * If the super.getToolTip(...) returns null then the null value is returned.
       *
       * @param event the MouseEvent that initiated the ToolTip display
       * @return the tooltip of the cell below the mouse event or <code>null</code> if the super.getToolTip(..) returns null
       */
      @Override
      public String getToolTipText(final MouseEvent event)
      {
         final Point point = event.getPoint();
         final int columnIndex = columnAtPoint(point);
         final String tooltip = super.getToolTipText(event);
         // Column 1 is the Name column in every layout.
         if (tooltip != null && columnIndex == 1 && controller.displayTwinInTooltip)
         {
            // add Twin in tooltip
            final ProgramFilterController.ProgramFilterTableModel model = (ProgramFilterController.ProgramFilterTableModel) getModel();
            final int rowIndex = rowAtPoint(point);
            final int twinIndex = model.getTwin(rowIndex);
            // Twin numbers beyond twinNames fall back to the first name. Without names, the defaults
            // 'Twin I' and 'Twin II' are used, with any Twin other than 0 shown as 'II'.
            if (controller.twinNames != null && controller.twinNames.length > 0)
            {
               // the twin names are used
               if (twinIndex < controller.twinNames.length)
               {
                  return tooltip + " - " + controller.twinNames[twinIndex];
               }
               else
               {
                  return tooltip + " - " + controller.twinNames[0];
               }
            }
         
            if (twinIndex == 0)
            {
               return tooltip + " - Twin I";
            }
            else
            {
               return tooltip + " - Twin II";
            }
         }
         else if (tooltip != null && controller.descramblingEnabled && columnIndex == getColumnCount() - 1)
         {
            // the CI names are used: obtain the CI slot index => 0 is Off
            final int ciSlotIndex = controller.panel.getDescramblingComboBoxModel().getIndexOf(((ProgramFilterController.ProgramFilterTableModel)getModel()).getValueAt(rowAtPoint(point), columnIndex));
            // Combo index 0 is 'off', and index n from 1 up maps to ciModuleNames[n - 1]. With two
            // slots, the combined '1+2' entry has index 3, past the array length, so it takes the
            // next branch and needs both names.
            if (ciSlotIndex > 0 && ciSlotIndex <= controller.ciModuleNames.length)
            {
               // single CI slot
               final String ciModuleName = controller.ciModuleNames[ciSlotIndex - 1];
               // Unset or empty module names leave the tooltip unchanged.
               if (ciModuleName != null && ciModuleName.length() > 0)
               {
                  return tooltip + " - " + ciModuleName;
               }
            }
            else if (ciSlotIndex == 3 && controller.ciModuleNames.length == 2 && controller.ciModuleNames[0] != null && controller.ciModuleNames[1] != null && controller.ciModuleNames[0].length() > 0 && controller.ciModuleNames[1].length() > 0)
            {
               // combo CI 1+2 slot, has combo names and both names are defined
               return tooltip + " - 1) " + controller.ciModuleNames[0] + ", 2) " + controller.ciModuleNames[1];
            }
         }

         return tooltip;
      }
   }
}
