/*
 * Builds the UFO30 port frame, then, only when the unit software version is at least the
 * controller's minimum for program filter and PID list, creates a program filter controller and a
 * PID list controller for each twin and mounts their panels into the frame. Both controller maps
 * on the controller are replaced by new synchronized EnumMaps; below the minimum they are left as
 * they were. The frame is handed to initPortFrameCommon before any panel is looked up through
 * getPortFrame.
 */
package de.zalbenex.usw30.plugins.units.ufo30;

import de.zalbenex.usw30.gui.controller.PidListControllerV2;
import de.zalbenex.usw30.gui.controller.ProgramFilterControllerV2;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.programfilter.PidUtilV2.PIDParameterSet;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBaseV2;
import de.zalbenex.usw30.plugins.units.ufo378tp.GuiElementNamesEnum;
import de.zalbenex.usw30.plugins.units.ufo378tp.ParameterNamesEnum;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Task which creates all panels required for UFO 30.
 *
 */
final class PanelInitTask implements Runnable {

    private Controller controller;

    /**
     * constructor.
     */
    PanelInitTask(Controller controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.initPortFrameCommon(new Frame(this.controller));

        final double versionNumber = this.controller.getUnitSWVersionNumber();
        // The test is >=, so a version equal to the minimum already builds the panels.
        if (versionNumber >= this.controller.getMinRequiredVersionForPidProgrammfilterCat()) {
            // Wrapped with Collections.synchronizedMap since the load, save and button classes
            // also read this map; EnumMap keeps twins in enum order.
            this.controller.programFilterControllers = Collections.synchronizedMap(new EnumMap<TWIN, ProgramFilterControllerV2>(TWIN.class));
            for (final TWIN twin : this.controller.getChannelUnitIdentifiers()) {
                final String twinName = twin.getDescription();
                this.controller.programFilterControllers.put(twin, new ProgramFilterControllerV2(this.controller, this.controller.getUnit().getDisplayName(), false, false, false));
                this.controller.programFilterControllers.get(twin).setDisplayTwinInTooltip(true);

                // A fresh one-entry map per twin, so each filter controller gets a service limit
                // only for its own twin.
                Map<TWIN, Integer> maxServices = new HashMap<TWIN, Integer>();
                maxServices.put(twin, this.controller.getMaxSelectedFilterServicesPerChannelUnit());
                this.controller.programFilterControllers.get(twin).setMaxNumberOfSelectedServicesForTwins(
                        maxServices);

                JPanel panel = ((AbstractUfoCompactFrameBaseV2) this.controller.getPortFrame()).getPanel(GuiElementNamesEnum.PROGRAMFILTERPANEL.getName(twinName));
                // Zero gaps; the controller panel, added with no constraint, lands in the
                // BorderLayout centre.
                panel.setLayout(new BorderLayout(0, 0));
                panel.add(this.controller.programFilterControllers.get(twin).getPanel());
            }

            this.controller.pidListControllers = Collections.synchronizedMap(new EnumMap<TWIN, PidListControllerV2>(TWIN.class));
            for (final TWIN twin : this.controller.getChannelUnitIdentifiers()) {
                final String twinName = twin.getDescription();
                // Panel keys use twin.getDescription() while these parameter names use
                // twin.getName().
                final PIDParameterSet param = new PIDParameterSet(
                        this.controller.getUnit().getParameter(ParameterNamesEnum.PIDLIST.getName(twin.getName())),
                        this.controller.getUnit().getParameter(ParameterNamesEnum.NUMPASSDROPPIDS.getName(twin.getName())),
                        this.controller.getUnit().getParameter(ParameterNamesEnum.PIDFILTERONOFF.getName(twin.getName())));
                this.controller.pidListControllers.put(twin, new PidListControllerV2(this.controller, true, param));

                JPanel panel = ((AbstractUfoCompactFrameBaseV2) this.controller.getPortFrame()).getPanel(GuiElementNamesEnum.PIDLISTPANEL.getName(twinName));
                panel.setLayout(new BorderLayout(0, 0));
                panel.add(this.controller.pidListControllers.get(twin).getPanel(), BorderLayout.CENTER);
            }
        }
    }
}
