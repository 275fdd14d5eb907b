/*
 * Drives a UFO340 unit of type code "92" through a UnitHarness on twin A. One test stores a video
 * hub and an output frequency, changes both, undoes, and checks that the stored values come back.
 * The other picks a satellite program and then an IF, and checks the input frequency that each one
 * yields. Both helpers change a control inside onEdt and then call settle before anything is read.
 */
package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.gui.controller.SatControl;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The UFO340 unit against the device stand-in: read, change, store and undo; the analogue programs of the satellite.
 */
class UfoCompactControllerUFO340Test {

    @Test
    void storesAndReadsBackOutputSettings() throws Exception {
        try (UnitHarness h = UnitHarness.connect("92", Paths.get("target/classes"))) {
            final UfoCompactControllerUFO340 controller = (UfoCompactControllerUFO340) h.controller();
            // frequencies and sound carriers of a fresh unit in range
            assertEquals(0, h.redFields());
            // the stand-in holds video hub 1, shown one lower
            assertEquals(0, (int) UnitHarness.onEdt(() -> controller.unitFrame.getTwinPanel(0).getVideoHubGroup().getSelection()));

            setVideoHub(controller, 2);
            setOutputFrequency(controller, 503.25);
            h.store();
            // Index 2 commits as 3, and the array below is 503.25 MHz written as 503250 kHz, which
            // is 0x0007ADD2.
            assertEquals(3, h.committed("videoHubA"));
            // kHz, most significant byte first
            assertArrayEquals(new byte[] { 0x00, 0x07, (byte) 0xAD, (byte) 0xD2 },
                h.standIn().getCarrier(1).getUnit(1).getCommittedValue("outputFrequencyA"));

            setVideoHub(controller, 0);
            setOutputFrequency(controller, 600.0);
            // The changes to index 0 and 600 MHz were not stored, so undo brings back index 2 and
            // 503.25 MHz, and twin B follows at 503.25 + 8 = 511.25.
            h.undo();
            assertEquals(2, (int) UnitHarness.onEdt(() -> controller.unitFrame.getTwinPanel(0).getVideoHubGroup().getSelection()));
            assertEquals(503.25f, h.value("outputFrequencyA"));
            // twin B sits one B/G raster step above twin A
            assertEquals(511.25f, h.value("outputFrequencyB"));
        }
    }

    @Test
    void aProgramOfTheSatelliteOrAnIfFrequencySetsTheSatelliteFrequency() throws Exception {
        try (UnitHarness h = UnitHarness.connect("92", Paths.get("target/classes"))) {
            final SatControl.SatelliteView satellite =
                ((UfoCompactControllerUFO340) h.controller()).satControls[0].getView();
            final List<Object> programs = UnitHarness.entries(satellite.getProgListGroup());
            int zdf = 0;
            // Stops at the first program whose label starts with ZDF.
            while (zdf < programs.size() && !programs.get(zdf).toString().startsWith("ZDF")) {
                zdf++;
            }
            UnitHarness.choose(satellite.getProgListGroup(), zdf);
            // Choosing that program puts 11953.5 MHz into the input frequency field.
            assertEquals(11953.5, ((Number) UnitHarness.onEdt(() -> satellite.getInputFreqGroup().getValue())).doubleValue());
            // the IF of the high band (LO 10600 MHz)
            UnitHarness.onEdt(() -> {
                satellite.getZFFreqGroup().setValue(1400.0);
                return null;
            });
            UnitHarness.settle();
            // 10600 + 1400 = 12000 MHz, so setting the IF recomputes the input frequency and
            // leaves every field in range.
            assertEquals(12000.0, ((Number) UnitHarness.onEdt(() -> satellite.getInputFreqGroup().getValue())).doubleValue());
            assertEquals(0, h.redFields());
        }
    }

    /**
     * Selects a zero-based video hub entry on twin A's panel; the callable returns null only
     * because onEdt expects a result.
     */
    private static void setVideoHub(UfoCompactControllerUFO340 controller, int index) throws Exception {
        UnitHarness.onEdt(() -> {
            controller.unitFrame.getTwinPanel(0).getVideoHubGroup().setSelection(true, index);
            return null;
        });
        UnitHarness.settle();
    }

    /**
     * Sets twin A's output frequency, in MHz, through the view of the first channel control.
     */
    private static void setOutputFrequency(UfoCompactControllerUFO340 controller, double frequency) throws Exception {
        UnitHarness.onEdt(() -> {
            controller.channelControls[0].getView().getFrequencyGroup().setValue(frequency);
            return null;
        });
        UnitHarness.settle();
    }
}
