/*
 * Turns NIT entries that support the COFDM transponder type into store commands. Each entry's data
 * set gets command byte 0x53 in front and is then wrapped by NITUtility2.encapsulateNITCommand
 * with false. The commands come back in the order of the input list.
 */
package de.zalbenex.usw30.plugins.nit;

import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.plugins.data.ChannelUnit.TP_TYPE;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Creates the data block for an NIT for DVB-T.
 * 
 * <pre>
 *      1  byte: command ID (0x53)
 *     11  bytes: data set of the entry
 * </pre>
 * 
 */
public class NitStoreCmdGenGeneration3Cofdm implements INitStoreCommandGenerator {

    private static final Logger logger = Logger.getLogger(NitStoreCmdGenGeneration3Cofdm.class);

    public NitStoreCmdGenGeneration3Cofdm() {
    }

    public String getId() {
        return "nit.store.command.generator.generation3.cofdm";
    }

    /**
     * Entries without COFDM support are skipped, so the result can be shorter than the input list.
     */
    public List getCommandsForEntries(List entries, int firstIndex, int lastIndex) {
        List commands = new ArrayList(entries.size());
        for (Iterator it = entries.iterator(); it.hasNext();) {
            AbstractNITEntry recentEntry = (AbstractNITEntry)it.next();
            if (recentEntry.isTPTypeSupported(TP_TYPE.COFDM)) {
                byte[] pData = recentEntry.getDataSet();
                // The length check only logs; the entry is still packed with its data set as it
                // is, so only an 11-byte data set gives the expected 12-byte block.
                if (pData == null || pData.length != 11) {
                    logger.error("NitStoreCmdGenGeneration3Cofdm.getCommandsForEntries(...): Unexpected COFDM NIT parameter format!");
                }
                byte[] pDataBlock = new byte[pData.length + 1];
                pDataBlock[0] = (byte)(NITUtility3.NIT_WRITE_CABLE_DEL_SYS_DESCRIPTOR);
                System.arraycopy(pData, 0, pDataBlock, 1, pData.length);
                byte[] command;
                command = NITUtility2.encapsulateNITCommand(pDataBlock, false);

                commands.add(command);
            }
        }
        return commands;
    }
}
