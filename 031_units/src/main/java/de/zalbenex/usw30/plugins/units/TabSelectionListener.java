/*
 * Reacts to tab changes. It hides the table of the tab being left, loads and shows the table of
 * the newly selected tab, and then records that tab. The program filter tab reads twins A and B's
 * service and service info lists together with their input frequencies, while the PID tab reads
 * both twins' PID lists. Only the selected index is used, never the event.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.Parameter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import static de.zalbenex.usw30.plugins.units.UfoCompactParameterNamesUFO353MX.INPUTFREQUENCY;
import static de.zalbenex.usw30.plugins.units.UfoCompactParameterNamesUFO353MX.PIDLIST;
import static de.zalbenex.usw30.plugins.units.UfoCompactParameterNamesUFO353MX.SERVICEINFOLIST;
import static de.zalbenex.usw30.plugins.units.UfoCompactParameterNamesUFO353MX.SERVICELIST;

final class TabSelectionListener implements ChangeListener {

    //tab that was selected before the current change
    private int selectedTab = -1;
    private UfoCompactControllerUFO353MX controller;

    TabSelectionListener(UfoCompactControllerUFO353MX controller) {
      this.controller = controller;
    }

    public final void stateChanged(ChangeEvent e) {
      // On the first call selectedTab is -1, so no table is hidden. If a replay from
      // TabChangeNotifier finds the same tab still selected, that table is hidden and then read
      // again, which reloads it.
      if (selectedTab == controller.programFilterTabIndex) {
        controller.hideProgramFilterTable();
      } else if (selectedTab == controller.pidTabIndex) {
        controller.hidePidTable();
      }

      if (controller.tabbedFrame.getSelectedTabIndex() == controller.programFilterTabIndex) {
        // Frequencies are read at each selection and passed in twin order A, B, matching the order
        // of the list arrays.
        final float inputFreq1 = controller.getUnit().getParameter(INPUTFREQUENCY.getName(TWIN.A.getName())).getFloatValue();
        final float inputFreq2 = controller.getUnit().getParameter(INPUTFREQUENCY.getName(TWIN.B.getName())).getFloatValue();
        controller.programFilterController.readAndDisplayProgramFilterTable(new TWIN[]{TWIN.A, TWIN.B},
            (byte) 0, new Parameter[]{
            controller.getUnit().getParameter(SERVICELIST.getName(TWIN.A.getName())),
            controller.getUnit().getParameter(SERVICELIST.getName(TWIN.B.getName()))},
            new Parameter[]{
                controller.getUnit().getParameter(SERVICEINFOLIST.getName(TWIN.A.getName())),
                controller.getUnit().getParameter(SERVICEINFOLIST.getName(TWIN.B.getName()))}, new short[]{0, 0},
            new float[]{inputFreq1, inputFreq2}, true);
      }
      else if (controller.tabbedFrame.getSelectedTabIndex() == controller.pidTabIndex) {
        controller.pidListController.readAndDisplayPidList(controller.getUnit().getDisplayName(), true,
            new Parameter[]{
            controller.getUnit().getParameter(PIDLIST.getName(TWIN.A.getName())),
            controller.getUnit().getParameter(PIDLIST.getName(TWIN.B.getName()))});
      }


      // Recorded last, so the next call knows which table to hide.
      selectedTab = controller.tabbedFrame.getSelectedTabIndex();
    }
  }
