/*
 * Drives a UFO353CI controller through UnitHarness on unit "84", always opening and closing the
 * harness through try-with-resources. The first test checks the values read on connect. It sets
 * output level and frequency on the event thread, settles, stores, checks the committed values,
 * and then undoes an unstored frequency change. The second test connects with a stream description
 * and waits for the program and language combos to fill. It chooses a program and then a language,
 * and stores them. It then closes the unit and reads it again, so that a new controller must show
 * both choices.
 */
package de.zalbenex.usw30.plugins.units;

import static de.zalbenex.usw30.testsupport.UnitHarness.awaitLoadingWindowClosed;
import static de.zalbenex.usw30.testsupport.UnitHarness.choose;
import static de.zalbenex.usw30.testsupport.UnitHarness.entries;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The UFO353CI unit against the device stand-in: read, change, store and undo; with a stream, choose a program and a
 * language.
 */
class UfoCompactControllerUFO353CITest {

    @Test
    void storesAndReadsBackOutputSettings() throws Exception {
        try (UnitHarness h = UnitHarness.connect("84", Paths.get("target/classes"))) {
            final UfoCompactControllerUFO353CI controller = (UfoCompactControllerUFO353CI) h.controller();
            // a fresh unit holds its definition's defaults as the controller reads them (kHz)
            assertEquals(474.0f, h.value("inputFrequency"));
            assertEquals(471.25f, h.value("outputFrequency"));
            // the stand-in holds audio mode 1 (stereo)
            assertEquals(1, (int) UnitHarness.onEdt(() -> controller.unitFrame.getOutputPanelObj().getTonModeSwitch().getSelection()));

            UnitHarness.onEdt(() -> {
                // Spinner selection 5 is committed unchanged as outputLevel 5.
                controller.unitFrame.getOutputPanelObj().getOutLevelSpinner().setSelection(true, 5);
                // 471.25 is committed as 471250 below, that is 471.25 × 1000.
                controller.cvOutputChannelCO.getView().getFrequencyGroup().setValue(471.25);
                return null;
            });
            UnitHarness.settle();
            h.store();
            assertEquals(5, h.committed("outputLevel"));
            // kHz
            assertEquals(471250, h.committed("outputFrequency"));

            UnitHarness.onEdt(() -> {
                controller.cvOutputChannelCO.getView().getFrequencyGroup().setValue(495.25);
                return null;
            });
            UnitHarness.settle();
            // Undo is expected to bring back the stored 471.25 rather than the 495.25 just set.
            h.undo();
            assertEquals(471.25f, h.value("outputFrequency"));
        }
    }

    @Test
    void receivingAStreamItListsItsProgramsAndLanguagesAndKeepsTheChosenOnes() throws Exception {
        // The stream string lists three named entries, yet the assertions expect only Das Erste
        // and ZDF in the program list, and languages only for ZDF.
        try (UnitHarness h = UnitHarness.connect("84",
                "1,0x2114;101,1,Das Erste,0x100,0x101;102,1,ZDF,0x110,0x111,0x112,deu,eng;"
                        + "201,2,Radio Eins,0x200",
                Paths.get("target/classes"))) {
            final UfoCompactControllerUFO353CI controller = (UfoCompactControllerUFO353CI) h.controller();
            final UswComboGroup programs = controller.unitFrame.getStreamPanelObj().getProgramList();
            final UswComboGroup languages = controller.unitFrame.getStreamPanelObj().getSpeechList();
            // the first program has no languages
            UnitHarness.await("the languages of Das Erste",
                    () -> entries(languages).equals(Arrays.asList(AbstractUfoCompactControllerBase.NO_LANGUAGES)));
            assertEquals(Arrays.asList("Das Erste", "ZDF"), entries(programs));
            // The stream given to connect leaves twin A reported as locked.
            assertTrue(controller.isLocked(GUIElement.TWIN.A));
            // Each choice waits for the loading window to close first: here after the first
            // listing, and again once the ZDF languages appear.
            awaitLoadingWindowClosed();
            // Index 1 is ZDF, which is the second entry asserted above.
            choose(programs, 1);
            UnitHarness.await("the languages of ZDF", () -> entries(languages).equals(Arrays.asList("deu", "eng")));
            awaitLoadingWindowClosed();
            // Index 1 of the list deu, eng chooses eng.
            choose(languages, 1);
            h.store();

            h.closeUnit();
            h.read();
            // awaitUnit returns the controller built by the new read, not the one closed above, so
            // the check below sees only what was stored.
            final UfoCompactControllerUFO353CI reread = (UfoCompactControllerUFO353CI) h.awaitUnit();
            UnitHarness.await("the chosen program and language",
                    () -> "ZDF".equals(reread.unitFrame.getStreamPanelObj().getProgramList().getValue())
                            && "eng".equals(reread.unitFrame.getStreamPanelObj().getSpeechList().getValue()));
        }
    }
}
