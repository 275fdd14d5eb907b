package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.standin.StandInUnit;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO390 unit against the device stand-in: read, change, store and undo.
 */
class UfoCompactControllerUFO390Test {

    @Test
    void storesAndReadsBackOutputSettings() throws Exception {
        try (UnitHarness h = connect("93")) {
            final UfoCompactControllerUFO390 controller = (UfoCompactControllerUFO390) h.controller();
            assertEquals(8.0f, h.value("channelGrid"));
            assertEquals(0, h.redFields(), "a fresh unit opens in range");

            UnitHarness.onEdt(() -> {
                controller.unitFrame.getTwinPanel(TWIN.A.getIndex()).getPegelGroup().setSelection(true, 2);
                return null;
            });
            setOutputFrequency(controller, 306.0);
            h.store();
            assertEquals(2, h.committed("outputLevel"));
            // the centre of both channels, 310000 kHz, most significant byte first
            assertArrayEquals(new byte[] { 0x00, 0x04, (byte) 0xBA, (byte) 0xF0 },
                h.standIn().getCarrier(1).getUnit(1).getCommittedValue("outputFrequencyA"));

            setOutputFrequency(controller, 400.0);
            h.undo();
            assertEquals(306.0f, h.value("outputFrequencyA"));
            assertEquals(314.0f, h.value("outputFrequencyB"));
        }
    }

    @Test
    void aHandEnteredOutputSymbolRateIsReadFromTheUnit() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=93" },
                Paths.get("target/classes"))) {
            final StandInUnit unit = h.standIn().getCarrier(1).getUnit(1);
            // twin A with modulation 2, whose output symbol rate is entered by hand: 5000 kSym/s, most significant
            // byte first
            unit.setCommittedValue("qamModulationA", new byte[] { 2 });
            unit.setCommittedValue("outputSymbolRateA", new byte[] { 0x13, (byte) 0x88 });
            h.read();
            h.awaitUnit();
            assertEquals(5.0f, h.value("outputSymbolRateA"));
        }
    }

    /**
     * Connects to a fresh unit of the given type: it holds its definition's channel grid of 8 MHz, so that its two
     * outputs lie apart.
     */
    static UnitHarness connect(String type) throws Exception {
        return UnitHarness.connect(type, Paths.get("target/classes"));
    }

    static void setOutputFrequency(UfoCompactControllerUFO390 controller, double frequency) throws Exception {
        UnitHarness.onEdt(() -> {
            controller.refSatOutputController[TWIN.A.getIndex()].getView().getFrequencyGroup().setValue(frequency);
            return null;
        });
        UnitHarness.settle();
    }
}
