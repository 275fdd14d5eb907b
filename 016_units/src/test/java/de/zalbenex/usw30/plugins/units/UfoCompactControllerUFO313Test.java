package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import de.zalbenex.usw30.gui.controller.RDSPanelController;
import de.zalbenex.usw30.gui.view.RDSPanelView;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.testsupport.UnitHarness;

/**
 * Stores and restores the FM output of one of the eight decoders of a UFO 313 through the output tab its frame
 * builds, and the RDS station name typed in its RDS tab, against the device stand-in.
 */
class UfoCompactControllerUFO313Test {

    @Test
    void storesAndRestoresTheRfOutputOfTwinC() throws Exception {
        try (UnitHarness harness = UnitHarness.connect("A0", Paths.get("target/classes"))) {
            // symbol rates and output frequencies of a fresh unit in range
            assertEquals(0, harness.redFields());
            final JComboBox hfPowerC = ((UfoCompactFrameUFO313) harness.frame()).getHfPowerCombo(TWIN.C);
            select(hfPowerC, 0);
            harness.store();
            assertEquals(0, harness.committed("hfPowerC"));

            select(hfPowerC, 1);
            harness.undo();
            assertEquals((byte) 0, harness.value("hfPowerC"));
            assertEquals(0, (int) UnitHarness.onEdt(hfPowerC::getSelectedIndex));
        }
    }

    @Test
    void storesTheRdsStationNameTypedInEditMode() throws Exception {
        try (UnitHarness harness = UnitHarness.connect("A0", Paths.get("target/classes"))) {
            typeRdsName(harness, "RADIO1");
            harness.store();
            harness.closeUnit();
            harness.read();
            harness.awaitUnit();
            assertEquals("RADIO1", UnitHarness.onEdt(() -> rdsView(harness).getText()));
            // leaving the field unchanged sends nothing
            typeRdsName(harness, "RADIO1");
            assertFalse(harness.controller().isChannelUnitModified());

            typeRdsName(harness, "RADIO2");
            harness.store();
            assertArrayEquals("RADIO2".getBytes(StandardCharsets.US_ASCII),
                    harness.standIn().getCarrier(1).getUnit(1).getCommittedValue("rdsProgramServiceNameUserA"));

            // a name ending in a blank is written once, not again at the next focus loss
            typeRdsName(harness, "AB ");
            harness.store();
            typeRdsName(harness, "AB ");
            assertFalse(harness.controller().isChannelUnitModified());
        }
    }

    private static RDSPanelView rdsView(UnitHarness harness) {
        return ((RDSPanelController) ((UfoCompactControllerUFO313) harness.controller()).rdsControllers.get(TWIN.A))
                .getView();
    }

    /** Chooses the mode "Edit" for twin A, types the name into its field and leaves the field. */
    private static void typeRdsName(UnitHarness harness, String name) throws Exception {
        final RDSPanelView view = rdsView(harness);
        select(view.getStatusComboBox(), view.getStatusEditIndex());
        final JTextField field = view.getServiceNameTextField();
        UnitHarness.onEdt(() -> {
            field.setText(name);
            for (FocusListener listener : field.getFocusListeners()) {
                listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
            }
            return null;
        });
        UnitHarness.settle();
    }

    /** Selects a combo box entry as the user does and waits until its action is done. */
    private static void select(JComboBox comboBox, int index) throws Exception {
        UnitHarness.onEdt(() -> {
            comboBox.setSelectedIndex(index);
            return null;
        });
        UnitHarness.settle();
    }
}
