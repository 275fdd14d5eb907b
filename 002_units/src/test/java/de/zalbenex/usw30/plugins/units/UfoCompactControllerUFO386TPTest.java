package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO386TP unit against the device stand-in: read, change, store and undo.
 */
class UfoCompactControllerUFO386TPTest {

    @Test
    void storesAndReadsBackOutputSettings() throws Exception {
        try (UnitHarness h = UnitHarness.connect("95", Paths.get("target/classes"))) {
            final UfoCompactControllerUFO386TP controller = (UfoCompactControllerUFO386TP) h.controller();
            // the stand-in holds qamMode 8 (QAM256), shown as combo index 8 - 4
            assertEquals(4, (int) UnitHarness.onEdt(() -> controller.frame.getQAMModeCombo().getSelection()));

            UnitHarness.onEdt(() -> {
                controller.frame.getPegelCombo().setSelection(true, 3);
                return null;
            });
            UnitHarness.settle();
            setIntermediateFrequency(controller, 1234.0);
            h.store();
            assertEquals(3, h.committed("outputLevel"));
            // whole MHz, most significant byte first
            assertArrayEquals(new byte[] { 0x04, (byte) 0xD2 },
                h.standIn().getCarrier(1).getUnit(1).getCommittedValue("inputFrequency"));

            setIntermediateFrequency(controller, 1500.0);
            h.undo();
            assertEquals(1234.0f, h.value("inputFrequency"));
        }
    }

    @Test
    void opensCatAndProgramFilterDialogs() throws Exception {
        try (UnitHarness h = UnitHarness.connect("95", Paths.get("target/classes"))) {
            final UfoCompactControllerUFO386TP controller = (UfoCompactControllerUFO386TP) h.controller();
            UnitHarness.press(controller.frame.getCATProcessingButton());
            UnitHarness.await("CAT dialog", () -> controller.catDialog != null && controller.catDialog.isShowing());
            UnitHarness.press(controller.frame.getProgramTableButton());
            UnitHarness.await("program filter dialog",
                () -> controller.programFilterDialog != null && controller.programFilterDialog.isShowing());
            assertEquals(0, (int) UnitHarness.onEdt(() -> controller.programFilterDialog.getAmountOfTableEntries()));
        }
    }

    private static void setIntermediateFrequency(UfoCompactControllerUFO386TP controller, double frequency) throws Exception {
        UnitHarness.onEdt(() -> {
            controller.satControl.getView().getZFFreqGroup().setValue(frequency);
            return null;
        });
        UnitHarness.settle();
    }
}
