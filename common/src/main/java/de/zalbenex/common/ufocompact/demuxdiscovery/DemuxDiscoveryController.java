/*
 * Runs the modal dialog in which the user picks the UFX314 for the next network connection, and
 * serves as the listener of the discovery thread it starts. show builds the table from the current
 * settings, starts a DiscoveryControllerThread and blocks in the modal setVisible call until the
 * dialog is disposed; its finally block then stops the thread and clears the UI fields. The
 * callbacks arrive on the discovery thread and post their table and progress updates through
 * InvocationUtility.invokeASAP. A run counter, discoveryId, screens out progress from discoveries
 * that were replaced. Only the Connect action writes the chosen device to ApplicationAdapter and
 * clears the canceled flag that wasCanceled reports.
 */
package de.zalbenex.common.ufocompact.demuxdiscovery;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.dnssd.DiscoveryControllerThread;
import de.zalbenex.common.ufocompact.comm.dnssd.IServiceDiscoveryDisplayListener;
import de.zalbenex.common.ufocompact.comm.dnssd.ServiceInformationUtil;
import de.zalbenex.common.ufocompact.util.Demultiplexer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.NetworkInterface;
import java.util.List;

import javax.jmdns.ServiceInfo;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

/**
 * The dialog in which the user picks the UFX314 to connect to: the last used devices, the devices found by service
 * discovery and devices entered by address. Choosing one sets host, port, netmask and serial number of the next
 * network connection in the application.
 */
public final class DemuxDiscoveryController implements IServiceDiscoveryDisplayListener
{
    private static final Logger logger = Logger.getLogger(DemuxDiscoveryController.class);

    /**
     * Created eagerly when the class loads. The private constructor makes this the only instance,
     * so every dialog and every discovery callback share the fields below.
     */
    private static final DemuxDiscoveryController instance = new DemuxDiscoveryController();

    /** Service type UFX314 masters announce. */
    private static final String SERVICE_TYPE = "_ufx314._tcp.local.";

    /** TCP port of a UFX314. */
    private static final int DEFAULT_PORT = 9312;

    /**
     * Starts true and is set true again by each show. Only ConnectAction sets it false, so closing
     * the window, pressing Cancel or hiding through setVisible(false) all leave it true.
     */
    private volatile boolean canceled = true;

    // Used on the event dispatch thread only.
    private JDialog dialog;
    private JTable table;
    private SimpleDemuxTableModel model;
    private DiscoveryControllerThread discovery;
    private JProgressBar progressBar;

    /** Id of the running discovery; callbacks of earlier ones are ignored. */
    private volatile int discoveryId = 0;

    private DemuxDiscoveryController()
    {
    }

    /**
     * @return the single instance
     */
    public static DemuxDiscoveryController getInstance()
    {
        return instance;
    }

    /**
     * Shows the dialog and returns when it is closed, or closes it.
     * 
     * @param visible true to show the dialog
     * @param showNetworkColumns true to show host, port and netmask from the start
     */
    public void setVisible(final boolean visible, final boolean showNetworkColumns)
    {
        InvocationUtility.invokeASAP(new Runnable()
        {
            public void run()
            {
                // Disposing a modal dialog makes the setVisible(true) call blocked inside show
                // return, which in turn runs show's clean-up.
                if (visible)
                    show(showNetworkColumns);
                else if (DemuxDiscoveryController.this.dialog != null)
                    DemuxDiscoveryController.this.dialog.dispose();
            }
        });
    }

    /**
     * @return true unless the dialog was last closed by choosing a device
     */
    public boolean wasCanceled()
    {
        return this.canceled;
    }

