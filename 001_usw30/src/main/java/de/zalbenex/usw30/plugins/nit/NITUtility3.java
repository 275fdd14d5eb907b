package de.zalbenex.usw30.plugins.nit;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.java5.utils.LogicalUtility;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.common.ServiceType;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

/**
 * Utility class for the NIT handling.
 *
 */
public class NITUtility3 {
    /**
     * Default prefix; the twin name is appended to it to form the parameter name read in
     * getNITTransponderIDs. The prefix constructors replace it.
     */
    private String parameterPrefix = "ReadTsIdOnId";


    /**
     * The logger.
     */
    private static final Logger logger = Logger.getLogger(NITUtility3.class);

    /**
     * Command ID placed first in the data blocks built by the generation 3 QAM and COFDM store
     * command generators.
     */
    public static final int NIT_WRITE_CABLE_DEL_SYS_DESCRIPTOR = 0x53;


    /** the controller. */
    final AbstractUfoCompactControllerBase controller;

    /** the tag. */
    final long tag;

    /**
     * The tag defaults to 0.
     */
    public NITUtility3(AbstractUfoCompactControllerBase controller) {
        this(controller, 0L);
    }

    public NITUtility3(AbstractUfoCompactControllerBase controller, String prefix) {
        this(controller, 0L, prefix);
    }

    /**
     * Constructor.
     * @param controller the controller.
     * @param tag the tag.
     */
    public NITUtility3(AbstractUfoCompactControllerBase controller, long tag) {
        this.controller = controller;
        this.tag = tag;
    }

    public NITUtility3(AbstractUfoCompactControllerBase controller, long tag, String prefix) {
        this.controller = controller;
        this.tag = tag;
        this.parameterPrefix = prefix;
    }
    /**
     * Read the TS-ID / ON-ID from the NIT.
     *
     * @param idx the twin index.
     * @return 4 bytes containing: TS-ID(2 bytes, MSB), ON-ID(2 bytes, MSB), or <code>null</code> on timeout.
     */
      public byte[] getNITTransponderIDs(int idx) {
        // Start of the 10 second limit. The loop repeats until the transfer reports a refresh or
        // exactly four bytes arrive.
        long timeLimit = System.currentTimeMillis();
        boolean refresh;
        byte[] data;
        do {

            // The twin name and parameter are looked up again on every attempt.
            String twinName = GUIElement.TWIN.getTwinForIndex(idx).getName();
            Parameter parameter = controller.getUnit().getParameter(parameterPrefix+twinName);
            // Each attempt transfers through a fresh clone from createTransferClone rather than
            // through the unit's own parameter object.
            parameter = parameter.createTransferClone();
            refresh = parameter.transferFromChannelUnit(controller);
            data = parameter.getReceivedRAWdata();
            // 10 * 1000 ms = 10 s, measured from the first attempt. The check runs after each
            // transfer, so at least one attempt is always made.
            if (System.currentTimeMillis() - timeLimit > 10 * 1000) {
                return null;
            }
        } while (refresh == false && data.length != 4);
        // Swaps each two-byte pair from LSB first to MSB first. For example {0x34, 0x12, 0x78,
        // 0x56} becomes {0x12, 0x34, 0x56, 0x78}, giving TS-ID 0x1234 and ON-ID 0x5678.
        data = new byte[] {data[1], data[0], data[3], data[2]};
        return data;
    }

    /**
     * Set the NIT network ID.
     *
     * @param networkId the networkID. Must be in the range 0..0xffff.
     * @return <code>true</code> if command was stored, <code>false</code> otherwise.
     */
     public boolean setNITNetworkID(int networkId) {
        // Payload is the command ID, then the network ID LSB first. For example 0x1234 gives
        // {0x56, 0x34, 0x12}. It is sent in write mode with no answer expected.
        byte[] retVal = transferNITCommand(new byte[] {0x56, LogicalUtility.getLSB(networkId), LogicalUtility.getMSB(networkId)},
            false);
        // Any non-null answer counts as stored, even an empty one.
        if (retVal != null) {
            return true;
        }
        return false;
    }

