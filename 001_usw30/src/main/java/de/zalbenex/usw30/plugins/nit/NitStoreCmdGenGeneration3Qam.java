/*
 * Builds store commands for NIT entries that support the QAM transponder type. Each entry's data
 * set is rewritten into a fixed 12-byte block headed by command byte 0x53 and then wrapped with
 * NITUtility2.encapsulateNITCommand.
 */
package de.zalbenex.usw30.plugins.nit;

import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.plugins.data.ChannelUnit.TP_TYPE;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Creates the data block for an NIT.
 * 
 *<p> 
 * 53hex, followed by the data set of the entry with the byte order of each field reversed
 * and byte 6 of the data set decreased by 4.
 * </p>
 * 
 */
public class NitStoreCmdGenGeneration3Qam implements INitStoreCommandGenerator {

    public NitStoreCmdGenGeneration3Qam() {
    }

    public String getId() {
        return "nit.store.command.generator.generation3.qam";
    }

    public List getCommandsForEntries(List entries, int firstIndex, int lastIndex) {
        List commands = new ArrayList(entries.size());
        for (Iterator it = entries.iterator(); it.hasNext();) {
            AbstractNITEntry recentEntry = (AbstractNITEntry)it.next();
            if (recentEntry.isTPTypeSupported(TP_TYPE.QAM)) {
                // The data set must hold at least 11 bytes; only bytes 0 to 10 are read and any
                // further bytes are dropped.
                byte[] data = recentEntry.getDataSet();
                byte[] pDataBlock = new byte[12];
                pDataBlock[0] = (byte)(NITUtility3.NIT_WRITE_CABLE_DEL_SYS_DESCRIPTOR);
                // Bytes 0 to 3 are copied in reverse order, e.g. 11 22 33 44 becomes 44 33 22 11;
                // the two-byte groups 4-5, 7-8 and 9-10 are likewise swapped.
                pDataBlock[1] = data[3];
                pDataBlock[2] = data[2];
                pDataBlock[3] = data[1];
                pDataBlock[4] = data[0];

                pDataBlock[5] = data[5];
                pDataBlock[6] = data[4];

                // Byte 6 is lowered by 4 and cut to a byte, e.g. 0x09 becomes 0x05.
                pDataBlock[7] = (byte)((data[6] - 4));
                pDataBlock[8] = data[8];
                pDataBlock[9] = data[7];

                pDataBlock[10] = data[10];
                pDataBlock[11] = data[9];

                byte[] command;
                command = NITUtility2.encapsulateNITCommand(pDataBlock, false);

                commands.add(command);
            }
        }
        return commands;
    }
}
