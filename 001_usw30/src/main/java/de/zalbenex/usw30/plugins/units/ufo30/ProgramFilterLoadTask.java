/*
 * Reads one twin's program filter inputs from the unit and has that twin's filter controller
 * reread and display its table. Each parameter name is the ufo378tp base name plus twin.getName().
 */
package de.zalbenex.usw30.plugins.units.ufo30;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtilV2.ParameterSetA;
import de.zalbenex.usw30.plugins.units.ufo378tp.ParameterNamesEnum;

/**
 * Task which reloads the program filter table.
 *
 * 
 */
final class ProgramFilterLoadTask implements Runnable {

    private TWIN twin;

    private Controller controller;

    /**
     * constructor.
     */
    ProgramFilterLoadTask(Controller controller, TWIN twin) {
        this.controller = controller;
        this.twin = twin;
    }

    @Override
    public final void run() {
        final short satId = this.controller.getUnit().getParameter(ParameterNamesEnum.SATID.getName(this.twin.getName())).getShortValue();
        // Input frequency is the INPUTFREQUENCY float plus the LOFREQUENCY int, widened to float;
        // for example 1200.5 plus 9750 gives 10950.5.
        final float inputFrequency = this.controller.getUnit().getParameter(ParameterNamesEnum.INPUTFREQUENCY.getName(this.twin.getName())).getFloatValue() + this.controller.getUnit().getParameter(ParameterNamesEnum.LOFREQUENCY.getName(this.twin.getName())).getIntValue();

        // Only one parameter set is built and passed, wrapped in a one-element array.
        final ParameterSetA paramSet = new ParameterSetA(this.twin, this.controller.getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(this.twin.getName())), this.controller.getUnit().getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(this.twin.getName())), satId, inputFrequency, this.controller.getUnit().getParameter(ParameterNamesEnum.PRGFILTERONOFF.getName(this.twin.getName())));
        this.controller.programFilterControllers.get(this.twin).readAndDisplayProgramFilterTable(new ParameterSetA[]{paramSet});
    }

}
