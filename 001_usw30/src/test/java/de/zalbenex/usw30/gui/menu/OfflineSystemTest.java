/*
 * Runs offline system editing through the real menus, popups and unit frames of the program, using
 * carriers and units built from the definitions under src/main/units. One UnitHarness is started
 * for the whole class, with user.home pointed at a temporary directory. A system-event listener
 * records every event type into a shared list. Before each test, OfflineSystem.reset empties the
 * system and the list is cleared, so every test starts with no carriers and no recorded events.
 * Tests build the system with the OfflineSystem helpers, fire a popup or menu item, wait with
 * await where the effect arrives asynchronously, and then check tree(), the stored unit values,
 * the recorded events and SaveController's dirty flag.
 */
package de.zalbenex.usw30.gui.menu;

import static de.zalbenex.usw30.testsupport.OfflineSystem.addUnit;
import static de.zalbenex.usw30.testsupport.OfflineSystem.carrier;
import static de.zalbenex.usw30.testsupport.OfflineSystem.carrierPopupItem;
import static de.zalbenex.usw30.testsupport.OfflineSystem.carriers;
import static de.zalbenex.usw30.testsupport.OfflineSystem.createCarrier;
import static de.zalbenex.usw30.testsupport.OfflineSystem.doubleClickPort;
import static de.zalbenex.usw30.testsupport.OfflineSystem.fire;
import static de.zalbenex.usw30.testsupport.OfflineSystem.menu;
import static de.zalbenex.usw30.testsupport.OfflineSystem.message;
import static de.zalbenex.usw30.testsupport.OfflineSystem.port;
import static de.zalbenex.usw30.testsupport.OfflineSystem.portPopupItem;
import static de.zalbenex.usw30.testsupport.OfflineSystem.setInFrame;
import static de.zalbenex.usw30.testsupport.OfflineSystem.tree;
import static de.zalbenex.usw30.testsupport.OfflineSystem.values;
import static de.zalbenex.usw30.testsupport.UnitHarness.await;
import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;
import static de.zalbenex.usw30.testsupport.UnitHarness.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.application.event.SystemEventResponse;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.testsupport.OfflineSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;
import de.zalbenex.usw30.values.SystemValueController;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The full edition's offline system jobs, run behind the light edition's check on systems built with the built-in
 * units: System &gt; Create, the port popup (New, Delete, Properties, Copy, Paste), double click and Store in the unit
 * frame, the carrier popup (delete one, delete all), File &gt; Close with its unsaved-changes prompt and View &gt;
 * Verbose navigation.
 */
class OfflineSystemTest {

    /**
     * Unit names as the New menus and the navigation tree show them; addUnit picks units by these
     * strings.
     */
    private static final String UFM370 = "UFM 370";

    private static final String UFO378TP = "UFO 378 TP";

    private static final String UFO374TP = "UFO 374 TP";

    private static final String UFO30 = "UFO 30";

    /**
     * A single directory for the class, set as user.home before the harness starts, so anything
     * the program resolves against the home directory lands there.
     */
    @TempDir
    static Path home;

    /**
     * Shared by all tests and closed only after the last one; tests that use the sheet or frame
     * helpers go through it.
     */
    private static UnitHarness harness;

    /** The system events the program fired */
    private static final List<SystemEvent.Type> events = new CopyOnWriteArrayList<SystemEvent.Type>();

    @BeforeAll
    static void start() throws Exception {
        // Must happen before UnitHarness.start, so the program sees the temporary home from its
        // first read.
        System.setProperty("user.home", home.toString());
        harness = UnitHarness.start(new String[0], new String[0], Paths.get("src/main/units"));
        // The listener always answers OK, so the test never vetoes an event; it only records the
        // type.
        USW30Frame.getInstance().addSystemEventListener(event -> {
            events.add(event.getType());
            return SystemEventResponse.OK;
        });
    }

    @AfterAll
    static void stop() throws Exception {
        // The system is reset before the harness closes, so shutdown runs with no carriers and no
        // pending prompt.
        OfflineSystem.reset();
        harness.close();
    }