    /**
     * Set the NIT network name.
     *
     * @param networkName the network name.
     * @return <code>true</code> if command was stored, <code>false</code> otherwise.
     */
     public boolean setNITNetworkName(String networkName) {
        // The name is cut to at most 20 bytes and followed by a 0 terminator. For example "ABC"
        // packs into 5 bytes: the ID, three name bytes, then 0.
        byte[] tmp = ASCIICodeUtility.fromString(networkName, false);
        int nameLength = tmp.length > 20 ? 20 : tmp.length;
        byte[] namePacked = new byte[2 + nameLength];
        namePacked[0] = 0x55;
        System.arraycopy(tmp, 0, namePacked, 1, nameLength);
        namePacked[1 + nameLength] = 0;
        byte[] retVal = transferNITCommand(namePacked, false);
        if (retVal != null) {
            return true;
        }
        return false;
    }

    /**
     * Set the NIT network version.
     *
     * @param version the network version.
     * @return always <code>true</code>.
     */
      public boolean setNITNetworkVersion(byte version) {
        //do nothing
        return true;
    }

    /**
     * Clear all NIT parameters.
     *
     * @return <code>true</code> if command was stored, <code>false</code> otherwise.
     */
     public boolean clearNITParameters() {
        // Command ID only, with no parameters. encapsulateNITCommand turns it into a 6-byte frame.
        byte[] retVal = transferNITCommand(new byte[] {0x52}, false);
        if (retVal != null) {
            return true;
        }
        return false;
    }

    /**
     * Set the inactive/active status of the NIT.
     *
     * @param active <code>true</code> to switch the NIT active, <code>false</code> to switch inactive.
     * @return <code>true</code> if command was stored, <code>false</code> otherwise.
     */
     public boolean setNITActive(boolean active, boolean withoutReset, Parameter p) {
        // The second byte selects the state: 0x01 for active, 0x02 for inactive.
        byte[] toSend = active ? new byte[] { 0x57, 0x01 } : new byte[] { 0x57, 0x02 };
        byte[] retVal = transferNITCommand(toSend, false);
        // The commit is sent and the modified flag cleared whether or not the transfer succeeded.
        controller.sendCommitCommand(false);
        controller.setChannelUnitModified(false);
        if (retVal != null) {
            return true;
        }
        return false;
    }


    /**
     * Each call creates a new ChannelUnitCommitFuture for this utility with the given default
     * state and parameter.
     */
    public Future ensureNITIsActive(boolean defActive, Parameter p) {
        return new ChannelUnitCommitFuture(this, defActive, p);
    }

      /**
       * Hook for setting up the NIT table; does nothing.
       *
       * @return always <code>true</code>.
       */
      public boolean setUpNITTable() {
            return true;
        }

