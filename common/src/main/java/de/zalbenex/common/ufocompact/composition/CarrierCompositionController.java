package de.zalbenex.common.ufocompact.composition;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the carrier composition: keeps the list of carriers. Subclasses create the carriers.
 */
public abstract class CarrierCompositionController implements ICarrierCompositionController
{
    private final List<ICarrierController> carrierControllers = new CopyOnWriteArrayList<ICarrierController>();

    /** True while {@link #removeAllCarriers()} runs */
    private boolean removingAll;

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

    /**
     * Removes and disposes the carrier; the carriers after it move up one number, so each keeps the number of its
     * place in the list (as the system's values do).
     */
    public void removeCarrier(ICarrierController carrier)
    {
        this.carrierControllers.remove(carrier);
        carrier.dispose();
        for (int i = 0; i < this.carrierControllers.size(); i++)
            if (this.carrierControllers.get(i) instanceof CarrierController)
                ((CarrierController) this.carrierControllers.get(i)).carrierNumber = i;
    }

    /**
     * Goes through {@link #removeCarrier(ICarrierController)}, so subclass clean-up runs for every carrier. Closing a
     * system calls it from several threads at once; one call empties the list while the others wait. A carrier's
     * clean-up may close the system itself (its unit frame does, connected straight to a unit): that inner call
     * leaves the removal to the running one.
     */
    public synchronized void removeAllCarriers()
    {
        if (this.removingAll)
            return;
        this.removingAll = true;
        try
        {
            for (int i = this.carrierControllers.size() - 1; i >= 0; i--)
                removeCarrier(this.carrierControllers.get(i));
        }
        finally
        {
            this.removingAll = false;
        }
    }

    public boolean isConnected()
    {
        for (ICarrierController carrier : this.carrierControllers)
            if (carrier.isConnected())
                return true;
        return false;
    }
}