    @BeforeEach
    void emptySystem() throws Exception {
        // Events are cleared after the reset, so any events the reset itself fires do not count
        // toward the test's checks.
        OfflineSystem.reset();
        events.clear();
    }

    @Test
    void createAddsBaseThenExtensionCarriers() throws Exception {
        // The create item's text depends on the system: it offers the base carrier while none
        // exists and an extension carrier afterwards.
        assertEquals(menuText("menuitem.system.create.base.name"), menu().getSystemCreate().getText());
        createCarrier();
        assertEquals(menuText("menuitem.system.create.extension.name"), menu().getSystemCreate().getText());
        createCarrier();
        createCarrier();

        // Extension carriers are numbered from 1, so three creates give the base carrier,
        // extension 1 and extension 2.
        final List<String> names = List.of(text("usw30.basicModuleCarrier"), text("usw30.extensionModuleCarrier")
                + " 1", text("usw30.extensionModuleCarrier") + " 2");
        assertEquals(names, tree());
        assertEquals(3, SystemValueController.getInstance().getNumberOfCarriers());
        // Each carrier's frame is open, its title begins with its tree name, and it offers 12
        // target units.
        for (int i = 0; i < 3; i++) {
            assertTrue(carrier(i).getView().isShowing());
            assertTrue(carrier(i).getView().getTitle().startsWith(names.get(i)), carrier(i).getView().getTitle());
            assertEquals(12, carrier(i).getTargetUnits().size());
        }
        assertTrue(SaveController.getInstance().isDirty());
    }

    @Test
    void newPlacesUnitsOfThePluginsInEmptyPorts() throws Exception {
        createCarrier();
        createCarrier();
        // Ports are 0-based in the helpers but 1-based in the tree: port 0 shows as "/ 1:" and
        // port 4 of the extension carrier as "/ 5:".
        addUnit(0, 0, UFM370);
        addUnit(1, 4, UFO378TP);

        final String base = text("usw30.basicModuleCarrier");
        final String extension = text("usw30.extensionModuleCarrier") + " 1";
        assertEquals(List.of(base, base + "/ 1: UFM 370 (UFM 370 ASI to QAM modulator)", extension, extension
                + "/ 5: UFO 378 TP (UFO 378 TP DVB-S/S2 to DVB-C transmodulator with program filter)"), tree());
        assertEquals((byte) 0xBB, values(0, 0).getType());
        // A fresh unit carries the default of its definition (474.0) until something else is
        // stored.
        assertEquals(474.0f, values(0, 0).getValue("outputFrequencyA"), "the definition's default");
        assertEquals((byte) 0xB8, values(1, 4).getType());
        // An untouched port has no values at all, which is how an empty port reads throughout
        // these tests.
        assertNull(values(0, 1));
        assertTrue(events.contains(SystemEvent.Type.ADDED_CHANNEL_UNIT));
        // New offers the units by category
        final JMenu modulators = (JMenu) portPopupItem(0, 1, unitText("portpopup.new.modulator"));
        assertTrue(Arrays.stream(modulators.getMenuComponents())
                .anyMatch(item -> UFM370.equals(((JMenuItem) item).getText())));
    }

    @Test
    void deleteEmptiesThePortForAnotherUnit() throws Exception {
        createCarrier();
        addUnit(0, 0, UFM370);
        addUnit(0, 1, UFO378TP);
        // The dirty flag is cleared first, so its being set at the end can only come from the
        // delete.
        SaveController.getInstance().setIsDirty(false);

        // The delete completes asynchronously, hence the await on the port's values rather than an
        // immediate check.
        fire(portPopupItem(0, 1, unitText("portpopup.delete")));

        await("the port to empty", () -> values(0, 1) == null);
        final String base = text("usw30.basicModuleCarrier");
        assertEquals(List.of(base, base + "/ 1: UFM 370 (UFM 370 ASI to QAM modulator)"), tree());
        // Besides its values, the port also loses its GUI controller, and then accepts a different
        // unit type again.
        assertFalse(port(0, 1).isGUIControllerAvailable());
        assertTrue(SaveController.getInstance().isDirty());

        addUnit(0, 1, UFM370);
        assertEquals((byte) 0xBB, values(0, 1).getType());
    }

