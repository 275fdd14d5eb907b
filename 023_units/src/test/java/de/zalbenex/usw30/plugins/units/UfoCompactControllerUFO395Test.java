/*
 * Drives a UFO395 controller through a harness connected at "B6" and checks parameter values after
 * store and after undo. The first test changes input switch, HF power, output frequency and CNI,
 * stores, then changes them again and undoes, expecting the stored values back in both the
 * parameters and the combos. The second test checks that passing through the CI tab keeps an
 * earlier edit marked. Swing changes run on the event thread through onEdt, and settle follows so
 * listeners finish before anything is asserted.
 */
package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO395 unit against the device stand-in: read, change, store and undo.
 */
class UfoCompactControllerUFO395Test {

    @Test
    void storesAndReadsBackFrontendAndOutputSettings() throws Exception {
        try (UnitHarness h = UnitHarness.connect("B6", Paths.get("target/classes"))) {
            // No field may be flagged red right after connecting, before any edit is made.
            assertEquals(0, h.redFields());
            final UfoCompactControllerUFO395 controller = (UfoCompactControllerUFO395) h.controller();
            // the stand-in holds HF power 0 (off) for output A
            assertEquals(0, (int) UnitHarness.onEdt(() -> controller.frame.getHfPowerCombo(GUIElement.TWIN.A).getSelectedIndex()));

            h.set("inputSwitchComboII", 1);
            setHfPowerA(controller, 1);
            setOutputFrequencyA(controller, 503.25);
            // extras: the CNI of network ORF 2 (country Austria, second network after "off")
            UnitHarness.onEdt(() -> {
                controller.frame.getCniCountryCombo(GUIElement.TWIN.A).setSelectedItem("Austria");
                controller.frame.getCniProgramCombo(GUIElement.TWIN.A).setSelectedIndex(2);
                return null;
            });
            UnitHarness.settle();
            h.store();
            assertEquals(0xAC2, h.committed("cniA"));
            assertEquals(1, h.committed("inputSwitchII"));
            assertEquals(1, h.committed("hfPowerA"));
            // the first output of the pair is kept by frontend I, in kHz
            assertEquals(503250, h.committed("outputFrequencyI"));

            h.set("inputSwitchComboII", 0);
            setHfPowerA(controller, 0);
            setOutputFrequencyA(controller, 600.0);
            UnitHarness.onEdt(() -> {
                controller.frame.getCniProgramCombo(GUIElement.TWIN.A).setSelectedIndex(0);
                return null;
            });
            UnitHarness.settle();
            // Undo returns to the values committed by the store above, not to those read at
            // connect time, so 600.0 and program index 0 are dropped.
            h.undo();
            assertEquals(0xAC2, h.value("cniA"));
            assertEquals(2, (int) UnitHarness.onEdt(() -> controller.frame.getCniProgramCombo(GUIElement.TWIN.A).getSelectedIndex()));
            // The value method returns the parameter's own type, a Byte here and a Float for
            // frequencies, so each expected value is cast to match.
            assertEquals((byte) 1, h.value("inputSwitchII"));
            assertEquals(1, (int) UnitHarness.onEdt(() -> controller.frame.getHfPowerCombo(GUIElement.TWIN.A).getSelectedIndex()));
            assertEquals(503.25f, h.value("outputFrequencyA"));
            // the second output sits one B/G raster step above the first
            assertEquals(511.25f, h.value("outputFrequencyB"));
        }
    }

    @Test
    void visitingTheCiTabKeepsEarlierEditsMarked() throws Exception {
        try (UnitHarness h = UnitHarness.connect("B6", Paths.get("target/classes"))) {
            final UfoCompactControllerUFO395 controller = (UfoCompactControllerUFO395) h.controller();
            setOutputFrequencyA(controller, 503.25);
            // The frequency edit must already mark the channel unit, so the test checks that the
            // flag survives the tab visit and not merely that it is set.
            assertTrue(controller.isChannelUnitModified());
            // the CI tab is entered and left without a change there
            UnitHarness.onEdt(() -> {
                // Leaving the CI tab sets the modified flag only when the CI panel is dirty and
                // never clears it, so a visit with no edits must leave it true.
                controller.frame.selectTab(controller.frame.getCiTabIndex());
                controller.frame.selectTab(controller.frame.getOutputTabIndex());
                return null;
            });
            UnitHarness.settle();
            assertTrue(controller.isChannelUnitModified());
        }
    }

    private static void setHfPowerA(UfoCompactControllerUFO395 controller, int index) throws Exception {
        UnitHarness.onEdt(() -> {
            controller.frame.getHfPowerCombo(GUIElement.TWIN.A).setSelectedIndex(index);
            return null;
        });
        UnitHarness.settle();
    }

    private static void setOutputFrequencyA(UfoCompactControllerUFO395 controller, double frequency) throws Exception {
        UnitHarness.onEdt(() -> {
            // The value goes through the frequency group of the channel control's view, as a typed
            // entry would, rather than into the parameter directly.
            controller.getUnit().getChannelControlElement("outputChannelControlA").getControl().getView()
                .getFrequencyGroup().setValue(frequency);
            return null;
        });
        UnitHarness.settle();
    }
}
