package de.zalbenex.usw30.gui.dialog;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.SerialPrefs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * Tab pane for modem settings in the preferences dialog.
 * @see PreferencesDialog for further informations.
 *
 */
final class ModemPanel extends JPanel implements ActionListener {

    /** List of default modems. */
    private final String[] modemNames = {
            " ",
            "DEVOLO Microlink 56k FUN II",
            "U.S. Robotics 56K Message Modem",
            "Siemens MC35"
    };

    /** List of the corresponding default commands for the default modems. */
    private final String[] modemCommands = {
            " ",
            "AT&F;AT+IPR=9600;ATE0; ATL0;AT+IFC=0,0;ATS0=1;AT&D0;ATS51.7=1;AT&W0;AT&W1;AT*W",
            "AT&N6&U6;AT&B1;AT&D0&R1;AT&H0&I0;AT&W0&W1",
            "ATS0=1;AT&D0;AT\\Q0;AT+IPR=9600;AT&W0"
    };

    /** The input field for the message to send to the modem. */
    private final JTextField commandField = new JTextField(20);
    /** The response information from the modem is shown in this field. */
    private final JTextField responseField = new JTextField(20);
    /** The combo box for modem selection. */
    private final JComboBox modemCombo = new JComboBox(modemNames);
    /** The combo box with serial port selection. */
    private JComboBox portCombo;
    /** The button to send AT modem commands. */
    private final JButton sendButton =
            new JButton(PreferencesDialog.resourceBundle.getString("prefs.modem.send"));
    /** The serial port. Modem is initialized via serial port.*/
    private SerialPortLocal serialPort;

    /**
     * Constructor.
     */
    public ModemPanel() {
        // The layout below places the titled section at row 2 and a stretching filler at row 4.
        super(new GridBagLayout());
        /* initialize port combo box with supported serial ports. */
        JPanel portPanel = new JPanel(new GridBagLayout());
        final List names = SerialPrefs.getInstance().getPortNames();
        portCombo = new JComboBox(names.toArray());
        // The selection is set before the listener is added, so building the panel does not fire a
        // "UART" event or open a port.
        if (!names.isEmpty()) {
            portCombo.setSelectedIndex(0);
        }
        portCombo.setActionCommand("UART");
        portCombo.addActionListener(this);
        final JLabel portLabel =
                new JLabel(PreferencesDialog.resourceBundle.getString("prefs.interface.table.port") + ":");
        portLabel.setDisplayedMnemonic(PreferencesDialog.resourceBundle.getMnemonic("prefs.modem.port").charValue());
        portLabel.setLabelFor(portCombo);

        portPanel.add(portLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        portPanel.add(portCombo, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 8, 0, 0), 0, 0));

        /* create modem combo box and register action listener */
        modemCombo.setActionCommand("Select_Modem");
        modemCombo.setEditable(false);
        modemCombo.addActionListener(this);
        JLabel modemLabel =
                new JLabel(PreferencesDialog.resourceBundle.getString("prefs.modem.selection") + ":");
        modemLabel.setDisplayedMnemonic(PreferencesDialog.resourceBundle.getMnemonic("prefs.modem.selection").charValue());
        modemLabel.setLabelFor(modemCombo);