    /**
     * Reads the current output services for the given provider number. On a busy answer or a changed
     * overall number of services the reading is restarted, up to three times.
     *
     * @param provNr the provider number.
     * @return the TV and radio services as LCN entries.
     */
    public List getCurrentOutputServices(int provNr) {
            List services = new ArrayList();
    
            // Up to three full passes. A pass is repeated when an answer carries status 2 or the
            // total service count changes between chunks.
            int resends = 3;
            boolean reRead = false;
            do {
                // Each pass starts empty, so entries from an abandoned pass are not kept.
                services.clear();
                // -1 means the total is not yet known. It is taken from the first usable answer of
                // the pass.
                int numServices = -1;
                int servicesRead = 0;
    
                resends--;
    
                // Same header layout that encapsulateNITCommand builds with an answer expected;
                // length 5 covers bytes 4 to 8. Byte 6 is the provider number cut to one byte,
                // byte 7 the start index, byte 8 the number of services requested, first 200. The
                // command is rebuilt for each pass, so every pass starts at index 0.
                byte[] command = new byte[] { 0x01, 0x00, (byte) 0x0C, (byte) 0x05,
            												  (byte) 0x5F,
                										      (byte) 0x00,
                										      (byte) provNr,
                                                          (byte) 0x00,
                                                          (byte) 200 };
                do {
                    // Up to three attempts per chunk.
                    int numResends = 3;
                    byte[] ret = null;
                    int rstS;
                    do {
                    	ret = controller.transferData(TransferMode.READ, command, 1000,
                                    262, true);
                        // A missing answer is treated like status 1, so it is retried.
                        if (ret == null) {
                            logger.error(
                                    "NITUtility3.getCurrentOutputServices(...): NIT communication failed!");
                            logger.error(
                                    "NITUtility3.getCurrentOutputServices(...): Command was: "
                                            + HexCodeUtility.toString(command)
                                            + ", timeout: " + 1000);
                            rstS = 1;
                        } else {
                            // An answer shorter than 6 bytes has no status byte at index 5.
                            if (ret.length < 6) {
                                logger.error(
                                        "NITUtility3.getCurrentOutputServices(...): NIT communication failed!");
                                logger.error(
                                        "NITUtility3.getCurrentOutputServices(...): Command was: "
                                                + HexCodeUtility.toString(command)
                                                + ", response: " + HexCodeUtility.toString(ret) + ", timeout: " + 1000);
                                rstS = 1;
                            } else {
                                // Status 0 lets the chunk be processed. Status 2 restarts the
                                // pass. Any other value is retried.
                                rstS = ret[5] & 0xFF;
                            }
                        }
                        reRead = (rstS == 2);
                        numResends--;
                    } while ((rstS != 0) && (numResends > 0) && !reRead);
    
                    // A chunk is used only with status 0, at least 8 bytes and a length byte of at
                    // least 4. Otherwise the pass ends; the outer loop repeats only if reRead is
                    // set.
                    if (reRead || (rstS != 0) || (ret == null) || (ret.length < 8) || (((ret[3] & 0xFF) < 4))) {
                        break;
                    }
    
                    if (numServices < 0) {
                        // Byte 7 holds the overall number of services and byte 6 the number in
                        // this chunk.
                        numServices = ret[7] & 0xFF;
                    } else {
                        int _num = ret[7] & 0xFF;
                        if (numServices != _num) {
                            logger.error(
                                    "NITUtility3.getCurrentOutputServices(...): Overall number of services changed from "
                                            + numServices + " to " + _num + ". Re-reading the services.");
                            reRead = true;
                            break;
                        }
                    }
    
                    int num = ret[6] & 0xFF;
                    // A chunk reporting no services ends the pass, because servicesRead would not
                    // advance.
                    if (num <= 0) {
                        break;
                    }
    
                
                    byte[] answerData = null;
                    try {
                        // The length byte minus 4 gives the payload that starts at index 8. For
                        // example length 36 gives 32 bytes. If the answer is shorter than the
                        // length byte claims, arraycopy throws and the pass ends with what was
                        // collected.
                        answerData = new byte[(ret[3] & 0xFF) - 4];
                        if (answerData.length > 0) {
                            System.arraycopy(ret, 8, answerData, 0, answerData.length);
                        }
                    } catch (Exception exc) {
                        // ignore it
                        break;
                    }
                    List lst = parseServices(answerData);
                    services.addAll(lst);
    
                    // Counts the services the device reported, not the filtered entries from
                    // parseServices, which drops non-TV and non-radio services.
                    servicesRead += num;
                    if (servicesRead < numServices) {
                        // The next request starts after the services already read and asks for the
                        // rest; both values are cut to one byte. For example, with 250 in total
                        // and 120 read, it starts at 120 and asks for 130.
                        command[7] = (byte) (servicesRead);
                        command[8] = (byte) (numServices - servicesRead);
                    }
                } while ((servicesRead < numServices) && !reRead);
            } while (reRead && (resends > 0));
    
            // After three passes that all ended in a re-read, any partial result is discarded and
            // an empty list is returned.
            if (reRead) {
                services.clear();
                logger.error(
                        "NITUtility3.getCurrentOutputServices(...): Exceeded the number of retries for reading the services. Aborting.");
            }
    
            return services;
        }


