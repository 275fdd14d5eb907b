package de.zalbenex.usw30.plugins.units.ufm330;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The built-in UFM 330 (type 0xBA) on the stand-in: its frame laid out from its definition, the output bandwidth that
 * follows the chosen channel (7 MHz in VHF), Store and Undo.
 */
class Ufm330UnitTest {

    @Test
    void frameShowsTheUnitsValuesStoresAndUndoes() throws Exception {
        final UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=BA" },
                Paths.get("src/main/units"));
        try {
            h.preset("outputFrequencyA", 482000);
            h.read();
            h.awaitUnit();
            assertTrue(h.frame().isShowing());
            assertEquals(482.0f, guiValue(h, "outputChannelControlFreqA"));
            assertEquals("8", guiValue(h, "outputBandwidthComboA"));

            h.set("outputChannelControlChannelA", ChannelRasterUtility.getChannelName(TvStandards.DVBT, 177.5f));
            h.store();
            assertEquals(177500, h.committed("outputFrequencyA"));
            assertEquals(7, h.committed("outputBandwidthA"));

            h.set("cofdmConstellationComboA", 0);
            h.undo();
            assertEquals((byte) 2, h.value("cofdmConstellationA"));
            assertEquals(177.5f, guiValue(h, "outputChannelControlFreqA"));
        } finally {
            h.close();
        }
    }

    /** The value a GUI element of the unit's frame shows */
    private static Object guiValue(UnitHarness h, String element) throws Exception {
        return UnitHarness.onEdt(() -> h.controller().getUnit().getGUIElement(element)
                .getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE));
    }
}
