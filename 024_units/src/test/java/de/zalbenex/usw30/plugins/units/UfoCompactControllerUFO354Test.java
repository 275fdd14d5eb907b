package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.plugins.data.GUIElementAction;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO354 unit against the device stand-in: read, change, store and undo.
 */
class UfoCompactControllerUFO354Test {

    @Test
    void storesAndReadsBackOutputSettings() throws Exception {
        try (UnitHarness h = UnitHarness.connect("8B", Paths.get("target/classes"))) {
            h.set("hfPowerComboA", 1);
            h.set("volumeComboA", 5);
            h.set("subtitleOnOffComboA", 0);
            h.set("tvStandardComboA", 2);
            h.set("outputChannelControlAFreq", 503.25);
            // the outputs follow the chosen analog standard
            assertEquals(TvStandards.STD_I, h.controller().getUnit().getChannelControlElement("outputChannelControlB").getTvStandard());
            h.store();
            assertEquals(1, h.committed("hfPowerA"));
            // the unit keeps twice the volume index, the output frequency in kHz
            assertEquals(10, h.committed("outputVolumeA"));
            assertEquals(503250, h.committed("outputFrequencyA"));
            // combo index 0 is "on"
            assertEquals(1, h.committed("subtitleOnA"));

            h.set("hfPowerComboA", 0);
            h.set("volumeComboA", 2);
            h.set("subtitleOnOffComboA", 1);
            h.undo();
            assertEquals((byte) 1, h.value("hfPowerA"));
            assertEquals((byte) 5, h.value("outputVolumeA"));
            // output B sits one raster step (standard I) above output A
            assertEquals(511.25f, h.value("outputFrequencyB"));
            assertEquals(0, comboIndex(h, "subtitleOnOffComboA"));
        }
    }

    private static int comboIndex(UnitHarness h, String element) throws Exception {
        return (Integer) UnitHarness.onEdt(() -> h.controller().getUnit().getGUIElement(element)
            .getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX));
    }
}
