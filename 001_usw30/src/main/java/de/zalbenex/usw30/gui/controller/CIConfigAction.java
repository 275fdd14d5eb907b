/*
 * Turns a combo box selection into an 8-byte write message for the channel unit and hands it to a
 * CIConfigWriteTask. The constructor pairs the parameters and boxes arrays by position, so box i
 * belongs to parameter i. actionPerformed finds the box that fired and builds the message from
 * that parameter's address and parameter number plus the box's selected index. It then runs the
 * task on the controller's executor when parameter transfer is enabled, or at once otherwise. The
 * write tasks read parameters and comboBoxes through this action, so a task that runs after
 * release finds both null.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

/**
 * Writes the selected CI configuration value of a combo box to the channel unit.
 */
class CIConfigAction extends AbstractAction
{
   /**
    * Parallel to comboBoxes, and the constructor guarantees equal length; a box's position selects
    * its parameter.
    */
   protected Parameter[] parameters;
   protected JComboBox[] comboBoxes;
   /**
    * Once set through requestUpdate, every event first refreshes the controller's enable state,
    * even when the write is then skipped.
    */
   protected boolean updateRequested = false;
   final CIConfigPanelController controller;

   public CIConfigAction(CIConfigPanelController controller, Parameter[] actionParams, JComboBox[] boxes)
   {
      super("CI configuration action");

      this.controller = controller;

      if (actionParams == null)
      {
         CIConfigPanelController.logger.error("CIConfigPanelController.CIConfigAction.CIConfigAction(...): actionParams is null");
         throw new IllegalArgumentException("parameter action params is null");
      } // if
      if (boxes == null)
      {
         CIConfigPanelController.logger.error("CIConfigPanelController.CIConfigAction.CIConfigAction(...): boxes is null");
         throw new IllegalArgumentException("parameter boxes is null");
      } // if

      // The index found among the boxes is later used on parameters, so unequal lengths could
      // index past the end.
      if (actionParams.length != boxes.length)
      {
         CIConfigPanelController.logger.error("CIConfigPanelController.CIConfigAction.CIConfigAction(...): Different number of action parameters and combo boxes! " + actionParams.length + "/" + boxes.length);
         throw new IllegalArgumentException("parameter arrays have different lengths");
      } // if

      parameters = new Parameter[actionParams.length];
      // Copying into new arrays means later element changes in the caller's arrays do not alter
      // this action's pairing.
      System.arraycopy(actionParams, 0, parameters, 0, actionParams.length);

      comboBoxes = new JComboBox[boxes.length];
      System.arraycopy(boxes, 0, comboBoxes, 0, boxes.length);
   }

   public void actionPerformed(ActionEvent event)
   {
      if (updateRequested)
      {
         controller.updateEnableState();
      } // if

      // Events are acted on only while guiUpdating is true; otherwise nothing is written or
      // cached.
      if (!controller.guiUpdating)
      {
         return;
      } // if

      // header, then box index and selected index
      final byte[] data = new byte[8];
      JComboBox comboBox;
      int index = -1;
      // The loop does not stop at a match, so if a box is listed twice, the last position wins.
      // Example: source is boxes[2] with selection 5, giving data[6]=2 and data[7]=5.
      for (int i = 0; i < comboBoxes.length; i++)
      {
         if ((comboBox = comboBoxes[i]) == event.getSource())
         {
            index = i;
            data[6] = (byte)index;
            data[7] = (byte)comboBox.getSelectedIndex();
         } // if
      } // for

      // An event from a component not in comboBoxes leaves index at -1 and writes nothing.
      if (index < 0)
      {
         CIConfigPanelController.logger.error("CIConfigPanelController.CIConfigAction.actionPerformed(...): Unable to store value for action: " + parameters[0].getName());
         return;
      } // if

      data[0] = parameters[index].getUfoAddress();
      data[1] = 0;
      data[2] = 13;
      // Four bytes follow the header's first four: parameter number, 0, box index and selected
      // index.
      data[3] = 4; // data size
      data[4] = parameters[index].getUfoParam();
      data[5] = 0;
      final Runnable writeTask = new CIConfigWriteTask(this, data, index);
      if (controller.parameterTransferEnabled)
      {
         controller.ufoController.executeRunnable(writeTask);
      } // if
      else
      {
         writeTask.run();
      } // else
   }

   public final void release()
   {
      parameters = null;
      comboBoxes = null;
   }

   public final Parameter[] getParameters()
   {
      return parameters;
   }

   public final void requestUpdate(boolean request)
   {
      updateRequested = request;
   }

}