    /**
     * Adds a device found by service discovery. The text record holds group (hex), serial number, comment and
     * netmask, separated as {@link ServiceInformationUtil} splits them.
     */
    public void serviceAdded(NetworkInterface networkInterface, ServiceInfo info)
    {
        // The TXT fields are read by position: group, serial, comment, netmask. A shorter record
        // fills only the fields it has, so an empty or null record leaves everything but host and
        // port unset.
        final String[] fields = ServiceInformationUtil.splitServiceString(info.getTextBytes());
        final Demultiplexer demux = new Demultiplexer();
        demux.setHostNameOrIpAddress(info.getHostAddress());
        demux.setPort(DEFAULT_PORT);
        // The group is hex, so "0A" becomes 10. A bad value is only logged, and the serial,
        // comment and netmask are still taken.
        try
        {
            if (fields.length > 0)
                demux.setGroupID(Integer.parseInt(fields[0], 16));
        }
        catch (NumberFormatException e)
        {
            logger.warn("DemuxDiscoveryController.serviceAdded(...): Unable to read group of " + info);
        }
        if (fields.length > 1)
            demux.setSerial(fields[1]);
        if (fields.length > 2)
            demux.setComment(fields[2]);
        if (fields.length > 3)
            demux.setNetmask(fields[3]);
        // The model is null once the dialog has closed, because show's finally clears it, so a
        // service resolved after that point is dropped.
        InvocationUtility.invokeASAP(new Runnable()
        {
            public void run()
            {
                if (DemuxDiscoveryController.this.model != null)
                    DemuxDiscoveryController.this.model.addDemultiplexer(demux);
            }
        });
    }

    public void initProgressBar(int id)
    {
        // A new discovery resets the bar to 0 through the same id check as every other progress
        // update.
        updateProgress(id, 0);
    }

    public void updateProgress(final int id, final int newPosition)
    {
        InvocationUtility.invokeASAP(new Runnable()
        {
            public void run()
            {
                final JProgressBar bar = DemuxDiscoveryController.this.progressBar;
                // The id check drops reports from a discovery that has been replaced. For example,
                // after Refresh discoveryId is 2, and the cancelled thread 1 still calls
                // finishProgressBar(1) from its finally block; that 100 is ignored, so it cannot
                // fill the new bar.
                if (bar != null && id == DemuxDiscoveryController.this.discoveryId)
                    bar.setValue(newPosition);
            }
        });
    }

    public void finishProgressBar(int id)
    {
        // Reports 100 on every end of a discovery, including a cancelled one, so the bar of the
        // current run ends full.
        updateProgress(id, 100);
    }

