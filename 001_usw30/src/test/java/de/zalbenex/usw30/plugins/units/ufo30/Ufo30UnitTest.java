package de.zalbenex.usw30.plugins.units.ufo30;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.gui.view.ProgramFilterPanel;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterServiceV2;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBaseV2;
import de.zalbenex.usw30.plugins.units.ufo378tp.GuiElementNamesEnum;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/**
 * The built-in UFO 30 (type 0xB7) on the stand-in: its frame laid out from its definition, its output channels that
 * follow the first one, Store and Undo, and its program filter.
 */
class Ufo30UnitTest {

    @Test
    void outputsFollowTheFirstOneWhenItIsStoredAndUndone() throws Exception {
        try (UnitHarness h = connect()) {
            assertEquals("UFO 30", h.controller().getUnit().getName());
            assertEquals(650.0f, guiValue(h, "outputChannelControlFreqA"));
            // The other outputs follow A in 8 MHz steps: 650 + 3 × 8 = 674 for D.
            assertEquals(674.0f, h.value("outputFrequencyD"));

            h.set("outputChannelControlFreqA", 306.0);
            // Changing A alone moves B along: 306 + 8 = 314.
            assertEquals(314.0f, guiValue(h, "outputChannelControlFreqB"));
            h.store();
            // Committed in kHz: 306.0 MHz becomes 306000.
            assertEquals(306000, h.committed("outputFrequencyA"));

            h.set("outputChannelControlFreqA", 450.0);
            // Undo drops the unstored 450 and restores 306, so D is back at 306 + 3 × 8 = 330.
            h.undo();
            assertEquals(306.0f, h.value("outputFrequencyA"));
            assertEquals(330.0f, h.value("outputFrequencyD"));
        }
    }

    @Test
    void symbolRateIsStoredInKiloSymbolsAndReadBack() throws Exception {
        // Has no presets, so the values checked below are the unit definition's defaults.
        try (UnitHarness h = UnitHarness.connect("B7", Paths.get("src/main/units"))) {
            // a fresh unit holds its definition's defaults as the controller reads them (kSym/s, kHz)
            assertEquals(27.5f, h.value("inputSymbolRateA"));
            assertEquals(474.0f, h.value("outputFrequencyA"));

            h.set("outputSymbolRateSpinnerA", 6.95);
            h.store();
            // 6.95 MSym/s is committed as 6950 kSym/s.
            assertEquals(6950, h.committed("outputSymbolRateA"));

            h.set("outputSymbolRateSpinnerA", 6.5);
            h.undo();
            assertEquals(6.95f, h.value("outputSymbolRateA"));
        }
    }

    @Test
    void programFilterIsStoredInTheUnitAndReadBack() throws Exception {
        try (UnitHarness h = connect()) {
            // The cast to this package's Controller gives access to its per-twin program filter
            // controllers.
            final Controller controller = (Controller) h.controller();
            final AbstractUfoCompactFrameBaseV2 frame = (AbstractUfoCompactFrameBaseV2) h.frame();
            UnitHarness.onEdt(() -> {
                frame.selectTab(GuiElementNamesEnum.PROGRAMFILTERTAB.getName());
                return null;
            });
            // connect() added two input services, so the table is ready once it holds two rows.
            UnitHarness.await("the services of the input",
                    () -> controller.programFilterControllers.get(TWIN.A).getAllRows().size() == 2);
            final TableModel table = ((ProgramFilterPanel) controller.programFilterControllers.get(TWIN.A).getPanel())
                    .getTable().getModel();
            UnitHarness.onEdt(() -> {
                // Column 1 holds the service name and column 4 the filter flag set here.
                for (int row = 0; row < table.getRowCount(); row++) {
                    if ("Radio Eins".equals(table.getValueAt(row, 1))) {
                        table.setValueAt(Boolean.TRUE, row, 4);
                    }
                }
                return null;
            });

            h.store();
            assertArrayEquals(new byte[] { 1, (byte) 200, 0, 0 },
                    h.standIn().getCarrier(1).getUnit(1).getCommittedValue("serviceListA"));
            assertEquals(1, h.committed("prgFilterOnOffA"));

            h.undo();
            // After undo, only the service with ID 200 may be marked as filtered, showing the
            // stored table was read back.
            UnitHarness.await("the program filter read back", () -> {
                final List<?> rows = controller.programFilterControllers.get(TWIN.A).getAllRows();
                return rows.size() == 2 && rows.stream().allMatch(row -> ((ProgramFilterServiceV2) row).isFilter()
                        == (((ProgramFilterServiceV2) row).getServiceID() == 200));
            });
            UnitHarness.settle();
        }
    }

    /**
     * The unit in port 1 of carrier 1 receiving two services on channel unit I, read with System &gt; Read: output
     * frequency 650 MHz, symbol rates 27.5 (input) and 6.9 MSym/s (output), as the unit keeps them (kHz, kSym/s)
     */
    private static UnitHarness connect() throws Exception {
        final UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=B7" },
                Paths.get("src/main/units"));
        try {
            // 650000 kHz is the 650.0 MHz checked in the first test.
            h.preset("outputFrequencyA", 650000);
            // Each of the four twins gets symbol rates of 27500 (input) and 6900 (output).
            for (TWIN twin : new TWIN[] { TWIN.A, TWIN.B, TWIN.C, TWIN.D }) {
                h.preset("inputSymbolRate" + twin.getName(), 27500);
                h.preset("outputSymbolRate" + twin.getName(), 6900);
            }
            // Service IDs 100 and 200 on input 0 are what the program filter test lists and marks.
            h.standIn().getCarrier(1).getUnit(1).getFilterTables().addInputService(0, 100, 1, "Das Erste");
            h.standIn().getCarrier(1).getUnit(1).getFilterTables().addInputService(0, 200, 2, "Radio Eins");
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
    private static Object guiValue(UnitHarness h, String element) throws Exception {
        return UnitHarness.onEdt(() -> h.controller().getUnit().getGUIElement(element)
                .getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE));
    }
}
