package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.OfflineSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;
import de.zalbenex.usw30.values.ChannelUnitValues;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The UFO386TP unit against the device stand-in: read, change, store and undo; File &gt; Open of a legacy system
 * file with the unit.
 */
class UfoCompactControllerUFO386TPTest {

    @Test
    void storesAndReadsBackOutputSettings() throws Exception {
        try (UnitHarness h = UnitHarness.connect("95", Paths.get("target/classes"))) {
            final UfoCompactControllerUFO386TP controller = (UfoCompactControllerUFO386TP) h.controller();
            // a fresh unit holds its definition's defaults as the controller reads them (MHz, kSym/s, kHz)
            assertEquals(1200.0f, h.value("inputFrequency"));
            assertEquals(27.5f, h.value("inputSymbolRate"));
            assertEquals(474.0f, h.value("outputFrequency"));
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

    @Test
    void openOfALegacySystemTakesOverTheOutputSettings(@TempDir final File dir) throws Exception {
        final File file = new File(dir, "legacy.xml");
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><moduleCarriers>"
                + "<moduleCarrier modulCarrierNumber=\"1\"><channelUnit channelunittyp=\"149\" channelunitposition=\"1\""
                + " channelunitname=\"UFO 386 TP\" qamModeA=\"6\" stuffingA=\"1\" outputSymbolRateA=\"6.9\"/>"
                + "</moduleCarrier></moduleCarriers>").getBytes(StandardCharsets.UTF_8));
        try (UnitHarness h = UnitHarness.start(new String[0], new String[0], Paths.get("target/classes"))) {
            try {
                // File > Open, past the light edition's check; OK on the legacy format's warning
                OfflineSystem.fire(OfflineSystem.menu().getFileOpen());
                OfflineSystem.choose(file);
                h.answerSheet(1);
                final ChannelUnitValues unit = OfflineSystem.values(0, 0);
                assertEquals((byte) 6, unit.getValue("qamMode"));
                assertEquals((byte) 1, unit.getValue("stuffing"));
                // stuffing on: the symbol rate is the one with stuffing
                assertEquals(6.9f, unit.getValue("outputSymbolRateON"));
            } finally {
                OfflineSystem.reset();
            }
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
