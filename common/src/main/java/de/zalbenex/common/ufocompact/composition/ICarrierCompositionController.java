package de.zalbenex.common.ufocompact.composition;

import java.util.List;

/**
 * The carriers of the current system, in carrier number order.
 */
public interface ICarrierCompositionController
{
    /**
     * Creates a carrier, initializes it and appends it to the system.
     * 
     * @param isOnline true if the carrier is read from the connected device
     * @return the new carrier
     */
    ICarrierController addNewCarrier(boolean isOnline);

    /**
     * @return the live list of carriers
     */
    List<ICarrierController> getCarrierControllers();

    /**
     * @param index the position of the carrier
     * @return the carrier, or null if there is none at this position
     */
    ICarrierController getCarrierController(int index);

    /**
     * Removes the carrier from the system and disposes it.
     * 
     * @param carrier the carrier to remove
     */
    void removeCarrier(ICarrierController carrier);

    /**
     * Removes every carrier, the last one first.
     */
    void removeAllCarriers();

    /**
     * @return true if at least one carrier is connected to the device
     */
    boolean isConnected();
}
