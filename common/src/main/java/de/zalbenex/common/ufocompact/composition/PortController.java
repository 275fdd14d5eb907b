package de.zalbenex.common.ufocompact.composition;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Base of a port controller: the port number, the listeners of the next run, the cancel flag and the progress group.
 * Subclasses do the reading in {@link #run()}; they notify and then remove the listeners (synchronized on
 * {@link #listeners}) and check {@link #canceledReading}.
 */
public abstract class PortController implements IPortController
{
    /** The zero based port number (0..11). */
    protected byte portNumber;

    /** Listeners of the next run; guarded by its own monitor. */
    protected final Collection<IPortControllerListener> listeners = new ArrayList<IPortControllerListener>();

    /** Set by {@link #cancelCalled()}; the run stops reading when it sees it. */
    protected volatile boolean canceledReading = false;

    /** The progress group of the next run; -1 if there is none. */
    protected int progressID = -1;

    /**
     * @param portNumber the zero based port number
     */
    protected PortController(byte portNumber)
    {
        this.portNumber = portNumber;
    }

    public void addPortControllerListener(IPortControllerListener listener)
    {
        synchronized (this.listeners)
        {
            this.listeners.add(listener);
        }
    }

    public void setProgressID(int progressID)
    {
        this.progressID = progressID;
    }

    /**
     * Marks the running read as cancelled.
     */
    public void cancelCalled()
    {
        this.canceledReading = true;
    }
}