    private void show(boolean showNetworkColumns)
    {
        // Reset on every opening, so an earlier Connect does not carry over into this dialog.
        this.canceled = true;
        this.model = new SimpleDemuxTableModel();
        // The first row holds the present connection settings, so the dialog opens with them
        // selected and Connect without changes keeps them.
        final Demultiplexer current = new Demultiplexer();
        current.setHostNameOrIpAddress(ApplicationAdapter.getInstance().getEthernetHostName());
        current.setPort(ApplicationAdapter.getInstance().getEthernetPortNumber());
        current.setNetmask(ApplicationAdapter.getInstance().getEthernetNetmask());
        current.setSerial(ApplicationAdapter.getInstance().getSerialNumber());
        this.model.addDemultiplexer(current);
        this.model.setIPColumnsVisible(showNetworkColumns);

        this.table = new JTable(this.model);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The row is looked up with indexOf rather than assumed to be 0.
        final int currentRow = this.model.getDemultiplexers().indexOf(current);
        this.table.getSelectionModel().setSelectionInterval(currentRow, currentRow);

        final JTextField addressField = new JTextField(20);
        addressField.setToolTipText(SimpleDemuxTableModel.bundle.getToolTip("demuxdiscovery.ip.field"));
        final JButton addButton = button("demuxdiscovery.button.add", new AddAction(addressField));
        final JButton removeButton = button("demuxdiscovery.button.remove", new RemoveAction());
        final JButton refreshButton = button("demuxdiscovery.button.refresh", new RefreshAction());
        final JToggleButton expertButton = new JToggleButton(SimpleDemuxTableModel.bundle.getString("demuxdiscovery.button.expert"),
                showNetworkColumns);
        expertButton.setToolTipText(SimpleDemuxTableModel.bundle.getToolTip("demuxdiscovery.button.expert"));
        expertButton.setMnemonic(SimpleDemuxTableModel.bundle.getMnemonic("demuxdiscovery.button.expert").charValue());
        expertButton.addActionListener(new ExpertAction(expertButton));
        final JButton connectButton = button("demuxdiscovery.button.connect", new ConnectAction());
        final JButton cancelButton = button("demuxdiscovery.button.cancel", new CancelAction());

        final JPanel addressPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addressPanel.add(new JLabel(SimpleDemuxTableModel.bundle.getString("demuxdiscovery.ip.label")));
        addressPanel.add(addressField);
        addressPanel.add(addButton);
        this.progressBar = new JProgressBar(0, 100);
        this.progressBar.setToolTipText(SimpleDemuxTableModel.bundle.getToolTip("demuxdiscovery.progress"));

        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(new JLabel(SimpleDemuxTableModel.bundle.getString("demuxdiscovery.progress.label")));
        buttonPanel.add(this.progressBar);
        buttonPanel.add(removeButton);
        buttonPanel.add(refreshButton);
        buttonPanel.add(expertButton);
        buttonPanel.add(connectButton);
        buttonPanel.add(cancelButton);

        this.dialog = new JDialog(ApplicationAdapter.getInstance().getFrame(),
                SimpleDemuxTableModel.bundle.getString("demuxdiscovery.dialog.title"), true);
        this.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.dialog.getContentPane().add(addressPanel, BorderLayout.NORTH);
        this.dialog.getContentPane().add(new JScrollPane(this.table), BorderLayout.CENTER);
        this.dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        this.dialog.getRootPane().setDefaultButton(connectButton);
        this.dialog.setSize(700, 400);
        this.dialog.setLocationRelativeTo(ApplicationAdapter.getInstance().getFrame());

        // The discovery must start before setVisible, because on a modal dialog that call does not
        // return until the dialog is closed.
        startDiscovery();
        try
        {
            this.dialog.setVisible(true);
        }
        finally
        {
            // Runs however the dialog ends. It cancels the thread and clears the fields, so late
            // callbacks find a null model and bar and change nothing.
            stopDiscovery();
            this.dialog = null;
            this.table = null;
            this.model = null;
            this.progressBar = null;
        }
    }

    private void startDiscovery()
    {
        // Cancels any running discovery first, so at most one thread feeds the table. The
        // pre-incremented id makes the new run's reports the only ones the progress bar accepts.
        stopDiscovery();
        this.discovery = new DiscoveryControllerThread(this, SERVICE_TYPE, ++this.discoveryId, ApplicationAdapter.getInstance()
                .getServiceDiscoveryDuration());
        this.discovery.start();
    }

    private void stopDiscovery()
    {
        // cancel sets the thread's flag and interrupts its sleep. The thread then closes its own
        // JmDNS instances and reports finishProgressBar.
        if (this.discovery != null)
            this.discovery.cancel();
        this.discovery = null;
    }

    static JButton button(String key, ActionListener action)
    {
        final JButton button = SimpleDemuxTableModel.bundle.createButton(key, true, true, true, true);
        button.addActionListener(action);
        return button;
    }