    @Test
    void propertiesAndDoubleClickOpenTheFrameWithTheStoredValues() throws Exception {
        createCarrier();
        createCarrier();
        addUnit(0, 0, UFM370);
        addUnit(1, 2, UFM370);
        // The value is put straight into the stored values; the frame must then show it under its
        // own element name outputChannelControlFreqA, not the parameter name outputFrequencyA.
        values(1, 2).putValue("outputFrequencyA", 650.0f);

        press(portPopupItem(1, 2, unitText("portpopup.properties")));
        await("the unit frame", () -> frameShowing(port(1, 2)));
        assertEquals(650.0f, guiValue(port(1, 2), "outputChannelControlFreqA"));

        // A double click opens the frame just as Properties does; this unit was never changed, so
        // it shows the default of 474.
        doubleClickPort(0, 0);
        await("the unit frame", () -> frameShowing(port(0, 0)));
        assertEquals(474.0f, guiValue(port(0, 0), "outputChannelControlFreqA"));
    }

    @Test
    void storeKeepsTheFrameValuesInTheSystem() throws Exception {
        createCarrier();
        addUnit(0, 0, UFM370);
        press(portPopupItem(0, 0, unitText("portpopup.properties")));
        harness.awaitUnit();

        // Setting frame elements leaves the stored values alone until store; the combo index 2
        // ends up as byte 2 in qamModeA.
        harness.set("outputChannelControlFreqA", 650.0);
        harness.set("qamModeComboA", 2);
        assertEquals(474.0f, values(0, 0).getValue("outputFrequencyA"), "not stored yet");
        harness.store();

        assertEquals(650.0f, values(0, 0).getValue("outputFrequencyA"));
        assertEquals((byte) 2, values(0, 0).getValue("qamModeA"));
        // After store, the channel unit no longer reports unsaved frame changes.
        assertFalse(harness.controller().isChannelUnitModified());
    }

    @Test
    void pasteOntoTheSameTypeTakesTheCopiedValues() throws Exception {
        createCarrier();
        createCarrier();
        addUnit(0, 0, UFM370);
        // Output A of the first UFM 370 is changed through its frame before the second UFM 370 is
        // added, so a 650 in the target can only come from the copy.
        setInFrame(harness, "outputChannelControlFreqA", 650.0);
        addUnit(1, 7, UFM370);

        fire(portPopupItem(0, 0, unitText("portpopup.copy")));
        fire(portPopupItem(1, 7, unitText("portpopup.paste")));

        // Paste completes asynchronously; the recorded event marks when the target's values can be
        // read.
        await("the paste", () -> events.contains(SystemEvent.Type.PASTED_CHANNEL_UNIT_PROPERTIES));
        assertEquals(650.0f, values(1, 7).getValue("outputFrequencyA"));
    }

    @Test
    void pasteKeepsTheStoredServicesOfTheProgramFilter() throws Exception {
        createCarrier();
        final String services = "1/Das Erste/100/1/";
        final String[] units = { UFO378TP, UFO30 };
        for (int i = 0; i < units.length; i++) {
            // Each unit type gets a pair of adjacent ports: round 0 copies port 0 to port 1, round
            // 1 copies port 2 to port 3.
            final int source = 2 * i;
            // Cleared per round, so the await sees this round's paste event and not the one from
            // the round before.
            events.clear();
            addUnit(0, source, units[i]);
            addUnit(0, source + 1, units[i]);
            // The service list is set on the source's GUI unit parameter, not in its stored
            // values, yet the paste must still carry it into the target's stored values.
            port(0, source).getGUIController().getUnit().getParameter("serviceInfoListA").setStringValue(services);

            fire(portPopupItem(0, source, unitText("portpopup.copy")));
            fire(portPopupItem(0, source + 1, unitText("portpopup.paste")));

            await("the paste", () -> events.contains(SystemEvent.Type.PASTED_CHANNEL_UNIT_PROPERTIES));
            assertEquals(services, values(0, source + 1).getValue("serviceInfoListA"), units[i]);
        }
    }

