/*
 * Handles a tab switch in the UFO357TP frame in three steps: it closes the table of the tab just
 * left, reads and shows the table of the tab entered, and then remembers the new tab. Program
 * filter and PID tabs exist once per twin, picked by index 0 for twin A and 1 for twin B in the
 * controller's index and controller arrays. When the tab entered is neither kind, the program
 * filter combos of both twins are updated with false.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.Parameter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class UFO357TPTabChangeListener implements ChangeListener {

	/**
	 * Tab selected after the previous event, -1 before the first one; it tells the next event
	 * which tab was left.
	 */
	private int lastTabIndex;
	private UfoCompactControllerUFO357TP controller;
	
	UFO357TPTabChangeListener(final UfoCompactControllerUFO357TP controller) {
		this.controller = controller;
		this.lastTabIndex = -1;
	}

	@Override
	public final void stateChanged(final ChangeEvent e) {
		if (lastTabIndex == controller.programFilterTabIndices[0]) {
			controller.hideProgramFilterTable(true);
		} else if (lastTabIndex == controller.programFilterTabIndices[1]) {
			controller.hideProgramFilterTable(false);
		} else if (lastTabIndex == controller.pidTabIndices[0]) {
			controller.hidePidTable(controller.pidListControllers[0]);
		} else if (lastTabIndex == controller.pidTabIndices[1]) {
			controller.hidePidTable(controller.pidListControllers[1]);
		}
		
		if (controller.frame.getSelectedTabIndex() == controller.programFilterTabIndices[0]) {
			// Each twin's table is read on its own with one-element arrays: A passes byte 1 and B
			// byte 2, each with its own inputFrequency parameter as the frequency.
			final float freq = (float) controller.getUnit().getParameter("inputFrequencyA").getValue();
			controller.programFilterControllers[0].readAndDisplayProgramFilterTable(new TWIN[] {TWIN.A}, (byte) 1, new Parameter[] {controller.getUnit().getParameter("serviceListA")}, new Parameter[] {controller.getUnit().getParameter("serviceInfoListA")}, new short[] {0}, new float[] {freq}, true);
		} else if (controller.frame.getSelectedTabIndex() == controller.programFilterTabIndices[1]) {
			final float freq = (float) controller.getUnit().getParameter("inputFrequencyB").getValue();
			controller.programFilterControllers[1].readAndDisplayProgramFilterTable(new TWIN[] {TWIN.B}, (byte) 2, new Parameter[] {controller.getUnit().getParameter("serviceListB")}, new Parameter[] {controller.getUnit().getParameter("serviceInfoListB")}, new short[] {0}, new float[] {freq}, true);
		} else if (controller.frame.getSelectedTabIndex() == controller.pidTabIndices[0]) {
			controller.pidListControllers[0].readAndDisplayPidList(controller.getUnit().getDisplayName(), true, new Parameter[] {controller.getUnit().getParameter("pidListA")});
		} else if (controller.frame.getSelectedTabIndex() == controller.pidTabIndices[1]) {
			controller.pidListControllers[1].readAndDisplayPidList(controller.getUnit().getDisplayName(), true, new Parameter[] {controller.getUnit().getParameter("pidListB")});
		} else {
			// neither a program filter nor a pid tab is selected
			controller.updateProgramFilterCombo(false, TWIN.A);
			controller.updateProgramFilterCombo(false, TWIN.B);
		}
		// Stored only after the leave and enter steps, so that the leave step of the next event
		// sees the tab shown until then.
		this.lastTabIndex = controller.frame.getSelectedTabIndex();
	}
}