    /**
     * Sets the chosen device for the next network connection, as the system menu's history entries do.
     */
    private final class ConnectAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            final int row = DemuxDiscoveryController.this.table.getSelectedRow();
            // With no row selected nothing happens and the dialog stays open.
            if (row < 0)
                return;
            useForNextConnection(DemuxDiscoveryController.this.model.getDemultiplexer(row));
            // The only place that marks the dialog as ended by a choice. It is set before dispose,
            // so wasCanceled is already false when show returns.
            DemuxDiscoveryController.this.canceled = false;
            DemuxDiscoveryController.this.dialog.dispose();
        }
    }

    /**
     * Sets the given device for the next network connection, as the system menu's history entries do.
     *
     * @param demux the chosen device
     */
    public static void useForNextConnection(Demultiplexer demux)
    {
        // Host and port are always overwritten, even for a row entered by hand.
        ApplicationAdapter.getInstance().setEthernetHostName(demux.getHostNameOrIpAddress());
        ApplicationAdapter.getInstance().setEthernetPortNumber(demux.getPort());
        // a device entered by address has no netmask and serial number yet: the settings keep theirs
        if (demux.getNetmask() != null)
            ApplicationAdapter.getInstance().setEthernetNetmask(demux.getNetmask());
        if (demux.getSerial() != null)
            ApplicationAdapter.getInstance().setSerialNumber(demux.getSerial());
    }

    /**
     * Closes the dialog without choosing.
     */
    private final class CancelAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            DemuxDiscoveryController.this.dialog.dispose();
        }
    }

    /**
     * Adds the device entered as "host" or "host:port".
     */
    private final class AddAction implements ActionListener
    {
        private final JTextField addressField;

        AddAction(JTextField addressField)
        {
            this.addressField = addressField;
        }

        public void actionPerformed(ActionEvent e)
        {
            // The input is trimmed, and blank input adds nothing.
            final String text = this.addressField.getText().trim();
            if (text.length() == 0)
                return;
            final Demultiplexer demux = new Demultiplexer();
            final int colon = text.lastIndexOf(':');
            try
            {
                demux.setPort(colon < 0 ? DEFAULT_PORT : Integer.parseInt(text.substring(colon + 1).trim()));
            }
            catch (NumberFormatException ex)
            {
                // A port that is not a number leaves the table unchanged and selects the text so
                // the user can correct it.
                this.addressField.selectAll();
                return;
            }
            demux.setHostNameOrIpAddress(colon < 0 ? text : text.substring(0, colon).trim());
            DemuxDiscoveryController.this.model.addDemultiplexer(demux);
            // Selects the new row, so Connect or Enter (Connect is the default button) uses it
            // straight away.
            final int row = DemuxDiscoveryController.this.model.getDemultiplexers().indexOf(demux);
            DemuxDiscoveryController.this.table.getSelectionModel().setSelectionInterval(row, row);
            // The field is cleared only after a successful add.
            this.addressField.setText("");
        }
    }

    /**
     * Removes the selected device from the table and from the last used devices.
     */
    private final class RemoveAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            final int row = DemuxDiscoveryController.this.table.getSelectedRow();
            if (row < 0)
                return;
            // The row is removed from the table first. The saved list is written back only if it
            // held an equal entry, so a discovered or hand-entered device changes only the table.
            final Demultiplexer removed = DemuxDiscoveryController.this.model.removeDemultiplexer(row);
            final List lastDevices = ApplicationAdapter.getInstance().getLastEthernetDevices();
            if (lastDevices.remove(removed))
                ApplicationAdapter.getInstance().setLastEthernetDevices(lastDevices);
        }
    }

    /**
     * Runs the service discovery again.
     */
    private final class RefreshAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // startDiscovery cancels the current thread and starts one with a new id. Rows already
            // found stay in the model.
            startDiscovery();
        }
    }

    /**
     * Shows or hides the network columns.
     */
    private final class ExpertAction implements ActionListener
    {
        private final JToggleButton button;

        ExpertAction(JToggleButton button)
        {
            this.button = button;
        }

        public void actionPerformed(ActionEvent e)
        {
            // The model changes its column count, so createDefaultColumnsFromModel rebuilds the
            // table's columns; without it the table would keep the old columns.
            DemuxDiscoveryController.this.model.setIPColumnsVisible(this.button.isSelected());
            DemuxDiscoveryController.this.table.createDefaultColumnsFromModel();
        }
    }
}
