package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO353CIxt1 unit against the device stand-in: HF switch and output level share one byte, the decoder switches
 * share another; the sound mode has a byte of its own.
 */
class UfoCompactControllerUFO353CIxt1Test {

    @Test
    void storesAndReadsBackSharedOutputByte() throws Exception {
        try (UnitHarness h = UnitHarness.connect("85", Paths.get("target/classes"))) {
            final UfoCompactControllerUFO353CIxt1 controller = (UfoCompactControllerUFO353CIxt1) h.controller();
            // a fresh unit holds its definition's defaults as the controller reads them (kHz)
            assertEquals(474.0f, h.value("inputFrequency"));
            assertEquals(471.25f, h.value("outputFrequency"));
            // the stand-in holds HF power 0, the switch's "on"
            assertEquals(0, (int) UnitHarness.onEdt(() -> controller.unitFrame.getOutputPanelObj().getHFPowerSwitch().getSelection()));

            UnitHarness.onEdt(() -> {
                controller.unitFrame.getOutputPanelObj().getOutLevelSpinner().setSelection(false, 3);
                controller.unitFrame.getOutputPanelObj().getHFPowerSwitch().setSelection(true, 1);
                return null;
            });
            UnitHarness.settle();
            // both decoders "External", then the sound "Dual sound"
            UnitHarness.onEdt(() -> {
                controller.unitFrame.getOutputPanelObj().getVideoDecSwitch().setSelection(true, 1);
                controller.unitFrame.getOutputPanelObj().getAudioDecSwitch().setSelection(true, 1);
                controller.unitFrame.getOutputPanelObj().getTonModeSwitch().setSelection(true, 2);
                return null;
            });
            UnitHarness.settle();
            h.store();
            // HF power in bit 7, level below
            assertEquals(0x83, h.committed("outputLevel"));

            UnitHarness.onEdt(() -> {
                controller.unitFrame.getOutputPanelObj().getHFPowerSwitch().setSelection(true, 0);
                controller.unitFrame.getOutputPanelObj().getVideoDecSwitch().setSelection(true, 0);
                return null;
            });
            UnitHarness.settle();
            h.undo();
            assertEquals((byte) 1, h.value("hfPower"));
            assertEquals((byte) 3, h.value("outputLevel"));
            assertEquals((byte) 1, h.value("videoDecoder"));
            assertEquals((byte) 1, h.value("audioDecoder"));
            assertEquals((byte) 2, h.value("audioMode"));
        }
    }
}
