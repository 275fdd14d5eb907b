/*
 * Tests the UFO 312 controller through UnitHarness, which starts the unit given in its arguments
 * and exposes the values the unit has committed. Each test opens the harness in
 * try-with-resources, so it closes even when an assertion fails. Changes are made on the event
 * thread, then stored or undone, and checked against the committed values or the frame.
 */
package de.zalbenex.usw30.plugins.units;

import static de.zalbenex.usw30.testsupport.UnitHarness.awaitLoadingWindowClosed;
import static de.zalbenex.usw30.testsupport.UnitHarness.choose;
import static de.zalbenex.usw30.testsupport.UnitHarness.entries;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The UFO 312 against the device stand-in: the output frequency of twin B read in kHz, a new volume of twin A sent
 * as twice its list index, stored and read back; with a stream, twin B lists the programs of its mode and keeps the
 * program and language chosen.
 */
class UfoCompactControllerUFO312Test {

    @Test
    void freshUnitOpensInRange() throws Exception {
        try (UnitHarness h = UnitHarness.connect("96", Paths.get("target/classes"))) {
            // A fresh unit loads with every field within its range, so no field is marked red.
            assertEquals(0, h.redFields());
            h.store();
            // no question about overlapping output frequencies
            assertFalse(USW30Frame.getInstance().isDisplayingSheet());
        }
    }

    @Test
    void volumeIsStoredAsTwiceTheListIndexAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=96" },
                Paths.get("target/classes"))) {
            // The unit holds frequencies in kHz, so the preset 98500 is shown as 98.5 MHz below.
            h.preset("outputFreqB", 98500);
            h.read();
            final UfoCompactControllerUFO312 controller = (UfoCompactControllerUFO312) h.awaitUnit();
            assertEquals(98.5f, h.value("outputFreqB"));
            final int a = GUIElement.TWIN.A.getIndex();
            assertEquals(3, controller.frame.getOutputPanelObj(a).getVolumeList().getSelection());

            // Swing components are changed only on the event thread, and the lambda returns null
            // because onEdt expects a result.
            UnitHarness.onEdt(() -> {
                controller.frame.getOutputPanelObj(a).getVolumeList().setSelection(true, 5);
                return null;
            });
            // The volume listener hands its write to the shared thread pool rather than the event
            // thread, so the test settles before storing.
            UnitHarness.settle();
            h.store();
            // List index 5 is committed as 10, twice the index.
            assertEquals(10, h.committed("outputVolumeA"));

            UnitHarness.onEdt(() -> {
                controller.frame.getOutputPanelObj(a).getVolumeList().setSelection(true, 1);
                return null;
            });
            UnitHarness.settle();
            // Undo drops the unstored index 1 and reads back the stored 10, which is shown again
            // as index 5.
            h.undo();
            assertEquals(5, controller.frame.getOutputPanelObj(a).getVolumeList().getSelection());
        }
    }

    @Test
    void receivingAStreamTwinBListsTheProgramsOfItsModeAndKeepsTheChosenOnes() throws Exception {
        // The stream lists two entries whose second field is 1 and one whose second field is 2.
        // The asserts below show the 2 entry in the radio list and the 1 entries in the TV list,
        // each with its languages.
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=96", "--stream",
            "1:1=0x0437,0x0001;28106,1,Das Erste,0x101,0x102,deu,eng;28107,1,ZDF,0x111,0x112,deu,eng;"
                    + "28200,2,Bayern 3,0x401,deu" }, Paths.get("target/classes"))) {
            h.preset("outputFreqB", 98500);
            h.read();
            final UfoCompactControllerUFO312 controller = (UfoCompactControllerUFO312) h.awaitUnit();
            final UfoCompactFrameUFO312.StreamPanel b = controller.frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex());
            // At first, twin B's program list shows only the radio entry.
            UnitHarness.await("the radio programs", () -> entries(b.getProgramList()).equals(Arrays.asList("Bayern 3")));
            awaitLoadingWindowClosed();
            // The TV/radio and program tasks write for whichever tab is selected when they run, so
            // tab B must be selected before choosing.
            UnitHarness.onEdt(() -> {
                controller.frame.selectTab(GUIElement.TWIN.B.getIndex());
                return null;
            });
            // Index 0 of the switch is TV mode, which replaces the list with the two TV entries.
            choose(b.getTVRadioSwitch(), 0);
            UnitHarness.await("the TV programs",
                    () -> entries(b.getProgramList()).equals(Arrays.asList("Das Erste", "ZDF")));
            awaitLoadingWindowClosed();
            // Picking the second TV entry fills the speech list with its two languages and enables
            // it.
            choose(b.getProgramList(), 1);
            UnitHarness.await("the languages of ZDF", () -> entries(b.getSpeechList()).equals(Arrays.asList("deu", "eng"))
                    && b.getSpeechList().isEnabled());
            awaitLoadingWindowClosed();
            choose(b.getSpeechList(), 1);
            h.store();

            // Closing and reading again shows that the program and language come from what the
            // unit stored, not from the open frame.
            h.closeUnit();
            h.read();
            final UfoCompactFrameUFO312.StreamPanel reread = ((UfoCompactControllerUFO312) h.awaitUnit()).frame
                    .getStreamPanelObj(GUIElement.TWIN.B.getIndex());
            UnitHarness.await("the chosen program and language", () -> "ZDF".equals(reread.getProgramList().getValue())
                    && "eng".equals(reread.getSpeechList().getValue()));
        }
    }
}
