/*
 * Refreshes the PID data of one twin. Only when the PID list tab is selected and its selection
 * combo points at this twin is the visible table reread and redrawn; in every other case the PIDs
 * are just fetched and stored through PidUtilV2, so nothing on screen is redrawn.
 */
package de.zalbenex.usw30.plugins.units.ufo30;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.programfilter.PidUtilV2;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBaseV2;
import de.zalbenex.usw30.plugins.units.ufo378tp.GuiElementNamesEnum;
import de.zalbenex.usw30.plugins.units.ufo378tp.ParameterNamesEnum;

/**
 * Task which reloads the pid list.
 *
 * 
 */
final class PidListLoadTask implements Runnable {

    private Controller controller;

    private TWIN twin;

    /**
     * Set by the caller; the table branch goes by twin, while the PID-only branches name the
     * PIDLIST parameter with this suffix.
     */
    private String suffix;

    /**
     * constructor.
     */
    PidListLoadTask(Controller controller, TWIN twin, String suffix) {
        this.controller = controller;
        this.twin = twin;
        this.suffix = suffix;
    }

    @Override
    public final void run() {
        final boolean isPidList = ((AbstractUfoCompactFrameBaseV2) this.controller.getPortFrame()).getSelectedTabKey().equals(GuiElementNamesEnum.PIDLISTTAB.getName());

        if (isPidList) {
            // The selected combo index is turned into a twin; if it differs from this.twin, only
            // the stored PIDs are refreshed.
            final TWIN twinFromCombo = TWIN.getTwinForIndex(((AbstractUfoCompactFrameBaseV2) this.controller.getPortFrame()).getSelectionComboBox(GuiElementNamesEnum.PIDLISTSELECTIONCONTAINER.getName()).getSelectedIndex());
            if (twinFromCombo.equals(this.twin)) {
                // if the twin refresh target is the active twin, reload the
                // table
                this.controller.pidListControllers.get(twin).readAndDisplayPidList(this.controller.getUnit().getDisplayName());
            } else {
                // otherwise only reload the pids
                PidUtilV2.getAndStoreAllPids(this.controller, this.controller.getUnit().getParameter(ParameterNamesEnum.PIDLIST.getName(this.suffix)));
            }
        } else {
            // Same PID-only reload as above, taken whenever another tab is selected.
            PidUtilV2.getAndStoreAllPids(this.controller, this.controller.getUnit().getParameter(ParameterNamesEnum.PIDLIST.getName(this.suffix)));
        }
    }

}
