package de.zalbenex.usw30.plugins.units;

import static de.zalbenex.usw30.testsupport.UnitHarness.awaitLoadingWindowClosed;
import static de.zalbenex.usw30.testsupport.UnitHarness.choose;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.testsupport.UnitHarness;

/**
 * Stores and restores the output volume of a UFO 383 CI, and the program and language it descrambles from a stream,
 * through its frame against the device stand-in.
 */
class UfoCompactControllerUFO383CITest {

    @Test
    void storesAndRestoresTheVolume() throws Exception {
        try (UnitHarness harness = UnitHarness.connect("90", Paths.get("target/classes"))) {
            // a fresh unit holds its definition's defaults as the controller reads them (kSym/s, kHz)
            assertEquals(27.5f, harness.value("symbolRate"));
            assertEquals(175.25f, harness.value("outputFrequency"));
            // on Astra 19.2E with its LO: no field out of range
            assertEquals(0, harness.redFields());
            final UswComboGroup volume = ((UfoCompactControllerUFO383CI) harness.controller()).unitFrame
                    .getOutputPanelObj().getVolumeList();
            choose(volume, 5);
            harness.store();
            assertEquals(5, harness.committed("outputVolume"));

            choose(volume, 1);
            harness.undo();
            assertEquals((byte) 5, harness.value("outputVolume"));
            assertEquals(5, (int) UnitHarness.onEdt(volume::getSelection));
        }
    }

    @Test
    void receivingAStreamItListsItsProgramsAndLanguagesAndKeepsTheChoice() throws Exception {
        try (UnitHarness harness = UnitHarness.connect("90",
                "1,0x2114;101,1,Das Erste,0x100,0x101;102,1,ZDF,0x110,0x111,0x112,deu,eng;201,2,Radio Eins,0x200",
                Paths.get("target/classes"))) {
            UfoCompactControllerUFO383CI controller = awaitLists((UfoCompactControllerUFO383CI) harness.controller());
            assertTrue(controller.isLocked(GUIElement.TWIN.A));
            // the first program has no languages
            final UfoCompactFrameUFO38XCI.StreamPanel lists = controller.unitFrame.getStreamPanelObj();
            assertEquals(2, (int) UnitHarness.onEdt(() -> lists.getProgramList().getComboModel().getSize()));
            assertEquals(AbstractUfoCompactControllerBase.NO_LANGUAGES, UnitHarness.onEdt(lists.getSpeechList()::getValue));
            choose(lists.getProgramList(), 1);
            awaitLists(controller);
            choose(lists.getSpeechList(), 1);
            harness.store();

            harness.closeUnit();
            harness.read();
            controller = awaitLists((UfoCompactControllerUFO383CI) harness.awaitUnit());
            final UfoCompactFrameUFO38XCI.StreamPanel stream = controller.unitFrame.getStreamPanelObj();
            assertEquals("ZDF", UnitHarness.onEdt(stream.getProgramList()::getValue));
            assertEquals("eng", UnitHarness.onEdt(stream.getSpeechList()::getValue));
        }
    }

    /** Waits until the unit's polling has read its program and language lists and their window has closed. */
    private static UfoCompactControllerUFO383CI awaitLists(UfoCompactControllerUFO383CI controller) throws Exception {
        UnitHarness.await("the program and language lists",
                () -> !controller.isProgramListEmpty && !controller.isLanguageListEmpty);
        awaitLoadingWindowClosed();
        UnitHarness.settle();
        return controller;
    }
}
