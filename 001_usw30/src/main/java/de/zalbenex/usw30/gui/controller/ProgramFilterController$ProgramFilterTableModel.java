package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.table.SortableTableModel;
import de.zalbenex.usw30.common.ServiceType;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

/**
 * Table model used by the ProgramFilter.
 */
public class ProgramFilterController$ProgramFilterTableModel extends SortableTableModel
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
   public ProgramFilterController$ProgramFilterTableModel(ProgramFilterController controller)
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
            final ServiceType serviceType = new ServiceType(1);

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
