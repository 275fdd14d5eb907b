/*
 * Drives a unit with one input and one output frequency through the port controller.
 * getLoadDataStatements reads the unit's 9×16 byte table, setAllDatas turns the divisor bytes of
 * rows 0 and 1 into frequency parameters, and storeAllDataToValues derives channel names and
 * refreshes the view. The two frequency listeners call tuneInput or tuneOutput on a pool thread;
 * each copies a table row, patches in a new divisor and writes it, and tuneOutput first
 * interpolates DAC values from rows 2 to 8 into row 1. initController must run before
 * initGUIComponents or initPortFrame, because it creates both channel controls.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.I2CUtility;
import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;

public class UfoCompactControllerUFO350 extends AbstractUfoCompactControllerBaseV1
{
	/**
	 * Null until initPortFrame runs and again after dispose, so every use checks for null.
	 */
	private UfoCompactFrameUFO350 m_View;
	private ChannelControl m_OutputChannelControl;
	private ChannelControl m_InputChannelControl;
	
	/**
	 * Nine rows of sixteen bytes, one table per instance. Rows 0 and 1 hold
	 * the input and output blocks; adjustTable reads a frequency from bytes 1 to 3 and DAC bytes
	 * from byte 4 of rows 2 to 8.
	 */
	private final byte[][] m_Table = new byte[9][16];


	public UfoCompactControllerUFO350()
	{
		super();
		
	}

	public void initController(final ChannelUnit unit, final USW30PortController controller)
	{
		super.initController(unit, controller);
		m_OutputChannelControl = new ChannelControl();
		m_InputChannelControl = new ChannelControl();
		
	}

	public String getVersion()
	{
		return "1.50";
	}
	
	public void initGUIComponents()
	{
		super.initGUIComponents();
		// Both controls are limited to 470–862 MHz and seeded from the unit's stored frequency, so
		// a refresh through storeAllDataToValues shows the values last read or tuned.
		final ArrayList ranges = new ArrayList(1);
		ranges.add(new Range(470.0, 862.0));
		final float frequencyInput = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
		m_InputChannelControl.getView().getFrequencyGroup().setValue(false, frequencyInput);
		m_InputChannelControl.init(ranges, 0.17F /* MHz */, TvStandards.DVBC, frequencyInput);
		
		final ArrayList outputRanges = new ArrayList(1);
		outputRanges.add(new Range(470.0, 862.0));
		final float frequencyOutput = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		m_OutputChannelControl.getView().getFrequencyGroup().setValue(false, frequencyOutput);
		m_OutputChannelControl.init(outputRanges, 0.17F /* MHz */, TvStandards.DVBC, frequencyOutput);
	}

	/**
	 * Reload and save use no statement list; loading happens directly inside
	 * getLoadDataStatements.
	 */
	protected Collection getReloadStatements()
	{
		return null;
	}

	
	/**
	 * Sends header and payload as one concatenated write, e.g. a 4-byte header plus a 10-byte
	 * block gives 14 bytes; when not connected nothing is sent and the unit is only flagged as
	 * modified, while the callers still go on to their later transfers.
	 */
	private void writeBlock(final byte[] buffer, final byte[] frequBuffer)
	{
		if (getPortController().getControlPanel().isConnected())
		{
			final byte[] data = new byte[buffer.length + frequBuffer.length];
			if (m_View != null)
			{
				// The buttons stay disabled until the caller's storeAllDataToValues enables them
				// again.
				m_View.setButtonsEnabled(false);
			}
			setStatusLineText(RESOURCE_BUNDLE.getString("ChannelUnit.save"), USW30Frame.StatusLineSeverity.SEV_INFO);
			System.arraycopy(buffer, 0, data, 0, buffer.length);
			System.arraycopy(frequBuffer, 0, data, buffer.length, frequBuffer.length);
			transferData(IPlugin.TransferMode.WRITE, data, 2000, 4, true);
		}
		else
		{
			setChannelUnitModified(true);
		}
	}
	
	 
	protected boolean closeAdditionalDialogs()
	{
		return true;
	}

	/**
	 * Polling carries no data here: it always reports success and returns null, and
	 * handlePollingParameter does nothing.
	 */
	protected byte[] performPolling()
	{
		setLastPollingResult(true);
		return null;
	}

	protected DataStatement getVersionStatement()
	{
		return new DataStatement(new byte[] {0x01, 0x00, 0x50, 0x00});
	}

	/**
	 * Returns label/value pairs in a fixed order, eight strings in all: input frequency in MHz,
	 * input channel, output frequency in MHz, output channel.
	 */
	protected String[] getBriefInformation()
	{
		final float inputFreq = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
		final String inputChan = (String) getUnit().getParameter("inputChannel").getValue();

		final float outputFreq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		final String outputChan = (String) getUnit().getParameter("outputChannel").getValue();

		final ArrayList buffer = new ArrayList();

		buffer.add(RESOURCE_BUNDLE.getString("ChannelUnit.frequency.input"));
		buffer.add(getNonEmptyString(Float.valueOf(inputFreq)) + ' ' + "MHz");
		buffer.add(RESOURCE_BUNDLE.getString("ChannelUnit.channel"));
		buffer.add(getNonEmptyString(inputChan));

		buffer.add(RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"));
		buffer.add(getNonEmptyString(Float.valueOf(outputFreq)) + ' ' + "MHz");
		buffer.add(RESOURCE_BUNDLE.getString("ChannelUnit.channel"));
		buffer.add(getNonEmptyString(outputChan));

		return (String[]) buffer.toArray(new String[buffer.size()]);
	}

	/**
	 * Reads the whole table under the communication lock and applies it as a side effect; the
	 * returned collection is null on success and on abort.
	 */
	protected Collection getLoadDataStatements()
	{
		byte[] result = null;
		int c = 0;
		// Read command byte: 0x10 for the first block, then 8 higher per block up to 0x98; from
		// c=14 on the Java byte is negative but sends the same bit pattern.
		byte startCmd = 0x10;
		if (m_View != null) 
		{
			m_View.setButtonsEnabled(false);
		}
		Lock lock = getPortController().getCommunicationLock();
		lock.lock();
		try
		{
			// the table is read as 18 blocks of 8 bytes, two per row
			while (c < 18)
			{
				int l = 0;
				int i = 0;
				// Up to four attempts per block; a null reply or one shorter than 13 bytes
				// triggers a retry, and the fourth failed attempt is not logged.
				do
				{
					result = transferData(
						IPlugin.TransferMode.READ,
						new byte[] {0x01, 0x00, 0x05, 0x01, startCmd},
						true
					);
					
					i++;
					l = (result==null) ? 0 : result.length;
					if (i < 4 && l < 13)
					{
						LOGGER.info(i + ". Attempt: '" + HexCodeUtility.toString(result) + "' [Length: " + l + "] Retry...");
					}
				}
				while (i < 4 && l < 13);
				
				// Block c goes to row c/2, even blocks to bytes 0–7 and odd ones to bytes 8–15;
				// e.g. c=3 (command 0x28) fills row 1, bytes 8–15, from reply bytes 4–11.
				int idx = c/2;
				int startIdx = ((c+1)%2 > 0 ? 0 : 8);
				// A reply still null or shorter than 12 bytes throws here; the read is dropped
				// with the buttons re-enabled, the lock released by finally and no parameters
				// updated, though rows filled so far keep their new bytes.
				try
				{
					System.arraycopy(result, 4, m_Table[idx], startIdx, 8);
				}
				catch (Exception e)
				{
					LOGGER.error("Communication Error. Unable to resolve problem. Abort.");
					if (m_View != null) 
					{
						m_View.setButtonsEnabled(true);
					}
					return null;
				}
				startCmd+=8;
				c++;
			}
		}
		finally
		{
			lock.unlock();
		}
	
		if (m_View != null)
		{
			m_View.setButtonsEnabled(true);
		}
			
		// Reached only after all 18 blocks arrived.
		setAllDatas();
		this.storeAllDataToValues();
		return null;
	}

	protected void handlePollingParameter(byte[] result)
	{
	}

	protected Collection getSaveDataStatements() 
	{
		return null;
	}

	public void initPortFrame()
	{
		// Builds the frame once; later calls keep the existing frame and listeners.
		if (m_View != null) return;
		
		m_View = new UfoCompactFrameUFO350(getUnit());
		m_View.init(m_InputChannelControl.getView(), m_OutputChannelControl.getView());

		super.initPortFrameCommon(m_View);
		
		// From here on, every frequency change queues a tune on the pool thread.
		m_InputChannelControl.getView().getFrequencyGroup().setChangeListener(new InputFrequencyChangeListener(this));
		
		m_OutputChannelControl.getView().getFrequencyGroup().setChangeListener(new OutputFrequencyChangeListener(this));
	}

	
	/**
	 * The base class is disposed first, then the frame and both controls; each field is nulled, so
	 * a repeated call does nothing more here.
	 */
	public void dispose() {
		super.dispose();
		if (m_View != null) {
			m_View.dispose();
			m_View = null;
		}
		if (m_OutputChannelControl != null) {
			m_OutputChannelControl.dispose();
			m_OutputChannelControl = null;
		}
		if (m_InputChannelControl != null) {
			m_InputChannelControl.dispose();
			m_InputChannelControl = null;
		}
	}

	/**
	 * Stores the chosen input frequency, writes row 0's first eight bytes with the new divisor and
	 * 0x10, 0xA0 appended, then sends the fixed 4-byte follow-up command; only the copy gets the
	 * divisor, and m_Table row 0 keeps the bytes last read.
	 */
	final void tuneInput()
	{
		final float frequency = m_InputChannelControl.handleFrequency();
		getUnit().getParameter("inputFrequency").setValue(frequency);

		final byte[] div = I2CUtility.getDivisorByFrequencyForTSA5060A(frequency);
		if (m_View != null) 
		{
			m_View.setButtonsEnabled(false);
		}
		final byte[] buffer = new byte[] {0x01, 0x01, 0x0B, 0x0A};
		final byte[] frequBuff = new byte[10];
		System.arraycopy(m_Table[0], 0, frequBuff, 0, 8);
		// Bytes 4 and 5 are where setAllDatas reads the divisor back after a load.
		frequBuff[4] = div[0];
		frequBuff[5] = div[1];
		frequBuff[8] = 0x10;
		frequBuff[9] = (byte) 0xA0;
		writeBlock(buffer, frequBuff);
			
		transferData(IPlugin.TransferMode.WRITE, new byte [] {0x01, 0x00, 0x10, 0x00}, 0, 0, true);
		this.storeAllDataToValues();
		if (m_View != null)
		{
			m_View.setButtonsEnabled(true);
		}
	}

	
	/**
	 * Same write as tuneInput, but from row 1 with 0x20 in byte 8, followed by a separate transfer
	 * of the five interpolated DAC bytes; the buttons are disabled only inside writeBlock, that
	 * is, only when connected.
	 */
	final void tuneOutput()
	{
		final float frequency = m_OutputChannelControl.handleFrequency();
		getUnit().getParameter("outputFrequency").setValue(frequency);
		// Must run before the copy from row 1, bytes 9–13, below, because it writes the
		// interpolated values there; a frequency above every row's frequency leaves those bytes
		// unchanged.
		adjustTable(2, frequency);

		final byte[] div = I2CUtility.getDivisorByFrequencyForTSA5060A(frequency);
		
		final byte[] buffer = new byte[] {0x01, 0x01, 0x0B, 0x0A};
		final byte[] frequBuff = new byte[10];
		// The eight copied bytes exclude bytes 9–13, so the DAC values travel only in buffer2.
		System.arraycopy(m_Table[1], 0, frequBuff, 0, 8);
		frequBuff[4] = div[0];
		frequBuff[5] = div[1];
		frequBuff[8] = 0x20;
		frequBuff[9] = (byte) 0xA0;
		writeBlock(buffer, frequBuff);

		// send the interpolated DAC values
		final byte[] buffer2 = new byte[9];
		// Four header bytes followed by the five DAC bytes, 9 bytes in all.
		buffer2[0] = 0x01;
		buffer2[1] = 0x00;
		buffer2[2] = 0x0C;
		buffer2[3] = 0x05;
		System.arraycopy(m_Table[1], 9, buffer2, 4, 5);
		transferData(IPlugin.TransferMode.READ, buffer2, true);
	
		transferData(IPlugin.TransferMode.WRITE, new byte [] {0x01, 0x00, 0x10, 0x00}, 0, 0, true);
		this.storeAllDataToValues();
		if (m_View != null) m_View.setButtonsEnabled(true);
	}
	
	// finds the table row above the frequency and interpolates its DAC values into row 1
	private void adjustTable(int row, final float frequency)
	{
		// Rows outside 2–8 end the search, which is how recursion past row 8 stops with row 1
		// unchanged.
		if (!(row >= 2 && row <= 8))
		{
			return;
		}
		
		byte[] b0 = m_Table[row];
		byte[] b1 = m_Table[row-1];

		byte[] buffer1 = new byte[10];
		byte[] buffer2 = new byte[10];
		
		// A big-endian 24-bit value divided by 1000, e.g. bytes 0x07 0xA1 0x20 give 500000/1000 =
		// 500.0; x1 belongs to this row and x2 to the row before.
		float x1 = (((b0[1]&0xff)<<16) | ((b0[2]&0xff)<<8) | (b0[3]&0xff))/1000F;
		float x2 = (((b1[1]&0xff)<<16) | ((b1[2]&0xff)<<8) | (b1[3]&0xff))/1000F;

		// Only a strictly lower value moves on, so an exact match interpolates at that row; e.g.
		// with rows 2 and 3 at 500.0 and 600.0 and a target of 550.0, row 2 recurses and row 3
		// interpolates between x2=500 and x1=600.
		if (x1<frequency)
		{
			adjustTable(row+1, frequency);
			return; 
		}

		switch (row)
		{
			// At row 2 both endpoints take row 2's bytes 4–13, while x2 still comes from row 1's
			// bytes 1–3.
			case 2:
			{
			System.arraycopy(b0, 4, buffer1, 0, 10);
			System.arraycopy(b0, 4, buffer2, 0, 10);
			break;
			}
			
			default:
			{
			System.arraycopy(b0, 4, buffer1, 0, 10);
			System.arraycopy(b1, 4, buffer2, 0, 10);
			} 
		}
		byte[] result = I2CUtility.interpolateDACforAD8803(buffer2, x2, buffer1, x1, frequency); 
		
		// Only the first five result bytes are kept, at row 1 bytes 9–13, where tuneOutput reads
		// them.
		System.arraycopy(result, 0, m_Table[1], 9, 5);		
	}
	
	
	/**
	 * Recomputes both channel names from the current frequency parameters before the base
	 * implementation runs, then re-enables the buttons and, when the frame is visible, reloads the
	 * channel controls through initGUIComponents.
	 */
	public void storeAllDataToValues() 
	{
		float f1 = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
		float f2 = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();

		getUnit().getParameter("inputChannel").setValue(ChannelRasterUtility.getChannelName(TvStandards.DVBC, f1));
		getUnit().getParameter("outputChannel").setValue(ChannelRasterUtility.getChannelName(TvStandards.DVBC, f2));
		super.storeAllDataToValues();
		if (m_View != null)
		{
			m_View.setButtonsEnabled(true);
			if (m_View.isVisible())
			{
				initGUIComponents();
			}
		}
	}
	
	/**
	 * Expects getLoadDataStatements to have filled rows 0 and 1; the frequencies are read back
	 * from the parameters to derive the DVB-C channel names.
	 */
	protected void setAllDatas()
	{
		final byte[] div1 = new byte[] {m_Table[0][4], m_Table[0][5]};
		final byte[] div2 = new byte[] {m_Table[1][4], m_Table[1][5]};
		
		getUnit().getParameter("inputFrequency").setValue(I2CUtility.getFrequencyByDivisorForTSA5060A(div1));
		getUnit().getParameter("outputFrequency").setValue(I2CUtility.getFrequencyByDivisorForTSA5060A(div2));

		float f1 = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
		float f2 = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();

		getUnit().getParameter("inputChannel").setValue(ChannelRasterUtility.getChannelName(TvStandards.DVBC, f1));
		getUnit().getParameter("outputChannel").setValue(ChannelRasterUtility.getChannelName(TvStandards.DVBC, f2));
	}
	
	
	/**
	 * Matches the two progressDialog.step calls in uploadAllData2Unit.
	 */
	public int getNumberOfUploadAllSteps()
	{
		return 2;
	}


	/**
	 * Holds the communication lock across both tunes, so other lock holders cannot send between
	 * them; input is tuned first, then output, one progress step each.
	 */
	public void uploadAllData2Unit(final DefaultProgressDialog progressDialog)
	{
		final Lock lock = getPortController().getCommunicationLock();
		lock.lock();
		try
		{
			tuneInput();
			progressDialog.step();
	
			tuneOutput();
			progressDialog.step();
		}
		finally
		{
			lock.unlock();
		}
	}
	

	/**
	 * Only twin A counts as active; the per-twin getters below return an empty string or 0 for any
	 * other twin.
	 */
	public boolean isHFEnabled(final GUIElement.TWIN twin)
	{
		return GUIElement.TWIN.A.equals(twin);
	}
	

	public boolean isLocked(final GUIElement.TWIN twin)
	{
		return GUIElement.TWIN.A.equals(twin);
	}
	
	
	public String getInputFrequency(final GUIElement.TWIN twin)
	{
		if (!GUIElement.TWIN.A.equals(twin))
		{
			return "";
		}
		final float f = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
		return DecimalSeparatorUtil.getLocalizedString(f, 1, 2);			
	}
	
	
	public String getOutputFrequency(final GUIElement.TWIN twin)
	{
		if (!GUIElement.TWIN.A.equals(twin))
		{
			return "";
		}
		final float f = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		return DecimalSeparatorUtil.getLocalizedString(f, 1, 2);			
	}
	
	
	public String getOutputChannel(final GUIElement.TWIN twin)
	{
		if (!GUIElement.TWIN.A.equals(twin))
		{
			return "";
		}
		final float f = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		final String retval = ChannelRasterUtility.getChannelName(TvStandards.DVBC, f);
		
		// The channel utility's "---" is shown as an empty string rather than passed through.
		if (retval.equals("---"))
		{
			return "";
		}
		else
		{
			return retval;
		}
	}
	
	
	/**
	 * DVB-C spectrum start for the stored output frequency, computed with 10.0 as the last
	 * argument.
	 */
	public float getOutputSpectrumBegin(final GUIElement.TWIN twin)
	{
		if (!GUIElement.TWIN.A.equals(twin))
		{
			return 0;
		}
		if (!isHFEnabled(twin))
		{
			return 0;
		}
		final float f = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		return BandWidthCalculator.getDvbCSpectrumBegin(TvStandards.DVBC, f, 10.0F);
	}

	
	public float getOutputSpectrumEnd(final GUIElement.TWIN twin)
	{
		if (!GUIElement.TWIN.A.equals(twin))
		{
			return 0;
		}
		if (!isHFEnabled(twin))
		{
			return 0;
		}
		final float f = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		return BandWidthCalculator.getDvbCSpectrumEnd(TvStandards.DVBC, f, 10.0F);
	}
	

	public String getProgramName(final GUIElement.TWIN twin)
	{
		return "";
	}
}