    @Test
    void pasteOntoACompatibleTypeAsksFirst() throws Exception {
        createCarrier();
        addUnit(0, 0, UFO378TP);
        // The source's QAM mode becomes 4 while the target still holds 2, so the later value shows
        // whether the paste happened.
        setInFrame(harness, "qamModeComboA", 4);
        addUnit(0, 1, UFO374TP);
        addUnit(0, 2, UFO378TP);

        // 378 TP -> 374 TP (whose supertype it is): downward
        fire(portPopupItem(0, 0, unitText("portpopup.copy")));
        fire(portPopupItem(0, 1, unitText("portpopup.paste")));
        // Between these types the paste first shows a warning sheet and changes nothing; button 0
        // goes ahead.
        assertTrue(message(harness.sheet()).startsWith(unitText("portpopup.warn.paste6a")));
        assertEquals((byte) 2, values(0, 1).getValue("qamModeA"), "nothing pasted before the answer");
        harness.answerSheet(0);
        await("the paste", () -> events.contains(SystemEvent.Type.PASTED_CHANNEL_UNIT_PROPERTIES));
        assertEquals((byte) 4, values(0, 1).getValue("qamModeA"));

        // 374 TP -> 378 TP: upward
        events.clear();
        fire(portPopupItem(0, 1, unitText("portpopup.copy")));
        fire(portPopupItem(0, 2, unitText("portpopup.paste")));
        assertTrue(message(harness.sheet()).startsWith(unitText("portpopup.warn.paste7a")));
        harness.answerSheet(0);
        await("the paste", () -> events.contains(SystemEvent.Type.PASTED_CHANNEL_UNIT_PROPERTIES));
        assertEquals((byte) 4, values(0, 2).getValue("qamModeA"));
    }

    @Test
    void pasteOntoAnIncompatibleTypeIsRefused() throws Exception {
        createCarrier();
        addUnit(0, 0, UFM370);
        addUnit(0, 1, UFO378TP);

        fire(portPopupItem(0, 0, unitText("portpopup.copy")));
        fire(portPopupItem(0, 1, unitText("portpopup.paste")));

        // For an incompatible pair the sheet is an error naming both types in hex with their
        // names; after it is answered, no paste event exists and the target keeps type 0xB8.
        final String message = message(harness.sheet());
        assertTrue(message.startsWith(unitText("portpopup.error.paste5a")), message);
        assertTrue(message.contains("0xBB (UFM 370)") && message.contains("0xB8 (UFO 378 TP)"), message);
        harness.answerSheet(0);
        assertFalse(events.contains(SystemEvent.Type.PASTED_CHANNEL_UNIT_PROPERTIES));
        assertEquals((byte) 0xB8, values(0, 1).getType());
    }

    @Test
    void carrierPopupDeletesOneCarrierOrAll() throws Exception {
        createCarrier();
        createCarrier();
        createCarrier();
        addUnit(1, 0, UFM370);
        addUnit(2, 3, UFO378TP);

        // Deleting carrier index 1 shifts the last carrier up: it becomes extension 1 with module
        // carrier number 1, and its unit at port 3 is now found at (1, 3) and shown as "/ 4:".
        fire(carrierPopupItem(1, unitText("navigation.menu.delete.one.name")));

        await("the carrier's removal", () -> carriers() == 2);
        final String base = text("usw30.basicModuleCarrier");
        final String extension = text("usw30.extensionModuleCarrier") + " 1";
        assertEquals(List.of(base, extension, extension + "/ 4: UFO 378 TP "
                + "(UFO 378 TP DVB-S/S2 to DVB-C transmodulator with program filter)"), tree());
        assertEquals(2, SystemValueController.getInstance().getNumberOfCarriers());
        assertEquals((byte) 0xB8, values(1, 3).getType());
        assertEquals(1, carrier(1).getModuleCarrierNumber());

        // Delete all works from any carrier's popup; afterwards no internal frames remain on the
        // desktop.
        fire(carrierPopupItem(0, unitText("navigation.menu.delete.all.name")));

        await("the removal of all carriers", () -> carriers() == 0);
        assertEquals(List.of(), tree());
        assertEquals(0, SystemValueController.getInstance().getNumberOfCarriers());
        assertEquals(0, USW30Frame.getInstance().getMainDesktopPane().getAllFrames().length);
    }

