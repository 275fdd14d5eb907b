/*
 * Provides an application provider whose carrier composition builds TestCarriers, which build
 * TestPorts. register creates the system and installs it as the adapter's provider. The last
 * registered system wins. When a TestPort runs, it notifies its listeners that it started and
 * counts the run. It then finishes its progress bar, if MultiThreadProgress has one for its
 * progress id and port number, and clears the cancel flag. Finally it tells each listener whether
 * the run finished or was canceled and removes that listener. Most provider methods return fixed
 * values, and their setters ignore their arguments.
 */
package de.zalbenex.common.ufocompact.composition;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.application.IApplicationProvider;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Test fixture: an application with a carrier composition whose ports record their runs and, like the program's
 * port controllers, finish their progress display and notify and drop their listeners at the end of a run.
 */
public final class TestSystem implements IApplicationProvider
{
    /**
     * Public so that tests add, look up and remove carriers directly.
     */
    public final TestComposition composition = new TestComposition();

    /**
     * Holds only the texts passed to setInfoText with success false, in call order.
     */
    public final List<String> errorTexts = new ArrayList<String>();

    private final UfoConnectionTarget target;

    private final UfoConnectionType type;

    private TestSystem(UfoConnectionTarget target, UfoConnectionType type)
    {
        this.target = target;
        this.type = type;
    }

    /**
     * @return a new system registered with the adapter
     */
    public static TestSystem register(UfoConnectionTarget target, UfoConnectionType type)
    {
        final TestSystem system = new TestSystem(target, type);
        // Replaces any provider set before, so the adapter now returns this system.
        ApplicationAdapter.getInstance().setApplicationProvider(system);
        return system;
    }

    public String getLanguage()
    {
        return "_en";
    }

    public UfoConnectionTarget getConnectionTarget()
    {
        return this.target;
    }

    public UfoConnectionType getConnectionType()
    {
        return this.type;
    }

    public ICarrierCompositionController getCarrierCompositionController()
    {
        return this.composition;
    }

    public long getAdditionalCommunicationTimeout()
    {
        // No extra communication timeout is added in tests.
        return 0;
    }

    public JFrame getFrame()
    {
        return null;
    }

    public void showJOptionPane(JOptionPane pane)
    {
    }

    public void setInfoText(String text, boolean success)
    {
        // Success texts are dropped; only failures are kept for assertions.
        if (!success)
            this.errorTexts.add(text);
    }

    public List getLastEthernetDevices()
    {
        // Returns a fresh empty list on each call, and setLastEthernetDevices discards its
        // argument, so no device list persists.
        return new ArrayList<Object>();
    }

    public void setLastEthernetDevices(List lastDevices)
    {
    }

    public List getFavoriteEthernetDevices()
    {
        return new ArrayList<Object>();
    }

    public void setFavoriteEthernetDevices(List favorites)
    {
    }

    /**
     * The Ethernet settings are fixed. Each setter below ignores its value, so a getter called
     * after a set still returns these constants.
     */
    public String getEthernetHostName()
    {
        return "127.0.0.1";
    }

    public void setEthernetHostName(String host)
    {
    }

    public int getEthernetPortNumber()
    {
        return 9312;
    }

    public void setEthernetPortNumber(int portNumber)
    {
    }

    public String getEthernetNetmask()
    {
        return "255.255.0.0";
    }

    public void setEthernetNetmask(String netmask)
    {
    }

    public String getSerialNumber()
    {
        return "0000000000";
    }

    public void setSerialNumber(String serialNumber)
    {
    }

    public long getServiceDiscoveryDuration()
    {
        // Zero means no time is spent waiting for service discovery.
        return 0;
    }

    public File writeFavoritesToXML()
    {
        return null;
    }

    public File loadFavoritesFromXML()
    {
        return null;
    }

    /** Composition of {@link TestCarrier}s. */
    public static final class TestComposition extends CarrierCompositionController
    {
        @Override
        public ICarrierController addNewCarrier(boolean isOnline)
        {
            // The number is the list size before adding, giving 0, 1, 2 in order of addition. init
            // runs before add, so the ports exist by the time the carrier appears in the list.
            final TestCarrier carrier = new TestCarrier(getCarrierControllers().size());
            carrier.init(isOnline);
            getCarrierControllers().add(carrier);
            return carrier;
        }
    }

    /** Carrier of {@link TestPort}s. */
    public static final class TestCarrier extends CarrierController
    {
        /**
         * Set by dispose, so a test can check that removal disposed the carrier.
         */
        public boolean disposed = false;

        /**
         * Records that showView was called; no window is built.
         */
        public boolean viewShown = false;

        public TestCarrier(int carrierNumber)
        {
            super(carrierNumber);
        }

        @Override
        protected IPortController createPortController(byte portPosition)
        {
            // Each position gets a TestPort whose number is the position.
            return new TestPort(portPosition);
        }

        public String getName()
        {
            return "carrier " + this.carrierNumber;
        }

        public void showView()
        {
            this.viewShown = true;
        }

        @Override
        public void dispose()
        {
            // The flag is set before the superclass disposes, so it is true whichever way
            // super.dispose ends.
            this.disposed = true;
            super.dispose();
        }
    }

    /** Port that records its runs. */
    public static final class TestPort extends PortController
    {
        /**
         * Counts calls to run, including runs that were canceled.
         */
        public int runs = 0;

        /**
         * True when the last run found a progress bar to finish.
         */
        public boolean progressShown = false;

        public TestPort(byte portNumber)
        {
            super(portNumber);
        }

        public byte getPortNumber()
        {
            return this.portNumber;
        }

        public boolean isCanceled()
        {
            return this.canceledReading;
        }

        public void run()
        {
            // Holding the list's lock keeps listeners from being added or removed while threadRun
            // is delivered.
            synchronized (this.listeners)
            {
                for (IPortControllerListener listener : this.listeners)
                    listener.threadRun(this);
            }
            this.runs++;
            // Returns null when the group is gone or the port number is beyond the group's bar
            // count; finishing the bar is what lets MultiThreadProgress drop the group.
            final DefaultProgressDialog progress = MultiThreadProgress.getInstance().getProgressDialog(this.progressID,
                    this.portNumber);
            this.progressShown = progress != null;
            if (progress != null)
                progress.finish();
            // The flag is read and then cleared, so the next run starts uncanceled; the saved
            // value picks threadCanceled over threadFinished.
            final boolean canceled = this.canceledReading;
            this.canceledReading = false;
            synchronized (this.listeners)
            {
                for (java.util.Iterator<IPortControllerListener> it = this.listeners.iterator(); it.hasNext();)
                {
                    if (canceled)
                        it.next().threadCanceled(this);
                    else
                        it.next().threadFinished(this);
                    // Each listener is notified once and then removed. A later run notifies only
                    // listeners added since.
                    it.remove();
                }
            }
        }

        /**
         * Leaves nothing to release; the carrier's dispose still calls its own superclass.
         */
        public void dispose()
        {
        }
    }
}
