/*
 * Keeps the controller's tab content in step with tab switches. Each change event first closes out
 * the tab being left, held in lastTabIndex, then loads the newly selected tab's content from the
 * unit's parameters, and last records that tab as the one to close out on the next event.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TsTabChangeListener implements ChangeListener {
    public final void stateChanged(ChangeEvent event) {
        // Leave step: these branches follow the previously selected tab, not the new one.
        if (lastTabIndex == controller.programFilterTabIndex) {
            controller.hideProgramFilterTable();
        } else if (lastTabIndex == controller.pidTabIndex) {
            controller.hidePidTable();
        } else if (lastTabIndex == controller.ciTabIndex) {
            // The OR keeps a modification already flagged; clearing the panel's flag afterwards
            // stops the same CI edits from being counted again on a later leave.
            controller.setChannelUnitModified(controller.isChannelUnitModified() || controller.ciConfigPanelController.isDirty());
            controller.ciConfigPanelController.resetDirtyFlag();
        }
        if (controller.mFrame.getSelectedTabIndex() == controller.programFilterTabIndex) {
            // Program filter for twin A only: the unit's current input frequency and its service
            // lists go in as one-element arrays.
            float f = controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.INPUTFREQUENCY.getName()).getFloatValue();
            controller.programFilterController.readAndDisplayProgramFilterTable(new GUIElement.TWIN[]{GUIElement.TWIN.A}, (byte) 0, new Parameter[]{controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SERVICELIST.getName())}, new Parameter[]{controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SERVICEINFOLIST.getName())}, new short[]{
                0
            }, new float[]{
                f
            }, true);
        } else if (controller.mFrame.getSelectedTabIndex() == controller.ciTabIndex) {
            controller.resetCIConfigParamValues();
        } else if (controller.mFrame.getSelectedTabIndex() == controller.pidTabIndex) {
            controller.pidListController.readAndDisplayPidList(controller.getUnit().getDisplayName(), true, new Parameter[]{controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.PIDLIST.getName())});
        } else {
            // Only tabs with no handling of their own refresh the program filter combo.
            controller.updateProgramFilterCombo(false);
        }
        // Stored only after both steps, so the next event's leave step sees this tab.
        lastTabIndex = controller.mFrame.getSelectedTabIndex();
    }

    private int lastTabIndex;

    private UfoCompactControllerUFO351TP controller;

    private TsTabChangeListener(UfoCompactControllerUFO351TP controller, byte ignored) {
        this.controller = controller;
        // -1 stands for no tab left yet.
        lastTabIndex = -1;
    }

    TsTabChangeListener(UfoCompactControllerUFO351TP controller) {
        this(controller, (byte) 0);
    }
}
