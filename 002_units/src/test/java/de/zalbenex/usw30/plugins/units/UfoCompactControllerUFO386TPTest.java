/*
 * Checks one UFO386TP unit through UnitHarness: values as the controller reads them, and bytes as
 * the device from h.standIn() commits them. Each test connects unit "95" with the classes under
 * target/classes. It changes the frame's controls on the event dispatch thread through onEdt and
 * calls settle after each change before reading anything, because the unit's listeners queue their
 * work on a thread pool. Committed values are compared as byte arrays. The last test instead
 * starts the application without a unit and loads an XML file through the offline system's File >
 * Open, resetting that system afterwards.
 */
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
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The UFO386TP unit against the device stand-in: read, change, store and undo; File &gt; Open of a legacy system
 * file with the unit.
 */
class UfoCompactControllerUFO386TPTest {

    /**
     * Bundle base name used to look up button labels, so a press finds its button by the label
     * text.
     */
    private static final String USW30 = "de.zalbenex.usw30.i18n.usw30";

    @Test
    void storesAndReadsBackOutputSettings() throws Exception {
        // Try-with-resources closes the harness even when an assertion fails.
        try (UnitHarness h = UnitHarness.connect("95", Paths.get("target/classes"))) {
            final UfoCompactControllerUFO386TP controller = (UfoCompactControllerUFO386TP) h.controller();
            // a fresh unit holds its definition's defaults as the controller reads them (MHz, kSym/s, kHz)
            assertEquals(1200.0f, h.value("inputFrequency"));
            assertEquals(27.5f, h.value("inputSymbolRate"));
            assertEquals(474.0f, h.value("outputFrequency"));
            // the stand-in holds qamMode 8 (QAM256), shown as combo index 8 - 4
            assertEquals(4, (int) UnitHarness.onEdt(() -> controller.frame.getQAMModeCombo().getSelection()));

            // Passing true lets the combo's listeners fire, unlike the false a controller passes
            // while filling its frame; the stored outputLevel becomes index 3.
            UnitHarness.onEdt(() -> {
                controller.frame.getPegelCombo().setSelection(true, 3);
                return null;
            });
            UnitHarness.settle();
            // 1234 = 0x04D2, which gives the committed bytes 04 D2 checked below.
            setIntermediateFrequency(controller, 1234.0);
            h.store();
            assertEquals(3, h.committed("outputLevel"));
            // whole MHz, most significant byte first
            assertArrayEquals(new byte[] { 0x04, (byte) 0xD2 },
                h.standIn().getCarrier(1).getUnit(1).getCommittedValue("inputFrequency"));

            // 1500 is never stored, so undo must bring back the stored 1234.
            setIntermediateFrequency(controller, 1500.0);
            h.undo();
            assertEquals(1234.0f, h.value("inputFrequency"));
        }
    }

    @Test
    void theRealBandwidthGivesTheOutputSymbolRateInMegasymbols() throws Exception {
        try (UnitHarness h = UnitHarness.connect("95", Paths.get("target/classes"))) {
            final UfoCompactControllerUFO386TP controller = (UfoCompactControllerUFO386TP) h.controller();
            // stuffing on makes the real bandwidth editable; 6000 kHz * 0.8625 = 5175 kSym/s
            UnitHarness.onEdt(() -> {
                controller.frame.getStuffingCombo().setSelection(true, 1);
                return null;
            });
            UnitHarness.settle();
            UnitHarness.onEdt(() -> {
                controller.frame.getRealBandwidthField().setValue(6000.0);
                return null;
            });
            UnitHarness.settle();
            // The controller holds Msym/s, so 5175 kSym/s reads as 5.175, while the committed
            // bytes carry 5175.
            assertEquals(5.175f, h.value("outputSymbolRateON"));
            h.store();
            // 5175 = 0x1437, most significant byte first
            assertArrayEquals(new byte[] { 0x14, 0x37 },
                h.standIn().getCarrier(1).getUnit(1).getCommittedValue("outputSymbolRateON"));
        }
    }

