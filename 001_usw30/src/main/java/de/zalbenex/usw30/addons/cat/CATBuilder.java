package de.zalbenex.usw30.addons.cat;

import java.util.Arrays;

/**
 * Holds the Conditional Access Table (CAT) a channel unit stores in 5 data blocks of 32 bytes, and
 * builds and parses it. The table is one MPEG-2 section (ISO/IEC 13818-1, table_id 0x01) with one
 * CA descriptor (tag 0x09: CA system ID, CA PID, private data), closed by the MPEG-2 CRC-32
 * (polynomial 0x04C11DB7, start value 0xFFFFFFFF, no reflection, no final XOR). Bytes after the
 * section are stuffed with 0xFF.
 */
final class CATBuilder
{
	/** Number of data blocks the unit stores. */
	private static final int BLOCK_COUNT = 5;

	/** Size of one data block in bytes. */
	private static final int BLOCK_SIZE = 32;

	/** Bytes of the section besides the private data: 8 header, 6 descriptor, 4 CRC. */
	private static final int SECTION_OVERHEAD = 18;

	/** Longest private data that still fits into the 5 blocks. */
	private static final int MAX_PRIVATE_DATA = BLOCK_COUNT * BLOCK_SIZE - SECTION_OVERHEAD;

	private static final CATBuilder INSTANCE = new CATBuilder();

	/** The table as stored in the unit, all blocks back to back. */
	private final byte[] table = new byte[BLOCK_COUNT * BLOCK_SIZE];

	/** The block the next {@link #setDataBlock(byte[])} fills. */
	private int nextBlock = 0;

	/** Offset of the CRC field of the current section, -1 if the section length is not usable. */
	private int crcOffset = -1;

	/** The CRC-32 computed by {@link #calculateCRC()}. */
	private int crc;

	/** The values {@link #calculateCat()} builds the table from. */
	private int systemId;
	private int pid;
	private byte[] privateData = new byte[0];

	private CATBuilder()
	{
	}

	static CATBuilder getInstance()
	{
		return INSTANCE;
	}

	/**
	 * @param nr the block number, 0 to 4
	 * @return a copy of the 32 bytes of that block
	 */
	final byte[] getDataBlock(final int nr)
	{
		return Arrays.copyOfRange(table, nr * BLOCK_SIZE, (nr + 1) * BLOCK_SIZE);
	}

	/**
	 * Stores the next block read from the unit. Blocks are taken in order; after the fifth the next
	 * one is block 0 again. Data beyond 32 bytes is ignored.
	 */
	final void setDataBlock(final byte[] data)
	{
		System.arraycopy(data, 0, table, nextBlock * BLOCK_SIZE, Math.min(data.length, BLOCK_SIZE));
		nextBlock = (nextBlock + 1) % BLOCK_COUNT;
	}

	/**
	 * Computes the CRC-32 over the section held in the blocks, up to its CRC field. The section
	 * length must leave room for the header and the CRC and fit into the blocks; otherwise
	 * {@link #checkCrc()} fails.
	 */
	final void calculateCRC()
	{
		crcOffset = findCrcField();
		if (crcOffset >= 0)
		{
			crc = crc32(table, crcOffset);
		}
	}

	/**
	 * @return true if the CRC computed by {@link #calculateCRC()} equals the CRC field of the section
	 */
	final boolean checkCrc()
	{
		return crcOffset >= 0 && crc == readInt(crcOffset);
	}

	/**
	 * @return the CA system ID of the section's CA descriptor, 0 without one
	 */
	final int getSystemId()
	{
		final int offset = findCaDescriptor();
		return offset < 0 ? 0 : ((table[offset + 2] & 0xFF) << 8) | (table[offset + 3] & 0xFF);
	}

	/**
	 * @return the CA PID (13 bits) of the section's CA descriptor, 0 without one
	 */
	final int getPid()
	{
		final int offset = findCaDescriptor();
		return offset < 0 ? 0 : ((table[offset + 4] & 0x1F) << 8) | (table[offset + 5] & 0xFF);
	}

	/**
	 * @return the private data of the section's CA descriptor, empty without one
	 */
	final byte[] getPrivateData()
	{
		final int offset = findCaDescriptor();
		if (offset < 0)
		{
			return new byte[0];
		}
		return Arrays.copyOfRange(table, offset + 6, offset + 2 + (table[offset + 1] & 0xFF));
	}

