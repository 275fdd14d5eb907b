package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.Parameter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tab change handling of the UFO 331 frame: saves or drops the table edits of the tab left and loads the table of
 * the tab entered.
 */
final class UFO331TabChangeListener implements ChangeListener {

    private final UfoCompactControllerUFO331 controller;

    /** The tab selected before the change, -1 before the first one */
    private int lastTabIndex = -1;

    UFO331TabChangeListener(UfoCompactControllerUFO331 controller) {
        this.controller = controller;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        if (lastTabIndex == controller.programFilterTabIndex) {
            controller.hideProgramFilterTable();
        } else if (lastTabIndex == controller.pidTabIndex) {
            controller.hidePidTable();
        } else if (lastTabIndex == controller.ciTabIndex) {
            // CI module settings changed on the tab count as a change of the unit
            controller.setChannelUnitModified(controller.isChannelUnitModified() || controller.ciConfigController.isDirty());
            controller.ciConfigController.resetDirtyFlag();
        }

        final int selected = controller.frame.getSelectedTabIndex();
        if (selected == controller.programFilterTabIndex) {
            final short satID = controller.getUnit().getParameter("satID").getShortValue();
            // the transponder frequency: input plus LO frequency
            final float frequency = (Float) controller.getUnit().getParameter("inputFrequency").getValue()
                + (Integer) controller.getUnit().getParameter("loFrequency").getValue();
            controller.programFilterController.readAndDisplayProgramFilterTable(new TWIN[] { TWIN.A }, (byte) 0,
                new Parameter[] { controller.getUnit().getParameter("serviceList") },
                new Parameter[] { controller.getUnit().getParameter("serviceInfoList") }, new short[] { satID },
                new float[] { frequency }, true);
        } else if (selected == controller.ciTabIndex) {
            controller.resetCIConfigParamValues();
        } else if (selected == controller.pidTabIndex) {
            controller.pidListController.readAndDisplayPidList(controller.getUnit().getDisplayName(), true,
                new Parameter[] { controller.getUnit().getParameter("pidList") });
        } else {
            controller.refreshProgramFilterState();
        }
        lastTabIndex = selected;
    }
}