     /**
      * Reads the stored LCN entries for the given provider number. Only TV and radio entries are returned.
      *
      * @param provNr the provider number.
      * @return the stored LCN entries.
      */
     public List getStoredLcnEntries(int provNr) {
            int numServices = 0;
            int rstS = -1;
    
            // Count query. Length 3 covers the command ID, the zero byte and the provider number.
            byte[] command = new byte[] { 0x01, 0x00, (byte) 0x0C, (byte) 0x03, (byte) 0x5C, 0x00, (byte)provNr };
    
            // Up to three attempts. -1 marks a failed attempt.
            int errorCnt = 3;
            byte[] ret = null;
            do {
            	ret = controller.transferData(TransferMode.READ, command, 1000,
                            262, true);
                if (ret == null) {
                    logger.error("NITUtility3.getStoredLcnEntries(...): NIT communication failed!");
                    logger.error("NITUtility3.getStoredLcnEntries(...): Command was: "
                            + HexCodeUtility.toString(command) + ", timeout: "
                            + 1000);
                    rstS = -1;
                } else if (ret.length >= 6 && (ret[3] & 0xFF) >= 2) {
                    // The status byte at index 5 is taken as the number of stored entries.
                    rstS = ret[5] & 0xFF;
                } else {
                    logger.error("NITUtility3.getStoredLcnEntries(...): NIT communication failed!");
                    logger.error(
                            "NITUtility3.getStoredLcnEntries(...): Command was: " + HexCodeUtility.toString(command) +
                                    ", response: " + HexCodeUtility.toString(ret) + ", timeout: " + 1000);
                    rstS = -1;
                }
                errorCnt--;
            } while ((rstS < 0) && (errorCnt > 0));
    
            // the status byte of the answer holds the number of stored entries
            numServices = rstS;
            // Both a failed query (-1) and a count of 0 give an empty list.
            if (numServices <= 0 ){
                return new ArrayList();
            }
    
             // Entry read. Byte 7 is the start index and advances after each chunk.
             command = new byte[] { 0x01, 0x00, (byte) 0x0C, (byte) 0x04, (byte) 0x5D, 0x00, (byte)provNr, 0x00 };
             List lst = new ArrayList();
    
            do {
                // Each chunk gets its own three attempts.
                errorCnt = 3;
                ret = null;
                byte[] data = null;
                do {
                	ret = controller.transferData(TransferMode.READ, command, 1000,
                                262, true);
                    if (ret == null) {
                        logger.error("NITUtility3.getStoredLcnEntries(...): NIT communication failed!");
                        logger.error("NITUtility3.getStoredLcnEntries(...): Command was: "
                                + HexCodeUtility.toString(command) + ", timeout: "
                                + 1000);
                        data = null;
    
                    } else if (ret.length >= 10 && (ret[3] & 0xFF) >= 6) {
                        try {
                            // The length byte counts the byte at index 4 plus the entry data from
                            // index 5. For example length 11 gives 10 bytes, which is two 5-byte
                            // entries. A short answer makes arraycopy throw, and the attempt is
                            // repeated.
                            data = new byte[(ret[3] & 0xFF) - 1];
                            System.arraycopy(ret, 5, data, 0, data.length);
                        } catch (Exception exc) {
                            data = null;
                        }
    
                    } else {
                        logger.error("NITUtility3.getStoredLcnEntries(...): NIT communication failed!");
                        logger.error("NITUtility3.getStoredLcnEntries(...): Command was: "
                                + HexCodeUtility.toString(command) + ", response: "
                                + HexCodeUtility.toString(ret) + ", timeout: "
                                + 1000);
                        data = null;
                    }
                    errorCnt--;
                } while (data == null && errorCnt > 0);
    
                // After three failed attempts, reading stops and the entries collected so far are
                // filtered and returned.
                if (data == null) {
                    break;
                }
                List tmp = (parseLcnEntries(data));
                lst.addAll(tmp);
    
                if (lst.size() < numServices) {
                    // The next chunk starts at the number of entries collected so far, cut to one
                    // byte. Filtering happens only after all chunks are read, so this count
                    // includes every entry.
                    command[7] = (byte)(lst.size());
                }
    
            } while (lst.size() < numServices);
    
            //remove all non-audio-video lcn entries
            for(int i=(lst.size()-1); i >=0 ; i--){
                LCNEntry lcn = (LCNEntry)lst.get(i);
                ServiceType st = lcn.getServiceType();
                if(!st.isTv() && !st.isRadio()){
                    logger.warn("NITUtility3.getStoredLcnEntries(...): Service type is not supported: "+st.getValue());
                    logger.warn("NITUtility3.getStoredLcnEntries(...): Skipping stored LCN entry: "+lcn.toString());
                    // Removing by index works during the loop because it runs from the last index
                    // down. No unvisited element shifts position.
                    lst.remove(i);
                }
            }
    
            return lst;
        }

