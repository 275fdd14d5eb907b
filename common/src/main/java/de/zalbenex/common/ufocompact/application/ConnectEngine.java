package de.zalbenex.common.ufocompact.application;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.Parameters;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ReturnCodes;
import de.zalbenex.common.ufocompact.composition.ICarrierCompositionController;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.composition.IPortController;
import de.zalbenex.common.ufocompact.composition.IPortController.IPortControllerListener;
import de.zalbenex.common.ufocompact.composition.IUfxConnection;
import de.zalbenex.common.ufocompact.composition.UfxConnection;
import de.zalbenex.common.ufocompact.demuxdiscovery.task.IRefreshDemultiplexer;
import de.zalbenex.common.ufocompact.demuxdiscovery.task.RefreshDemultiplexerTask;
import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;
import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.common.ufocompact.util.Demultiplexer;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress.ICancelListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * One connect run: opens the connection to the target chosen in the application (a UFX314, also as favourite, over
 * the network; a UFX312 or a channel unit over the serial port, directly or by modem), finds the demultiplexers (or
 * the channel unit) behind it, sets up one carrier per demultiplexer and starts reading the ports. The carriers of a
 * system without connection data (set up offline, or handed so to System &gt; Write's connect) take the connection
 * but keep their ports' values, unread (System &gt; Write uploads them).
 * <p>
 * Frames sent (protocol choices marked *):
 * <ul>
 * <li>Channel unit target: the unit status frame {@code 01 00 05 01 00} (1000 ms, 15 bytes), up to 3 times; any
 * CRC-valid reply {@code 01 20 05 ..} means a unit answers. No demultiplexer command is sent.</li>
 * <li>Demultiplexer targets: {@code F0 00 PREPARE_ADDRESS_READ 00} (no reply), then {@code F0 00 ADRESS_READ 00}
 * (5000 ms), up to 3 times; *the reply payload lists the addresses of all demultiplexers on the bus, master first.
 * Then per demultiplexer *{@code addr 00 FIRMWARE_VERSION 00} (700 ms), reply payload the ASCII firmware version.</li>
 * </ul>
 * Subclasses adapt the steps through the protected hooks.
 */
public class ConnectEngine extends Thread
{
    private static final Logger logger = Logger.getLogger(ConnectEngine.class);

    /** Texts of the connect run. */
    static final ZalbenexResourceBundle bundle = ZalbenexResourceBundle.createResourceBundle("resource.i18n.comm"
            + ApplicationAdapter.getInstance().getLanguage());

    /** Address of the master demultiplexer until the bus has been read. */
    public static final byte DEFAULT_MASTER_ADDRESS = (byte) 0xE1;

    /** Short address every demultiplexer listens to. */
    private static final byte BROADCAST_ADDRESS = (byte) 0xF0;

    /** Carriers a UFX312 system can hold. */
    private static final int MAX_CARRIERS_UFX312 = 8;

    /** Carriers a UFX314 system can hold. */
    private static final int MAX_CARRIERS_UFX314 = 15;

    private static final int TRIES = 3;

    private final boolean synchronous;

    private volatile boolean canceled = false;

    private volatile byte masterAddress = DEFAULT_MASTER_ADDRESS;

    /** Carriers set up by {@link #aquireUFXPorts()}. */
    private final List<ICarrierController> carriers = new ArrayList<ICarrierController>();

    /** Carriers of an offline system the run connects to for writing it; their ports are not read. */
    private final List<ICarrierController> offlineCarriers = new ArrayList<ICarrierController>();

    /** Demultiplexers that answered, including those beyond the allowed number. */
    private int demultiplexersFound = 0;

    /** Ports started by this engine whose run has not ended; a cancel is passed on to them. */
    private final List<IPortController> runningPorts = new CopyOnWriteArrayList<IPortController>();

    private final IPortControllerListener portRunListener = new PortRunListener();

    /**
     * @param synchronous true: the ports are read one after the other on the thread that starts them; false: each
     *            port is read on a thread of its own and {@link #startPortControllerThreads(List)} returns at once
     */
    public ConnectEngine(boolean synchronous)
    {
        super("ConnectEngine");
        this.synchronous = synchronous;
    }

    /**
     * The connect run: first contact, {@link #aquireUFXPorts()}, then the ports are started, behind a dialog if the
     * system holds more carriers than allowed.
     */
    @Override
    public void run()
    {
        final ApplicationAdapter adapter = ApplicationAdapter.getInstance();
        final UfoConnectionTarget target = adapter.getConnectionTarget();
        final UfoConnectionType type = adapter.getConnectionType();

        // a UFX314 (also as favourite) is reached over the network, the other targets over the serial port
        ReturnCodes rc;
        if (UfoConnectionTarget.UFX314.equals(target) || UfoConnectionTarget.FAVORITES.equals(target))
            rc = makeFirstContactEthernet();
        else
        {
            rc = makeFirstContactSerial();
            if (ReturnCodes.SUCCESS.equals(rc) && UfoConnectionType.MODEM.equals(type))
                initUFX312Modem();
        }

        if (!ReturnCodes.SUCCESS.equals(rc) || !GlobalCommManager.getInstance().isConnected())
        {
            logger.warn("ConnectEngine.run(): First contact failed (" + rc + ").");
            adapter.setInfoText(bundle.getString("connect.status.failed"), false);
            closeConnection();
            return;
        }
        if (this.canceled)
        {
            closeConnection();
            return;
        }

        aquireUFXPorts();

        if (this.canceled)
        {
            closeConnection();
            return;
        }
        if (!GlobalCommManager.getInstance().isConnected())
            return;

        final List<ICarrierController> toStart = new ArrayList<ICarrierController>(this.carriers);
        if (this.demultiplexersFound > toStart.size())
        {
            final String message = bundle.getString("connect.moreunits.text1") + ' ' + this.demultiplexersFound + ".\n"
                    + bundle.getString("connect.moreunits.text2") + ' ' + toStart.size() + '.';
            displayMoreUnitsThanAllowedDialog(new JOptionPane(message, JOptionPane.WARNING_MESSAGE,
                    JOptionPane.DEFAULT_OPTION), toStart);
        }
        else
            startPortControllerThreads(toStart);
    }

    /**
     * Stops the run at the next step and cancels the reading of the ports it started.
     */
    public void cancel()
    {
        this.canceled = true;
        for (IPortController port : this.runningPorts)
            port.cancelCalled();
    }

    /**
     * @return the address of the master demultiplexer: the first one that answered, 0xE1 before that
     */
    public byte getMasterAddress()
    {
        return this.masterAddress;
    }

    /**
     * Opens the network connection, by TCP/IP first and, if that fails and a UDP manager is registered, by UDP.
     * 
     * @return the result of the last attempt
     */
    protected ReturnCodes makeFirstContactEthernet()
    {
        final boolean platformHasUdp = GlobalCommManager.getInstance().isRegisteredCommManager(ConnectionTypes.NETWORK_UDP);
        ReturnCodes rc = makeFirstContactEthernetTcpIp(!platformHasUdp);
        if (!ReturnCodes.SUCCESS.equals(rc) && platformHasUdp)
            rc = makeFirstContactEthernetUdp(true);
        return rc;
    }

    /**
     * Opens a TCP/IP connection to the host and port set in the application.
     * 
     * @param interactive true if a failure is reported to the user (no other attempt follows)
     * @return the result of opening
     */
    protected ReturnCodes makeFirstContactEthernetTcpIp(boolean interactive)
    {
        final GlobalCommManager gcm = GlobalCommManager.getInstance();
        gcm.setParameter(Parameters.CONNECTION_TYPE, ConnectionTypes.NETWORK_TCPIP);
        gcm.setParameter(Parameters.NETWORK_HOST, ApplicationAdapter.getInstance().getEthernetHostName());
        gcm.setParameter(Parameters.NETWORK_PORT, Integer.valueOf(ApplicationAdapter.getInstance().getEthernetPortNumber()));
        gcm.setParameter(Parameters.SERIAL_NUMBER, ApplicationAdapter.getInstance().getSerialNumber());
        gcm.setParameter(Parameters.KEEP_ALIVE, Boolean.TRUE);
        return gcm.openConnection(interactive);
    }

    /**
     * Opens a UDP connection to the demultiplexer with the serial number set in the application.
     * 
     * @param interactive true if a failure is reported to the user
     * @return the result of opening
     */
    protected ReturnCodes makeFirstContactEthernetUdp(boolean interactive)
    {
        final GlobalCommManager gcm = GlobalCommManager.getInstance();
        gcm.setParameter(Parameters.CONNECTION_TYPE, ConnectionTypes.NETWORK_UDP);
        gcm.setParameter(Parameters.SERIAL_NUMBER, ApplicationAdapter.getInstance().getSerialNumber());
        gcm.setParameter(Parameters.KEEP_ALIVE, Boolean.TRUE);
        return gcm.openConnection(interactive);
    }

    /**
     * Opens the serial port named by {@link #getSerialPortName()}, without keep-alive.
     * 
     * @return the result of opening
     */
    protected ReturnCodes makeFirstContactSerial()
    {
        final GlobalCommManager gcm = GlobalCommManager.getInstance();
        gcm.setParameter(Parameters.CONNECTION_TYPE, ConnectionTypes.SERIAL);
        gcm.setParameter(Parameters.DEVICE_NAME, getSerialPortName());
        gcm.setParameter(Parameters.KEEP_ALIVE, Boolean.FALSE);
        return gcm.openConnection(true);
    }

    /**
     * Called after the serial port has been opened for a modem connection, to dial. The library knows no phone
     * number, so the base does nothing.
     */
    protected void initUFX312Modem()
    {
    }

    /**
     * @return the name of the serial port to open; the base returns the device name already set
     */
    protected String getSerialPortName()
    {
        return (String) GlobalCommManager.getInstance().getParameter(Parameters.DEVICE_NAME);
    }

    /**
     * @return a new object for the connection data of one demultiplexer
     */
    protected IUfxConnection createUfxConnection()
    {
        return new UfxConnection();
    }

    /**
     * Returns the carrier for the demultiplexer found at the given position: the carrier already at this position
     * of the system (after a reconnect), else a new one.
     * 
     * @param position the position of the demultiplexer in the order found
     * @return the carrier
     */
    protected ICarrierController getExistingCarrierController(int position)
    {
        final ICarrierCompositionController composition = ApplicationAdapter.getInstance().getCarrierCompositionController();
        final ICarrierController existing = composition.getCarrierController(position);
        return existing != null ? existing : composition.addNewCarrier(true);
    }

    /**
     * Finds what answers behind the open connection and sets up one carrier for each and shows its view: the channel
     * unit for the channel unit target, else each demultiplexer on the bus, up to the number the system type allows.
     * If nothing answers, the connection is closed and an error is shown.
     */
    protected void aquireUFXPorts()
    {
        final UfoConnectionTarget target = ApplicationAdapter.getInstance().getConnectionTarget();
        final byte[] addresses;
        final IUfxConnection.TYPE type;
        final int allowed;
        if (UfoConnectionTarget.ChannelUnit.equals(target))
        {
            addresses = isChannelUnitAnswering() ? new byte[] {0} : new byte[0];
            type = IUfxConnection.TYPE.UNKNOWN;
            allowed = 1;
        }
        else
        {
            addresses = readDemultiplexerAddresses();
            if (UfoConnectionTarget.UFX312.equals(target))
            {
                type = IUfxConnection.TYPE.UFX312;
                allowed = MAX_CARRIERS_UFX312;
            }
            else
            {
                type = IUfxConnection.TYPE.UFX314;
                allowed = MAX_CARRIERS_UFX314;
            }
        }

        if (addresses.length == 0)
        {
            logger.warn("ConnectEngine.aquireUFXPorts(): Nothing answers for target " + target + ".");
            ApplicationAdapter.getInstance().setInfoText(
                    bundle.getString(type == IUfxConnection.TYPE.UNKNOWN ? "connect.status.nounit" : "connect.status.nodemux"),
                    false);
            closeConnection();
            return;
        }
        if (type != IUfxConnection.TYPE.UNKNOWN)
            this.masterAddress = addresses[0];
        this.demultiplexersFound = addresses.length;

        final ICarrierCompositionController composition = ApplicationAdapter.getInstance().getCarrierCompositionController();
        for (int i = 0; i < addresses.length && i < allowed && !this.canceled; i++)
        {
            // a carrier of the system without connection data was set up offline or System > Write connects to
            // write it: its ports keep their values
            final ICarrierController existing = composition.getCarrierController(i);
            final ICarrierController carrier = getExistingCarrierController(i);
            if (carrier == existing && existing.getUfxConnection() == null)
                this.offlineCarriers.add(carrier);
            final IUfxConnection connection = createUfxConnection();
            connection.setType(type);
            if (type != IUfxConnection.TYPE.UNKNOWN)
            {
                connection.setDemuxAddress(addresses[i]);
                connection.setFirmwareVersionString(readFirmwareVersion(addresses[i]));
            }
            carrier.setUfxConnection(connection);
            carrier.refresh(true);
            carrier.showView();
            this.carriers.add(carrier);
        }

        if (!ConnectionTypes.SERIAL.equals(GlobalCommManager.getInstance().getParameter(Parameters.CONNECTION_TYPE)))
            rememberEthernetDevice();
        ApplicationAdapter.getInstance().setInfoText(bundle.getString("connect.status.connected"), true);
    }

    /**
     * Called instead of {@link #startPortControllerThreads(List)} when the system holds more carriers than allowed;
     * the base shows the pane and starts the allowed carriers.
     * 
     * @param infoPane the message to show
     * @param units the carriers that may be read
     */
    protected void displayMoreUnitsThanAllowedDialog(JOptionPane infoPane, List<ICarrierController> units)
    {
        ApplicationAdapter.getInstance().showJOptionPane(infoPane);
        startPortControllerThreads(units);
    }

    /**
     * Reads every port of the given carriers (but those of an offline system), with one progress group per carrier.
     * Synchronous engines read the ports one after the other on the calling thread; otherwise each port gets a thread
     * of its own.
     * 
     * @param controllerList the carriers whose ports are read
     */
    protected void startPortControllerThreads(final List<ICarrierController> controllerList)
    {
        final List<IPortController> ports = new ArrayList<IPortController>();
        final MultiThreadProgress progress = MultiThreadProgress.getInstance();
        progress.setTitle(bundle.getString("connect.progress.title"));
        for (ICarrierController carrier : controllerList)
        {
            if (this.offlineCarriers.contains(carrier))
                continue;
            final int groupId = progress.addProgressGroup(carrier.getName(), carrier.getTargetUnits().size());
            for (IPortController port : carrier.getTargetUnits().values())
            {
                port.setProgressID(groupId);
                port.addPortControllerListener(this.portRunListener);
                ports.add(port);
            }
        }
        if (ports.isEmpty())
            return;
        this.runningPorts.addAll(ports);
        progress.addSingleServingCancelListener(new ProgressCancelListener());
        progress.setVisible(true);

        for (IPortController port : ports)
        {
            if (this.canceled)
                port.cancelCalled();
            if (this.synchronous)
                port.run();
            else
                new Thread(port, "PortController").start();
        }
    }

    /**
     * Closes the connection if it is open.
     */
    private static void closeConnection()
    {
        if (GlobalCommManager.getInstance().isConnected())
            GlobalCommManager.getInstance().closeConnection();
    }

    /**
     * Sends a frame with CRC and returns a CRC-valid reply to it (address echo aside), or null.
     */
    private static byte[] request(byte[] frame, long timeout, int bytesToReceive)
    {
        try
        {
            final byte[] reply = GlobalCommManager.getInstance().transferData(CRC16.addCRC16(frame), timeout, bytesToReceive);
            if (reply != null && reply.length >= 6 && CRC16.checkCRC16(reply) && reply[1] == 0x20 && reply[2] == frame[2]
                    && reply.length == (reply[3] & 0xFF) + 6)
                return reply;
            logger.debug("ConnectEngine.request(): Invalid reply to command " + (frame[2] & 0xFF) + ".");
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        catch (Exception e)
        {
            logger.debug("ConnectEngine.request(): No reply to command " + (frame[2] & 0xFF) + ": " + e.getMessage());
        }
        return null;
    }

    /**
     * @return true if the unit behind the serial port answers the status frame
     */
    private boolean isChannelUnitAnswering()
    {
        for (int i = 0; i < TRIES && !this.canceled; i++)
            if (request(new byte[] {0x01, 0x00, 0x05, 0x01, 0x00}, 1000, 15) != null)
                return true;
        return false;
    }

    /**
     * @return the addresses of the demultiplexers on the bus, master first; empty if none answers
     */
    private byte[] readDemultiplexerAddresses()
    {
        for (int i = 0; i < TRIES && !this.canceled; i++)
        {
            try
            {
                GlobalCommManager.getInstance().transferData(
                        CRC16.addCRC16(new byte[] {BROADCAST_ADDRESS, 0x00, DemultiplexerCommands.PREPARE_ADDRESS_READ.getCommand(), 0x00}),
                        0, 0);
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                break;
            }
            catch (Exception e)
            {
                logger.debug("ConnectEngine.readDemultiplexerAddresses(): " + e.getMessage());
            }
            final byte[] reply = request(new byte[] {BROADCAST_ADDRESS, 0x00, DemultiplexerCommands.ADRESS_READ.getCommand(), 0x00},
                    5000, 262);
            if (reply != null)
            {
                final byte[] addresses = new byte[reply[3] & 0xFF];
                System.arraycopy(reply, 4, addresses, 0, addresses.length);
                return addresses;
            }
        }
        return new byte[0];
    }

    /**
     * @return the firmware version of the demultiplexer without a leading "V", or null if it does not answer
     */
    private static String readFirmwareVersion(byte address)
    {
        final byte[] reply = request(new byte[] {address, 0x00, DemultiplexerCommands.FIRMWARE_VERSION.getCommand(), 0x00}, 700, 262);
        if (reply == null || reply[3] == 0)
            return null;
        String version = new String(reply, 4, reply[3] & 0xFF, StandardCharsets.US_ASCII).trim();
        if (version.startsWith("V") || version.startsWith("v"))
            version = version.substring(1);
        return version;
    }

    /**
     * Puts the demultiplexer just connected first in the list of last Ethernet devices, after reading its comment,
     * group and serial number.
     */
    private void rememberEthernetDevice()
    {
        final Demultiplexer device = new Demultiplexer();
        if (ConnectionTypes.NETWORK_UDP.equals(GlobalCommManager.getInstance().getParameter(Parameters.CONNECTION_TYPE)))
            device.setSerial(ApplicationAdapter.getInstance().getSerialNumber());
        else
        {
            device.setHostNameOrIpAddress(ApplicationAdapter.getInstance().getEthernetHostName());
            device.setPort(ApplicationAdapter.getInstance().getEthernetPortNumber());
        }
        new RefreshDemultiplexerTask(device, new LastDeviceRecorder()).performTask(this.demultiplexersFound);
    }

    /**
     * Stores a refreshed demultiplexer first in the list of last Ethernet devices, without duplicates.
     */
    private static final class LastDeviceRecorder implements IRefreshDemultiplexer
    {
        /** The number of devices the application keeps. */
        private static final int MAX_LAST_DEVICES = 10;

        public void refreshDemultiplexer(Demultiplexer demultiplexer)
        {
            final List<Object> lastDevices = new ArrayList<Object>(ApplicationAdapter.getInstance().getLastEthernetDevices());
            lastDevices.remove(demultiplexer);
            lastDevices.add(0, demultiplexer);
            while (lastDevices.size() > MAX_LAST_DEVICES)
                lastDevices.remove(lastDevices.size() - 1);
            ApplicationAdapter.getInstance().setLastEthernetDevices(lastDevices);
        }

        public void noRefreshDemultiplexer()
        {
            logger.warn("ConnectEngine.rememberEthernetDevice(): Unable to read the data of the connected demultiplexer.");
        }
    }

    /**
     * Drops a port from the running ports when its run has ended.
     */
    private final class PortRunListener implements IPortControllerListener
    {
        public void threadRun(IPortController portController)
        {
        }

        public void threadFinished(IPortController portController)
        {
            ConnectEngine.this.runningPorts.remove(portController);
        }

        public void threadCanceled(IPortController portController)
        {
            ConnectEngine.this.runningPorts.remove(portController);
        }
    }

    /**
     * Passes a cancel of the progress dialog on to the ports still running.
     */
    private final class ProgressCancelListener implements ICancelListener
    {
        public void cancelCalled()
        {
            for (IPortController port : ConnectEngine.this.runningPorts)
                port.cancelCalled();
        }
    }
}
