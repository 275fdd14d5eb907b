package de.zalbenex.usw30.addons.cat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Tests the CAT section {@link CATBuilder} builds for the unit and reads back from its 5 blocks:
 * layout, MPEG-2 CRC-32, version counting and the CRC check on loaded blocks.
 */
class CATBuilderTest {

    private final CATBuilder builder = CATBuilder.getInstance();

    /** Builds the table for CA system 0x0B00, CA PID 0x1234 and private data 01 02 03. */
    private byte[][] buildTable(final int previousVersion) {
        builder.setVersionNumber(previousVersion);
        builder.setSystemId(new byte[] {0x0B, 0x00});
        builder.setPid(new byte[] {0x12, 0x34});
        builder.setPrivateData(new byte[] {1, 2, 3});
        builder.calculateCat();
        final byte[][] blocks = new byte[5][];
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = builder.getDataBlock(i);
        }
        return blocks;
    }

    /** Hands the blocks to the builder the way the unit's reply is loaded, then checks the CRC. */
    private boolean load(final byte[][] blocks) {
        for (final byte[] block : blocks) {
            builder.setDataBlock(block);
        }
        builder.calculateCRC();
        return builder.checkCrc();
    }

    @Test
    void builtSectionHasCatLayoutAndMpegCrc() {
        final byte[][] blocks = buildTable(0);
        final byte[] expected = new byte[32];
        Arrays.fill(expected, (byte) 0xFF);
        // table_id, length 18, version 1, CA descriptor, CRC-32/MPEG-2 F4CE88BF, stuffing
        final int[] section = {0x01, 0xB0, 0x12, 0xFF, 0xFF, 0xC3, 0x00, 0x00, 0x09, 0x07, 0x0B, 0x00,
            0xF2, 0x34, 0x01, 0x02, 0x03, 0xF4, 0xCE, 0x88, 0xBF};
        for (int i = 0; i < section.length; i++) {
            expected[i] = (byte) section[i];
        }
        assertArrayEquals(expected, blocks[0]);
        assertEquals((byte) 0xFF, blocks[4][31]);
    }

    @Test
    void loadedTableGivesItsValuesBack() {
        assertTrue(load(buildTable(0)));
        assertEquals(0x0B00, builder.getSystemId());
        assertEquals(0x1234, builder.getPid());
        assertArrayEquals(new byte[] {1, 2, 3}, builder.getPrivateData());
    }

    @Test
    void changedOrEmptyBlocksFailTheCrcCheck() {
        final byte[][] blocks = buildTable(0);
        blocks[0][11] ^= 0x01;
        assertFalse(load(blocks));
        assertFalse(load(new byte[5][32]));
    }

    @Test
    void versionFollowsThePreviousOneAndWrapsAfter31() {
        assertEquals((byte) 0xC3, buildTable(0)[0][5]);
        // After a bad CRC the dialog sets version 0x1F, so the next table starts at version 0.
        assertEquals((byte) 0xC1, buildTable(0x1F)[0][5]);
    }
}
