/*
 * Builds the commands that store COFDM NIT entries and their logical channel numbers, then
 * per-twin service-to-LCN mapping commands. getCommandsForEntries first runs
 * generateNitDeliveryDescriptorCommands, which packs several entry blocks into a reused 254-byte
 * little-endian buffer and flushes it through wrapCommand whenever it fills. It then runs
 * generateSidLcnMappingCommands, which sends a count message and chunks of up to 50 items for each
 * configured twin. The first step calls removeUnassignedLcnEntries on each entry it processes, so
 * the mapping step reads entries already changed by it. The two lists are joined in that order.
 */
package de.zalbenex.usw30.plugins.nit;

import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.addons.nit.data.NITEntryCOFDM;
import de.zalbenex.usw30.plugins.data.ChannelUnit.TP_TYPE;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class NitStoreCmdGenGeneration5Cofdm implements INitStoreCommandGenerator {

    private static final Logger log = Logger
            .getLogger(NitStoreCmdGenGeneration5Cofdm.class);

    /**
     * Transponder type an entry must support; the delivery step also requires an NITEntryCOFDM
     * instance.
     */
    protected TP_TYPE tpType = TP_TYPE.COFDM;

    /**
     * Each value is sent unchanged as the twin byte; position i selects entries whose getTwin()
     * equals i.
     */
    private final int[] twinIndices;

    public NitStoreCmdGenGeneration5Cofdm(final int... twinIndices) {
        this.twinIndices = twinIndices;
    }

    @Override
    public String getId() {
        return "nit.store.command.generator.generation5.qam";
    }

    // Prefixes the payload with the 01 00 0D header and its length byte
    private static byte[] wrapCommand(final byte[] bytesToInsert,
            final boolean isDVB) {
        // Gives payload length + 5 bytes with a zero inserted after the first payload byte. The
        // payload must be non-empty because byte 0 is always read.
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

    protected List generateNitDeliveryDescriptorCommands(final List nitEntries) {
        AbstractNITEntry nitEntry;
        // 13 bytes is one entry block without LCN data: index 1, ids 2 + 2, flag 1, frequency 4
        // and three data-set bytes. A buffer with fewer bytes left is flushed first.
        final int maxCmdLength = 13;
        final int maxItemsPerRemBox = 63;
        // One buffer is reused for every message, so 254 bytes bounds each payload; little-endian
        // order applies to the ids and the frequency.
        final ByteBuffer bb = ByteBuffer.allocate(254);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        final List commands = new ArrayList();
        int tpListIndex = 0;
        // Stops after 100 accepted entries; any later entries are not sent.
        for (int index = 0, len = nitEntries.size(); index < len
                && tpListIndex < 100; index++) {
            nitEntry = (AbstractNITEntry) nitEntries.get(index);
            if (!nitEntry.isTPTypeSupported(this.tpType)
                    || !(nitEntry instanceof NITEntryCOFDM)) {
                NitStoreCmdGenGeneration5Cofdm.log
                        .debug("Skipped NITentry because it does not support QAM");
            } else {
                final NITEntryCOFDM nitEntryQAM = (NITEntryCOFDM) nitEntry;
                final int posStart = bb.position();
                // Only a fresh buffer gets the 0x58 code, so several entry blocks share one
                // message until it fills.
                if (posStart == 0) {
                    bb.put((byte) 0x58);
                } else if (bb.remaining() < maxCmdLength) {
                    final byte[] bytes2Store = new byte[bb.position()];
                    bb.rewind();
                    bb.get(bytes2Store);
                    commands.add(wrapCommand(bytes2Store, false));
                    bb.clear();
                    bb.put((byte) 0x58);
                }
                bb.put((byte) tpListIndex);
                bb.putShort((short) nitEntryQAM.getTsId());
                bb.putShort((short) nitEntryQAM.getOnId());
                // Removes unassigned LCN entries from the entry itself, not from a copy.
                nitEntryQAM.removeUnassignedLcnEntries();
                final List lcnEntries = new ArrayList(
                        nitEntryQAM.getLcnEntries());
                // Flag 3 announces LCN data in this block and flag 1 none. With 14 or fewer bytes
                // left before the flag, the 8 bytes that follow leave at most 6, and (6 - 3) / 4 =
                // 0 entries fit, so the LCN entries move to flag-2 follow-ups.
                if (lcnEntries.isEmpty()
                        || (bb.remaining() - 1 < 14)) {
                    bb.put((byte) 1);
                } else {
                    bb.put((byte) 3);
                }
                // Frequency is scaled by 1000 and truncated to int.
                bb.putInt((int) (nitEntryQAM.getOutputFrequency() * 1000.0f));
                bb.put(nitEntryQAM.getDataSet()[4]);
                bb.put(nitEntryQAM.getDataSet()[5]);
                bb.put(nitEntryQAM.getDataSet()[6]);
                // Room left after the 3-byte LCN header, counted in 4-byte entries. From an empty
                // buffer one block uses 14 bytes, leaving 240, so (240 - 3) / 4 = 59 entries fit.
                int maxLcnEntries = (bb.remaining() - 3 > 0) ? ((bb
                        .remaining() - 3) / 4) : 0;
                int itemsPushed = 0;
                int LcnEntriesPushed = 0;
                // The announced total is capped at 63 and the loop below stops there, so entries
                // past the 63rd are not sent.
                final int remLcnCount = (lcnEntries.size() > maxItemsPerRemBox) ? maxItemsPerRemBox
                        : lcnEntries.size();
                maxLcnEntries = (maxLcnEntries > remLcnCount) ? remLcnCount
                        : maxLcnEntries;
                if (maxLcnEntries > 0) {
                    bb.put((byte) 0);
                    bb.put((byte) maxLcnEntries);
                    bb.put((byte) remLcnCount);
                }
                // a full buffer is flushed and continued as a follow-up message
                boolean doLcnRemBoxHeader = LcnEntriesPushed == maxLcnEntries;
                for (int n = 0; n < lcnEntries.size()
                        && itemsPushed < maxItemsPerRemBox; ++n) {
                    final LCNEntry lcnEntry = (LCNEntry) lcnEntries.get(n);
                    // Follow-up: code, index, ids, flag 2, start offset, count and total. A fresh
                    // buffer has 254 - 7 = 247 bytes left, 247 / 4 = 61, and 61 * 4 = 244 is
                    // exactly what remains after the three header bytes. With 63 entries after the
                    // 59 above, 4 go here at offset 59.
                    if (doLcnRemBoxHeader) {
                        final byte[] bytes2Store2 = new byte[bb.position()];
                        bb.rewind();
                        bb.get(bytes2Store2);
                        commands.add(wrapCommand(bytes2Store2, false));
                        bb.clear();
                        bb.put((byte) 0x58);
                        bb.put((byte) tpListIndex);
                        bb.putShort((short) nitEntryQAM.getTsId());
                        bb.putShort((short) nitEntryQAM.getOnId());
                        bb.put((byte) 2);
                        maxLcnEntries = bb.remaining() / 4;
                        maxLcnEntries = (maxLcnEntries > remLcnCount
                                - itemsPushed) ? (remLcnCount - itemsPushed)
                                : maxLcnEntries;
                        bb.put((byte) itemsPushed);
                        bb.put((byte) maxLcnEntries);
                        bb.put((byte) remLcnCount);
                        LcnEntriesPushed = 0;
                        doLcnRemBoxHeader = false;
                    }
                    bb.put(lcnEntry.getDataSet(false));
                    ++LcnEntriesPushed;
                    ++itemsPushed;
                    doLcnRemBoxHeader = (LcnEntriesPushed == maxLcnEntries);
                }
                // The next entry block may be appended after this entry's follow-up in the same
                // buffer.
                ++tpListIndex;
            }
        }
        // Sends whatever the last entry left in the buffer.
        if (bb.position() > 0) {
            final byte[] bytes2Store = new byte[bb.position()];
            bb.rewind();
            bb.get(bytes2Store);
            commands.add(wrapCommand(bytes2Store, false));
            bb.clear();
        }
        return commands;
    }

    protected List generateSidLcnMappingCommands(final List nitEntries,
            final int carrierForTest, final int portForTest) {
        final List commands = new ArrayList();
        // Without twin indices an error is logged and no mapping commands are produced.
        if ((this.twinIndices == null) || (this.twinIndices.length <= 0)) {
            NitStoreCmdGenGeneration5Cofdm.log
                    .error("NitStoreCmdGenGeneration4Qam.getCommandsForEntries(...): Twin indices were NOT initialized!");
            return commands;
        }
        AbstractNITEntry nitEntryFromCarrierPort = null;
        LCNEntry lcnEntry;
        byte[] storeCommand;
        byte[] bytes2Insert;
        for (int i = 0; i < this.twinIndices.length; ++i) {
            // Reset for each twin so an entry found earlier is not reused; when none matches, only
            // a count message of zero is sent.
            nitEntryFromCarrierPort = null;
            for (final Iterator iterator = nitEntries.iterator(); iterator
                    .hasNext();) {
                final AbstractNITEntry nitEntry2 = (AbstractNITEntry) iterator
                        .next();
                final int carrier = nitEntry2.getCarrier();
                final int port = nitEntry2.getPort();
                final int twin = nitEntry2.getTwin();
                if (nitEntry2.isTPTypeSupported(this.tpType)
                        && (carrier == carrierForTest)
                        && (port == portForTest) && (twin == i)) {
                    nitEntryFromCarrierPort = nitEntry2;
                    break;
                }
            }

            final List tipLcnEntries = (nitEntryFromCarrierPort == null) ? new ArrayList()
                    : new ArrayList(nitEntryFromCarrierPort.getLcnEntries());
            for (final Iterator iterator = tipLcnEntries.iterator(); iterator
                    .hasNext();) {
                final LCNEntry lcnEntry2 = (LCNEntry) iterator.next();
                if (lcnEntry2.getNumber() <= 0) {
                    iterator.remove();
                }
            }

            // Unlike the generation-4 QAM generator, the configured value is sent without adding
            // 1.
            final int twin = this.twinIndices[i];
            // Count message: header 01 00 0D with length 4, command 0x5C, a zero, the twin and the
            // entry count cast to a byte.
            commands.add(new byte[] { 0x01, 0x00, 0x0D, 0x04, 0x5C, 0x00,
                    (byte) twin, (byte) tipLcnEntries.size() });

            if (!tipLcnEntries.isEmpty()) {
                for (final Iterator iterator = tipLcnEntries.iterator(); iterator
                        .hasNext();) {
                    final LCNEntry lcnEntry3 = (LCNEntry) iterator.next();
                    // Changes the shared LCNEntry objects: an unset original service id is filled
                    // from the current one before getDataSet(true) reads it.
                    if (lcnEntry3.getOrigSid() == 0) {
                        lcnEntry3.setOrigSid(lcnEntry3.getSid());
                    }
                }
                // Each chunk holds up to 50 items of 5 bytes (4 data-set bytes plus the service
                // type); byte 3 is 4 + 5 * n, the array length minus 4.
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
                for (int i2 = 0; i2 < nItemsInMsg; i2++) {
                    lcnEntry = (LCNEntry) tipLcnEntries.get(i2);
                    bytes2Insert = lcnEntry.getDataSet(true);
                    System.arraycopy(bytes2Insert, 0, storeCommand,
                            8 + i2 * 5, 4);
                    storeCommand[8 + i2 * 5 + 4] = (byte) lcnEntry
                            .getServiceType().getValue();
                }
                commands.add(storeCommand);
                itemIndex += nItemsInMsg;

                // Byte 7 carries the start offset; 120 entries give chunks of 50, 50 and 20
                // starting at 0, 50 and 100.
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
                    for (int i3 = 0; i3 < nTmpItemsInThisRemMsg; i3++) {
                        lcnEntry = (LCNEntry) tipLcnEntries.get(i3
                                + itemIndex);
                        bytes2Insert = lcnEntry.getDataSet(true);
                        System.arraycopy(bytes2Insert, 0, storeCommand,
                                8 + i3 * 5, 4);
                        storeCommand[8 + i3 * 5 + 4] = (byte) lcnEntry
                                .getServiceType().getValue();
                    }
                    itemIndex += nTmpItemsInThisRemMsg;
                    commands.add(storeCommand);
                }
            }
        }
        return commands;
    }

    @Override
    public List getCommandsForEntries(final List nitEntries,
            final int carrierForTest, final int portForTest) {
        // The order matters: the delivery step removes unassigned LCN entries from the entries
        // before the mapping step reads them.
        final List commands = new ArrayList();
        final List deliveryDescriptorCommands = generateNitDeliveryDescriptorCommands(nitEntries);
        final List lcnMappingCommands = generateSidLcnMappingCommands(
                nitEntries, carrierForTest, portForTest);
        commands.addAll(deliveryDescriptorCommands);
        commands.addAll(lcnMappingCommands);
        return commands;
    }
}
