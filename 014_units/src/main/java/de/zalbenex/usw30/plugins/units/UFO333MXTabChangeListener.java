/*
 * Handles each tab switch of the UFO333MX frame in three steps: the tab named by lastTabIndex is
 * handled as left, the newly selected tab as entered, and lastTabIndex then takes the new
 * selection. Here a single program filter controller and a single PID list controller cover both
 * twins at once, each passed arrays in A, B order. The CI tab's dirty state is the only one this
 * listener folds into the unit's modified flag.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tab change handling of the UFO333MX frame: saves or drops table edits when a table tab is left and
 * loads the table of the tab entered.
 */
final class UFO333MXTabChangeListener implements ChangeListener {
    
    private UfoCompactControllerUFO333MX owner;
    
    /**
     * Tab selected after the previous event, -1 before the first one; the leave step reads it and
     * the last line sets it.
     */
    private int lastTabIndex;
    
    UFO333MXTabChangeListener(UfoCompactControllerUFO333MX owner) {
        this.owner = owner;
        lastTabIndex = -1;
    }
    
    public final void stateChanged(ChangeEvent e) {
        if (lastTabIndex == owner.programFilterTabIndex) {
            // left program filter tab
            owner.hideProgramFilterTable();
        } else if (lastTabIndex == owner.pidTabIndex) {
            // left pid list
            owner.hidePidTable();
        } else if (lastTabIndex == owner.ciTabIndex) {
            // leaving ci tab, maybe some module parameters were modified
            owner.setChannelUnitModified(owner.isChannelUnitModified() || owner.ciConfigPanelController.isDirty());
            // The dirty flag is cleared only after it has been ORed into the modified flag, so CI
            // edits are not lost and the next visit starts from a clean flag.
            owner.ciConfigPanelController.resetDirtyFlag();
        }
        
        if (owner.frame.getSelectedTabIndex() == owner.programFilterTabIndex) {
            // The satID values of both twins go in the same A, B order as the lists and
            // frequencies passed below.
            short satIdA = owner.getUnit().getParameter("satIDA").getShortValue();
            short satIdB = owner.getUnit().getParameter("satIDB").getShortValue();
            // The frequency passed is the input frequency plus the loFrequency value, for example
            // 1200 plus 9750 gives 10950; the casts need these parameters to hold a Float and an
            // Integer.
            float transponderFrequencyA = (Float) owner.getUnit().getParameter("inputFrequencyA").getValue() + (Integer) owner.getUnit().getParameter("loFrequencyA").getValue();
            float transponderFrequencyB = (Float) owner.getUnit().getParameter("inputFrequencyB").getValue() + (Integer) owner.getUnit().getParameter("loFrequencyB").getValue();
            owner.programFilterController
                    .readAndDisplayProgramFilterTable(
                            new GUIElement.TWIN[] { GUIElement.TWIN.A, GUIElement.TWIN.B },
                            (byte) 0,
                            new Parameter[] { owner.getUnit().getParameter("serviceListA"), owner.getUnit().getParameter("serviceListB") },
                            new Parameter[] { owner.getUnit().getParameter("serviceInfoListA"), owner.getUnit().getParameter("serviceInfoListB") },
                            new short[] { satIdA, satIdB },
                            new float[] { transponderFrequencyA, transponderFrequencyB },
                            		true);
        } else if (owner.frame.getSelectedTabIndex() == owner.ciTabIndex) {
            // entered the CI tab
            owner.resetCIConfigParamValues();
        } else if (owner.frame.getSelectedTabIndex() == owner.pidTabIndex) {
            // entered the pid list tab
            owner.pidListController.readAndDisplayPidList(owner.getUnit().getDisplayName(), true, new Parameter[] {
                    owner.getUnit().getParameter("pidListA"), owner.getUnit().getParameter("pidListB") });
        }
        lastTabIndex = owner.frame.getSelectedTabIndex();
    }
    
}
