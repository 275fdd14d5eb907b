package de.zalbenex.usw30.plugins.units.ufo378tp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.gui.view.PidListPanelV2;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.plugins.programfilter.PidV2;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBaseV2;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The built-in UFO 378 TP (type 0xB8) on the stand-in: its frame laid out from its definition, Store and Undo, and its
 * PID filter table, also when the frame is closed with it unsaved.
 */
public class Ufo378tpUnitTest {

    @Test
    void frameShowsTheUnitsValuesStoresAndUndoes() throws Exception {
        try (UnitHarness h = connect("B8")) {
            assertEquals(650.0f, guiValue(h, "outputChannelControlFreqA"));
            assertEquals(27.5f, h.value("inputSymbolRateB"));
            UnitHarness.await("the polled lock state", () -> UnitHarness.text("de.zalbenex.usw30.i18n.channelunit",
                    "ChannelUnit.locked").equals(guiValue(h, "lockStateFieldB")));

            h.set("qamModeComboB", 4);
            h.store();
            assertEquals(4, h.committed("qamModeB"));

            h.set("qamModeComboB", 0);
            h.undo();
            assertEquals((byte) 4, h.value("qamModeB"));
        }
    }

    @Test
    void pidTableIsStoredInTheUnitAndReadBack() throws Exception {
        try (UnitHarness h = connect("B8")) {
            final Controller controller = (Controller) h.controller();
            final PidListPanelV2 panel = editPidTable(h, "0101");

            h.store();
            assertArrayEquals(new byte[] { 1, 0x01, 0x01 },
                    h.standIn().getCarrier(1).getUnit(1).getCommittedValue("pidListA"));
            assertEquals(1, h.committed("pidFilterOnOffA"));

            UnitHarness.press(panel.getDeleteAllButton());
            h.undo();
            UnitHarness.await("the PID table read back", () -> Collections.singletonList(new PidV2(0x0101, TWIN.A))
                    .equals(controller.pidListControllers.get(TWIN.A).getPidsFromTable()));
        }
    }

    @Test
    void closingWithAnUnsavedPidTableStoresItWhenAsked() throws Exception {
        try (UnitHarness h = connect("B8")) {
            editPidTable(h, "0042");

            h.closeUnit();
            h.answerSheet(0);

            UnitHarness.await("the unit to close", () -> h.controller() == null);
            assertArrayEquals(new byte[] { 1, 0x42, 0 },
                    h.standIn().getCarrier(1).getUnit(1).getCommittedValue("pidListA"));
        }
    }

    /** Shows the PID list of channel unit I and adds the PID to it as the user does */
    private static PidListPanelV2 editPidTable(UnitHarness h, String pid) throws Exception {
        final Controller controller = (Controller) h.controller();
        final AbstractUfoCompactFrameBaseV2 frame = (AbstractUfoCompactFrameBaseV2) h.frame();
        UnitHarness.onEdt(() -> {
            frame.selectTab(GuiElementNamesEnum.PIDLISTTAB.getName());
            return null;
        });
        UnitHarness.settle();
        final PidListPanelV2 panel = (PidListPanelV2) controller.pidListControllers.get(TWIN.A).getPanel();
        UnitHarness.press(panel.getAddButton());
        UnitHarness.onEdt(() -> {
            panel.getTable().getModel().setValueAt(pid, 0, 1);
            return null;
        });
        return panel;
    }

    /**
     * The unit in port 1 of carrier 1, read with System &gt; Read: output frequencies 650 and 658 MHz, symbol rates
     * 27.5 (input) and 6.9 MSym/s (output), as the unit keeps them (kHz, kSym/s)
     *
     * @param unit type in hex, optionally with "@" and the firmware version, as the stand-in takes it
     */
    public static UnitHarness connect(String unit) throws Exception {
        final UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=" + unit },
                Paths.get("src/main/units"));
        try {
            for (TWIN twin : new TWIN[] { TWIN.A, TWIN.B }) {
                h.preset("outputFrequency" + twin.getName(), 650000 + 8000 * twin.getIndex());
                h.preset("inputSymbolRate" + twin.getName(), 27500);
                h.preset("outputSymbolRate" + twin.getName(), 6900);
            }
            h.read();
            h.awaitUnit();
            assertTrue(h.frame().isShowing());
            return h;
        } catch (Exception | Error e) {
            h.close();
            throw e;
        }
    }

    /** The value a GUI element of the unit's frame shows */
    public static Object guiValue(UnitHarness h, String element) {
        try {
            return UnitHarness.onEdt(() -> h.controller().getUnit().getGUIElement(element)
                    .getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
