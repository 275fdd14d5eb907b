/*
 * Builds the byte commands that store a list of QAM NIT entries and their logical channel numbers,
 * followed by per-twin service-to-LCN mapping commands. getCommandsForEntries walks the entries
 * twice. The first pass sends, for each entry of the configured transponder type, a 0x58 store
 * message plus follow-ups for LCN entries that do not fit, each passed through wrapCommand. The
 * second pass runs once per configured twin index: it finds the entry on the tested carrier and
 * port, then sends a count message and mapping chunks of up to 50 items. insertTsIdOnId and
 * insertDeliverySystemDescriptor copy fixed data-set offsets into the store message.
 */
package de.zalbenex.usw30.plugins.nit;

import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.plugins.data.ChannelUnit.TP_TYPE;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class NitStoreCmdGenGeneration4Qam implements INitStoreCommandGenerator {

    private static final Logger log = Logger
            .getLogger(NitStoreCmdGenGeneration4Qam.class);

    /**
     * Transponder type an entry must support to be used, both in the store loop and in the twin
     * lookup.
     */
    protected TP_TYPE tpType = TP_TYPE.QAM;

    /**
     * Kept as the caller's array. Position j selects entries whose getTwin() equals j, while the
     * value sent is twinIndices[j] + 1.
     */
    private final int[] twinIndices;

    public NitStoreCmdGenGeneration4Qam(final int... twinIndices) {
        this.twinIndices = twinIndices;
    }

    @Override
    public String getId() {
        return "nit.store.command.generator.generation4.qam";
    }

    @Override
    public List getCommandsForEntries(final List nitEntries,
            final int carrierForTest, final int portForTest) {
        AbstractNITEntry nitEntry;
        AbstractNITEntry nitEntryFromCarrierPort = null;
        LCNEntry lcnEntry;
        byte[] storeCommand;
        byte[] nitEntryBytes;
        byte[] bytes2Insert;
        // With both caps at 58, a full first message is 14 + 3 + 58 * 4 = 249 bytes, or 254 once
        // wrapped.
        int maxLcnEntriesPerMessage = 58;
        int maxLcnEntriesPerRemanentMessage = 58;
        final List commands = new ArrayList();
        // Counts only entries that pass the type check, so list positions run 0, 1, 2 without gaps
        // even when other entries are skipped.
        int tpListIndex = 0;

        for (int index = 0, len = nitEntries.size(); index < len; index++) {
            nitEntry = (AbstractNITEntry) nitEntries.get(index);
            if (nitEntry.isTPTypeSupported(this.tpType)) {
                // Works on a copy, so dropping LCN numbers of zero or below leaves the entry's own
                // list as it was; the LCNEntry objects themselves are shared.
                final List lcnEntries = new ArrayList(
                        nitEntry.getLcnEntries());
                for (final Iterator iterator = lcnEntries.iterator(); iterator
                        .hasNext();) {
                    final LCNEntry lcnEntry2 = (LCNEntry) iterator.next();
                    if (lcnEntry2.getNumber() <= 0) {
                        iterator.remove();
                    }
                }
                // At most 58 entries go into the first message; with 130 valid entries this is 58,
                // leaving 72 for follow-ups.
                final int nrOfEntries2Store = (lcnEntries.size() < maxLcnEntriesPerMessage) ? lcnEntries
                        .size() : maxLcnEntriesPerMessage;
                nitEntryBytes = nitEntry.getDataSet();
                // The 14 bytes cover the command code, list index, four id bytes, flag byte and
                // seven descriptor bytes. The 3-byte LCN header and 4 bytes per entry are added
                // only when entries remain.
                int sizeOfThisCommand = 14;
                if (nrOfEntries2Store > 0) {
                    sizeOfThisCommand += (3 + (nrOfEntries2Store * 4));
                }
                storeCommand = new byte[sizeOfThisCommand];
                storeCommand[0] = 0x58;
                storeCommand[1] = (byte) tpListIndex;
                insertTsIdOnId(storeCommand, nitEntryBytes, 2);
                // if no LcnEntries: only 1byte in case entry delivery byte
                storeCommand[6] = (byte) (lcnEntries.isEmpty() ? 1 : 3);
                insertDeliverySystemDescriptor(storeCommand, nitEntryBytes, 7);
                if (!lcnEntries.isEmpty()) {
                    // LCN block header at 14 to 16: a zero byte, the count carried here and the
                    // total after filtering; entries start at 17, 4 bytes each.
                    storeCommand[14] = 0;
                    storeCommand[15] = (byte) nrOfEntries2Store;
                    storeCommand[16] = (byte) lcnEntries.size();
                    for (int i2 = 0; i2 < nrOfEntries2Store; i2++) {
                        lcnEntry = (LCNEntry) lcnEntries.get(i2);
                        // Only the first 4 bytes of each entry's data set are copied.
                        bytes2Insert = lcnEntry.getDataSet(false);
                        System.arraycopy(bytes2Insert, 0, storeCommand,
                                17 + i2 * 4, 4);
                    }
                }
                int itemIndex = nrOfEntries2Store;
                commands.add(wrapCommand(storeCommand, false));
                // Follow-ups repeat the code, index and ids, carry flag 2 and no descriptor, and
                // put the start offset in byte 7. Tracing 130 entries: chunks of 58 and 14,
                // starting at 58 and 116.
                while (lcnEntries.size() > itemIndex) {
                    final int nItemsRemaining = lcnEntries.size() - itemIndex;
                    final int nItemsInThisRemMsg = (nItemsRemaining < maxLcnEntriesPerRemanentMessage) ? nItemsRemaining
                            : maxLcnEntriesPerRemanentMessage;
                    storeCommand = new byte[10 + nItemsInThisRemMsg * 4];
                    storeCommand[0] = 0x58;
                    storeCommand[1] = (byte) tpListIndex;
                    insertTsIdOnId(storeCommand, nitEntryBytes, 2);
                    storeCommand[6] = 2;
                    storeCommand[7] = (byte) itemIndex;
                    storeCommand[8] = (byte) nItemsInThisRemMsg;
                    storeCommand[9] = (byte) lcnEntries.size();
                    for (int i3 = 0; i3 < nItemsInThisRemMsg; i3++) {
                        lcnEntry = (LCNEntry) lcnEntries.get(itemIndex + i3);
                        bytes2Insert = lcnEntry.getDataSet(false);
                        System.arraycopy(bytes2Insert, 0, storeCommand,
                                10 + i3 * 4, 4);
                    }
                    itemIndex += nItemsInThisRemMsg;
                    commands.add(wrapCommand(storeCommand, false));
                }
                tpListIndex++;
            }
        }

        // Without twin indices an error is logged and only the store messages are returned.
        if ((this.twinIndices == null) || (this.twinIndices.length <= 0)) {
            NitStoreCmdGenGeneration4Qam.log
                    .error("NitStoreCmdGenGeneration4Qam.getCommandsForEntries(...): Twin indices were NOT initialized!");
            return commands;
        }

        for (int j = 0; j < this.twinIndices.length; j++) {
            // Reset for each twin so an entry found earlier is not reused; when none matches, the
            // list stays empty and only a count of zero is sent.
            nitEntryFromCarrierPort = null;
            for (final Iterator iterator2 = nitEntries.iterator(); iterator2
                    .hasNext();) {
                final AbstractNITEntry nitEntry2 = (AbstractNITEntry) iterator2
                        .next();
                final int carrier = nitEntry2.getCarrier();
                final int port = nitEntry2.getPort();
                final int twin = nitEntry2.getTwin();
                if (nitEntry2.isTPTypeSupported(this.tpType)
                        && (carrier == carrierForTest)
                        && (port == portForTest) && (twin == j)) {
                    nitEntryFromCarrierPort = nitEntry2;
                    break;
                }
            }

            final List tipLcnEntries = (nitEntryFromCarrierPort == null) ? new ArrayList()
                    : new ArrayList(nitEntryFromCarrierPort.getLcnEntries());
            for (final Iterator iterator2 = tipLcnEntries.iterator(); iterator2
                    .hasNext();) {
                final LCNEntry lcnEntry2 = (LCNEntry) iterator2.next();
                if (lcnEntry2.getNumber() <= 0) {
                    iterator2.remove();
                }
            }
            // The value sent is one above the configured index, while the search above matched
            // getTwin() against the loop position j.
            final int twin = this.twinIndices[j] + 1;
            // Count message: header 01 00 0D with length 4, command 0x5C, a zero, the twin and the
            // entry count cast to a byte.
            commands.add(new byte[] { 0x01, 0x00, 0x0D, 0x04, 0x5C, 0x00,
                    (byte) twin, (byte) tipLcnEntries.size() });

            if (!tipLcnEntries.isEmpty()) {
                for (final Iterator iterator2 = tipLcnEntries.iterator(); iterator2
                        .hasNext();) {
                    final LCNEntry lcnEntry3 = (LCNEntry) iterator2.next();
                    // Changes the shared LCNEntry objects: an unset original service id is filled
                    // from the current one before the data sets are read with getDataSet(true).
                    if (lcnEntry3.getOrigSid() == 0) {
                        lcnEntry3.setOrigSid(lcnEntry3.getSid());
                    }
                }
                // Byte 3 is 4 + 5 * n, the array length minus 4, which matches the length rule in
                // wrapCommand for an unwrapped payload.
                final int nItemsInMsg = (tipLcnEntries.size() < 50) ? tipLcnEntries
                        .size() : 50;
                storeCommand = new byte[8 + nItemsInMsg * 5];
                storeCommand[0] = 1;
                storeCommand[1] = 0;
                storeCommand[2] = 13;
                storeCommand[3] = (byte) (4 + nItemsInMsg * 5);
                storeCommand[4] = 93;
                storeCommand[5] = 0;
                storeCommand[6] = (byte) twin;
                storeCommand[7] = 0;
                int itemIndex = 0;
                for (int i3 = 0; i3 < nItemsInMsg; i3++) {
                    lcnEntry = (LCNEntry) tipLcnEntries.get(i3);
                    bytes2Insert = lcnEntry.getDataSet(true);
                    System.arraycopy(bytes2Insert, 0, storeCommand,
                            8 + i3 * 5, 4);
                    // The fifth byte of each item is the service type value.
                    storeCommand[8 + i3 * 5 + 4] = (byte) lcnEntry
                            .getServiceType().getValue();
                }
                commands.add(storeCommand);
                itemIndex += nItemsInMsg;

                // 120 entries give chunks of 50, 50 and 20, with start offsets 0, 50 and 100 in
                // byte 7.
                while (tipLcnEntries.size() > itemIndex) {
                    final int nTmpItemsRemaining = tipLcnEntries.size()
                            - itemIndex;
                    final int nTmpItemsInThisRemMsg = (nTmpItemsRemaining < 50) ? nTmpItemsRemaining
                            : 50;
                    storeCommand = new byte[8 + nTmpItemsInThisRemMsg * 5];
                    storeCommand[0] = 1;
                    storeCommand[1] = 0;
                    storeCommand[2] = 13;
                    storeCommand[3] = (byte) (4 + nTmpItemsInThisRemMsg * 5);
                    storeCommand[4] = 93;
                    storeCommand[5] = 0;
                    storeCommand[6] = (byte) twin;
                    storeCommand[7] = (byte) itemIndex;
                    for (int i4 = 0; i4 < nTmpItemsInThisRemMsg; i4++) {
                        lcnEntry = (LCNEntry) tipLcnEntries.get(i4
                                + itemIndex);
                        bytes2Insert = lcnEntry.getDataSet(true);
                        System.arraycopy(bytes2Insert, 0, storeCommand,
                                8 + i4 * 5, 4);
                        storeCommand[8 + i4 * 5 + 4] = (byte) lcnEntry
                                .getServiceType().getValue();
                    }
                    itemIndex += nTmpItemsInThisRemMsg;
                    commands.add(storeCommand);
                }
            }
        }
        return commands;
    }

    /**
     * Copies two 2-byte values from data-set offsets 7-8 and 9-10 into four bytes, reversing the
     * byte order within each pair; dataSet needs at least 11 bytes.
     */
    protected void insertTsIdOnId(final byte[] cmd, final byte[] dataSet,
            final int index) {
        cmd[index + 0] = dataSet[8];
        cmd[index + 1] = dataSet[7];
        cmd[index + 2] = dataSet[10];
        cmd[index + 3] = dataSet[9];
    }

    /**
     * Writes seven bytes: data-set bytes 0-3 in reverse order, bytes 4-5 swapped, and byte 6
     * reduced by 4.
     */
    protected void insertDeliverySystemDescriptor(final byte[] cmd,
            final byte[] dataSet, final int index) {
        cmd[index + 0] = dataSet[3];
        cmd[index + 1] = dataSet[2];
        cmd[index + 2] = dataSet[1];
        cmd[index + 3] = dataSet[0];
        cmd[index + 4] = dataSet[5];
        cmd[index + 5] = dataSet[4];
        cmd[index + 6] = (byte) (dataSet[6] - 4);
    }

    // Prefixes the payload with the 01 00 0D header and its length byte
    private static byte[] wrapCommand(final byte[] bytesToInsert,
            final boolean isDVB) {
        // A payload of n bytes becomes n + 5, with a zero inserted after the first payload byte; a
        // 14-byte payload gives 19 bytes with length byte 15. The payload must be non-empty
        // because byte 0 is always read.
        final byte[] command = new byte[bytesToInsert.length + 5];
        command[0] = 1;
        command[1] = 0;
        command[2] = 13;
        command[3] = (byte) (bytesToInsert.length + 1);
        command[4] = bytesToInsert[0];
        command[5] = 0;
        if (bytesToInsert.length > 1) {
            System.arraycopy(bytesToInsert, 1, command, 6,
                    bytesToInsert.length - 1);
        }
        return command;
    }
}
