package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.gui.view.ProgramFilterPanel;
import de.zalbenex.usw30.plugins.data.GUIElement$TWIN;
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
   ProgramFilterController$ProgramFilterTableModel tableModel;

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
         tableModel = new ProgramFilterController$ProgramFilterTableModel(this);
      }
      else
      {
         // Also resets the column identifiers from the current flags.
         tableModel.removeAllRows();
      }
      
      if (panel == null)
      {
         // Listeners are kept in fields so that dispose() can remove the same instances.
         panel = new ProgramFilterPanel(new ProgramFilterController$ProgramTable(this, tableModel), getPreferredColumnWidths());
         tableMouseListener = new PopupMenuMouseAdapter(this);
         panel.getTable().addMouseListener(tableMouseListener);
         selectAllListener = new SelectAllListener(this);
         panel.getSelectAllMenuItem().addActionListener(selectAllListener);
         toggleListener = new ToggleListener(this);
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
      // order can differ. services.get(i) requires services to hold at least as many entries as
      // allRows.
      for (int i = 0; i < allRows.size(); i++)
      {
         final ProgramFilterService info = (ProgramFilterService) allRows.get(i);
         final int number = info.getNumber();
         
         ProgramFilterService linkedService = null;
         if (((ProgramFilterService) services.get(i)).getNumber() != number)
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
   public final void readAndDisplayProgramFilterTable(final GUIElement$TWIN[] twins, final byte tunerIndex, final Parameter[] allChannelSettings, final Parameter[] allSatSettings, final short[] channelTypes, final float[] maxCRate, final boolean fromLogFile)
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

}
