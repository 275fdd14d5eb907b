package de.zalbenex.usw30.plugins.nit;

import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.plugins.data.ChannelUnit.TP_TYPE;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Creates the NIT store commands for QAM entries.<br>
 * The parameter structure looks as follows:
 * 
 * <pre>
 * ID [1 Byte] - (0x35)
 * Nr. of Bytes [1 Byte]
 * data set of the entry
 * </pre>
 * 
 */
public class NitStoreCmdGenGeneration2 implements INitStoreCommandGenerator {
    public NitStoreCmdGenGeneration2() {
    }

    public String getId() {
        return "nit.store.command.generator.generation2";
    }

    /**
     * Only entries that support QAM produce a command, so the result can be shorter than the
     * input.
     */
    public List getCommandsForEntries(List entries, int firstIndex, int lastIndex) {
        List commands = new ArrayList(entries.size());
        for (Iterator it = entries.iterator(); it.hasNext();) {
            AbstractNITEntry recentEntry = (AbstractNITEntry)it.next();
            if (recentEntry.isTPTypeSupported(TP_TYPE.QAM)) {
                byte[] pData = recentEntry.getDataSet();
                // Block is 0x35, a length byte cut to one byte, then the data set. For example an
                // 11-byte set gives the 13-byte block {0x35, 0x0B, ...}.
                byte[] data = new byte[pData.length + 2];
                data[0] = 0x35;
                data[1] = (byte)(pData.length);
                System.arraycopy(pData, 0, data, 2, pData.length);
                commands.add(NITUtility.encapsulateNITDataBlock(data));
            }
        }
        return commands;
    }
}
