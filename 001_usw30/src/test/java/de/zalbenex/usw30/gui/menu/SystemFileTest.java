/*
 * Saves, opens and imports system files through the File menu of the program, on systems built
 * with the units under src/main/units. One harness serves the whole class, with user.home set to
 * the temporary directory where every file is also written. Each test starts from an empty system
 * via OfflineSystem.reset. Saving goes through saveAs, which waits until SaveController names the
 * file, the system is clean and history entry 0 points to it. Files are checked by read, which
 * parses and validates against the shipped schema; unit and parameter then pick elements by
 * carrier index, slot number and parameter name.
 */
package de.zalbenex.usw30.gui.menu;

import static de.zalbenex.usw30.testsupport.OfflineSystem.addUnit;
import static de.zalbenex.usw30.testsupport.OfflineSystem.carrier;
import static de.zalbenex.usw30.testsupport.OfflineSystem.carriers;
import static de.zalbenex.usw30.testsupport.OfflineSystem.choose;
import static de.zalbenex.usw30.testsupport.OfflineSystem.createCarrier;
import static de.zalbenex.usw30.testsupport.OfflineSystem.fire;
import static de.zalbenex.usw30.testsupport.OfflineSystem.menu;
import static de.zalbenex.usw30.testsupport.OfflineSystem.message;
import static de.zalbenex.usw30.testsupport.OfflineSystem.port;
import static de.zalbenex.usw30.testsupport.OfflineSystem.setInFrame;
import static de.zalbenex.usw30.testsupport.OfflineSystem.tree;
import static de.zalbenex.usw30.testsupport.OfflineSystem.values;
import static de.zalbenex.usw30.testsupport.UnitHarness.await;
import static de.zalbenex.usw30.testsupport.UnitHarness.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.java5.utils.xml.XMLHelper;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.testsupport.OfflineSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The full edition's system file jobs, run behind the light edition's check on systems built with the built-in units:
 * File &gt; Save As and Save (.usw, valid by the shipped schema), File &gt; Open of such a file and of a legacy .xml
 * system, the file history entries and File &gt; Import into the current system.
 */
class SystemFileTest {

    /**
     * Every read of a saved file passes through this schema, so a structurally wrong file breaks
     * the test at the read.
     */
    private static final String SCHEMA = "/resource/schema/usw30system.xsd";

    /**
     * Expected tree suffixes: port index 0 shows as "/ 1:" and port index 5 as "/ 6:".
     */
    private static final String UFM370_NODE = "/ 1: UFM 370 (UFM 370 ASI to QAM modulator)";

    private static final String UFO378TP_NODE =
            "/ 6: UFO 378 TP (UFO 378 TP DVB-S/S2 to DVB-C transmodulator with program filter)";

    /**
     * Serves as user.home and as the folder for every file the tests write.
     */
    @TempDir
    static Path home;

    private static UnitHarness harness;

    private static String base;