	/**
	 * Sets the version number (5 bits) of the section; {@link #calculateCat()} builds the next table
	 * with the following number, so 0x1F makes it start at 0.
	 */
	final void setVersionNumber(final int version)
	{
		table[5] = (byte) (0xC1 | ((version & 0x1F) << 1));
	}

	/**
	 * @param value the CA system ID, big-endian; only the lowest 16 bits are used
	 */
	final void setSystemId(final byte[] value)
	{
		systemId = toInt(value) & 0xFFFF;
	}

	/**
	 * @param value the CA PID, big-endian; only the lowest 13 bits are used
	 */
	final void setPid(final byte[] value)
	{
		pid = toInt(value) & 0x1FFF;
	}

	/**
	 * @param value the private data of the CA descriptor; what does not fit into the blocks is
	 *        left out of the table
	 */
	final void setPrivateData(final byte[] value)
	{
		privateData = value.clone();
	}

	/**
	 * Builds the table from the CA system ID, CA PID and private data, with the version number
	 * following the current one, and closes it with its CRC.
	 */
	final void calculateCat()
	{
		final int version = (((table[5] >> 1) & 0x1F) + 1) & 0x1F;
		final int privateLength = Math.min(privateData.length, MAX_PRIVATE_DATA);
		final int sectionLength = SECTION_OVERHEAD - 3 + privateLength;

		Arrays.fill(table, (byte) 0xFF);
		table[0] = 0x01; // table_id: CAT
		// section_syntax_indicator 1, '0', 2 reserved bits, 12 bits section length
		table[1] = (byte) (0xB0 | (sectionLength >> 8));
		table[2] = (byte) sectionLength;
		// bytes 3 and 4 stay reserved (0xFF)
		setVersionNumber(version); // byte 5, with current_next_indicator 1
		table[6] = 0x00; // section_number
		table[7] = 0x00; // last_section_number
		table[8] = 0x09; // CA descriptor
		table[9] = (byte) (4 + privateLength);
		table[10] = (byte) (systemId >> 8);
		table[11] = (byte) systemId;
		table[12] = (byte) (0xE0 | (pid >> 8));
		table[13] = (byte) pid;
		System.arraycopy(privateData, 0, table, 14, privateLength);

		calculateCRC();
		table[crcOffset] = (byte) (crc >> 24);
		table[crcOffset + 1] = (byte) (crc >> 16);
		table[crcOffset + 2] = (byte) (crc >> 8);
		table[crcOffset + 3] = (byte) crc;
	}

	/**
	 * @return the offset of the first CA descriptor (tag 0x09) of the section, -1 if there is none
	 *         or the section length is not usable
	 */
	private int findCaDescriptor()
	{
		final int end = findCrcField();
		for (int offset = 8; offset + 1 < end; offset += 2 + (table[offset + 1] & 0xFF))
		{
			if (table[offset] == 0x09 && (table[offset + 1] & 0xFF) >= 4
					&& offset + 2 + (table[offset + 1] & 0xFF) <= end)
			{
				return offset;
			}
		}
		return -1;
	}

	/**
	 * @return the offset of the section's CRC field, -1 if the section length leaves no room for
	 *         the header and the CRC or exceeds the blocks
	 */
	private int findCrcField()
	{
		final int sectionLength = ((table[1] & 0x0F) << 8) | (table[2] & 0xFF);
		return sectionLength >= 9 && 3 + sectionLength <= table.length ? 3 + sectionLength - 4 : -1;
	}

	private int readInt(final int offset)
	{
		return ((table[offset] & 0xFF) << 24) | ((table[offset + 1] & 0xFF) << 16)
				| ((table[offset + 2] & 0xFF) << 8) | (table[offset + 3] & 0xFF);
	}

	private static int toInt(final byte[] value)
	{
		int result = 0;
		for (final byte b : value)
		{
			result = (result << 8) | (b & 0xFF);
		}
		return result;
	}

	/**
	 * MPEG-2 CRC-32 of the first length bytes of data.
	 */
	private static int crc32(final byte[] data, final int length)
	{
		int result = 0xFFFFFFFF;
		for (int i = 0; i < length; i++)
		{
			result ^= (data[i] & 0xFF) << 24;
			for (int bit = 0; bit < 8; bit++)
			{
				result = (result & 0x80000000) != 0 ? (result << 1) ^ 0x04C11DB7 : result << 1;
			}
		}
		return result;
	}
}
