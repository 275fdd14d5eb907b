/*
 * Forwards each call of the provider interface to one application-supplied provider, held in a
 * volatile field of a single shared instance. The application registers its provider through
 * setApplicationProvider before the other methods are used. Only getLanguage tolerates an
 * unregistered provider; the other methods dereference the field directly.
 */
package de.zalbenex.common.ufocompact.application;

import de.zalbenex.common.ufocompact.composition.ICarrierCompositionController;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;

import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Singleton through which the library reaches the application: every call is handed to the registered
 * {@link IApplicationProvider}.
 */
public final class ApplicationAdapter implements IApplicationProvider
{
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller gets
     * the same object.
     */
    private static final ApplicationAdapter instance = new ApplicationAdapter();

    /**
     * Volatile so that a provider set on one thread is visible to the other threads that call
     * through the adapter.
     */
    private volatile IApplicationProvider provider;

    private ApplicationAdapter()
    {
    }

    /**
     * @return the single instance
     */
    public static ApplicationAdapter getInstance()
    {
        return instance;
    }

    /**
     * @param provider the application that answers the calls from now on
     */
    public void setApplicationProvider(IApplicationProvider provider)
    {
        // Replaces any earlier provider. Passing null brings back the English fallback of
        // getLanguage and makes the other methods throw NullPointerException.
        this.provider = provider;
    }

    /**
     * Resource bundles of the library are built while classes load, which may be before the application has
     * registered; until then the English suffix is returned.
     */
    public String getLanguage()
    {
        // Read once into a local so that the null check and the call use the same provider, even
        // if another thread replaces it in between.
        final IApplicationProvider p = this.provider;
        return p == null ? "_en" : p.getLanguage();
    }

    public UfoConnectionTarget getConnectionTarget()
    {
        // Like every forwarding method below, this dereferences the provider without a check, so
        // setApplicationProvider must have been called first.
        return this.provider.getConnectionTarget();
    }

    public UfoConnectionType getConnectionType()
    {
        return this.provider.getConnectionType();
    }

    public ICarrierCompositionController getCarrierCompositionController()
    {
        return this.provider.getCarrierCompositionController();
    }

    public long getAdditionalCommunicationTimeout()
    {
        return this.provider.getAdditionalCommunicationTimeout();
    }

    public JFrame getFrame()
    {
        return this.provider.getFrame();
    }

    public void showJOptionPane(JOptionPane pane)
    {
        this.provider.showJOptionPane(pane);
    }

    public void setInfoText(String text, boolean success)
    {
        this.provider.setInfoText(text, success);
    }

    /**
     * The list is passed through as the provider returns it; the adapter neither copies nor
     * filters it.
     */
    public List getLastEthernetDevices()
    {
        return this.provider.getLastEthernetDevices();
    }

    public void setLastEthernetDevices(List lastDevices)
    {
        this.provider.setLastEthernetDevices(lastDevices);
    }

    public List getFavoriteEthernetDevices()
    {
        return this.provider.getFavoriteEthernetDevices();
    }

    public void setFavoriteEthernetDevices(List favorites)
    {
        this.provider.setFavoriteEthernetDevices(favorites);
    }

    public String getEthernetHostName()
    {
        return this.provider.getEthernetHostName();
    }

    public void setEthernetHostName(String host)
    {
        this.provider.setEthernetHostName(host);
    }

    public int getEthernetPortNumber()
    {
        return this.provider.getEthernetPortNumber();
    }

    public void setEthernetPortNumber(int portNumber)
    {
        this.provider.setEthernetPortNumber(portNumber);
    }

    public String getEthernetNetmask()
    {
        return this.provider.getEthernetNetmask();
    }

    public void setEthernetNetmask(String netmask)
    {
        this.provider.setEthernetNetmask(netmask);
    }

    public String getSerialNumber()
    {
        return this.provider.getSerialNumber();
    }

    public void setSerialNumber(String serialNumber)
    {
        this.provider.setSerialNumber(serialNumber);
    }

    public long getServiceDiscoveryDuration()
    {
        return this.provider.getServiceDiscoveryDuration();
    }

    /**
     * Returns whatever file the provider reports; the adapter adds no handling of its own for a
     * null result.
     */
    public File writeFavoritesToXML()
    {
        return this.provider.writeFavoritesToXML();
    }

    public File loadFavoritesFromXML()
    {
        return this.provider.loadFavoritesFromXML();
    }
}
