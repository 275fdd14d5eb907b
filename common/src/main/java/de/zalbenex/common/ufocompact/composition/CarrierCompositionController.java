package de.zalbenex.common.ufocompact.composition;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the carrier composition: keeps the list of carriers. Subclasses create the carriers.
 */
public abstract class CarrierCompositionController implements ICarrierCompositionController
{
    private final List<ICarrierController> carrierControllers = new CopyOnWriteArrayList<ICarrierController>();

    public abstract ICarrierController addNewCarrier(boolean isOnline);

    public List<ICarrierController> getCarrierControllers()
    {
        return this.carrierControllers;
    }

    public ICarrierController getCarrierController(int index)
    {
        try
        {
            return this.carrierControllers.get(index);
        }
        catch (IndexOutOfBoundsException e)
        {
            return null;
        }
    }

    public void removeCarrier(ICarrierController carrier)
    {
        this.carrierControllers.remove(carrier);
        carrier.dispose();
    }

    /**
     * Goes through {@link #removeCarrier(ICarrierController)}, so subclass clean-up runs for every carrier.
     */
    public void removeAllCarriers()
    {
        for (int i = this.carrierControllers.size() - 1; i >= 0; i--)
            removeCarrier(this.carrierControllers.get(i));
    }

    public boolean isConnected()
    {
        for (ICarrierController carrier : this.carrierControllers)
            if (carrier.isConnected())
                return true;
        return false;
    }
}
