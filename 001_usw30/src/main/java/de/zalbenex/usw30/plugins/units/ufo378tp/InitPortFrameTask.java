/*
 * Builds the port frame for a controller. When the unit software version meets the program filter,
 * pid and CAT minimum, it also creates one program filter controller and one pid list controller
 * per channel unit. Each controller is kept in an EnumMap keyed by TWIN and wrapped with
 * Collections.synchronizedMap. Its panel is placed into the frame panel whose name is the GUI base
 * name plus the twin's description. Other tasks in this package read these maps, and neither map
 * is assigned here when the version check fails.
 */
package de.zalbenex.usw30.plugins.units.ufo378tp;

import de.zalbenex.usw30.gui.controller.PidListControllerV2;
import de.zalbenex.usw30.gui.controller.ProgramFilterControllerV2;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.programfilter.PidUtilV2;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBaseV2;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;

import javax.swing.JPanel;

final class InitPortFrameTask implements Runnable {
	private Controller controller;
	
	InitPortFrameTask(Controller controller){
		this.controller = controller;
	}
	
	@Override
	public final void run() {
		// The frame must exist before the loops below, which cast getPortFrame() to the frame base
		// and look panels up by name.
		controller.initPortFrameCommon(new Frame(controller));
	
		final double version = controller.getUnitSWVersionNumber();
		if (version >= controller.getMinRequiredVersionForPidProgrammfilterCat()) {
			// Create the program filter controller
			controller.programFilterControllers = Collections.synchronizedMap(new EnumMap<TWIN, ProgramFilterControllerV2>(TWIN.class));
			for (TWIN twin : controller.getChannelUnitIdentifiers()) {
				final String twinName = twin.getDescription();
				controller.programFilterControllers.put(twin, new ProgramFilterControllerV2(controller, controller.getUnit().getDisplayName(), false, false, false));
				// Display the twinName in the tooltips
				controller.programFilterControllers.get(twin).setDisplayTwinInTooltip(true);
				// A fresh map is built on each pass and holds only this twin, so each program
				// filter controller gets the limit for its own channel unit alone (80 on the
				// ufo374tp subclass).
				final HashMap<TWIN, Integer> maxServicesPerTwin = new HashMap<TWIN, Integer>();
				maxServicesPerTwin.put(twin, controller.getMaxSelectedFilterServicesPerChannelUnit());
				controller.programFilterControllers.get(twin).setMaxNumberOfSelectedServicesForTwins(maxServicesPerTwin);
				// Panel names join a base name and the twin description, e.g.
				// PROGRAMFILTERPANEL.getName(d) yields "prgFilterPanel" directly followed by d.
				final JPanel prgFilterPanel = ((AbstractUfoCompactFrameBaseV2)controller.getPortFrame()).getPanel(GuiElementNamesEnum.PROGRAMFILTERPANEL.getName(twinName));
				prgFilterPanel.setLayout(new BorderLayout(0, 0));
				prgFilterPanel.add(controller.programFilterControllers.get(twin).getPanel());
			}
			
			//Create the pidList controller
			controller.pidListControllers = Collections.synchronizedMap(new EnumMap<TWIN, PidListControllerV2>(TWIN.class));
			for (TWIN twin : controller.getChannelUnitIdentifiers()) {
				final String twinName = twin.getDescription();
				// Parameter keys use twin.getName() as their suffix, while the panel lookups use
				// twin.getDescription().
				final PidUtilV2.PIDParameterSet pidParameter = new PidUtilV2.PIDParameterSet(controller.getUnit().getParameter(ParameterNamesEnum.PIDLIST.getName(twin.getName())), controller.getUnit().getParameter(ParameterNamesEnum.NUMPASSDROPPIDS.getName(twin.getName())), controller.getUnit().getParameter(ParameterNamesEnum.PIDFILTERONOFF.getName(twin.getName())));
				controller.pidListControllers.put(twin, new PidListControllerV2(controller, true, pidParameter));
				final JPanel pidListPanel = ((AbstractUfoCompactFrameBaseV2)controller.getPortFrame()).getPanel(GuiElementNamesEnum.PIDLISTPANEL.getName(twinName));
				pidListPanel.setLayout(new BorderLayout(0, 0));
				pidListPanel.add(controller.pidListControllers.get(twin).getPanel(), BorderLayout.CENTER);
			}
		}
	}
}
