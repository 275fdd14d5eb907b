package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.common.Coderate;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;

/**
 * The UFO385 unit against the device stand-in: read, change, store and undo.
 */
class UfoCompactControllerUFO385Test {

    @Test
    void storesAndReadsBackOutputSettings() throws Exception {
        try (UnitHarness h = UnitHarness.connect("87", Paths.get("target/classes"))) {
            // a fresh unit holds its definition's defaults as the controller reads them (whole MHz, kSym/s, kHz)
            assertEquals(1200.0f, h.value("inputFrequency"));
            assertEquals(27.5f, h.value("inputSymbolRate"));
            assertEquals(474.0f, h.value("outputFrequency"));
            // on Astra 19.2E with its LO: no field out of range
            assertEquals(0, h.redFields());
            final UfoCompactControllerUFO385 controller = (UfoCompactControllerUFO385) h.controller();
            // the stand-in holds qamMode 6 (QAM64), shown as combo index 6 - 4
            assertEquals(2, (int) UnitHarness.onEdt(() -> controller.frame.getQAMModeGroup().getSelection()));
            // the polls report the output symbol rate the unit holds (kSym/s, most significant byte first)
            h.standIn().getCarrier(1).getUnit(1).setCommittedValue("outputSymbolRate", new byte[] { 0x1A, (byte) 0xDB });
            UnitHarness.await("the polled output symbol rate", () -> Float.valueOf(6.875f).equals(h.value("outputSymbolRate")));

            UnitHarness.onEdt(() -> {
                controller.frame.getSpektrumGroup().setSelection(true, 1);
                return null;
            });
            setOutputFrequency(controller, 450.0);
            h.store();
            assertEquals(1, h.committed("qamSpectrum"));
            // kHz, most significant byte first
            assertArrayEquals(new byte[] { 0x00, 0x06, (byte) 0xDD, (byte) 0xD0 },
                h.standIn().getCarrier(1).getUnit(1).getCommittedValue("outputFrequency"));

            setOutputFrequency(controller, 500.0);
            h.undo();
            assertEquals(450.0f, h.value("outputFrequency"));
            assertFalse(MultiThreadProgress.getInstance().isVisible(), "the loading window closes once the values are read");
        }
    }

    @Test
    void pollShowsTheLowestCodeRate() throws Exception {
        try (UnitHarness h = UnitHarness.connect("87", Paths.get("target/classes"))) {
            // the unit reports code rate index 0, the first entry of the table
            h.standIn().getCarrier(1).getUnit(1).setCommittedValue("codeRate", new byte[] { 0x00 });
            UnitHarness.await("the polled code rate 1/2", () -> Coderate.DVB_S_1_2.toString().equals(h.value("codeRate")));
        }
    }

    @Test
    void systemReadKeepsItsWindowUntilTheLastRead() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=87" },
                Paths.get("target/classes"))) {
            // the lock state, the unit's last read
            h.preset("lockState", 1);
            final MultiThreadProgress progress = MultiThreadProgress.getInstance();
            final FutureTask<Object> readAtClose = new FutureTask<Object>(() -> {
                UnitHarness.await("the read window", progress::isVisible);
                UnitHarness.await("the read window to close", () -> !progress.isVisible());
                return h.value("lockState");
            });
            new Thread(readAtClose).start();
            h.read();
            h.awaitUnit();
            assertEquals((byte) 1, readAtClose.get());
        }
    }

    static void setOutputFrequency(UfoCompactControllerUFO385 controller, double frequency) throws Exception {
        UnitHarness.onEdt(() -> {
            controller.getSatOutputController().getView().getFrequencyGroup().setValue(frequency);
            return null;
        });
        UnitHarness.settle();
    }
}
