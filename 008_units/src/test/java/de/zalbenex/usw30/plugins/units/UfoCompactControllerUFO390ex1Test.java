package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.testsupport.UnitHarness;

import org.junit.jupiter.api.Test;

/**
 * The UFO390ex1 unit against the device stand-in: twin A's input selection, stored and read back.
 */
class UfoCompactControllerUFO390ex1Test {

    @Test
    void storesAndReadsBackInputSwitchOfTwinA() throws Exception {
        try (UnitHarness h = UfoCompactControllerUFO390Test.connect("9A")) {
            final UfoCompactControllerUFO390ex1 controller = (UfoCompactControllerUFO390ex1) h.controller();
            assertEquals(0, h.redFields(), "a fresh unit opens in range");
            // twin A's input selection is open while it sends the satellite signal
            assertEquals(true, UnitHarness.onEdt(
                () -> controller.unitFrame.getTwinPanel(TWIN.A.getIndex()).getEingangBGroup().isEnabled()));

            // the selector starts at twin B's input (1), so it is moved away and back to send 1
            setInputSwitchOfTwinA(controller, 0);
            setInputSwitchOfTwinA(controller, 1);
            h.store();
            assertEquals(1, h.committed("inputSwitchA"));

            setInputSwitchOfTwinA(controller, 0);
            h.undo();
            assertEquals((byte) 1, h.value("inputSwitchA"));
        }
    }

    private static void setInputSwitchOfTwinA(UfoCompactControllerUFO390ex1 controller, int input) throws Exception {
        UnitHarness.onEdt(() -> {
            controller.unitFrame.getTwinPanel(TWIN.A.getIndex()).getEingangBGroup().setSelection(true, input);
            return null;
        });
        UnitHarness.settle();
    }
}
