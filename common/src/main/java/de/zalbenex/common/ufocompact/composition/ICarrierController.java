package de.zalbenex.common.ufocompact.composition;

import java.util.Map;

/**
 * A carrier (a demultiplexer with its ports, or the single port of a direct channel unit connection).
 */
public interface ICarrierController
{
    /**
     * Creates the port controllers.
     * 
     * @param connected true if the carrier is read from the connected device
     */
    void init(boolean connected);

    /**
     * Updates the carrier after the connection state has changed.
     * 
     * @param connected true if the carrier is connected to the device
     */
    void refresh(boolean connected);

    /**
     * @return the port controllers keyed by their zero based port number, in port order; the live map
     */
    Map<Integer, IPortController> getTargetUnits();

    /**
     * @param portNumber the zero based port number
     * @return the port controller, or null if the carrier has no such port
     */
    IPortController getTargetUnit(int portNumber);

    /**
     * @return the connection data of the carrier's demultiplexer, or null while there is none
     */
    IUfxConnection getUfxConnection();

    /**
     * @param ufxConnection the connection data of the carrier's demultiplexer
     */
    void setUfxConnection(IUfxConnection ufxConnection);

    /**
     * @return the display name of the carrier
     */
    String getName();

    /**
     * @return the number of the carrier within the system (0 is the basic module)
     */
    int getModuleCarrierNumber();

    /**
     * @return true if the carrier was set up from the device and the connection is still open
     */
    boolean isConnected();

    /**
     * Shows the view of the carrier.
     */
    void showView();

    /**
     * Releases the carrier and its ports.
     */
    void dispose();
}
