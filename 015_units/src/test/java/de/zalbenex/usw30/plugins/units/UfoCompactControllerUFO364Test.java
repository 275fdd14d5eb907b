package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.testsupport.UnitHarness;

/**
 * Stores and restores a setting of the second transcoder (unit controller 02) of a UFO 364 through its frame
 * against the device stand-in; with a stream (its programs not in the order of their names), the programs, languages
 * and subtitles that transcoder lists.
 */
class UfoCompactControllerUFO364Test {

    @Test
    void storesAndRestoresTheRfOutputOfTwinB() throws Exception {
        try (UnitHarness harness = UnitHarness.connect("8A", Paths.get("target/classes"))) {
            assertEquals(0, harness.redFields());
            harness.set("hfPowerComboB", 1);
            harness.store();
            assertEquals(1, harness.committed("hfPowerB"));

            harness.set("hfPowerComboB", 0);
            harness.undo();
            assertEquals((byte) 1, harness.value("hfPowerB"));
            assertEquals(1, (int) UnitHarness.onEdt(() -> ((UswComboGroup) harness.controller().getUnit()
                    .getGUIElement("hfPowerComboB").getGUIObject()).getSelection()));
        }
    }

    @Test
    void twinBListsTheProgramsLanguagesAndSubtitlesOfTheStreamAndTheChoiceReadsBack() throws Exception {
        try (UnitHarness h = UnitHarness.connect("8A",
                "1,0x2114;102,1,ZDF,0x110,deu;101,1,Das Erste,0x100,0x101,deu,eng,sub:deu,sub:eng;201,2,Radio Eins,0x200",
                Paths.get("target/classes"))) {
            showTwinB(h);
            awaitShown(h.controller(), "programComboB", "Das Erste");
            h.set("subtitleSwitchComboB", 1);
            awaitShown(h.controller(), "subtitleComboB", "deu");
            h.set("languageComboB", "eng");
            h.set("subtitleComboB", "eng");
            final AbstractUfoCompactControllerBase controller = storeAndReadBack(h);
            awaitShown(controller, "languageComboB", "eng");
            awaitShown(controller, "subtitleComboB", "eng");
            // radio lists the radio programs; back in TV the unit plays the first TV program, as shown, not ZDF
            h.set("programComboB", "ZDF");
            h.set("tvRadioComboB", 1);
            awaitShown(controller, "programComboB", "Radio Eins");
            h.set("tvRadioComboB", 0);
            awaitShown(controller, "programComboB", "Das Erste");
            final AbstractUfoCompactControllerBase readBack = storeAndReadBack(h);
            awaitShown(readBack, "programComboB", "Das Erste");
            // the mode already set, chosen again in its list, plays the first program too
            h.set("programComboB", "ZDF");
            UnitHarness.onEdt(() -> {
                ((UswComboGroup) readBack.getUnit().getGUIElement("tvRadioComboB").getGUIObject()).getComboBox()
                        .setSelectedIndex(0);
                return null;
            });
            UnitHarness.settle();
            awaitShown(readBack, "programComboB", "Das Erste");
            awaitShown(storeAndReadBack(h), "programComboB", "Das Erste");
        }
    }

    @Test
    void aProgramWithoutANameIsListedByItsServiceId() throws Exception {
        try (UnitHarness h = UnitHarness.connect("8A", "1,0x2114;0x1234,1, ,0x100", Paths.get("target/classes"))) {
            showTwinB(h);
            awaitShown(h.controller(), "programComboB", "SID 0x1234");
        }
    }

    /** Store, Close, System &gt; Read, twin B shown: the controller read */
    private static AbstractUfoCompactControllerBase storeAndReadBack(UnitHarness h) throws Exception {
        h.store();
        h.closeUnit();
        h.read();
        final AbstractUfoCompactControllerBase controller = h.awaitUnit();
        showTwinB(h);
        return controller;
    }

    private static void showTwinB(UnitHarness h) throws Exception {
        UnitHarness.onEdt(() -> {
            h.frame().selectTab(1);
            return null;
        });
        UnitHarness.settle();
    }

    private static void awaitShown(AbstractUfoCompactControllerBase controller, String combo, String value)
            throws Exception {
        UnitHarness.await(combo + " " + value, () -> {
            try {
                return UnitHarness.onEdt(() -> value.equals(controller.getUnit().getGUIElement(combo)
                        .getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
