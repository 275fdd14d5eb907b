package de.zalbenex.common.ufocompact.composition;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of a carrier controller: holds the port controllers, the demultiplexer connection data and the connection
 * state. A carrier has 12 ports; connected directly to a channel unit it has the single port 0.
 */
public abstract class CarrierController implements ICarrierController
{
    /** Number of ports of a carrier. */
    public static final int PORT_COUNT = 12;

    /** The number of the carrier within the system. */
    protected int carrierNumber;

    private final Map<Integer, IPortController> targetUnits = Collections.synchronizedMap(new TreeMap<Integer, IPortController>());

    private IUfxConnection ufxConnection;

    private volatile boolean connected = false;

    /**
     * @param carrierNumber the number of the carrier within the system
     */
    public CarrierController(int carrierNumber)
    {
        this.carrierNumber = carrierNumber;
    }

    /**
     * Creates the port controller for the given port.
     * 
     * @param portPosition the zero based port number
     * @return the new port controller
     */
    protected abstract IPortController createPortController(byte portPosition);

    /**
     * Creates one port controller per port: 12, or only port 0 when connected directly to a channel unit.
     */
    public void init(boolean connected)
    {
        this.connected = connected;
        final int portCount =
                connected && UfoConnectionTarget.ChannelUnit.equals(ApplicationAdapter.getInstance().getConnectionTarget()) ? 1
                        : PORT_COUNT;
        for (byte port = 0; port < portCount; port++)
            this.targetUnits.put(Integer.valueOf(port), createPortController(port));
    }

    public void refresh(boolean connected)
    {
        this.connected = connected;
    }

    public Map<Integer, IPortController> getTargetUnits()
    {
        return this.targetUnits;
    }

    public IPortController getTargetUnit(int portNumber)
    {
        return this.targetUnits.get(Integer.valueOf(portNumber));
    }

    public IUfxConnection getUfxConnection()
    {
        return this.ufxConnection;
    }

    public void setUfxConnection(IUfxConnection ufxConnection)
    {
        this.ufxConnection = ufxConnection;
    }

    public int getModuleCarrierNumber()
    {
        return this.carrierNumber;
    }

    public boolean isConnected()
    {
        return this.connected && GlobalCommManager.getInstance().isConnected();
    }

    /**
     * Drops the connection data; subclasses dispose their ports first.
     */
    public void dispose()
    {
        this.connected = false;
        this.ufxConnection = null;
    }
}