        /* combine port and modem combo box */
        portPanel.add(modemLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(12, 10, 0, 0), 0, 0));
        portPanel.add(modemCombo, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(12, 8, 0, 10), 0, 0));

        /* initialize command field and send button */
        JLabel lb = new JLabel(PreferencesDialog.resourceBundle.getString("prefs.modem.command") + ":");
        lb.setDisplayedMnemonic(PreferencesDialog.resourceBundle.getMnemonic("prefs.modem.command").charValue());
        lb.setLabelFor(commandField);
        commandField.setActionCommand("Send_AT");

        sendButton.setActionCommand("Send_AT");
        sendButton.addActionListener(this);
        sendButton.setMnemonic(PreferencesDialog.resourceBundle.getMnemonic("prefs.modem.send").charValue());
        sendButton.setIcon(PreferencesDialog.resourceBundle.getIcon("prefs.modem.send"));

        /* combine send-section of the form */
        portPanel.add(lb, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(12, 10, 0, 0), 0, 0));
        portPanel.add(commandField, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(12, 8, 0, 0), 0, 0));
        portPanel.add(sendButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(12, 8, 0, 10), 0, 0));
        /* combine response-section of the form */
        lb = new JLabel(PreferencesDialog.resourceBundle.getString("prefs.modem.response") + ":");
        responseField.setEditable(false);

        portPanel.add(lb, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(12, 10, 10, 0), 0, 0));
        portPanel.add(responseField, new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(12, 8, 10, 10), 0, 0));

        /* create the modem tab pane */
        JPanel modemPanel = portPanel;
        TitledBorder tb = BorderFactory.createTitledBorder(" " +
                PreferencesDialog.resourceBundle.getString("prefs.modem.init") + " ");
        portPanel.setBorder(new CompoundBorder(tb, BorderFactory.createEmptyBorder()));

        add(modemPanel, new GridBagConstraints(0, 2, 1, 2, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        // With weighty 1.0, this empty panel takes up all extra height and keeps the modem section
        // at the top.
        add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Changes the visibility of the modem panel.
     * @param visible true, make panel visible
     *                false, make panel invisible
     */
    @Override
    public final void setVisible(final boolean visible) {
        // Every time the panel is shown, the port selected in the combo box is opened. With no
        // configured port, nothing is opened.
        if (visible) {
            //init with selected port to have a initialized state
            final String port = portCombo.getSelectedItem() == null ? "" : portCombo.getSelectedItem().toString();
            if (port.length() == 0 || !openPort(port)) {
                responseField.setText(port + " " +
                        PreferencesDialog.resourceBundle.getString("prefs.modem.unreachable") + "!");
                // Sending stays disabled until a port opens successfully.
                sendButton.setEnabled(false);
            } else {
                responseField.setText("");
                sendButton.setEnabled(true);
            }
        }
        super.setVisible(visible);
    }

    /**
     * Action listener.
     * @param event the received event
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        if ("Select_Modem".equals(event.getActionCommand())) {
            // An empty selection index of -1 would be out of range here. The combo box is not
            // editable, so a selection comes from modemNames.
            commandField.setText(modemCommands[modemCombo.getSelectedIndex()]);
        }
        /* close open serial port */
        if ("Close_UART".equals(event.getActionCommand()) && (serialPort != null)) {
            try {
                // An IOException from close is ignored, and serialPort keeps its reference.
                serialPort.close();
            } catch (IOException e) {
                // ignore
            }
        }
        if ("UART".equals(event.getActionCommand())) {
            final String port = portCombo.getSelectedItem().toString();
            if (!openPort(port)) {
                responseField.setText(port + " " + PreferencesDialog.resourceBundle.getString("prefs.modem.unreachable") + "!");
                sendButton.setEnabled(false);
            } else {
                responseField.setText("");
                sendButton.setEnabled(true);
            }
        }
        if ("Send_AT".equals(event.getActionCommand())) {
            // Example: "ATS0=1;AT&D0" gives two commands. Each is sent with "\r\n" appended, and
            // spaces around a piece are kept.
            final String[] commands = commandField.getText().split(";");

            try {
                responseField.setText("");
                // The wait cursor is always removed in the finally block, also after the early
                // return on ERROR.
                CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
                for (String command : commands) {
                    // Both buffers are flushed before each command, so leftover bytes are not read
                    // as the reply to this command.
                    serialPort.rxFlush();
                    serialPort.txFlush();
                    /* write command to modem */
                    writeData(ASCIICodeUtility.fromString(command + "\r\n", false));
                    /* read response from modem */
                    final byte[] data = readResponse(200, 20);
                    /* check for valid response */
                    final String response = ASCIICodeUtility.toString(data);
                    // No reply at all is treated as no modem. The IOException leads to the
                    // "nomodem" text and stops the remaining commands.
                    if ("".equals(response)) {
                        throw new IOException();
                    }
                    // The first command whose reply ends in ERROR stops the sequence, and the
                    // failing command is shown.
                    if (response.endsWith("ERROR")) {
                        responseField.setText(command + " --> ERROR!!!");
                        PreferencesDialog.logger.debug("Modem Config String " + responseField.getText());
                        //error occured -> return
                        return;
                    } else if (!responseField.getText().endsWith("ERROR!!!")) {
                        responseField.setText("OK");
                        PreferencesDialog.logger.debug("Modem Config String " + command + " --> " +
                                responseField.getText());
                    }
                }
            } catch (IOException e) {
                PreferencesDialog.logger.error("Unable to configure modem. abort");
                responseField.setText(PreferencesDialog.resourceBundle.getString("prefs.modem.nomodem"));
            } finally {
                CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
            }
        }
    }

    /**
     * Opens the given serial port with fixed modem settings.
     * @param port the port name
     * @return true if the port could be opened
     */
    private boolean openPort(final String port) {
        // Any failure is only logged at debug level and reported as false, and the callers then
        // disable the send button.
        try {
            /* initialize serial port */
            SerialConfig config = new SerialConfig(port);
            // Fixed settings of the Serialio SerialConfig. Every port is opened with the same
            // values.
            config.setBitRate(7);
            config.setDataBits(3);
            config.setStopBits(0);
            config.setParity(0);
            config.setHandshake(0);
            config.setHardFlow(false);

            // The previous port is closed before a new one is opened, so at most one port is held
            // by this panel.
            if (serialPort != null) {
                serialPort.close();
            }
            serialPort = new SerialPortLocal(config);
            //active communication on the port
            serialPort.setDTR(true);
            serialPort.setRTS(true);
            //discard all pending rx bytes
            serialPort.rxFlush();
        } catch (UnsatisfiedLinkError e) {
            if (PreferencesDialog.logger.isDebugEnabled())
                PreferencesDialog.logger.debug("Error opening port " + port + " (UnsatisfiedLinkError)");
            return false;
        } catch (Exception e) {
            if (PreferencesDialog.logger.isDebugEnabled())
                PreferencesDialog.logger.debug("Error opening port " + port + " (" + e.getMessage() + ")");
            return false;
        }
        return true;
    }

    /**
     * Synchronized write to serial port.
     * @param sendData The bytes to send.
     * @throws IOException if the data could not be sent within 5 seconds
     */
    private synchronized void writeData(byte[] sendData) throws IOException {
        // The 5000 ms limit is counted from before putData, so it covers both queuing and
        // draining.
        long start = System.currentTimeMillis();

        serialPort.putData(sendData);
        long wait;
        while (true) {
            // The drain is repeated until the transmit buffer count reaches zero. The error text
            // carries the elapsed time, for example "[TX5012]".
            serialPort.txDrain();
            wait = System.currentTimeMillis() - start;
            // if the timer went off
            if (wait > 5000) {
                // report a transmit timeout
                throw new IOException(PreferencesDialog.commResourceBundle.getString("error.code.002")+" [TX" + wait + "]");
            }
            // if all the data is gone
            if (serialPort.txBufCount() <= 0) {
                break; // out of here
            }
        }
    }

    /**
     * Synchronized read of response from modem.
     * @param timeout Not used, the read timeout is fixed to 200 ms.
     * @param delta Nothing, this one is not used.
     * @return The bytes received from serial port.
     */
    private synchronized byte[] readResponse(int timeout, int delta) {
        // At most 20 bytes are read in the first pass, within the fixed 200 ms receive timeout.
        byte[] buffer = new byte[20];
        serialPort.setTimeoutRx(200);
        serialPort.getData(buffer);
        try {
            // Two zero leading bytes count as "nothing received". The second read is sized to the
            // ready count, which can be 0 and then yields an empty array.
            if ((buffer[0] == 0) && (buffer[1] == 0)) {
                // nothing received within the timeout: read whatever the port has ready now
                buffer = new byte[serialPort.rxReadyCount()];
                serialPort.getData(buffer);
            }
        } catch (Exception e) {
            // ignore
        }
        return buffer;
    }
}
