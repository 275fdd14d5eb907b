/*
 * Table model for COFDM entries, mapping fifteen columns onto the getters and setters of the
 * NITEntryCOFDM objects in the inherited row list. Column 0 shows a 1-based row number. Columns 1
 * and 2 (TS-ID and ON-ID) are shown and parsed in hex or decimal according to the wizard manager's
 * display flag, and they are the only conflict columns. Edits go through setValueAt, which
 * notifies table listeners and then the model's value-set listeners. New rows start with the
 * default description of each COFDM parameter type. Columns 10 and 11 are locked while a row's
 * hierarchy info is non-hierarchical.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.addons.nit.data.NITEntryCOFDM;
import de.zalbenex.usw30.addons.nit.process.NITCofdmTypes;

import java.util.Comparator;

public class NITTableModelCOFDM extends AbstractNITTableModel
{
	
   // -----------------------------------------------------------------------------------------------
   // Constructors
   // -----------------------------------------------------------------------------------------------

   /**
    * Ctor.
    */
   public NITTableModelCOFDM()
   {
      super();
      // The order of these labels defines the column indices used by getValueAt, setValueAt,
      // getComparator, isCellEditable and isConflictColumn, so all of them must change together.
      this.columnNames = new String[]
                                    {
         RESOURCE_BUNDLE.getString("nit.wizard.table.number"), //$NON-NLS-1$
         RESOURCE_BUNDLE.getString("nit.wizard.table.tsid"), //$NON-NLS-1$
         RESOURCE_BUNDLE.getString("nit.wizard.table.onid"), //$NON-NLS-1$
         RESOURCE_BUNDLE.getString("nit.wizard.table.frequency"), //$NON-NLS-1$
         RESOURCE_BUNDLE_MAIN.getString("ChannelUnit.bandwith"), //$NON-NLS-1$
         RESOURCE_BUNDLE_MAIN.getString("ChannelUnit.constellation"), //$NON-NLS-1$
         RESOURCE_BUNDLE_MAIN.getString("ChannelUnit.cofdm.guard"), //$NON-NLS-1$
         RESOURCE_BUNDLE_MAIN.getString("ChannelUnit.coderate") + " HP", //$NON-NLS-1$ //$NON-NLS-2$
         RESOURCE_BUNDLE.getString("nit.wizard.table.transmode"), //$NON-NLS-1$
         RESOURCE_BUNDLE.getString("nit.wizard.table.hierarchy"), //$NON-NLS-1$
         RESOURCE_BUNDLE_MAIN.getString("ChannelUnit.priority"), //$NON-NLS-1$
         RESOURCE_BUNDLE_MAIN.getString("ChannelUnit.coderate") + " LP", //$NON-NLS-1$ //$NON-NLS-2$
         RESOURCE_BUNDLE.getString("nit.wizard.table.otherfreq"), //$NON-NLS-1$
         RESOURCE_BUNDLE.getString("nit.wizard.table.timeslice"), //$NON-NLS-1$
         RESOURCE_BUNDLE.getString("nit.wizard.table.mpefec") }; //$NON-NLS-1$
      // One class per column, index-aligned with columnNames. Column 0 is the Integer row number
      // and column 3 the Float frequency; every other column, including the two ID columns, is a
      // String.
      this.columnClasses = new Class[]
                                     {
         Integer.class, String.class, String.class, Float.class, String.class, String.class, String.class,
         String.class, String.class, String.class, String.class, String.class, String.class, String.class,
         String.class };
   }

   /**
    * @overrides
    * @see de.zalbenex.usw30.addons.nit.wizard.AbstractNITTableModel#addNewTableRow()
    */
   @Override
   public void addNewTableRow()
   {
      // Builds an entry with output frequency 0 and the default description of every COFDM
      // parameter type. The trailing numeric constructor arguments are fixed literals.
      final NITEntryCOFDM entry =
         new NITEntryCOFDM(0f,
                           NITCofdmTypes.CONSTELLATION.getDefaultValue().getDescription(),
                           NITCofdmTypes.HIERARCHY_INFO.getDefaultValue().getDescription(),
                           NITCofdmTypes.CODE_RATE_HIGH_PRIORITY.getDefaultValue().getDescription(),
                           NITCofdmTypes.CODE_RATE_LOW_PRIORITY.getDefaultValue().getDescription(),
                           NITCofdmTypes.GUARD_INTERVAL.getDefaultValue().getDescription(),
                           NITCofdmTypes.TRANSMISSION_MODE.getDefaultValue().getDescription(),
                           NITCofdmTypes.OTHER_FREQUENCY_FLAG.getDefaultValue().getDescription(),
                           NITCofdmTypes.SYSTEM_DESCRIPTOR.getDefaultValue().getDescription(),
                           NITCofdmTypes.BANDWIDTH.getDefaultValue().getDescription(),
                           NITCofdmTypes.PRIORITY.getDefaultValue().getDescription(),
                           NITCofdmTypes.TIME_SLICING_INDICATOR.getDefaultValue().getDescription(),
                           NITCofdmTypes.MPE_FEC_INDICATOR.getDefaultValue().getDescription(), 0, 0, -1, -1, 0);
      this.rows.add(entry);
      // Conflicts are checked again after the append, because the new row's IDs can match those of
      // existing rows. A full data-changed event then repaints every row, not only the new one.
      this.checkForConflicts();
      this.fireTableDataChanged();
   }

   /**
    * @overrides
    * @see de.zalbenex.usw30.addons.nit.wizard.AbstractNITTableModel#getValueAt(int, int)
    */
   @Override
   public Object getValueAt(final int row, final int col)
   {
      final NITEntryCOFDM entry = (NITEntryCOFDM) this.rows.get(row);
      switch (col)
      {
         // The number is derived from the row's position and not stored. Row index 4 shows 5, and
         // the number changes whenever rows move or are sorted.
         case 0: return row + 1; // obligatory
         case 1: // TS-ID
            // Hex mode formats the ID through HexCodeUtility with 4 as its width argument, and
            // decimal mode uses the plain integer string. Either way a String is returned, which
            // matches the declared column class.
            if (NITWizardManager.getInstance().isDisplayHex())
            {
               return HexCodeUtility.toString(entry.getTsId(), 4, false);
            }
            else
            {
               return String.valueOf(entry.getTsId());
            }

         case 2: // ON-ID
            if (NITWizardManager.getInstance().isDisplayHex())
            {
               return HexCodeUtility.toString(entry.getOnId(), 4, false);
            }
            else
            {
               return String.valueOf(entry.getOnId());
            }

         case 3: // output frequency
            return entry.getOutputFrequency();
         case 4: // bandwidth
            return entry.getBandwidth();
         case 5: // constellation
            return entry.getConstellation();
            
         case 6: // guardinterval
            return entry.getGuardInterval();
            
         case 7: // code rate HP
            return entry.getCodeRateHP();
            
         case 8: // transmodus
            return entry.getTransmissionMode();
            
         case 9: // hierarchy info
            return entry.getHierarchyInfo();
            
         case 10: // priority
            return entry.getPriority();
            
         case 11: // code rate LP
            return entry.getCodeRateLP();

         case 12: // other frequency flag
            return entry.getOtherFreqFlag();

         case 13: // time slicing indicator
            return entry.getTimeSlicingIndicator();

         case 14: // MPE-FEC indicator
            return entry.getMpeFecIndicator();
      }
      // Reached only for a column index outside 0..14.
      return null;
   }

   /**
    * @overrides
    * @see de.zalbenex.usw30.addons.nit.wizard.AbstractNITTableModel#getComparator(int)
    */
   @SuppressWarnings("unchecked")
   @Override
   protected Comparator getComparator(final int column)
   {
      // Every column from 0 to 14 gets a comparator bound to this model. Any other index falls
      // back to NoOrderComparatorCofdm, while column 0 itself uses NoOrderComparator.
      switch (column)
      {
               case 0: return new NoOrderComparator(this);
               case 1: return new TsIdComparator(this);
               case 2: return new OnIdComparator(this);
               case 3: return new OutputFrequencyComparator(this);
               case 4: return new BandwidthComparator(this);
               case 5: return new ConstellationComparator(this);
               case 6: return new GuardIntervalComparator(this);
               case 7: return new CodeRateHPComparator(this);
               case 8: return new TransmissionModeComparator(this);
               case 9: return new HierarchyInfoComparator(this);
               case 10: return new PriorityComparator(this);
               case 11: return new CodeRateLPComparator(this);
               case 12: return new OtherFreqFlagComparator(this);
               case 13: return new TimeSlicingComparator(this);
               case 14: return new MpeFecComparator(this);
      }
      return new NoOrderComparatorCofdm(this);
   }

   /**
    * @overrides
    * @see de.zalbenex.usw30.addons.nit.wizard.AbstractNITTableModel#setValueAt(java.lang.Object, int, int)
    */
   @Override
   public void setValueAt(Object value, int row, int col)
   {
      // Out-of-range row or column indices are ignored without any notification. Negative indices
      // are not tested here.
      if ( row >= this.getRowCount() || col >= this.getColumnCount())
      {
         return;
      }
      // The previous display value is captured before the entry changes, so fireValueSetEvent can
      // report both old and new values. For the ID columns this is the formatted string of the
      // current display mode.
      final Object old = this.getValueAt(row, col);
      final NITEntryCOFDM entry = (NITEntryCOFDM) this.rows.get(row);
      switch (col)
      {
         case 1: // TS-ID
            // -1 stands for "no valid value". A parse failure leaves it at -1, and the >= 0 test
            // below then skips the update. For example, in decimal mode "12a" throws
            // NumberFormatException and the ID stays unchanged. "-5" parses, but the test rejects
            // it too.
            int newValue = -1;
            if (NITWizardManager.getInstance().isDisplayHex())
            {
               // In hex mode the text goes through from2ByteString, and the result is accepted
               // only if it is non-negative.
               newValue = HexCodeUtility.from2ByteString(value.toString());
            }
            else
            {
               try
               {
                  newValue = Integer.parseInt(value.toString());
               }
               catch (NumberFormatException ex)
               {
                  // do nothing
               }
            }
            if (newValue >= 0)
            {
               entry.setTsId(newValue);
               this.checkForConflicts();
               this.fireTableDataChanged();
            }
            break;

         case 2: // ON-ID
            // Same parse-and-validate flow as the TS-ID case, reusing the variable declared there.
            newValue = -1;
            if (NITWizardManager.getInstance().isDisplayHex())
            {
               newValue = HexCodeUtility.from2ByteString(value.toString());
            }
            else
            {
               try
               {
                  newValue = Integer.parseInt(value.toString());
               }
               catch (NumberFormatException ex)
               {
                  // do nothing
               }
            }
            if (newValue >= 0)
            {
               entry.setOnId(newValue);
               this.checkForConflicts();
               this.fireTableDataChanged();
            }
            break;

         case 3: // output frequency
            // The cast expects the editor to deliver a Float, as columnClasses declares for column
            // 3. The remaining cases cast the value to String in the same way.
            entry.setOutputFrequency((Float) value);
            break;
         case 4: // bandwidth
            entry.setBandwidth((String) value);
            break;
         case 5: // constellation
            entry.setConstellation((String) value);
            break;
            
         case 6: // guardinterval
            entry.setGuardInterval((String) value);
            break;
            
         case 7: // code rate HP
            entry.setCodeRateHP((String) value);
            break;
            
         case 8: // transmodus
            entry.setTransmissionMode((String) value);
            break;
            
         case 9: // hierarchy info
            entry.setHierarchyInfo((String) value);
            break;
            
         case 10: // priority
            entry.setPriority((String) value);
            break;
            
         case 11: // code rate LP
            entry.setCodeRateLP((String) value);
            break;

         case 12: // other frequency flag
            entry.setOtherFreqFlag((String) value);
            break;

         case 13: // time slicing indicator
            entry.setTimeSlicingIndicator((String) value);
            break;

         case 14: // MPE-FEC indicator
            entry.setMpeFecIndicator((String) value);
            break;
      }
      // Both notifications fire for every in-range column. This includes column 0, which has no
      // case, and an ID edit whose parse was rejected. In that situation the value-set event
      // carries the raw input as the new value.
      this.fireTableCellUpdated(row, col);
      this.fireValueSetEvent(old, value, row, col);
   }

   /**
    * @overrides
    * @see de.zalbenex.usw30.addons.nit.wizard.AbstractNITTableModel#isCellEditable(int, int)
    */
   @Override
   public boolean isCellEditable(final int rowIndex, final int colIndex)
   {
      // hierarchy
      if ((colIndex == 10) || (colIndex == 11))
      {
         // The instanceof test guards against a null or non-string hierarchy value. Only the two
         // non-hierarchical descriptions lock the priority and LP code rate cells; every other
         // hierarchy value defers to the superclass.
         if (this.getValueAt(rowIndex, 9) instanceof String)
         {
            final String hierarchy = (String) this.getValueAt(rowIndex, 9);
            // The non-short-circuit | evaluates both equals calls. For two booleans the result is
            // the same as ||.
            if (hierarchy.equals(NITCofdmTypes.HIERARCHY_INFO.NAT_NON_HIERARCHICAL.getDescription())
               | hierarchy.equals(NITCofdmTypes.HIERARCHY_INFO.IND_NON_HIERARCHICAL.getDescription()))
            {
               // not editable for non-hierarchical
               return false;
            }
         }
      }
      return super.isCellEditable(rowIndex, colIndex);
   }

   /**
    * @overrides
    * @see de.zalbenex.usw30.addons.nit.wizard.AbstractNITTableModel#isConflictColumn(int)
    */
   @Override
   protected boolean isConflictColumn(final int column)
   {
      // Only TS-ID and ON-ID take part in the inherited conflict detection.
      if ( (column == 1) || (column == 2))
      {
         return true;
      }
      return false;
   }
   
}
