package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 391 CI against the device stand-in: System &gt; Read, a change, Store and Undo; with a stream, the program
 * and language it descrambles, the lock it reports, a new input frequency and its subtitles.
 */
class UfoCompactControllerUFO391CITest {

    @Test
    void outputFrequencyAndTvStandardAreStoredAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.connect("B1", Paths.get("target/classes"))) {
            // a fresh unit holds its definition's defaults as the controller reads them (whole MHz, kSym/s, kHz)
            assertEquals(1038.0f, h.value("inputFrequency"));
            assertEquals(22.0f, h.value("inputSymbolRate"));
            assertEquals(175.25f, h.value("outputFrequency"));
            h.set("outputChannelControlFreq", 615.25);
            h.set("tvStandardCombo", 1);
            h.store();
            // the output frequency goes to the unit in kHz
            assertEquals(615250, h.committed("outputFrequency"));
            assertEquals(1, h.committed("outputTVStandard"));

            // Undo drops the change not stored and reads the stored values back
            h.set("tvStandardCombo", 2);
            h.undo();
            assertEquals(615.25f, h.value("outputFrequency"));
            assertEquals(1, h.controller().getUnit().getGUIElement("tvStandardCombo").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX));
        }
    }

    @Test
    void inputFrequencyAndSymbolRateAreStoredAndReadBackAsTheUnitReportsThem() throws Exception {
        try (UnitHarness h = UnitHarness.connect("B1", Paths.get("target/classes"))) {
            h.set("inputSatControlZFFreq", 1200.0);
            h.set("inputSatControlSymbolRate", 27.5);
            h.store();
            // written in kHz and kSym/s, reported as 2-byte values low byte first in whole MHz and kSym/s
            assertEquals(1200, h.committed("inputFrequency"));
            assertEquals(27500, h.committed("inputSymbolRate"));

            h.set("inputSatControlZFFreq", 1300.0);
            h.undo();
            assertEquals(1200.0f, h.value("inputFrequency"));
            assertEquals(27.5f, h.value("inputSymbolRate"));
        }
    }

    @Test
    void receivingAStreamItListsItsProgramsAndLanguagesAndTheChoiceReadsBack() throws Exception {
        try (UnitHarness h = UnitHarness.connect("B1",
                "1,0x2114;101,1,Das Erste,0x100,0x101,deu;102,1,ZDF,0x110,0x111,deu,eng;201,2,Radio Eins,0x200",
                Paths.get("target/classes"))) {
            final UfoCompactControllerUFO391CI controller = (UfoCompactControllerUFO391CI) h.controller();
            UnitHarness.await("the lock", () -> controller.isLocked(GUIElement.TWIN.A));
            // the TV programs, sorted; the first is chosen with its language
            awaitCombos(controller, "Das Erste", "deu");
            assertEquals(2, controller.frame.getSizeOfProgramCombo());
            // each poll shows the lock; the combos of the lists read stay enabled across the next two polls (2 s apart)
            awaitStatus(controller);
            Thread.sleep(2 * 2000 + 500);
            assertTrue(UnitHarness.onEdt(() -> controller.getUnit().getGUIElement("programCombo").isEnabled()
                    && controller.getUnit().getGUIElement("languageCombo").isEnabled()));

            // a new input frequency empties the lists; polling goes on and reads them again
            h.set("inputSatControlZFFreq", 1200.0);
            awaitCombos(controller, "Das Erste", "deu");
            awaitStatus(controller);

            h.set("programCombo", "ZDF");
            awaitCombos(controller, "ZDF", "deu");
            assertEquals(2, controller.frame.getSizeOfLanguageCombo());
            h.set("languageCombo", "eng");
            h.store();
            h.closeUnit();
            h.read();
            awaitCombos((UfoCompactControllerUFO391CI) h.awaitUnit(), "ZDF", "eng");
        }
    }

    @Test
    void theSubtitleComboListsTheSubtitlesWhileSubtitlesAreOn() throws Exception {
        try (UnitHarness h = UnitHarness.connect("B1", "1,0x2114;101,1,Das Erste,0x100,0x101,deu,sub:deu,sub:eng",
                Paths.get("target/classes"))) {
            final UfoCompactControllerUFO391CI controller = (UfoCompactControllerUFO391CI) h.controller();
            final GUIElement subtitles = controller.getUnit().getGUIElement("subtitleCombo");
            awaitCombos(controller, "Das Erste", "deu");
            // subtitles off: "---", greyed across the next two polls
            Thread.sleep(2 * 2000 + 500);
            assertFalse(UnitHarness.onEdt(() -> subtitles.isEnabled()));

            h.set("subtitleSwitchCombo", 2);
            UnitHarness.await("the subtitle list", () -> shows(controller, "subtitleCombo", "deu"));
            Thread.sleep(2 * 2000 + 500);
            assertTrue(UnitHarness.onEdt(() -> subtitles.isEnabled()));
            assertEquals(2, controller.frame.getSizeOfSubtitleCombo());
        }
    }

    /** Waits until the status field shows the lock the stand-in reports (not scrambled) */
    private static void awaitStatus(UfoCompactControllerUFO391CI controller) throws Exception {
        final String uncoded = UnitHarness.text("de.zalbenex.usw30.i18n.channelunit", "ChannelUnit.uncoded");
        UnitHarness.await("the status " + uncoded, () -> shows(controller, "omegaStateField", uncoded));
    }

    /** Waits until the program and language combos show the program and language */
    private static void awaitCombos(UfoCompactControllerUFO391CI controller, String program, String language)
            throws Exception {
        UnitHarness.await(program + " / " + language, () -> shows(controller, "programCombo", program)
                && shows(controller, "languageCombo", language));
    }

    private static boolean shows(UfoCompactControllerUFO391CI controller, String combo, String value) {
        final GUIElement element = controller.getUnit().getGUIElement(combo);
        try {
            return UnitHarness.onEdt(() -> value.equals(element.getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