    @Test
    void closeAsksBeforeDroppingUnsavedChanges() throws Exception {
        createCarrier();
        addUnit(0, 0, UFM370);
        assertTrue(menu().getFileClose().isEnabled());

        press(menu().getFileClose());
        final String message = message(harness.sheet());
        // Button 1 of the unsaved-changes sheet keeps the system; button 0 closes it and fires
        // CLOSE_SYSTEM.
        assertTrue(message.startsWith(text("ConfirmDialog.confirm_close")), message);
        harness.answerSheet(1);
        assertEquals(1, carriers(), "No keeps the system");

        press(menu().getFileClose());
        harness.answerSheet(0);
        await("the system to close", () -> carriers() == 0);
        assertEquals(List.of(), tree());
        assertTrue(events.contains(SystemEvent.Type.CLOSE_SYSTEM));

        // nothing unsaved: closes without asking
        createCarrier();
        // With the dirty flag cleared, Close goes through without any sheet being shown.
        SaveController.getInstance().setIsDirty(false);
        press(menu().getFileClose());
        await("the system to close", () -> carriers() == 0);
        assertFalse(USW30Frame.getInstance().isDisplayingSheet());
    }

    @Test
    void verboseNavigationAddsTheUnitDescriptions() throws Exception {
        createCarrier();
        addUnit(0, 0, UFM370);
        final String base = text("usw30.basicModuleCarrier");
        // Verbose is restored in finally because the expected tree strings of the other tests
        // include the unit descriptions.
        try {
            setVerbose(false);
            assertFalse(GeneralPrefs.getInstance().getVerboseNavigationTree());
            // Without verbose, a node shows only the port number and unit name.
            assertEquals(List.of(base, base + "/ 1: UFM 370"), tree());

            setVerbose(true);
            assertEquals(List.of(base, base + "/ 1: UFM 370 (UFM 370 ASI to QAM modulator)"), tree());
        } finally {
            GeneralPrefs.getInstance().setVerboseNavigationTree(true);
        }
    }

    /** View &gt; Verbose navigation set to the state given, as its click does */
    private static void setVerbose(boolean verbose) throws Exception {
        // The selection is set on the EDT before the item's action fires; it is set to the given
        // state instead of toggled, so the result does not depend on the item's previous state.
        onEdt(() -> {
            menu().getViewVerboseNavigation().setSelected(verbose);
            return null;
        });
        fire(menu().getViewVerboseNavigation());
    }

    private static boolean frameShowing(USW30PortController port) {
        // Availability and a non-null frame are checked first, so polling does not fail while the
        // frame is still being created.
        return port.isGUIControllerAvailable() && port.getGUIController().getPortFrame() != null
                && port.getGUIController().getPortFrame().isShowing();
    }

    /** The value a GUI element of the port's unit frame shows */
    private static Object guiValue(USW30PortController port, String element) throws Exception {
        // The element's shown value is read on the EDT as its VALUE storage type.
        return onEdt(() -> port.getGUIController().getUnit().getGUIElement(element)
                .getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE));
    }

    /**
     * Each helper reads one of the program's bundles, so the expectations follow the active
     * locale.
     */
    private static String text(String key) {
        return UnitHarness.text("de.zalbenex.usw30.i18n.usw30", key);
    }

    private static String menuText(String key) {
        return UnitHarness.text("de.zalbenex.usw30.i18n.usw30menu", key);
    }

    private static String unitText(String key) {
        return UnitHarness.text("de.zalbenex.usw30.i18n.channelunit", key);
    }
}