    @Test
    void theProgramFilterListsTheReceivedServicesAndKeepsTheChosenOnes() throws Exception {
        // Each entry after the first lists a service number, a number, a name and its PIDs; 101,
        // 102 and 201 are 0x65, 0x66 and 0xC9, the hex numbers expected in column 2.
        try (UnitHarness h = UnitHarness.connect("95",
                "1,0x2114;101,1,Das Erste,0x100,0x101;102,1,ZDF,0x200,0x201;201,2,Radio Eins,0x300",
                Paths.get("target/classes"))) {
            final UfoCompactControllerUFO386TP controller = (UfoCompactControllerUFO386TP) h.controller();
            UnitHarness.press(controller.frame.getCATProcessingButton());
            UnitHarness.await("CAT dialog", () -> controller.catDialog != null && controller.catDialog.isShowing());

            final JTable services = openProgramFilter(controller);
            // the dialog shows a name after a space
            assertEquals(Arrays.asList(" Das Erste", " ZDF", " Radio Eins"), UnitHarness.column(services, 1));
            assertEquals(Arrays.asList("0065", "0066", "00C9"), UnitHarness.column(services, 2));
            // ZDF passes the filter: Store generates it
            UnitHarness.onEdt(() -> {
                // Column 4 is the pass check box, and row 1 is ZDF.
                services.setValueAt(Boolean.TRUE, 1, 4);
                return null;
            });
            UnitHarness.settle();
            UnitHarness.press(controller.programFilterDialog, UnitHarness.text(USW30, "button.store"));
            UnitHarness.press(controller.programFilterDialog, UnitHarness.text(USW30, "button.close"));

            // Reopening the dialog shows that Store kept the choice: only ZDF's row stays checked.
            final JTable again = openProgramFilter(controller);
            assertEquals(Arrays.asList(false, true, false), UnitHarness.column(again, 4));
            // the filter passes ZDF's PIDs; the other entries are empty (FFFF), the list shows them sorted
            UnitHarness.press(controller.programFilterDialog, UnitHarness.text(USW30, "ProgramFilterDialog.pid"));
            UnitHarness.await("PID list", () -> controller.pidDialog != null && controller.pidDialog.isShowing());
            final JTable pids = UnitHarness.all(controller.pidDialog, JTable.class).get(0);
            // Only the first three rows are compared, because every entry after ZDF's two PIDs is
            // FFFF as well.
            assertEquals(Arrays.asList("0200", "0201", "FFFF"), UnitHarness.column(pids, 1).subList(0, 3));
        }
    }

    @Test
    void openOfALegacySystemTakesOverTheOutputSettings(@TempDir final File dir) throws Exception {
        final File file = new File(dir, "legacy.xml");
        // Legacy attributes end in A: qamModeA, stuffingA and outputSymbolRateA must arrive as
        // qamMode, stuffing and outputSymbolRateON.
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
                // Reset runs in finally, so the loaded system does not carry over into other tests
                // even when an assertion fails.
                OfflineSystem.reset();
            }
        }
    }

    /** Presses Program filter and waits for the dialog's table of services */
    private static JTable openProgramFilter(UfoCompactControllerUFO386TP controller) throws Exception {
        UnitHarness.press(controller.frame.getProgramTableButton());
        UnitHarness.await("program filter dialog",
            () -> controller.programFilterDialog != null && controller.programFilterDialog.isShowing());
        // The dialog's first table is the list of services.
        return UnitHarness.all(controller.programFilterDialog, JTable.class).get(0);
    }

    /**
     * Sets the intermediate frequency field in MHz and waits with settle, so the caller can store
     * or undo straight away.
     */
    private static void setIntermediateFrequency(UfoCompactControllerUFO386TP controller, double frequency) throws Exception {
        UnitHarness.onEdt(() -> {
            controller.satControl.getView().getZFFreqGroup().setValue(frequency);
            return null;
        });
        UnitHarness.settle();
    }
}
