/*
 * Reuses the UFO 378 TP setup with type 0xB9 and firmware 0.10. It checks that the controller
 * reports that version and that both filter tabs stay enabled. It also checks the second output
 * frequency, then runs a store and undo round trip of output level A.
 */
package de.zalbenex.usw30.plugins.units.ufo374tp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBaseV2;
import de.zalbenex.usw30.plugins.units.ufo378tp.GuiElementNamesEnum;
import de.zalbenex.usw30.plugins.units.ufo378tp.Ufo378tpUnitTest;
import de.zalbenex.usw30.testsupport.UnitHarness;

import org.junit.jupiter.api.Test;

/**
 * The built-in UFO 374 TP (type 0xB9) on the stand-in: the UFO 378 TP frame, with its filter tabs on any firmware.
 */
class Ufo374tpUnitTest {

    @Test
    void filterTabsWorkOnEarlyFirmwareAndValuesAreStoredAndUndone() throws Exception {
        try (UnitHarness h = Ufo378tpUnitTest.connect("B9@V0.10")) {
            final AbstractUfoCompactFrameBaseV2 frame = (AbstractUfoCompactFrameBaseV2) h.frame();
            assertEquals(0.1, h.controller().getUnitSWVersionNumber());
            assertTrue(UnitHarness.onEdt(() -> frame.isTabEnabledAt(GuiElementNamesEnum.PROGRAMFILTERTAB.getName())
                    && frame.isTabEnabledAt(GuiElementNamesEnum.PIDLISTTAB.getName())));
            // connect() presets B as 650000 + 8000 × 1 = 658000 kHz, shown as 658.0 MHz.
            assertEquals(658.0f, Ufo378tpUnitTest.guiValue(h, "outputChannelControlFreqB"));

            h.set("outputLevelComboA", 3);
            h.store();
            assertEquals(3, h.committed("outputLevelA"));

            h.set("outputLevelComboA", 5);
            h.undo();
            // Undo replaces the unstored 5 with the stored 3, which the controller holds as a
            // byte.
            assertEquals((byte) 3, h.value("outputLevelA"));
        }
    }
}
