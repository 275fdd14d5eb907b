/*
 * Checks how CarrierController creates its ports, how CarrierCompositionController numbers and
 * removes carriers, and where MessageHeader and DataBlock keep their fields in their byte arrays.
 * The carrier tests register a TestSystem first, so the adapter hands the controllers its
 * connection target and type. The layout test writes raw bytes and reads them back through the
 * getters, so each assertion fixes an offset, width and byte order.
 */
package de.zalbenex.common.ufocompact.composition;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.composition.TestSystem.TestCarrier;
import de.zalbenex.common.ufocompact.composition.TestSystem.TestPort;
import de.zalbenex.common.ufocompact.composition.UfxConnection.DataBlock;
import de.zalbenex.common.ufocompact.composition.UfxConnection.MessageHeader;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Bookkeeping of carriers and ports, and the layout of the UFX memory images.
 */
class CompositionTest
{
    @Test
    void carrierHasTwelvePortsInOrderButOnlyPortZeroWhenConnectedToAUnit()
    {
        TestSystem.register(UfoConnectionTarget.ChannelUnit, UfoConnectionType.COM);
        final TestCarrier offline = new TestCarrier(0);
        offline.init(false);
        final List<Integer> numbers = new ArrayList<Integer>();
        // Iterating getTargetUnits().values() must yield the ports in port-number order, not just
        // the right set.
        for (IPortController port : offline.getTargetUnits().values())
            numbers.add(Integer.valueOf(((TestPort) port).getPortNumber()));
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), numbers);
        // Ports run from 0 to 11, so 12 is one past the last.
        assertNull(offline.getTargetUnit(12));

        final TestCarrier direct = new TestCarrier(0);
        // With init(true) the carrier creates only port 0.
        direct.init(true);
        assertEquals(1, direct.getTargetUnits().size());
        assertEquals(0, ((TestPort) direct.getTargetUnit(0)).getPortNumber());
    }

    @Test
    void removeAllCarriersDisposesEachAndEmptiesTheSystem()
    {
        final TestSystem system = TestSystem.register(UfoConnectionTarget.UFX314, UfoConnectionType.ETHERNET);
        // TestComposition numbers each new carrier by the list size before adding it, so the
        // second carrier gets 1 and no carrier 2 exists.
        final TestCarrier first = (TestCarrier) system.composition.addNewCarrier(false);
        final TestCarrier second = (TestCarrier) system.composition.addNewCarrier(false);
        assertEquals(1, second.getModuleCarrierNumber());
        assertNull(system.composition.getCarrierController(2));

        system.composition.removeAllCarriers();

        assertTrue(first.disposed && second.disposed);
        assertTrue(system.composition.getCarrierControllers().isEmpty());
        assertNull(system.composition.getCarrierController(0));
    }

    @Test
    void portPageAndTpBlockKeepTheirFieldsInPlace()
    {
        final MessageHeader page = new MessageHeader();
        // The bytes decode big-endian: 0x2616 is 9750 and 0x2968 is 10600. The transport id 0xFFFE
        // reads as signed, giving -2, and the service id 0x0005 gives 5. Bytes 9 to 15 are filled
        // with 9 to detect overwriting.
        page.setData(new byte[] {0x12, 0x26, 0x16, 0x29, 0x68, (byte) 0xFF, (byte) 0xFE, 0, 5, 9, 9, 9, 9, 9, 9, 9});
        assertEquals(0x12, page.getType());
        assertEquals(9750, page.getFirstWord());
        assertEquals(10600, page.getSecondWord());
        assertEquals(-2, page.getTransportId());
        assertEquals(5, page.getServiceId());
        // 11475 is 0x2CD3 and must land in the second word only, leaving reserved byte 15 at 9.
        page.setSecondWord(11475);
        assertEquals(9, page.getData()[15], "reserved bytes are kept");
        assertEquals(11475, page.getSecondWord());

        final DataBlock block = new DataBlock();
        final byte[] second = new byte[16];
        second[0] = 'N';
        second[1] = 'e';
        second[2] = 't';
        // Chunk 0 holds section type 7, count 1, length FF 01 giving 0xFF01, checksum 12 34 giving
        // 0x1234, and the name from byte 6. setChunk places chunk i at offset i*16.
        block.setChunk(new byte[] {7, 1, (byte) 0xFF, 0x01, 0x12, 0x34, 'M', 'y'}, 0);
        block.setChunk(second, 1);
        assertEquals(7, block.getSectionType());
        assertEquals(1, block.getSectionCount());
        assertEquals(0xFF01, block.getLength());
        assertEquals(0x1234, block.getChecksum());
        assertEquals("My", block.getName(), "the name ends at the first NUL");
        assertArrayEquals(new byte[] {'N', 'e', 't'}, Arrays.copyOfRange(block.getData(), 16, 19), "chunk 1 starts at 16");
        // The name is cut to 20 bytes: "A name longer than t" is exactly 20 characters.
        block.setName("A name longer than twenty".getBytes());
        assertEquals("A name longer than t", block.getName());
    }
}
