package de.zalbenex.usw30.composition;

import de.zalbenex.common.java5.lang.AssertUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.composition.CarrierController;
import de.zalbenex.common.ufocompact.composition.ICarrierCompositionController;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.composition.IPortController;
import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.gui.InternalFrameController;
import de.zalbenex.usw30.gui.view.CarrierView;
import de.zalbenex.usw30.gui.view.PortView;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;
import de.zalbenex.usw30.plugins.units.UfoCompactControllerTemplate;
import de.zalbenex.usw30.values.CarrierValues;
import de.zalbenex.usw30.values.SystemValueController;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class represents a usw30 specific implementation of the carrier controller
 */
public class USW30CarrierController extends CarrierController
{
    private static final Logger logger = Logger.getLogger(USW30CarrierController.class);
    /** the resourcebundle */
    private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance().getLanguage());
    /** the carrier view */
    private CarrierView carrierView;
    /** contains the address of the used demultiplexer */
    private static byte lastDemuxAddress = -1;
    /** contains the current selected port */
    private byte selectedPort = -1;

    /**
     * Constructor for carriercontroller
     * @param carrierNumber the number of the carrier
     */
    public USW30CarrierController(int carrierNumber)
    {
        super(carrierNumber);
    }

    /**
     * initializes the carrier controller.
     * Creates all port controllers and the carrier view.
     * The flag connected determines if the function will read the data
     * from the real hardware or if it will create default connections.
     * @param connected flag to determine if the demultiplexer is connected to the hardware or if a defaut connection should be established
     */
    @Override
    public void init(boolean connected)
    {
        // Must not run on the Swing event thread, because refresh can query the connected
        // hardware.
        AssertUtil.assertTrue(!EventQueue.isDispatchThread());
        super.init(connected);
        // Create views
        List<PortView> ports = new ArrayList<PortView>();
        // Every port controller comes from createPortController, so the cast holds. Views are
        // added in port position order.
        for (byte i = 0; i < getTargetUnits().size(); ++i)
        {
            ports.add(((USW30PortController) getTargetUnit(i)).getView());
        }
        // The view is built after super.init so the port controllers already exist. refresh runs
        // last because updateTitle does nothing while carrierView is null.
        carrierView = new CarrierView(carrierNumber, ports, connected);
        refresh(connected);
    }
    
    /**
     * Called by the base class for each port position. Returning USW30PortController here is what
     * keeps the casts in init and showView valid.
     */
    protected IPortController createPortController(byte portPosition)
    {
        return new USW30PortController(this, portPosition);
    }

    /**
     * refreshes the carrier title and, if connected, the stored firmware version
     */
    @Override
    public void refresh(boolean connected)
    {
        AssertUtil.assertTrue(!EventQueue.isDispatchThread());
        super.refresh(connected);
        // Refresh name & config
        updateTitle(connected);
        String name = getName();
        if (connected)
        {
            // The stored version is what readFirmwareVersion falls back to when the connection is
            // gone or reports no version string.
            CarrierValues carrierValues = SystemValueController.getInstance().getCarrier(getModuleCarrierNumber());
            if (carrierValues != null)
            {
                carrierValues.setFwVersion(readFirmwareVersion(connected));
            }
        }
    }

    /**
     * updates the title of the carrier
     * @param connected if connceted to hardware or default connection
     */
    public void updateTitle(boolean connected)
    {
        if (carrierView != null)
        {
            boolean directConnection = false;
            // With a direct channel unit connection the title is left empty. Otherwise it is name
            // plus the bracketed version, e.g. name + " [V1.2]".
            if (connected && ApplicationAdapter.getInstance().getConnectionTarget().equals(UfoConnectionTarget.ChannelUnit))
            {
                directConnection = true;
            }
            if (directConnection)
            {
                carrierView.setTitle(""); //$NON-NLS-1$
            }
            else
            {
                String firmwareVersion = readFirmwareVersion(connected);
                carrierView.setTitle(getName() + ' ' + firmwareVersion);
            }
        }
    }

    /**
     * reads or generates the firmwareversionstring
     * @param connected if connected to real hardware
     * @return the firmwareversionstring
     */
    private String readFirmwareVersion(boolean connected)
    {
        String fw = null;
        try
        {
            // Get FirmwareString only of connected
            if ((!connected) || getUfxConnection() == null || getUfxConnection().getFirmwareVersionString() == null)
            {
                CarrierValues carrierValues = SystemValueController.getInstance().getCarrier(getModuleCarrierNumber());
                if (carrierValues == null)
                {
                    fw = "[V???]"; //$NON-NLS-1$
                }
                else
                {
                    fw = carrierValues.getFwVersion();
                }
            }
            else
            {
                // Example: a version string "1.2" becomes "[V1.2]".
                fw = "[V" + getUfxConnection().getFirmwareVersionString() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        }
        catch (Exception e)
        {
            logger.error("Unable to read UFX FirmwareVersion", e);
            fw = "[V???]"; //$NON-NLS-1$
        }
        return fw;
    }

    /**
     * switches the demultiplexer port to the given port
     * @param port the port to select
     * @return if the port switch was succesful
     */
    public boolean switchToPort(byte port)
    {
        // Without a connection nothing is sent and the cached selection stays unchanged.
        if (getUfxConnection() == null)
        {
            return false;
        }
        boolean switchSuccessful;
        byte receivedBytesLength = 7;
        byte demuxAddress = getUfxConnection().getDemuxAddress();
        // The last successful port and demux address are cached so that repeated calls for the
        // same port skip the transfer. lastDemuxAddress is static and shared by all carriers.
        if (selectedPort != port || lastDemuxAddress != demuxAddress)
        {
            // A direct channel unit connection only accepts port 0. Nothing is sent and the cache
            // is not updated.
            if (ApplicationAdapter.getInstance().getConnectionTarget().equals(UfoConnectionTarget.ChannelUnit))
            {
                if (port == 0)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            // At most three transfers are made, stopping at the first accepted reply.
            int tries = 3;
            do
            {
                // The frame is demux address, 0x00, channel-select command, 0x01, then the
                // one-based port, followed by the CRC16 from addCRC16. Example: port 0 is sent as
                // 1.
                byte sendingBytes[] = new byte[5];
                sendingBytes[0] = demuxAddress;
                sendingBytes[1] = 0x00;
                sendingBytes[2] = DemultiplexerCommands.CHANNEL_SELECT.getCommand();
                sendingBytes[3] = (byte) 0x01;
                sendingBytes[4] = (byte) (port + 1);
                sendingBytes = CRC16.addCRC16(sendingBytes);
                byte receivedBytes[] = null;
                try
                {
                    // The timeout 5000 and the expected length 7 are passed through. An IO error
                    // or an interrupt leaves receivedBytes null, which counts as a failed try.
                    receivedBytes = GlobalCommManager.getInstance().transferData(sendingBytes, 5000, receivedBytesLength);
                }
                catch (IOException e)
                {
                    // sendData failed
                    // do nothing
                }
                catch (InterruptedException e)
                {
                    // Thread was interrupted
                    // keep the interrupt status and make no further tries
                    Thread.currentThread().interrupt();
                    tries = 0;
                }
                // A reply is accepted only if it is exactly 7 bytes long and byte 3 equals 1.
                switchSuccessful = !(receivedBytes == null || receivedBytes.length != receivedBytesLength || (receivedBytes[3] & 0xff) != 1);
                tries--;
            }
            while (tries > 0 && !switchSuccessful); // Try to switch as often as three times!
            // The cache is updated only on success, so a failed switch is sent again on the next
            // call.
            if (switchSuccessful)
            {
                selectedPort = port;
                lastDemuxAddress = demuxAddress;
            }
            else
            {
                // The log shows the one-based port, matching the frame.
                logger.error("USW30CarrierController.switchToPort(...): Unable to switch to port " + (port + 1) + " of demultiplexer " + HexCodeUtility.toString(demuxAddress, 2, true) + ".");
            }
        }
        else
        {
            switchSuccessful = true;
        }
        return switchSuccessful;
    }

    /**
     * returns the name of the carrier
     * @return the name
     */
    @Override
    public String getName()
    {
        // A connected direct channel unit overrides carrier numbering. Carrier 0 is the basic
        // module; carrier 2 gives the extension text + " 2".
        if (GlobalCommManager.getInstance().isConnected() && ApplicationAdapter.getInstance().getConnectionTarget().equals(UfoConnectionTarget.ChannelUnit))
        {
            return resourceBundle.getString("usw30.directConnection"); //$NON-NLS-1$
        }
        else
        {
            if (carrierNumber == 0)
            {
                return resourceBundle.getString("usw30.basicModuleCarrier"); //$NON-NLS-1$                    
            }
            return resourceBundle.getString("usw30.extensionModuleCarrier") + ' ' + carrierNumber; //$NON-NLS-1$
        }
    }

    /**
     * shows the carrier view, unless it is not wanted for the current
     * connection or the loaded configuration
     */
    @Override
    public void showView()
    {
        if (GlobalCommManager.getInstance().isConnected())
        {
            // While connected, the light edition and direct channel unit connections never add the
            // carrier view.
            if (USW30Application.getInstance().isLightEdition() || UfoConnectionTarget.ChannelUnit.equals(ApplicationAdapter.getInstance().getConnectionTarget()))
            {
                return;
            }
            InternalFrameController.getInstance().addCarrier(this);
            refresh(isConnected());
        }
        else
        {
            // Offline, the view is hidden only under these conditions: exactly one carrier exists,
            // its port 0 has a non-template GUI controller whose unit type matches "UFO 30", and
            // every other port has a template or no GUI controller.
            boolean hideUSW30 = false;
            ICarrierCompositionController ccc = ApplicationAdapter.getInstance().getCarrierCompositionController();
            if (ccc != null && ccc.getCarrierControllers() != null && ccc.getCarrierControllers().size() == 1)
            {
                ICarrierController cc = ccc.getCarrierController(0);
                if (cc != null)
                {
                    IPortController pc = cc.getTargetUnit(0);
                    if (pc != null)
                    {
                        AbstractUfoCompactControllerBase portController = ((USW30PortController)pc).getGUIController();
                        if (portController != null && !(portController instanceof UfoCompactControllerTemplate))
                        {
                            int currentUnit = portController.getUnitType();
                            ChannelUnit channelUnit = PluginController.getInstance().getChannelUnit("UFO 30", false);
                            // Unit type 0 never matches. The comparison uses the unit type
                            // narrowed to a byte.
                            if (currentUnit != 0 && channelUnit != null && (byte) currentUnit == channelUnit.getType())
                            {
                                hideUSW30 = true;
                            }
                        }
                        // Since hideUSW30 is part of the loop condition, the loop stops at the
                        // first port holding a non-template controller.
                        for (int i = 1;hideUSW30 && i < cc.getTargetUnits().size();i++)
                        {
                            pc = cc.getTargetUnit(i);
                            if (pc != null)
                            {
                                AbstractUfoCompactControllerBase csc = ((USW30PortController)pc).getGUIController();
                                if (csc != null)
                                {
                                    hideUSW30 = (csc instanceof UfoCompactControllerTemplate);
                                }
                            }
                        }
                    }
                }
            }
            if (!hideUSW30)
            {
                InternalFrameController.getInstance().addCarrier(this);
                refresh(isConnected());
            }
        }
    }

    /**
     * hides the carrier view
     */
    public void hideView()
    {
        InternalFrameController.getInstance().removeCarrier(this);
    }

    /**
     * returns the carrier view
     * @return the view
     */
    public CarrierView getView()
    {
        return carrierView;
    }
    
    /**
     * resets the remembered demultiplexer address and port selection
     */
    public void disposePortInfo()
    {
        lastDemuxAddress = 0;
        // A selectedPort of -1 makes the next switchToPort on this carrier transmit again.
        selectedPort = -1;
    }

    /**
     * is called if carrier is to be disposed
     * properly removes the carrier and its ports
     */
    @Override
    public void dispose()
    {
        // The view removal is handed to InvocationUtility.invokeASAP before the ports are disposed
        // on this thread.
        AssertUtil.assertTrue(!EventQueue.isDispatchThread());
        // 1. Internal Frame Controller von mir b-efreien
        InvocationUtility.invokeASAP(new HideCarrierViewTask(this));
        // 2. Fuer alle Ports
        for (int i = 0; i < PORT_COUNT; i++)
        {
            // Port positions 0 to 11 are probed; empty positions are skipped.
            IPortController iPortController = getTargetUnit(i);
            if (iPortController != null)
            {
                iPortController.dispose();
            }
        }
        // The list is cleared only after each port has been disposed.
        getTargetUnits().clear();
        if (carrierView != null)
        {
            carrierView.dispose();
            // Nulling the view turns updateTitle into a no-op from here on.
            carrierView = null;
        }
        disposePortInfo();
        // The base class is disposed last, after the local port cache is reset.
        super.dispose();
    }
}
