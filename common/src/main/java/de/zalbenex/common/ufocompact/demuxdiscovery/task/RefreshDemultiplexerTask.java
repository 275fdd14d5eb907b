package de.zalbenex.common.ufocompact.demuxdiscovery.task;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.application.ConnectEngine;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.globalproperties.IpConfigurationParameters;
import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.common.ufocompact.util.Demultiplexer;

import java.nio.charset.StandardCharsets;

import javax.swing.JRootPane;

import org.apache.log4j.Logger;

/**
 * Reads serial number, group, system comment and netmask of the connected system from its master demultiplexer
 * into a {@link Demultiplexer} and tells a listener. The serial number must be read; the other values are kept as
 * they are when the device does not answer for them.
 */
public class RefreshDemultiplexerTask
{
    private static final Logger logger = Logger.getLogger(RefreshDemultiplexerTask.class);

    private static final long TIMEOUT = 700;

    private final Demultiplexer demultiplexer;

    private final IRefreshDemultiplexer listener;

    private boolean useWaitCursor = false;

    /**
     * @param demultiplexer the demultiplexer to update
     * @param listener told the outcome
     */
    public RefreshDemultiplexerTask(Demultiplexer demultiplexer, IRefreshDemultiplexer listener)
    {
        this.demultiplexer = demultiplexer;
        this.listener = listener;
    }

    /**
     * @param useWaitCursor true to show the wait cursor on the main window while the task runs
     */
    public void setUseWaitCursor(boolean useWaitCursor)
    {
        this.useWaitCursor = useWaitCursor;
    }

    /**
     * Reads the values and tells the listener, on the calling thread.
     * 
     * @param tries how often each value is requested at most (at least once)
     */
    public void performTask(int tries)
    {
        final JRootPane rootPane = this.useWaitCursor ? ApplicationAdapter.getInstance().getFrame().getRootPane() : null;
        if (rootPane != null)
            CursorToolKit.startWaitCursor(rootPane);
        try
        {
            if (GlobalCommManager.getInstance().isConnected() && refresh(Math.max(tries, 1)))
                this.listener.refreshDemultiplexer(this.demultiplexer);
            else
                this.listener.noRefreshDemultiplexer();
        }
        finally
        {
            if (rootPane != null)
                CursorToolKit.stopWaitCursor(rootPane);
        }
    }

    /**
     * @return true if at least the serial number was read
     */
    private boolean refresh(int tries)
    {
        final byte master = getMasterAddress();
        final byte sortKeySerialGroup = DemultiplexerCommands.SORTKEY_SERIAL_GROUP.getCommand();

        final byte[] serial = read(new byte[] {master, 0x00, sortKeySerialGroup, 0x01, 0x02}, 11, tries);
        if (serial == null)
            return false;
        this.demultiplexer.setSerial(new String(serial, 5, 10, StandardCharsets.US_ASCII).trim());

        final byte[] group = read(new byte[] {master, 0x00, sortKeySerialGroup, 0x01, 0x00}, 3, tries);
        if (group != null)
            try
            {
                this.demultiplexer.setGroupID(Integer.parseInt(new String(group, 5, 2, StandardCharsets.US_ASCII), 16));
            }
            catch (NumberFormatException e)
            {
                logger.warn("RefreshDemultiplexerTask.refresh(): Invalid group ID.");
            }

        final byte[] comment = read(new byte[] {master, 0x00, DemultiplexerCommands.USER_COMMENT.getCommand(), 0x00}, -1, tries);
        if (comment != null)
            this.demultiplexer.setComment(new String(comment, 4, comment[3] & 0xFF, StandardCharsets.UTF_8));

        final byte netmaskParameter = IpConfigurationParameters.CURRENT_NETMASK.getValue();
        final byte[] netmask = read(new byte[] {master, 0x00, DemultiplexerCommands.IP_PARAMETER.getCommand(), 0x01,
                netmaskParameter}, 5, tries);
        if (netmask != null)
            this.demultiplexer.setNetmask((netmask[5] & 0xFF) + "." + (netmask[6] & 0xFF) + "." + (netmask[7] & 0xFF) + "."
                    + (netmask[8] & 0xFF));
        return true;
    }

    /**
     * @return the address of the master demultiplexer of the connected system
     */
    private static byte getMasterAddress()
    {
        final ICarrierController first = ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierController(0);
        if (first != null && first.getUfxConnection() != null)
            return first.getUfxConnection().getDemuxAddress();
        return ConnectEngine.DEFAULT_MASTER_ADDRESS;
    }

    /**
     * Requests until a CRC-valid reply with the command echoed, the payload length expected (any if negative) and,
     * for a request with a selector byte, the selector echoed comes back.
     * 
     * @return the reply, or null
     */
    private static byte[] read(byte[] request, int payloadLength, int tries)
    {
        for (int i = 0; i < tries; i++)
        {
            try
            {
                final byte[] reply = GlobalCommManager.getInstance().transferData(CRC16.addCRC16(request), TIMEOUT, 262);
                if (reply != null && reply.length >= 6 && CRC16.checkCRC16(reply) && reply[1] == 0x20 && reply[2] == request[2]
                        && reply.length == (reply[3] & 0xFF) + 6 && (payloadLength < 0 || (reply[3] & 0xFF) == payloadLength)
                        && (request.length < 5 || reply[4] == request[4]))
                    return reply;
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return null;
            }
            catch (Exception e)
            {
                logger.debug("RefreshDemultiplexerTask.read(): " + e.getMessage());
            }
        }
        return null;
    }
}
