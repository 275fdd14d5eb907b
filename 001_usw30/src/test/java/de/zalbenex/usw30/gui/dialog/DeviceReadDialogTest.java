/*
 * Each test starts its own Ufm370Unit harness in try-with-resources, so the program and any
 * connection end with the test. Serial settings are written through SerialPrefs before
 * h.readDialog opens the dialog, so the port combo is filled from them. The first two tests work
 * the dialog's controls and listeners and then press Cancel. The third goes through h.read and
 * then checks the stored preferences and the live GlobalCommManager connection.
 */
package de.zalbenex.usw30.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.application.prefs.SerialPrefs;
import de.zalbenex.usw30.comm.com.ComPort;
import de.zalbenex.usw30.testsupport.Ufm370Unit;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.event.ActionListener;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * System &gt; Read's connection dialog in the light edition: the serial ports it offers, its option refresh and
 * stop listeners, start (OK) and close (Cancel).
 */
class DeviceReadDialogTest {

    /**
     * Bundle used to look up the Cancel label, so buttons are pressed by their translated text
     * rather than through a field.
     */
    private static final String DEVICEREAD = "de.zalbenex.usw30.i18n.deviceread";

    @Test
    void offersTheEnabledPortsOfTheSettingsAndCancelConnectsNothing() throws Exception {
        try (UnitHarness h = Ufm370Unit.start(new String[0])) {
            // Two ports, and the next line's flags disable index 0 and enable index 1, the harness
            // link, so only the link may appear in the combo.
            SerialPrefs.getInstance().setPortNames(Arrays.asList("/dev/ttyS7", h.link().toString()));
            SerialPrefs.getInstance().setPortEnableFlags(Arrays.asList(Boolean.FALSE, Boolean.TRUE));
            final DeviceReadDialog dialog = h.readDialog();

            assertEquals(1, dialog.portCombo.getItemCount());
            assertEquals(h.link().toString(), ((ComPort) dialog.portCombo.getSelectedItem()).getName());
            assertTrue(dialog.channelUnitButton.isSelected());
            assertFalse(dialog.ufx314Button.isEnabled() || dialog.ufx312Button.isEnabled()
                    || dialog.favouritesButton.isEnabled());

            UnitHarness.press(dialog, UnitHarness.text(DEVICEREAD, "deviceread.button.cancel"));

            assertFalse(dialog.isShowing());
            assertFalse(GlobalCommManager.getInstance().isConnected());
            assertTrue(DeviceReadDialog.instance == null, "the next Read builds the dialog anew");
        }
    }

    @Test
    void refreshKeepsTheChannelUnitAndStopClearsTheHandheld() throws Exception {
        try (UnitHarness h = Ufm370Unit.start(new String[0])) {
            final DeviceReadDialog dialog = h.readDialog();
            // Runs on the event thread. fire passes null as the event, so this works only while
            // the modem and direct listeners do not read their argument.
            UnitHarness.onEdt(() -> {
                dialog.ufx312Button.setSelected(true);
                fire(dialog.modemButton.getActionListeners());
                dialog.handheldCheckBox.setSelected(true);
                fire(dialog.directButton.getActionListeners());
                return null;
            });

            assertTrue(dialog.channelUnitButton.isSelected(), "the light edition reads channel units only");
            assertTrue(dialog.portCombo.isEnabled());
            assertFalse(dialog.modemButton.isEnabled() || dialog.phoneField.isEnabled());
            assertFalse(dialog.handheldCheckBox.isSelected());
            UnitHarness.press(dialog, UnitHarness.text(DEVICEREAD, "deviceread.button.cancel"));
        }
    }

    @Test
    void okStoresTheChoiceAndConnectsOverThePort() throws Exception {
        try (UnitHarness h = Ufm370Unit.start(new String[0])) {
            // A port name the harness does not offer is stored first, so the check below shows
            // that OK replaced it with the chosen link.
            SerialPrefs.getInstance().setCurrentPortName("/dev/ttyS7");

            h.read();
            h.awaitUnit();

            assertEquals(h.link().toString(), SerialPrefs.getInstance().getCurrentPortName());
            assertEquals(UfoConnectionTarget.ChannelUnit, GeneralPrefs.getInstance().getConnectionTarget());
            assertEquals(UfoConnectionType.COM, GeneralPrefs.getInstance().getConnectionType());
            // Besides the stored target and type, the connection's BAUDRATE parameter must equal
            // 6.
            assertEquals(6, GlobalCommManager.getInstance().getParameter(ISingleCommManager.Parameters.BAUDRATE));
            assertTrue(GlobalCommManager.getInstance().isConnected());
        }
    }

    /**
     * Calls each listener in array order with a null event, which triggers an option's handling
     * without a real click.
     */
    private static void fire(ActionListener[] listeners) {
        for (ActionListener listener : listeners) {
            listener.actionPerformed(null);
        }
    }
}
