/*
 * Tests the UFO392 unit through the harness in three ways. First, a fresh connection must show no
 * fields out of range. Second, twin A's output frequency, level and volume are read, stored and
 * undone. Third, connect is given a stream description, and twin A's program, language and
 * subtitle combos must fill; the chosen language and subtitle must survive closing the unit and
 * reading it again. The combo helper reaches a combo group through the unit's GUI element of that
 * name.
 */
package de.zalbenex.usw30.plugins.units;

import static de.zalbenex.usw30.testsupport.UnitHarness.awaitLoadingWindowClosed;
import static de.zalbenex.usw30.testsupport.UnitHarness.entries;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The UFO392 unit against the device stand-in: read, change, store and undo; with a stream, choose a program's
 * language and subtitle.
 */
class UfoCompactControllerUFO392Test {

    @Test
    void freshUnitOpensInRange() throws Exception {
        try (UnitHarness h = UnitHarness.connect("9D", Paths.get("target/classes"))) {
            assertEquals(0, h.redFields());
        }
    }

    @Test
    void storesAndReadsBackOutputSettings() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=9D" },
                Paths.get("target/classes"))) {
            // twin A's output at 471.25 MHz: kHz, least significant byte first
            h.standIn().getCarrier(1).getUnit(1).setCommittedValue("outputFrequencyA",
                new byte[] { (byte) 0xD2, 0x30, 0x07, 0x00 });
            h.read();
            h.awaitUnit();
            assertEquals(471.25f, h.value("outputFrequencyA"));
            // twin B's output lies next to twin A's (B/G above 298.75 MHz: 8 MHz)
            assertEquals(479.25f, h.value("outputFrequencyB"));

            h.set("outputLevelComboA", 4);
            h.set("volumeComboA", 3);
            h.store();
            assertEquals(4, h.committed("outputLevel"));
            // the unit holds the volume index doubled
            assertEquals(6, h.committed("outputVolumeA"));

            h.set("volumeComboA", 5);
            h.undo();
            // The undone value reads back as the index 3, not the committed 6.
            assertEquals((byte) 3, h.value("outputVolumeA"));
        }
    }

    @Test
    void receivingAStreamItListsProgramsLanguagesAndSubtitlesAndKeepsTheChosenOnes() throws Exception {
        try (UnitHarness h = UnitHarness.connect("9D", "0x0437,0x0001;28106,1,Das Erste,0x101,0x102,deu,eng,sub:deu,"
                + "sub:eng;28107,1,ZDF,0x111,0x112,deu,eng;28200,2,Bayern 3,0x401,deu", Paths.get("target/classes"))) {
            // Of the three programs in the stream, the program combo must list exactly the first
            // two, in order, and the language combo two entries.
            UnitHarness.await("the programs and languages", () -> entries(combo(h, "programComboA"))
                    .equals(Arrays.asList("Das Erste", "ZDF")) && entries(combo(h, "languageComboA")).size() == 2);
            // Selections are made only after the loading window has closed.
            awaitLoadingWindowClosed();
            h.set("languageComboA", 1);
            h.set("subtitleOnOffComboA", 1);
            // The subtitle entries are awaited only after subtitles were switched on with index 1.
            UnitHarness.await("the subtitles",
                    () -> entries(combo(h, "subtitleComboA")).equals(Arrays.asList("deu", "eng")));
            h.set("subtitleComboA", 1);
            h.store();

            // Closing and reading again means the awaited combo values come from the unit, not
            // from the earlier selections.
            h.closeUnit();
            h.read();
            h.awaitUnit();
            UnitHarness.await("the chosen language and subtitle", () -> "eng".equals(combo(h, "languageComboA").getValue())
                    && "eng".equals(combo(h, "subtitleComboA").getValue()));
        }
    }

    private static UswComboGroup combo(UnitHarness h, String element) {
        return (UswComboGroup) h.controller().getUnit().getGUIElement(element).getGUIObject();
    }
}