    private static String extension;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("user.home", home.toString());
        harness = UnitHarness.start(new String[0], new String[0], Paths.get("src/main/units"));
        base = text("usw30.basicModuleCarrier");
        // The name of the first extension carrier, the second carrier in every system these tests
        // build.
        extension = text("usw30.extensionModuleCarrier") + " 1";
    }

    @AfterAll
    static void stop() throws Exception {
        OfflineSystem.reset();
        harness.close();
    }

    @BeforeEach
    void emptySystem() throws Exception {
        OfflineSystem.reset();
    }

    @Test
    void saveAsWritesTheSystemToAValidFile() throws Exception {
        buildSystem();
        final File file = home.resolve("system.usw").toFile();

        saveAs(file);

        // valid by the shipped schema
        final Document document = read(file);
        // The namespace wildcard "*" finds the elements whatever namespace the file declares.
        final NodeList carrierElements = document.getDocumentElement().getElementsByTagNameNS("*", "carrier");
        assertEquals(2, carrierElements.getLength());
        final Element ufm370 = unit(document, 0, 0);
        // The type attribute is the signed byte value: UFM 370 has type 0xBB and (byte) 0xBB is
        // -69; UFO 378 TP has 0xB8, which is -72.
        assertEquals("-69", ufm370.getAttribute("type"));
        assertEquals("UFM 370", ufm370.getAttribute("name"));
        assertEquals("650.0", parameter(ufm370, "outputFrequencyA"));
        assertEquals("-72", unit(document, 1, 5).getAttribute("type"));
        // An empty port is still written as a slot element with type "0", which is why unit finds
        // it.
        assertEquals("0", unit(document, 1, 4).getAttribute("type"));

        assertEquals(file, SaveController.getInstance().getFile());
        assertFalse(SaveController.getInstance().isDirty());
        assertEquals(file.getAbsolutePath(), menu().getFileHistory(0).getToolTipText());
        // History entries show their 1-based position before the file name, with the absolute path
        // as tooltip.
        assertEquals("1 system.usw", menu().getFileHistory(0).getText());
    }

    @Test
    void saveWritesToTheCurrentFileAndSaveAsAsksBeforeOverwriting() throws Exception {
        createCarrier();
        addUnit(0, 0, "UFM 370");
        final File file = home.resolve("current.usw").toFile();
        saveAs(file);

        // Adding a unit after the save makes the system dirty again, and Save then writes to the
        // current file without a chooser.
        addUnit(0, 3, "UFM 370");
        assertTrue(SaveController.getInstance().isDirty());
        fire(menu().getFileSave());
        await("the save", () -> !SaveController.getInstance().isDirty());
        assertEquals("-69", unit(read(file), 0, 3).getAttribute("type"));

        addUnit(0, 5, "UFM 370");
        // Save As onto an existing file asks first; button 1 leaves the file as it was (slot 5
        // still type "0") and the system dirty, while button 0 overwrites it.
        fire(menu().getFileSaveAs());
        choose(file);
        assertTrue(message(harness.sheet()).startsWith(text("fileExistsMessage.text1")));
        harness.answerSheet(1);
        assertEquals("0", unit(read(file), 0, 5).getAttribute("type"), "No keeps the file");
        assertTrue(SaveController.getInstance().isDirty());

        fire(menu().getFileSaveAs());
        choose(file);
        harness.answerSheet(0);
        await("the save", () -> !SaveController.getInstance().isDirty());
        assertEquals("-69", unit(read(file), 0, 5).getAttribute("type"));
    }

    @Test
    void storeInTheUnitFrameLeavesAChangeToSave() throws Exception {
        createCarrier();
        addUnit(0, 0, "UFO 30");
        final File file = home.resolve("stored.usw").toFile();
        saveAs(file);

        // The frame value 6.950 is written as "6.95".
        setInFrame(harness, "outputSymbolRateSpinnerA", 6.950);

        // what File > Save asks for besides the full edition and a current file
        assertTrue(SaveController.getInstance().isDirty());
        // The close prompt shows that the frame's store left the system dirty; answering with
        // button 1 keeps the system open for the save.
        press(menu().getFileClose());
        assertTrue(message(harness.sheet()).startsWith(text("ConfirmDialog.confirm_close")));
        harness.answerSheet(1);
        fire(menu().getFileSave());
        await("the save", () -> !SaveController.getInstance().isDirty());
        assertEquals("6.95", parameter(unit(read(file), 0, 0), "outputSymbolRateA"));
    }

    @Test
    void openReadsASavedSystemBack() throws Exception {
        buildSystem();
        final File file = home.resolve("open.usw").toFile();
        saveAs(file);
        // The system is reset between saving and opening, so whatever shows afterwards can only
        // come from the file.
        OfflineSystem.reset();

        fire(menu().getFileOpen());
        choose(file);

        await("the opened system", () -> carriers() == 2 && file.equals(SaveController.getInstance().getFile()));
        assertEquals(List.of(base, base + UFM370_NODE, extension, extension + UFO378TP_NODE), tree());
        assertEquals(650.0f, values(0, 0).getValue("outputFrequencyA"));
        assertEquals((byte) 0xB8, values(1, 5).getType());
        assertTrue(carrier(1).getView().isShowing());
        assertFalse(SaveController.getInstance().isDirty());
        assertEquals(file.getAbsolutePath(), menu().getFileHistory(0).getToolTipText());
    }

    @Test
    void openOfAFileBreakingTheSchemaOpensNothing() throws Exception {
        createCarrier();
        final File file = home.resolve("broken.usw").toFile();
        // A carrier element with no content, which the test treats as breaking the schema.
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><usw30system "
                + "xmlns=\"http://www.vendor.example/xsd/usw30system\"><carrier/></usw30system>")
                        .getBytes(StandardCharsets.UTF_8));
        // The flag is cleared so that its return to dirty marks the end of the failed open; after
        // it, no carriers remain, no file is current and history entry 0 is not this file.
        SaveController.getInstance().setIsDirty(false);

        fire(menu().getFileOpen());
        choose(file);

        await("the failed open", () -> SaveController.getInstance().isDirty());
        assertEquals(0, carriers());
        assertNull(SaveController.getInstance().getFile());
        assertFalse(file.getAbsolutePath().equals(menu().getFileHistory(0).getToolTipText()));
    }

    @Test
    void historyEntryOpensItsFileAndDropsAMissingOne() throws Exception {
        buildSystem();
        final File first = home.resolve("first.usw").toFile();
        final File second = home.resolve("second.usw").toFile();
        saveAs(first);
        // The later save takes entry 0 and moves the first file to entry 1.
        saveAs(second);
        OfflineSystem.reset();
        assertEquals(first.getAbsolutePath(), menu().getFileHistory(1).getToolTipText());

        // Opening from the history moves the opened file back to entry 0.
        fire(menu().getFileHistory(1));

        await("the opened system", () -> carriers() == 2 && first.equals(SaveController.getInstance().getFile()));
        assertEquals(List.of(base, base + UFM370_NODE, extension, extension + UFO378TP_NODE), tree());
        assertEquals(first.getAbsolutePath(), menu().getFileHistory(0).getToolTipText());

        Files.delete(second.toPath());
        // With nothing unsaved, no unsaved-changes sheet comes before the missing-file message;
        // answering it closes the system and removes that file from entry 1.
        SaveController.getInstance().setIsDirty(false);
        fire(menu().getFileHistory(1));
        assertTrue(message(harness.sheet()).startsWith(text("fileNotExists.text1")));
        harness.answerSheet(0);
        await("the closed system", () -> carriers() == 0);
        assertFalse(menu().getFileHistory(1).getToolTipText().equals(second.getAbsolutePath()));
    }

    @Test
    void importMergesTheFileSlotBySlot() throws Exception {
        // the file: UFM 370 (output A at 650 MHz), UFO 374 TP and UFM 330 where the system has UFM 370, UFO 378 TP
        // and UFM 370, UFM 330 in an empty port, and a second carrier
        buildSystem();
        // In the file, carrier 0 holds UFM 370 at port 0, UFO 374 TP at 1 and UFM 330 at 2 and 3;
        // the current system then gets UFM 370 at 0, UFO 378 TP at 1, UFM 370 at 2 and nothing at
        // 3.
        addUnit(0, 1, "UFO 374 TP");
        addUnit(0, 2, "UFM 330");
        addUnit(0, 3, "UFM 330");
        final File file = home.resolve("import.usw").toFile();
        saveAs(file);
        OfflineSystem.reset();
        createCarrier();
        addUnit(0, 0, "UFM 370");
        addUnit(0, 1, "UFO 378 TP");
        addUnit(0, 2, "UFM 370");

        fire(menu().getFileImport());
        choose(file);

        // The import adds the file's second carrier, so two carriers mark its end.
        await("the imported carrier", () -> carriers() == 2);
        assertEquals(650.0f, values(0, 0).getValue("outputFrequencyA"), "same type: replaced");
        // The replaced unit's GUI parameter shows the imported value too, not only its stored
        // values.
        assertEquals(650.0f, port(0, 0).getGUIController().getUnit().getParameter("outputFrequencyA").getValue());
        assertEquals((byte) 0xB9, values(0, 1).getType(), "UFO 374 TP replaces its supertype UFO 378 TP");
        assertEquals((byte) 0xBB, values(0, 2).getType(), "UFM 330 can not replace UFM 370");
        assertEquals((byte) 0xBA, values(0, 3).getType());
        assertEquals((byte) 0xB8, values(1, 5).getType());
        final List<String> tree = tree();
        // Seven nodes: the base carrier, its four units at ports 1 to 4, the extension carrier and
        // its unit at port 6.
        assertEquals(7, tree.size(), tree.toString());
        assertTrue(tree.get(2).startsWith(base + "/ 2: UFO 374 TP"), tree.get(2));
        assertEquals(List.of(base + "/ 3: UFM 370 (UFM 370 ASI to QAM modulator)",
                base + "/ 4: UFM 330 (UFM 330 ASI to DVB-T modulator)", extension, extension + UFO378TP_NODE),
                tree.subList(3, 7));
        // An import marks the system dirty and does not make the imported file the current one.
        assertTrue(SaveController.getInstance().isDirty());
        assertNull(SaveController.getInstance().getFile());
    }

    @Test
    void openOfALegacySystemWarnsOfItsFormat() throws Exception {
        final File file = home.resolve("legacy.xml").toFile();
        // Legacy positions are 1-based and types unsigned: 187 is 0xBB, 184 is 0xB8, and position
        // 6 becomes port index 5; the type-0 entry leaves its port empty.
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><moduleCarriers>"
                + "<moduleCarrier modulCarrierNumber=\"1\">"
                + "<channelUnit channelunittyp=\"187\" channelunitposition=\"1\" channelunitname=\"UFM 370\""
                + " channelunitfwversion=\"1.20\"/></moduleCarrier>"
                + "<moduleCarrier modulCarrierNumber=\"2\">"
                + "<channelUnit channelunittyp=\"0\" channelunitposition=\"1\" channelunitname=\"\"/>"
                + "<channelUnit channelunittyp=\"184\" channelunitposition=\"6\" channelunitname=\"UFO 378 TP\"/>"
                + "</moduleCarrier></moduleCarriers>").getBytes(StandardCharsets.UTF_8));

        fire(menu().getFileOpen());
        choose(file);

        assertTrue(message(harness.sheet()).startsWith(text("fileLegacyMessage.text1")));
        // its buttons: the check box "do not show again", then OK
        harness.answerSheet(1);
        assertEquals(List.of(base, base + UFM370_NODE, extension, extension + UFO378TP_NODE), tree());
        assertEquals((byte) 0xBB, values(0, 0).getType());
        assertNull(values(1, 0));
        assertNull(SaveController.getInstance().getFile(), "a legacy file is not written back");
        assertFalse(SaveController.getInstance().isDirty());
        assertEquals(file.getAbsolutePath(), menu().getFileHistory(0).getToolTipText());
    }

    /** Two carriers: UFM 370 in port 1 of the base carrier (output A at 650 MHz), UFO 378 TP in port 6 of the next */
    private static void buildSystem() throws Exception {
        createCarrier();
        createCarrier();
        addUnit(0, 0, "UFM 370");
        setInFrame(harness, "outputChannelControlFreqA", 650.0);
        addUnit(1, 5, "UFO 378 TP");
    }

    /** File &gt; Save As to a new file */
    private static void saveAs(File file) throws Exception {
        // The save is asynchronous, so completion is taken as the current file, a clean state and
        // history entry 0 all agreeing.
        fire(menu().getFileSaveAs());
        choose(file);
        await("the saved file", () -> file.equals(SaveController.getInstance().getFile())
                && !SaveController.getInstance().isDirty() && file.getAbsolutePath().equals(menu().getFileHistory(0)
                        .getToolTipText()));
    }

    /** Reads a saved system, validating it against the shipped schema */
    private static Document read(File file) throws Exception {
        // The stream is closed once the document has been parsed and validated.
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return XMLHelper.applyAugmentedValidation(SCHEMA, in);
        }
    }

    /** The element of a slot in a saved system */
    private static Element unit(Document document, int carrier, int port) {
        // Carriers are picked by their position in document order; the slot's number attribute is
        // the 0-based port index written as a decimal string.
        final Element carrierElement = (Element) document.getDocumentElement().getElementsByTagNameNS("*", "carrier")
                .item(carrier);
        final NodeList units = carrierElement.getElementsByTagNameNS("*", "channelunit");
        for (int i = 0; i < units.getLength(); i++) {
            if (String.valueOf(port).equals(((Element) units.item(i)).getAttribute("number"))) {
                return (Element) units.item(i);
            }
        }
        // A missing slot fails the test with its number instead of returning null.
        throw new AssertionError("No slot " + port);
    }

    /** The value of a parameter of a unit's element */
    private static String parameter(Element unit, String name) {
        // The first parameter element with a matching name wins, and its value attribute is
        // returned as written.
        final NodeList parameters = unit.getElementsByTagNameNS("*", "parameter");
        for (int i = 0; i < parameters.getLength(); i++) {
            if (name.equals(((Element) parameters.item(i)).getAttribute("name"))) {
                return ((Element) parameters.item(i)).getAttribute("value");
            }
        }
        throw new AssertionError("No parameter " + name);
    }

    private static String text(String key) {
        return UnitHarness.text("de.zalbenex.usw30.i18n.usw30", key);
    }
}
