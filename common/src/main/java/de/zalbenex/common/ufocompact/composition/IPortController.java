package de.zalbenex.common.ufocompact.composition;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress.ICancelListener;

/**
 * A port (slot) of a carrier and the channel unit in it. Running it reads the unit from the device; a cancel of the
 * progress dialog stops the reading.
 */
public interface IPortController extends Runnable, ICancelListener
{
    /**
     * Registers a listener for the next run of this port controller.
     * 
     * @param listener told when the run starts and ends
     */
    void addPortControllerListener(IPortControllerListener listener);

    /**
     * @param progressID the progress group whose dialog number {@code portNumber} shows the next run
     */
    void setProgressID(int progressID);

    /**
     * Releases the views and controllers of this port.
     */
    void dispose();

    /**
     * Listener for the run of a port controller.
     */
    public interface IPortControllerListener
    {
        /**
         * @param portController the port controller whose run has started
         */
        void threadRun(IPortController portController);

        /**
         * @param portController the port controller whose run has ended
         */
        void threadFinished(IPortController portController);

        /**
         * @param portController the port controller whose run has been cancelled
         */
        void threadCanceled(IPortController portController);
    }
}
