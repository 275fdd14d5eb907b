/*
 * Enables or disables the program filter, extras and PID list tabs together from one comparison of
 * the unit software version against the controller's minimum, then initialises each twin's GUI
 * components with that same version. The version is read once, so all three tabs and every twin
 * see one value.
 */
package de.zalbenex.usw30.plugins.units.ufo30;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBaseV2;
import de.zalbenex.usw30.plugins.units.ufo378tp.GuiElementNamesEnum;

/**
 * Task which enables the tabs depending on the unit software version and
 * initialises the gui components.
 *
 *
 */
final class TabEnableTask implements Runnable {

    private Controller controller;

    /**
     * constructor.
     */
    TabEnableTask(Controller controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // With a minimum of 3.0, version 3.0 enables all three tabs, since the test is >=, and 2.9
        // disables them; the per-twin GUI init runs either way.
        final double versionNumber = this.controller.getUnitSWVersionNumber();
        ((AbstractUfoCompactFrameBaseV2) this.controller.getPortFrame()).setTabEnabledAt(GuiElementNamesEnum.PROGRAMFILTERTAB.getName(), versionNumber >= this.controller.getMinRequiredVersionForPidProgrammfilterCat());
        ((AbstractUfoCompactFrameBaseV2) this.controller.getPortFrame()).setTabEnabledAt(GuiElementNamesEnum.EXTRASTAB.getName(), versionNumber >= this.controller.getMinRequiredVersionForPidProgrammfilterCat());
        ((AbstractUfoCompactFrameBaseV2) this.controller.getPortFrame()).setTabEnabledAt(GuiElementNamesEnum.PIDLISTTAB.getName(), versionNumber >= this.controller.getMinRequiredVersionForPidProgrammfilterCat());

        for (final TWIN twin : this.controller.getChannelUnitIdentifiers()) {
            this.controller.initGUIComponents(twin, versionNumber);
        }
    }

}
