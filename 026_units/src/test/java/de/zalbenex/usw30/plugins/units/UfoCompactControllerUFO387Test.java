package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO387 unit against the device stand-in: its output range below 302 MHz, stored and read back.
 */
class UfoCompactControllerUFO387Test {

    @Test
    void storesAndReadsBackLowOutputFrequency() throws Exception {
        try (UnitHarness h = UnitHarness.connect("8C", Paths.get("target/classes"))) {
            // a fresh unit holds its definition's defaults as the controller reads them (whole MHz, kSym/s, kHz)
            assertEquals(1200.0f, h.value("inputFrequency"));
            assertEquals(27.5f, h.value("inputSymbolRate"));
            assertEquals(114.0f, h.value("outputFrequency"));
            // on Astra 19.2E with its LO: no field out of range
            assertEquals(0, h.redFields());
            final UfoCompactControllerUFO387 controller = (UfoCompactControllerUFO387) h.controller();
            UnitHarness.onEdt(() -> {
                controller.frame.getModulationGroup().setSelection(true, 1);
                return null;
            });
            // a frequency of the channel raster (DVB-C, 114 + n * 8 MHz here): an off-raster one may move to the nearest
            // channel's while the channel list follows the spinner
            UfoCompactControllerUFO385Test.setOutputFrequency(controller, 202.0);
            h.store();
            assertEquals(1, h.committed("qamModulation"));

            UfoCompactControllerUFO385Test.setOutputFrequency(controller, 250.0);
            h.undo();
            assertEquals(202.0f, h.value("outputFrequency"));
        }
    }
}
