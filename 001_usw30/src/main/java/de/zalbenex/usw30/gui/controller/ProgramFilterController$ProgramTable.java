package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.swing.base.table.JTableWithTooltips;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.table.TableModel;

/**
 * Table whose tooltips add the Twin name on the name column and the CI module name on the
 * descrambling column.
 */
public class ProgramFilterController$ProgramTable extends JTableWithTooltips
{
   private ProgramFilterController controller;

   /**
    * Create an instance of the ProgramTable class.
    * 
    * @param controller the controller owning this table
    * @param dataModel the model for this table
    */
   public ProgramFilterController$ProgramTable(ProgramFilterController controller, final TableModel dataModel)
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
         final ProgramFilterController$ProgramFilterTableModel model = (ProgramFilterController$ProgramFilterTableModel) getModel();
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
         final int ciSlotIndex = controller.panel.getDescramblingComboBoxModel().getIndexOf(((ProgramFilterController$ProgramFilterTableModel)getModel()).getValueAt(rowAtPoint(point), columnIndex));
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
