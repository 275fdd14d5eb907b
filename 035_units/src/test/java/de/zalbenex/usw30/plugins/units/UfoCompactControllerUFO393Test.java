package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 393 against the device stand-in: System &gt; Read, changes on both twins, Store and Undo; System &gt; Read
 * again while the unit lists the programs of a stream.
 */
class UfoCompactControllerUFO393Test {

    @Test
    void freshUnitOpensInRange() throws Exception {
        try (UnitHarness h = UnitHarness.connect("B5", Paths.get("target/classes"))) {
            assertEquals(0, h.redFields());
        }
    }

    @Test
    void coupledOutputsAndRfOutputOfTwinBAreStoredAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=B5" }, Paths.get("target/classes"))) {
            // the unit holds the symbol rate in kSym/s and the output frequency in kHz
            h.preset("inputSymbolRateA", 27500);
            h.preset("outputFrequencyA", 503250);
            h.read();
            h.awaitUnit();
            assertEquals(27.5f, h.value("inputSymbolRateA"));
            assertEquals(503.25f, h.controller().getUnit().getGUIElement("outputChannelControlAFreq").getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE));
            // twin B's output sits one B/G raster step above twin A's
            assertEquals(511.25f, h.value("outputFrequencyB"));

            h.set("outputChannelControlAFreq", 543.25);
            h.set("hfPowerComboB", 1);
            h.store();
            assertEquals(543250, h.committed("outputFrequencyA"));
            assertEquals(1, h.committed("hfPowerB"));

            // Undo drops the change not stored and reads both decoders back
            h.set("hfPowerComboB", 0);
            h.undo();
            assertEquals(551.25f, h.controller().getUnit().getGUIElement("outputChannelControlBFreq").getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE));
            assertEquals(1, h.controller().getUnit().getGUIElement("hfPowerComboB").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX));
        }
    }

    @Test
    void systemReadWhileTheProgramsAreListedReadsTheUnitAgain() throws Exception {
        try (UnitHarness h = UnitHarness.connect("B5", "1,0x2114;101,1,Das Erste,0x100,0x101,deu",
                Paths.get("target/classes"))) {
            final AbstractUfoCompactControllerBase first = h.controller();
            UnitHarness.await("the program list", () -> programShown(first));
            h.read();
            UnitHarness.await("the unit read again", () -> h.controller() != null && h.controller() != first);
            final AbstractUfoCompactControllerBase again = h.awaitUnit();
            UnitHarness.await("the program list read again", () -> programShown(again));
        }
    }

    private static boolean programShown(AbstractUfoCompactControllerBase controller) {
        try {
            return UnitHarness.onEdt(() -> "Das Erste".equals(controller.getUnit().getGUIElement("programComboA")
                    .getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
