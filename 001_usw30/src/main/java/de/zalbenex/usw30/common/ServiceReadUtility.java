package de.zalbenex.usw30.common;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.plugins.IPlugin;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The Utility reads the service information from the channel unit
 * and stores it into a map.
 */
public final class ServiceReadUtility 
{
    /**
     * The constant {@link Logger} object of this utility class.
     */
    private static final Logger logger = Logger.getLogger(ServiceReadUtility.class);
    
    /**
     * The instance of this class, used for the singleton programming schema.
     */
    private static final ServiceReadUtility instance = new ServiceReadUtility();

    /**
     * Returns the instance of this class.
     * @return The instance of this class
     */
    public static ServiceReadUtility getInstance() 
    {
        // The instance is created eagerly when the class loads, so no locking is needed here.
        return instance;
    }

    /**
     * Constructor of this class is private to ensure read only access using the {@link #getInstance()}
     * constructor.
     */
    private ServiceReadUtility() 
    {
    }

    /**
     * Reads service information from the pkg service table and store this information
     * into a Map. The Map mapps the serv-id to the service name.
     * @param lnbNo The input lnb no
     * @param motor The input motor
     * @param representativeFrequency The input frequency
     * @param serviceInfo The output service information parameter
     * @param plugIn the plugin object used to exchage the requests.
     * @param progDiag the option progress dialog
     * @return the number of services read
     */
    public final int readServiceInformation(final byte lnbNo,
                                                 final byte motor,
                                                 final int representativeFrequency,
                                                 final Map serviceInfo,
                                                 IPlugin plugIn,
                                                 DefaultProgressDialog progDiag)
    {
        // Passing false selects the longer request form with the source flag set to 1.
        return readServiceInformation(lnbNo, motor,
            representativeFrequency, serviceInfo, plugIn, progDiag, Boolean.valueOf(false));        
    }
    
    /**
     * Reads service information from the pkg service table and store this information
     * into a Map. The Map mapps the serv-id to the service name.
     * @param lnbNo The input lnb no
     * @param motor The input motor
     * @param representativeFrequency The input frequency
     * @param serviceInfo The output service information parameter
     * @param plugIn the plugin object used to exchage the requests.
     * @param progDiag the option progress dialog
     * @param isPkgServiceAvailable selects the source flag sent in the request (true sends 0, false sends 1);
     *            if null, the flag is not sent
     * @return the number of services read, 0 on error
     */
    public final int readServiceInformation(final byte lnbNo,
                                                 final byte motor,
                                                 final int representativeFrequency,
                                                 final Map serviceInfo,
                                                 final IPlugin plugIn,
                                                 final DefaultProgressDialog progDiag,
                                                 final Boolean isPkgServiceAvailable)
    {
        // The map is cleared first. After a failure it may still hold the entries read before it,
        // even though 0 is returned.
        serviceInfo.clear();

        int recursive = 0;
        int iteration = 0;
        int readIdx = 0;
        int writeIdx = 0;

        boolean again = true;
        byte[] readMessage;

        while (again) 
        {
            // the first request starts the read, all further requests continue it
            if (iteration == 0) 
            {
                recursive = 0;
            }
            else
            {
                recursive = 1;
            }

            // With null the seven-byte request without the source flag is sent; otherwise eight
            // bytes. In both forms the last byte is the continuation value.
            if (isPkgServiceAvailable != null)
            {
               readMessage = new byte[] {
                lnbNo,
                           (byte) 0x00,
                           (byte) 0x0C,
                           (byte) 0x04,
                           motor,
                           (byte) 0x00,
                           (byte) (isPkgServiceAvailable.booleanValue() ? 0 : 1),
                           (byte)(recursive) };
    
            }
            else
            {
             
              readMessage = new byte[] {
                lnbNo,
                (byte) 0x00,
                (byte) 0x0C,
                (byte) 0x03,
                motor,
                (byte) 0x00,
                (byte)(recursive) };
            }

            byte[] readReturn = plugIn.transferData(IPlugin.TransferMode.READ,
                                                    readMessage,
                                                    representativeFrequency,
                                                    262,
                                                    true);

            byte[] deviceServiceNats = null;

            try 
            {

                if (readReturn == null) 
                {
                    // A missing reply is treated as a single zero byte, so the loop ends and no
                    // entries are added.
                    deviceServiceNats = new byte[] { (byte) 0x00 };
                } 
                else 
                {
                    // Reply byte 3 is the unsigned payload size, and the payload starts at offset
                    // 5. Only size - 1 bytes are copied, so the last array byte stays 0.
                    int deviceServiceNatsSize = ((int) readReturn[3]) & 0xff;
                    deviceServiceNats = new byte[deviceServiceNatsSize];
                    System.arraycopy(readReturn, 5, deviceServiceNats, 0, deviceServiceNats.length - 1);
                }

                // A first payload byte of 1 means more data follows, and the next request is sent
                // with the continuation value 1.
                if ((int) deviceServiceNats[0] == 1) 
                {
                    again = true;
                } 
                else 
                {
                    again = false;
                }

                readIdx = 1;
                // Each entry is a two-byte little-endian service id, one length byte and the name
                // bytes. For example, 0x34 0x12 gives id 0x1234.
                while (readIdx < (deviceServiceNats.length - 1)) 
                {

                    short servId = (short) (((deviceServiceNats[readIdx + 1] << 8) & 0xff00)
                                     | (deviceServiceNats[readIdx] & 0xff));

                    byte deviceServNameLength = deviceServiceNats[readIdx + 2];

                    // The array is one byte longer than the name, and that extra byte stays 0.
                    byte[] helpArray = new byte[deviceServNameLength + 1];
                    System.arraycopy(deviceServiceNats, readIdx + 3, helpArray, 0, deviceServNameLength);

                    // replace all non printable characters by spaces
                    for (int ss = 0; ss < deviceServNameLength; ss++)
                    {
                        if (!((helpArray[ss] >= 32) && (helpArray[ss] <= 126)))
                        {
                            helpArray[ss] = 32;
                        }
                    }

                    String deviceServName = ASCIICodeUtility.toString(helpArray);

                    // an empty name is replaced by the service id
                    if (deviceServName.length() <= 0)
                    {
                        deviceServName = "SID " + HexCodeUtility.toString(deviceServiceNats[readIdx + 1] & 0xff, 2, true)
                                + HexCodeUtility.toString(deviceServiceNats[readIdx] & 0xff, 2, false);
                    }

                    // A service id that is already present overwrites the earlier name.
                    serviceInfo.put(Short.valueOf(servId), deviceServName);

                    if (progDiag != null)
                    {
                        progDiag.setDetailedText(deviceServName);
                        progDiag.step();
                    }

                    // The index advances past two id bytes, one length byte and the name; a name
                    // of 5 bytes moves it by 8.
                    readIdx = readIdx + 1 + 2 + deviceServNameLength;
                    // This counts entries across all requests, duplicates included, so it can
                    // exceed the size of the map.
                    writeIdx = writeIdx + 1;
                }
            } 
            catch (Exception e) 
            {
                // Any exception ends the whole read, and 0 is returned regardless of entries
                // already read.
                logger.error("ServiceReadUtility.readServiceInformation(...): Catched exception during reading service information from chanel unit! Aborting.", e);
                again = false;
                // Indicates No Successful read of service information
                writeIdx = 0;
            }
            iteration++;
        }
        if (progDiag != null)
        {
            // The dialog is finished once, after the loop, on success and on error alike.
            progDiag.finish();
        }
        return writeIdx;
    }
}
