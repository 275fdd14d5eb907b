package de.zalbenex.usw30.gui.menu;

import static de.zalbenex.usw30.testsupport.OfflineSystem.addUnit;
import static de.zalbenex.usw30.testsupport.OfflineSystem.carriers;
import static de.zalbenex.usw30.testsupport.OfflineSystem.createCarrier;
import static de.zalbenex.usw30.testsupport.OfflineSystem.fire;
import static de.zalbenex.usw30.testsupport.OfflineSystem.menu;
import static de.zalbenex.usw30.testsupport.OfflineSystem.message;
import static de.zalbenex.usw30.testsupport.OfflineSystem.setInFrame;
import static de.zalbenex.usw30.testsupport.OfflineSystem.values;
import static de.zalbenex.usw30.testsupport.UnitHarness.await;
import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;
import static de.zalbenex.usw30.testsupport.UnitHarness.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.standin.StandInUnit;
import de.zalbenex.usw30.testsupport.NetworkNamespace;
import de.zalbenex.usw30.testsupport.NetworkSystem;
import de.zalbenex.usw30.testsupport.UfxSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.Window;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The full edition's device jobs of the menus, run behind the light edition's check in the test's network namespace
 * (the UFX314 discovery dialog looks for devices by mDNS): System &gt; Write connects to a UFX314 over TCP/IP and
 * writes an offline system into the units of the stand-in, after asking about overlapping output frequencies, and
 * reports ports holding another unit type; after a lost connection and going on offline it writes the system's values,
 * not those of the device; Extras &gt; Check for update and Sat-list update hand the window to the
 * updater and take it back; File &gt; Close of a system read from the demultiplexer ends the connection.
 */
class SystemWriteTest {

    private static final String USW30 = "de.zalbenex.usw30.i18n.usw30";

    private static final String UFM370 = "UFM 370";

    private static final String UFM330 = "UFM 330";

    private static final String UFO378TP = "UFO 378 TP";

    /** The connection dialog's class name */
    private static final String DEVICE_READ = "DeviceReadDialog";

    /** An output frequency none of the system's units has, in kHz as the units store it */
    private static final int OTHER_FREQUENCY = 306000;

    @BeforeAll
    static void namespace() throws Exception {
        NetworkNamespace.enter();
    }

    @Test
    void writeStoresTheSystemInTheUnitsOfTheDevice() throws Exception {
        try (UnitHarness h = UfxSystem.start(new String[0], 0, "--carriers", "2", "--unit", "1:1=BB", "--unit",
                "1:2=BA", "--unit", "2:3=BB")) {
            createCarrier();
            createCarrier();
            addUnit(0, 0, UFM370);
            setInFrame(h, "outputChannelControlFreqA", 650.0);
            addUnit(0, 1, UFM330);
            addUnit(1, 2, UFM370);
            for (StandInUnit unit : List.of(unit(h, 1, 1), unit(h, 1, 2), unit(h, 2, 3))) {
                unit.setCommittedValue("outputFrequencyA", littleEndian(OTHER_FREQUENCY));
            }

            press(menu().getSystemWrite());
            h.answerSheet(0); // write although the UFM 330 and the second UFM 370 overlap
            final List<String> results = connectAndWrite(h);

            final String written = text("UploadController.text.successfulLoad") + ".";
            assertEquals(List.of(unitText(UFM370, 1, 1) + written, unitText(UFM330, 2, 1) + written,
                    unitText(UFM370, 3, 2) + written), results);
            assertEquals(650000, committedFrequency(unit(h, 1, 1)));
            assertEquals(474000, committedFrequency(unit(h, 1, 2)));
            assertEquals(474000, committedFrequency(unit(h, 2, 3)));
            assertEquals(unit(h, 1, 2).getType(), values(0, 1).getType());
            assertEquals(unit(h, 2, 3).getType(), values(1, 2).getType());
        }
    }

