package de.zalbenex.common.ufocompact.application;

import de.zalbenex.common.ufocompact.composition.ICarrierCompositionController;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;

import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * What the library needs from the application: its settings, its main window and its carrier composition. The main
 * window of the program implements it and registers itself with {@link ApplicationAdapter}.
 */
public interface IApplicationProvider
{
    /** @return the language suffix of the resource bundles, e.g. "_de" */
    String getLanguage();

    /** @return the target chosen for the next connection */
    UfoConnectionTarget getConnectionTarget();

    /** @return the transport chosen for the next connection */
    UfoConnectionType getConnectionType();

    /** @return the carriers of the current system */
    ICarrierCompositionController getCarrierCompositionController();

    /** @return milliseconds added to every network timeout */
    long getAdditionalCommunicationTimeout();

    /** @return the main window */
    JFrame getFrame();

    /**
     * Shows a message pane over the main window.
     * 
     * @param pane the pane to show
     */
    void showJOptionPane(JOptionPane pane);

    /**
     * Shows a text in the status line.
     * 
     * @param text the text
     * @param success true for an information, false for an error
     */
    void setInfoText(String text, boolean success);

    /** @return the demultiplexers connected last ({@code Demultiplexer} elements, live list) */
    List getLastEthernetDevices();

    /** @param lastDevices the demultiplexers connected last, stored */
    void setLastEthernetDevices(List lastDevices);

    /** @return the favourite demultiplexers ({@code Demultiplexer} elements, live list) */
    List getFavoriteEthernetDevices();

    /** @param favorites the favourite demultiplexers, stored */
    void setFavoriteEthernetDevices(List favorites);

    /** @return the host of the next network connection */
    String getEthernetHostName();

    /** @param host the host of the next network connection */
    void setEthernetHostName(String host);

    /** @return the TCP port of the next network connection */
    int getEthernetPortNumber();

    /** @param portNumber the TCP port of the next network connection */
    void setEthernetPortNumber(int portNumber);

    /** @return the netmask of the next network connection */
    String getEthernetNetmask();

    /** @param netmask the netmask of the next network connection */
    void setEthernetNetmask(String netmask);

    /** @return the serial number of the demultiplexer of the next UDP connection */
    String getSerialNumber();

    /** @param serialNumber the serial number of the demultiplexer of the next UDP connection */
    void setSerialNumber(String serialNumber);

    /** @return how long a service discovery runs, in milliseconds */
    long getServiceDiscoveryDuration();

    /** @return the file the user chose to export the favourites to, or null */
    File writeFavoritesToXML();

    /** @return the file the user chose to import favourites from, or null */
    File loadFavoritesFromXML();
}
