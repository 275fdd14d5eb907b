/*
 * Lets the tooltip text of a table come from a pluggable generator object. getToolTipText asks the
 * generator installed through setTooltipGenerator when one is set, and otherwise falls back to the
 * superclass behaviour. Passing null to the setter restores that fallback. The constructors only
 * forward their arguments to the matching superclass constructors.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.table.JTableWithTooltips;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JTableWithTooltipGenerator extends JTableWithTooltips
{
   /**
    * Null until setTooltipGenerator is called, and null again whenever null is passed to it.
    */
   protected IJTableTooltipGenerator tooltipGenerator;

   public JTableWithTooltipGenerator()
   {
      super();
   }

   public JTableWithTooltipGenerator(TableModel dm)
   {
      super(dm);
   }

   public JTableWithTooltipGenerator(TableModel dm, TableColumnModel cm)
   {
      super(dm, cm);
   }

   public JTableWithTooltipGenerator(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
   {
      super(dm, cm, sm);
   }

   public JTableWithTooltipGenerator(final int numRows, final int numColumns)
   {
      super(numRows, numColumns);
   }

   public JTableWithTooltipGenerator(final Vector rowData, final Vector columnNames)
   {
      super(rowData, columnNames);
   }

   public JTableWithTooltipGenerator(final Object[][] rowData, final Object[] columnNames)
   {
      super(rowData, columnNames);
   }

   /**
    * Swing calls this for each mouse position it asks about. An installed generator takes full
    * control, so whatever it returns, null included, is used without asking the superclass.
    */
   @Override
   public String getToolTipText(final MouseEvent event)
   {
      if (this.tooltipGenerator == null)
      {
         return super.getToolTipText(event);
      }
      else
      {
         return this.tooltipGenerator.getToolTipText(event);
      }
   }
   
   /**
    * Callback contract: it receives the same mouse event Swing passed to the table and returns the
    * text to show for that position.
    */
   public interface IJTableTooltipGenerator
   {
      String getToolTipText(final MouseEvent event);
   }

   /**
    * @param tooltipGenerator The tooltipGenerator to set.
    */
   public void setTooltipGenerator(IJTableTooltipGenerator tooltipGenerator)
   {
      this.tooltipGenerator = tooltipGenerator;
   }
}