    @Test
    void writeAfterTheConnectionWasLostStoresTheSystemsValues() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1)) {
            final UnitHarness h = system.harness();
            system.connect();
            h.set("outputChannelControlFreqA", 650.0);
            h.store();
            h.answerSheet(0); // store although the units overlap
            system.device().dropConnection();
            await("the connection to close", () -> !GlobalCommManager.getInstance().isConnected());
            h.answerSheet(2); // go on offline
            unit(h, 1, 1).setCommittedValue("outputFrequencyA", littleEndian(OTHER_FREQUENCY)); // the device anew

            press(menu().getSystemWrite());
            h.answerSheet(0); // write although the units overlap
            connectAndWrite(h);

            assertEquals(650000, committedFrequency(unit(h, 1, 1)));
        }
    }

    @Test
    void overlappingOutputFrequenciesAskBeforeWriting() throws Exception {
        try (UnitHarness h = UfxSystem.start(new String[0], 0, "--carriers", "2", "--unit", "1:2=BA", "--unit",
                "2:1=B8")) {
            createCarrier();
            createCarrier();
            addUnit(0, 1, UFM330);
            addUnit(1, 0, UFO378TP);

            press(menu().getSystemWrite());

            final String message = message(h.sheet());
            assertTrue(message.startsWith(UnitHarness.text("de.zalbenex.usw30.i18n.channelunit",
                    "guard.outputfreq.message1")), message);
            assertTrue(message.contains(UFM330 + ", " + text("usw30.basicModuleCarrier")) && message.contains(
                    UFO378TP + ", " + text("usw30.extensionModuleCarrier") + " 1"), message);
            h.answerSheet(1);
            assertTrue(dialog(DEVICE_READ) == null && !GlobalCommManager.getInstance().isConnected(),
                    "No writes nothing");
        }
    }

    @Test
    void aPortHoldingAnotherUnitTypeIsReported() throws Exception {
        try (UnitHarness h = UfxSystem.start(new String[0], 0, "--unit", "1:1=BA", "--unit", "1:2=B9")) {
            createCarrier();
            addUnit(0, 0, UFM370);
            setInFrame(h, "outputChannelControlFreqA", 650.0);
            setInFrame(h, "outputChannelControlFreqB", 658.0);
            addUnit(0, 1, UFO378TP);
            unit(h, 1, 1).setCommittedValue("outputFrequencyA", littleEndian(OTHER_FREQUENCY));
            unit(h, 1, 2).setCommittedValue("outputFrequencyA", littleEndian(OTHER_FREQUENCY));

            press(menu().getSystemWrite());
            final List<String> results = connectAndWrite(h);

            assertEquals(List.of(unitText(UFM370, 1, 1) + text("UploadController.text.incompatible") + " ("
                    + text("usw30.typ") + " 0xBB/UFM 370 -> 0xBA/UFM 330)", unitText(UFO378TP, 2, 1)
                            + text("UploadController.text.successfulLoad") + " ("
                            + text("UploadController.text.downward") + ")."), results);
            assertEquals(OTHER_FREQUENCY, committedFrequency(unit(h, 1, 1)), "the UFM 330 keeps its values");
            assertEquals(474000, committedFrequency(unit(h, 1, 2)), "the UFO 374 TP takes the UFO 378 TP's");
        }
    }

    @Test
    void updateChecksHandTheWindowToTheUpdaterAndTakeItBack() throws Exception {
        try (UnitHarness h = UfxSystem.start(new String[0], 0)) {
            for (JMenuItem item : List.of(menu().getExtrasCheckForUpdateMenuItem(),
                    menu().getExtrasCheckForSatUpdateMenuItem())) {
                // disabled as by a launch still running: only the updater's callback enables it again
                onEdt(() -> {
                    USW30Frame.getInstance().setEnabled(false);
                    return null;
                });

                fire(item);

                assertTrue(USW30Frame.getInstance().isEnabled(), item.getText());
            }
        }
    }

    @Test
    void closeOfASystemReadFromTheDemultiplexerEndsTheConnection() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1)) {
            system.connect();

            new ApplicationMenuSheetListener(ApplicationMenuController.getInstance()).buttonPressed(0);

            await("the system to close", () -> carriers() == 0 && !GlobalCommManager.getInstance().isConnected());
        }
    }

    /**
     * Goes on with System &gt; Write as the full edition does: the connection dialog set to the UFX314 (the light
     * edition disables that choice), the discovery dialog's Connect on the device of the settings (the stand-in);
     * waits for the result sheet and closes it.
     *
     * @return the result lines
     */
    private static List<String> connectAndWrite(UnitHarness h) throws Exception {
        await("the connection dialog", () -> dialog(DEVICE_READ) != null);
        final String ufx314 = UnitHarness.text("de.zalbenex.usw30.i18n.deviceread", "deviceread.ufx314.name");
        onEdt(() -> {
            for (JRadioButton button : UnitHarness.all(dialog(DEVICE_READ).getContentPane(), JRadioButton.class)) {
                if (button.getText().equals(ufx314)) {
                    button.setSelected(true);
                }
            }
            return null;
        });
        press(dialog(DEVICE_READ), UnitHarness.text("de.zalbenex.usw30.i18n.deviceread", "deviceread.button.ok"));
        final String discovery = UnitHarness.text("resource.i18n.demuxdiscovery", "demuxdiscovery.dialog.title");
        await("the discovery dialog", () -> dialog(discovery) != null);
        press(dialog(discovery), UnitHarness.text("resource.i18n.demuxdiscovery", "demuxdiscovery.button.connect"));

        final JOptionPane sheet = h.sheet();
        final JList<?> list = UnitHarness.all(sheet, JList.class).get(0);
        final List<String> results = new ArrayList<String>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            results.add(String.valueOf(list.getModel().getElementAt(i)));
        }
        press(sheet, UIManager.getString("OptionPane.okButtonText", sheet.getLocale()));
        await("the result sheet to go", () -> !sheet.isShowing());
        return results;
    }

    /**
     * @param name the dialog's title or, for the connection dialog, {@link #DEVICE_READ}
     * @return the showing dialog, null if there is none
     */
    private static JDialog dialog(String name) {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing() && (name.equals(((JDialog) window).getTitle())
                    || name.equals(window.getClass().getSimpleName()))) {
                return (JDialog) window;
            }
        }
        return null;
    }

    /** The stand-in's unit in a port (both counted from 1) */
    private static StandInUnit unit(UnitHarness h, int carrier, int port) {
        return h.standIn().getCarrier(carrier).getUnit(port);
    }

    /** The output frequency of twin A the stand-in's unit holds, in kHz */
    private static int committedFrequency(StandInUnit unit) {
        return ByteBuffer.wrap(unit.getCommittedValue("outputFrequencyA")).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static byte[] littleEndian(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    /** The start of a result line: the unit's name, position and module (counted from 1) */
    private static String unitText(String unit, int position, int module) {
        return text("UploadController.text.channelUnit") + " '" + unit + ", " + text("UploadController.text.position")
                + " " + position + ", " + text("UploadController.text.module") + " " + module + "' ";
    }

    private static String text(String key) {
        return UnitHarness.text(USW30, key);
    }
}
