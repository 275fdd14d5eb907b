/*
 * Turns each NIT entry that supports QAM into one command, a fixed five-byte header followed by
 * the entry's own data set. Other entries are skipped, and carrier and port are not used.
 */
package de.zalbenex.usw30.plugins.nit;

import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.util.ArrayList;
import java.util.List;

public class NitStoreCmdGenUFO386TP implements INitStoreCommandGenerator
{

	@Override
	public String getId()
	{
		return "nit.store.command.generator.ufo386tp";
	}

	@Override
	public List getCommandsForEntries(final List ArrayOfNITEntries, final int carrier, final int port)
	{
		// Sized for the whole input, but only QAM entries add a command, so the list may end up
		// shorter.
		final List returndata = new ArrayList(ArrayOfNITEntries.size());
		for (final Object object : ArrayOfNITEntries)
		{
			final AbstractNITEntry nitEntry = (AbstractNITEntry) object;

			//implemented only for qam entries!
			if(nitEntry.isTPTypeSupported(ChannelUnit.TP_TYPE.QAM))
			{
				final byte[] dataSet = nitEntry.getDataSet();
				final byte[] transportData = new byte[dataSet.length + 5];
				// command header, followed by the entry's data set
				transportData[0] = 1;
				transportData[1] = 0;
				transportData[2] = (byte) 0xe0;
				transportData[3] = 12;
				transportData[4] = 6;

				System.arraycopy(dataSet, 0, transportData, 5, dataSet.length);
				returndata.add(transportData);
			}
		}
		return returndata;
	}
}