    /**
     * Transfer a specific command (<code>command</code>) to the pre-defined NIT-reception channel. This is done using
     * the controller's <code>transferData(..)</code>.
     *
     * @param command the command to be transfered to the NIT.
     * @param expectAnswer <code>true</code> if an answer is expected, <code>false</code> otherwise.
     * @return the received data, or <code>null</code>.
     */
    protected byte[] transferNITCommand(byte[] command, boolean expectAnswer) {
        byte[] encapsCommand = encapsulateNITCommand(command, expectAnswer);
        // Read mode when an answer is expected, write mode otherwise.
        TransferMode mode = expectAnswer ? TransferMode.READ : TransferMode.WRITE;
        // Up to three attempts, repeated only on a null answer. A malformed non-null answer is not
        // retried.
        int tryNo = 3;
        byte[] ret = null;
        do {
            ret = controller.transferData(mode, encapsCommand, 1000,
                262, true);
            if (ret == null) {
                logger.error("NITUtility3.transferNITCommand(...): NIT communication failed!");
                logger.error("NITUtility3.transferNITCommand(...): Command was: " + HexCodeUtility.toString(encapsCommand)
                    + ", timeout: " + 1000);
            }
            tryNo--;
        } while ((ret == null) && (tryNo > 0));

        // An answer needs at least 4 bytes and a non-zero length byte.
        if ((ret == null) || (ret.length < 4) || ((ret[3] & 0xFF) == 0)) {
            return null;
        }
        byte[] retVal = null;
        try {
            // The length byte counts the byte at index 4 plus the payload from index 5. For
            // example length 3 returns 2 bytes. Length 1 returns an empty array, which callers
            // count as success. A short answer makes arraycopy throw and gives null.
            retVal = new byte[(ret[3] & 0xFF) - 1];
            if (retVal.length > 0) {
                System.arraycopy(ret, 5, retVal, 0, retVal.length);
            }
        } catch (Exception exc) {
            retVal = null;
        }
        return retVal;
    }

    /**
     * Encapsulates a specific NIT command to be transferable to the pre-defined NIT-reception channel using
     * the controller's <code>transferData(..)</code>.
     *
     * @param command the NIT command.
     * @param expectAnswer <code>true</code> if an answer is expected, <code>false</code> otherwise.
     * @return the encapsulated NIT command, ready to transfer to a channel.
     */
    public static byte[] encapsulateNITCommand(byte[] command, boolean expectAnswer) {
        // The frame is 5 + command.length bytes: 0x01, 0x00, mode byte, length, command ID, a 0
        // byte, then the parameters. For example {0x56, 0x34, 0x12} becomes {0x01, 0x00, 0x0D,
        // 0x04, 0x56, 0x00, 0x34, 0x12}. The command must hold at least the ID byte.
        byte[] retVal = new byte[5 + command.length];
        retVal[0] = 0x01;
        retVal[1] = 0x00;
        retVal[2] = (byte) (expectAnswer ? 0x0C : 0x0D);
        // Counts the command bytes plus the inserted 0 byte, held in a single byte.
        retVal[3] = (byte) (command.length + 1);
        retVal[4] = command[0];
        retVal[5] = (byte) 0;
        if (command.length > 1) {
            System.arraycopy(command, 1, retVal, 6, retVal.length - 6);
        }
        return retVal;
    }

