/*
 * Handles a tab switch in the UFO371TP frame in two steps: cleanup for the tab that was left,
 * found through lastTabIndex, then loading for the newly selected tab. The selected index is
 * stored at the end for the next call.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.Parameter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class UFO371TPTabChangeListener implements ChangeListener
{
  private int lastTabIndex;
  private UfoCompactControllerUFO371TP controller;

  UFO371TPTabChangeListener ( final UfoCompactControllerUFO371TP controller )
  {
    this.controller = controller;
    // -1 marks that no tab has been handled yet.
    lastTabIndex = -1;
  }

  /**
   * Wird beim Wechseln zwischen Tabs aufgerufen.
   */
  public final void stateChanged (
      final ChangeEvent e )
  {
    // Vorbereitung und Aufräumen beim Wechseln zwischen Tabs
    if (lastTabIndex == controller.programFilterTabIndex)
    {
      controller.hideProgramFilterTable();
    }
    else
    if (lastTabIndex == controller.pidTabIndex)
    {
      controller.hidePidTable();
    }
    else
    if (lastTabIndex == controller.ciTabIndex)
    {
      // OR keeps an earlier modification even when the panel is clean; the dirty flag is reset
      // next so the same edits are not counted twice.
      controller.setChannelUnitModified(controller.isChannelUnitModified() || controller.ciConfigPanel.isDirty());
      controller.ciConfigPanel.resetDirtyFlag();
    }

    // When the selected tab is the one last handled, both steps run: the program filter table, for
    // instance, is hidden and then read again.
    if (controller.frame.getSelectedTabIndex() == controller.programFilterTabIndex)
    {
      final short satID = controller.getUnit().getParameter("satID").getShortValue();
      // The casts expect a Float and an Integer; their sum is passed as the frequency, e.g. 1200.0
      // + 9750 gives 10950.0.
      final float inputFrequency = (Float) controller.getUnit().getParameter("inputFrequency").getValue() + (Integer) controller.getUnit().getParameter("loFrequency").getValue();

      // Only TWIN A is read, through one-element arrays; the last argument is true for software
      // version 0.3 or higher, e.g. false for 0.25.
      controller.programFilterController.readAndDisplayProgramFilterTable( new TWIN[]
        { TWIN.A }, (byte) 0,
        new Parameter[]
          {  controller.getUnit().getParameter("serviceList") },
        new Parameter[]
          { controller.getUnit().getParameter("serviceInfoList") },
          new short[]
            { satID },
            new float[]
              { inputFrequency },
              controller.getUnitSWVersionNumber() >= 0.3 );
    }
    else
    if (controller.frame.getSelectedTabIndex() == controller.ciTabIndex)
    {
      controller.resetCIConfigParamValues();
    }
    else
    if (controller.frame.getSelectedTabIndex() == controller.pidTabIndex)
    {
      controller.pidListController.readAndDisplayPidList( controller.getUnit().getDisplayName(), 
    		  controller.getUnitSWVersionNumber() >= 0.3,
    		  new Parameter[]
    				        {  controller.getUnit().getParameter("pidList") } );
    }
    else
    {
      // Every other tab, such as the TWIN tabs, refreshes the program filter combo of the standard panel.
      UfoCompactControllerUFO371TP.refreshProgramFilterCombo (controller, false);
    }

    // Recorded after both steps so the next call knows which tab was left.
    lastTabIndex = controller.frame.getSelectedTabIndex();
  }
}