    /**
     * Parse the specific services from the received data. The received data must be set to the format:
     * <code><pre>
     * for(int i = 0; i < numberOfServices; i++) {
     *      1  byte: flag (most significant bit), 7 least significant bits: length of (next) serviceName
     *      n  bytes: serviceName
     *      1  byte: service type
     *      2 (4) bytes: first ID (2 bytes, LSB first), second ID (2 bytes, LSB first, only if flag is set,
     *                   else equal to the first ID)
     *   }
     * </pre></code>
     *
     * @param data the received data.
     * @return the TV and radio services as LCN entries, order as received.
     */
    private static List parseServices(byte[] data) {
        List retVal = new ArrayList();
        int pos = 0;
        // The data must end exactly on an entry boundary. A truncated entry throws an index
        // exception out of this method.
        while (pos < data.length) {
            String name = "";
            int len = data[pos++] & 0xFF;
            // The high bit is the flag. For example 0x85 sets the flag with a name length of 5.
            boolean flag = (len != (len & 0x7F));
            len &= 0x7F;
            name = ASCIICodeUtility.toString(data, pos, len);
            pos += len;
            ServiceType st = new ServiceType(data[pos++] & 0xFF);
            // LSB first: bytes 0x34, 0x12 give 0x1234.
            int csts = ((data[pos] & 0xFF) + ((data[pos + 1] & 0xFF) << 8));
            pos += 2;
            int cspsts = csts;
            if (flag) {
                cspsts = ((data[pos] & 0xFF) + ((data[pos + 1] & 0xFF) << 8));
                pos += 2;
            }
            // Other service types are still consumed but dropped, so fewer entries can come back
            // than were received.
            if (!st.isTv() && !st.isRadio()) {
                logger.debug("NITUtility3.extractCurrentServices(...): Ignored service '" + name
                    + "'. Wrong service type '" + st.toString() + "'.");
            } else {
                retVal.add(new LCNEntry(name, st, csts, cspsts));
            }
        }
        return retVal;
    }

    /**
     * Parse the stored LCN entries from the received data. The received data must be set to the format:
     * <code>
     *  2  bytes: service ID (MSB first)
     *  2  bytes: visibility flag (most significant bit), LCN (14 least significant bits) (MSB first)
     *  1  byte: service type
     * </code>
     *
     * @param data the received data.
     * @return the LCN entries, order as received.
     */
    private static List parseLcnEntries(byte[] data) {
        List retVal = new ArrayList();
        int pos = 0;
        // Each entry takes exactly 5 bytes, so the data length must be a multiple of 5.
        while (pos < data.length) {
            // MSB first here, unlike parseServices.
            int srvID = ((data[pos] & 0xFF) << 8) + (data[pos + 1] & 0xFF);
            pos += 2;
            int temp = ((data[pos] & 0xFF) << 8) + (data[pos + 1] & 0xFF);
            pos += 2;
            // For example 0x8123 is visible with LCN 0x0123 = 291. Bit 14 is read by neither
            // field.
            boolean viz = (temp & 0x8000) != 0;
            int lcn = temp & 0x3FFF;
            ServiceType st = new ServiceType(data[pos++] & 0xFF);
            retVal.add(new LCNEntry(srvID, viz, lcn, st));
        }
        return retVal;
    }

}
