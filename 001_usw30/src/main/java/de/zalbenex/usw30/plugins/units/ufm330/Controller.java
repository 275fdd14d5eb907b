package de.zalbenex.usw30.plugins.units.ufm330;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.addons.nit.INITChannelUnit;
import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.FinalFuture;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.BunchParameterSetResult;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.nit.NITUtility3;
import de.zalbenex.usw30.plugins.nit.NitStoreCmdGenGeneration5Cofdm;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBaseV2;

import java.awt.Color;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

/** This controller class handles all communication with correlated GUI elements and the interface with the pc software and external modules. */
public class Controller extends AbstractUfoCompactControllerBaseV2 implements INITChannelUnit
{
	private static final INitStoreCommandGenerator nitCommandGenerator = new NitStoreCmdGenGeneration5Cofdm(0, 1);

	private static final TvStandards tvStandard = TvStandards.DVBT;

	private NITUtility3 nitUtility;

	protected double getMinRequiredVersionForDataRateUtilization()
	{
		return 0.0;
	}

	@Override
	public void actionCloseButton(final int buttonID, final IPressButtonListener listener)
	{
		// Without a port frame there is nothing to close, and the base handling is skipped.
		if (getPortFrame() == null)
		{
			return;
		}

		super.actionCloseButton(buttonID, listener);
	}

	/**
	 * The symbol rate is not calculated for this unit.
	 * 
	 * @param twin the twin for which the symbol rate is requested.
	 * @return always 0.
	 */
	public double calcOutputSymbolRate(final TWIN twin)
	{
		return 0;
	}

	public boolean checkPollingParametersPrecondition()
	{
		return true;
	}

	/** Returns the NIT utility, creating it on first use. */
	private NITUtility3 getNitUtility()
	{
		// The NIT utility is created lazily on first use. Because dispose clears it, a call after
		// dispose creates a new instance.
		if (nitUtility == null)
		{
			this.nitUtility = new NITUtility3(this, 150000, ParameterNamesEnum.READTSIDONID.getName());
		}
		return nitUtility;
	}

	@Override
	public boolean clearNITParameters()
	{
		return getNitUtility().clearNITParameters();
	}

	/** No additional dialogs are closed by this controller. */
	@Override
	protected boolean closeAdditionalDialogs()
	{
		return true;
	}

	/** Disposes all objects created by this plugin controller instance. */
	@Override
	public void dispose()
	{
		// The NIT utility is cleared before super.dispose(). Any later getNitUtility call would
		// build a fresh one.
		this.nitUtility = null;
		super.dispose();
	}

	/**
	 * Ensures that the NIT is active, using the lock state of the first twin with HF power enabled.
	 * 
	 * @param active
	 */
	@Override
	public Future ensureNITIsActive(final boolean active)
	{
		// Only the first twin with HF power switched on is used to check the lock. Later twins are
		// not looked at.
		for (final TWIN twin : (Iterable<TWIN>) getChannelUnitIdentifiers())
		{
			final Parameter parameter = getUnit().getParameter(ParameterNamesEnum.HFPOWER.getName(twin.getName()));
			final byte value = parameter.getByteValue().byteValue();
			if (value == 1)
			{
				return getNitUtility().ensureNITIsActive(
																active,
																getUnit().getParameter(
																					   ParameterNamesEnum.LOCKSTATE.getName(twin.getName())));
			}
		}
		// If no twin has HF power on, a completed TRUE future is returned and the NIT utility is
		// never called.
		return new FinalFuture(Boolean.TRUE);
	}

	/**
	 * Returns the boot status of the unit.
	 * 
	 * @return boot status bytes
	 */
	@Override
	public byte[] getBootStatusByteControllers()
	{
		return new byte[] { 0x01 };
	}

	/**
	 * Returns the position of the boot status byte.
	 * 
	 * @return byte position of boot status byte
	 */
	@Override
	public int getBootStatusBytePosition()
	{
		return 8;
	}

	/**
	 * Returns the strings which will be used to show brief information about the unit.
	 * 
	 * @return strings for brief information dialog
	 */
	@Override
	protected String[] getBriefInformation()
	{
		final List<String> strings = new LinkedList<String>();
		// Twins are listed in pairs, left and right. Each pair adds three rows of five strings,
		// matching the five tooltip columns.
		for (int i = 0; i < getUnit().getTwinType().getMultiplicity(); i = i + 2)
		{
			if (i > 0)
			{
				// A row of five empty strings separates consecutive pairs. It is never placed
				// before the first pair.
				strings.addAll(Arrays.asList("", "", "", "", ""));
			}
			final GUIElement.TWIN left = GUIElement.TWIN.getTwinForIndex(i);
			final GUIElement.TWIN right = GUIElement.TWIN.getTwinForIndex(i + 1);
			final float freq_out_l =
                                     getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(left.getName())).getFloatValue().floatValue();
			final float freq_out_r =
                                     getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(right.getName())).getFloatValue().floatValue();
			final String channel_l =
                                   getUnit().getParameter(ParameterNamesEnum.OUTPUTCHANNEL.getName(left.getName())).getStringValue();
			final String channel_r =
                                   getUnit().getParameter(ParameterNamesEnum.OUTPUTCHANNEL.getName(right.getName())).getStringValue();
			final String desc_l = RESOURCE_BUNDLE.getString("ChannelUnit.channelUnit" + left.getDescription() + ".label");
			final String desc_r = RESOURCE_BUNDLE.getString("ChannelUnit.channelUnit" + right.getDescription() + ".label");

			strings.add(desc_l);
			strings.add(" ");
			strings.add(" ");
			strings.add(desc_r);
			strings.add(" ");

			strings.add(RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"));
			strings.add(getNonEmptyString(Float.valueOf(freq_out_l)) + " " + "MHz");
			strings.add(" ");
			strings.add(RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"));
			strings.add(getNonEmptyString(Float.valueOf(freq_out_r)) + " " + "MHz");

			strings.add(RESOURCE_BUNDLE.getString("ChannelUnit.channel"));
			strings.add(getNonEmptyString(channel_l));
			strings.add(" ");
			strings.add(RESOURCE_BUNDLE.getString("ChannelUnit.channel"));
			strings.add(getNonEmptyString(channel_r));
		}

		return strings.toArray(new String[strings.size()]);
	}

	@Override
	public List getCurrentOutputServices(final int serviceGroupIndex)
	{
		return getNitUtility().getCurrentOutputServices(serviceGroupIndex);
	}

	@Override
	public String getInputFrequency(final TWIN twin)
	{
		if (!isTwinInRange(twin))
		{
			return "";
		}
		return "ASI";
	}

	@Override
	public INitStoreCommandGenerator getNitStoreCommandGenerator()
	{
		return nitCommandGenerator;
	}

	/**
	 * Returns the transponder IDs for the given index number.
	 * 
	 * @param index number of transponder ID
	 * @param useDVBTTransportStream flag whether to use the DVB-T transport streams
	 * @return transponder ID at given number
	 */
	@Override
	public byte[] getNITTransponderIDs(final int index, final boolean useDVBTTransportStream)
	{
		// Transponder IDs exist only for DVB-T transport streams. Any other request gets null.
		if (!useDVBTTransportStream)
		{
			return null;
		}
		final TWIN twinIdentifier = GUIElement.TWIN.getTwinForIndex(index);

		// we need a lock state, so that the transport stream ID is read
		long readTime = System.currentTimeMillis();
		boolean transferPerformed;
		do
		{
			// The lock state is re-read until a transfer succeeds and the twin reports locked. The
			// NIT transponder IDs are only read once a lock exists.
			transferPerformed =
				             getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinIdentifier.getName())).transferFromChannelUnit(this);
			// The timeout is checked after each transfer, so at least one transfer is always
			// attempted. After 10 seconds without a lock, null is returned, the same as for
			// non-DVB-T streams.
			if (System.currentTimeMillis() - readTime > 10000L)
			{
				return null;
			}
		} while (!transferPerformed || !isLocked(twinIdentifier));

		// This is reached only when a transfer has succeeded and the twin is locked.
		return getNitUtility().getNITTransponderIDs(index);
	}

	@Override
	public int getNumberOfTooltipColumns()
	{
		return 5;
	}

	/**
	 * number of steps for complete upload (in this case all parameters)
	 * 
	 * @return number of steps for completely uploading all values
	 */
	@Override
	public int getNumberOfUploadAllSteps()
	{
		// This must equal the number of step() calls per twin in uploadAllData2Unit, which is
		// nine, or the progress dialog will not reach its end.
		return 9 * getTwinType().getMultiplicity();
	}

	@Override
	public String getOutputChannel(final TWIN twin)
	{
		if (!isTwinInRange(twin))
		{
			return "";
		}
		return getOutputChannelDvbT(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin.getName()));
	}

	@Override
	public String getOutputFrequency(final TWIN twin)
	{
		if (!isTwinInRange(twin))
		{
			return "";
		}
		final float frequency =
			              getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin.getName())).getFloatValue().floatValue();
		return DecimalSeparatorUtil.getLocalizedString(frequency, 1, 2);
	}

	@Override
	public float getOutputSpectrumBegin(final TWIN twin)
	{
		if (!isTwinInRange(twin))
		{
			return 0;
		}
		// The output spectrum is centred on the output frequency. With 474.0 MHz and a bandwidth
		// of 8, it begins at 470.0. The bandwidth byte is divided by 2.0, so odd bandwidths keep
		// their half MHz: 7 gives 3.5.
		return (float) (getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin.getName())).getFloatValue().floatValue() - (getUnit().getParameter(ParameterNamesEnum.OUTPUTBANDWIDTH.getName(twin.getName())).getByteValue().byteValue() / 2.0));
	}

	@Override
	public float getOutputSpectrumEnd(final TWIN twin)
	{
		if (!isTwinInRange(twin))
		{
			return 0;
		}
		// This mirrors getOutputSpectrumBegin. 474.0 MHz with a bandwidth of 8 ends at 478.0.
		return (float) (getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin.getName())).getFloatValue().floatValue() + (getUnit().getParameter(ParameterNamesEnum.OUTPUTBANDWIDTH.getName(twin.getName())).getByteValue().byteValue() / 2.0));
	}

	@Override
	public String getProgramName(final TWIN twin)
	{
		return "";
	}

	@Override
	public List getStoredLcnEntries(final int deliverySystem)
	{
		return getNitUtility().getStoredLcnEntries(deliverySystem);
	}

	/**
	 * Returns the LCN version which fits to this plugin.
	 * 
	 * @return supported LCN version.
	 */
	@Override
	public double getSupportedLcnVersion()
	{
		return 1.0;
	}

	@Override
	public String getVersion()
	{
		return "1.0";
	}

	@Override
	public Object getValueForValueInterfaceKey(final String key, final int index)
	{
		// An out-of-range twin yields null for every key, including the fixed ones below.
		if (!isTwinInRange(GUIElement.TWIN.getTwinForIndex(index)))
		{
			return null;
		}

		if ("otherFreqFlag".equals(key))
		{
			return (byte) 0x00;
		}
		else if ("systemDescriptor".equals(key))
		{
			return (byte) 0x01;
		}
		else if ("priority".equals(key))
		{
			return (byte) 0x01;
		}
		else if ("timeSlicingIndicator".equals(key))
		{
			return (byte) 0x01;
		}
		else if ("mpeFecIndicator".equals(key))
		{
			return (byte) 0x01;
		}
		else if ("hierarchyInfo".equals(key))
		{
			return (byte) 0x00; // no
		}
		else if ("codeRateLP".equals(key))
		{
			return (byte) 0x00; // not available
		}
		else if ("guardInterval".equals(key))
		{
			// The unit numbers guard intervals in the opposite direction to the common value. 0
			// and 3 swap, and 1 and 2 swap. Any other value maps to 0.
			byte guard = ((Byte) super.getValueForValueInterfaceKey(key, index)).byteValue();
			// Guard intervals are reversed on UFO
			switch (guard)
			{
			case 0:
				guard = (byte) 0x03;
				break;
			case 1:
				guard = (byte) 0x02;
				break;
			case 2:
				guard = (byte) 0x01;
				break;
			case 3:
				guard = (byte) 0x00;
				break;
			default:
				guard = (byte) 0x00;
				break;
			}
			return Byte.valueOf(guard);
		}
		else
		{
			return super.getValueForValueInterfaceKey(key, index);
		}
	}

	/**
	 * Handles the reset button of the data rate utilization field.
	 * 
	 * @param element The element which was pressed.
	 */
	public void handleDataRateUtilizationFieldButtonEvent(final GUIElement element)
	{
		final TWIN twinIdentifier = element.getTwin();

		final Parameter resetMaxDRParameter =
	                 getUnit().getParameter(ParameterNamesEnum.RESETMAXUTILIZATION.getName(twinIdentifier.getName()));
		resetMaxDRParameter.transferToChannelUnit(this, true);
		// The maximum utilisation is reset on the unit before the field is refreshed, so the field
		// shows the reset value.
		updateDataRateUtilization(getUnit().getParameter(
														 ParameterNamesEnum.LOCKSTATE.getName(twinIdentifier.getName())),
								  getUnit().getParameter(
														 ParameterNamesEnum.UTILIZATION.getName(twinIdentifier.getName())),
								  getUnit().getParameter(
														 ParameterNamesEnum.MAXUTILIZATION.getName(twinIdentifier.getName())),
								  false,
								  getUnit().getParameter(
														 ParameterNamesEnum.COFDMMODE.getName(twinIdentifier.getName())),
								  getUnit().getGUIElement(
                                                          GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinIdentifier.getName())),
								  getMinRequiredVersionForDataRateUtilization());

	}

	/**
	 * Handles the output channel control.<br>
	 * This method replaces the entered frequency with a frequency within the correct channel raster
	 * and adapts the output bandwidth to it.
	 * 
	 * @param element that was triggered.
	 */
	public void handleOutputChannelEvent(final GUIElement element)
	{
		final String twinIdentifier = element.getTwin().getName();

		// calculate the valid frequency for the given value
		getUnit().getChannelControlElement(GuiElementNamesEnum.OUTPUTCHANNELCONTROL.getName(twinIdentifier)).getControl().handleChannelRaster();

		// set the frequency range of the current frequency:
		final float frequency =
	                              ((Float) (getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTCHANNELCONTOLFREQUENCY.getName(twinIdentifier)).getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE))).floatValue();

		// The step to the next raster frequency is used to tell 7 MHz channels from 8 MHz
		// channels.
		final float nextFrequency = ChannelRasterUtility.calculateNextFrequency(tvStandard, frequency);

		// A 7 MHz raster step below 300 MHz gives a bandwidth of 7. A step of exactly 8.0, or any
		// frequency above 300 MHz, gives 8. The float difference is compared exactly, so a step of
		// only approximately 8 does not count.
		final int newBandwidth = (nextFrequency - frequency == 8 || frequency > 300.0) ? 8 : 7;

		final byte currentOutputBandwidth =
                                          getUnit().getParameter(ParameterNamesEnum.OUTPUTBANDWIDTH.getName(twinIdentifier)).getByteValue().byteValue();

		// The combo is only written when the bandwidth actually changes, so an unchanged channel
		// triggers no extra transfer.
		if (currentOutputBandwidth != newBandwidth)
		{
			getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTBANDWIDTHCOMBO.getName(twinIdentifier)).setGUIObjectValue(String.valueOf(newBandwidth),
			                                                                                                       PARAM_STORAGE_TYPE.VALUE,
			                                                                                                       true);
		}
	}

	/**
	 * Handles the output frequency field by applying the entered frequency to the unit.
	 * 
	 * @param element that was triggered.
	 */
	public void handleOutputFrequencyEvent(final GUIElement element)
	{
		final TWIN twinIdentifier = element.getTwin();

		applyOutputFrequency(twinIdentifier, true);
	}

	/**
	 * Stores the frequency of the output channel control in the output frequency parameter and transfers it to the unit.
	 * 
	 * @param twinIdentifier the affected twin
	 * @param fireEvents passed on to the transfer
	 */
	private void applyOutputFrequency(final TWIN twinIdentifier, final boolean fireEvents)
	{
		final String twinIdName = twinIdentifier.getName();
		final float frequency =
	                              ((Float) (getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTCHANNELCONTOLFREQUENCY.getName(twinIdName)).getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE))).floatValue();

		final Parameter parameter = getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twinIdName));
		// The parameter keeps the value in MHz for display and for the spectrum calculations.
		parameter.setValue(frequency);
		setChannelUnitModified(true); // set the modified flag since the data of this unit has been changed

		// Only the transfer clone is scaled to kHz. Scaling the parameter itself would make the
		// GUI show 474000.0 instead of 474.0.
		final Parameter parameterClone = parameter.createTransferClone();
		// For example, 474.0 MHz is sent as 474000.0.
		parameterClone.setValue(frequency * 1000.0F); // the unit gets the frequency in kHz; only the clone is changed
		parameterClone.transferToChannelUnit(this, fireEvents);
	}

	@Override
	protected void handlePollingParameter(final List pollingParameterList)
	{
		// The polled list is not used here. The whole refresh is handed to the GUI thread as one
		// task.
		InvocationUtility.invokeASAP(new PollingRefreshTask(this));
	}

	/**
	 * Updates the GUI components after the COFDM mode of the element's twin has changed.
	 * 
	 * @param element
	 */
	public void handleCofdmModeChangePostEvent(final GUIElement element)
	{
		final TWIN twinIdentifier = element.getTwin();
		updateAfterCofdmModeChange(twinIdentifier);
	}

	/**
	 * See if a boot status check is needed after saving parameters.
	 * 
	 * @return true if boot status needs to be checked after save
	 */
	@Override
	public boolean hasToCheckBootStatusAfterSave()
	{
		return true;
	}

	@Override
	public void hideCard(final String name)
	{
		LOGGER.info("hideSelectionCard " + name);
	}

	@Override
	public void hideTab(final String name)
	{
		LOGGER.info("hideTab " + name);
	}

	/**
	 * Initializes the GUI components and schedules the further GUI initialization.
	 */
	@Override
	public void initGUIComponents()
	{
		super.initGUIComponents();
		InvocationUtility.invokeASAP(new GuiInitTask(this));
	}

	/**
	 * Init the GUI components for the according twin.
	 * 
	 * @param twinIdentifier the twin.
	 */
	public void initGUIComponents(final TWIN twinIdentifier)
	{
		final String twinIdName = twinIdentifier.getName();
		final byte cofdmMode =
                               getUnit().getParameter(ParameterNamesEnum.COFDMMODE.getName(twinIdName)).getByteValue().byteValue();
		// The NIT insert mode field starts enabled only in mode 0. updateAfterCofdmModeChange then
		// applies the full per-mode state.
		getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(twinIdName)).setEnabled(cofdmMode == 0);
		getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinIdName)).setEnabled(true);
		getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELDBUTTON.getName(twinIdName)).setEnabled(true);
		updateAfterCofdmModeChange(twinIdentifier);
		// Polling fields are refreshed immediately so that lock and utilisation show current
		// values on first display.
		updatePollingGUIComponents(twinIdentifier, true);
	}

	/**
	 * Destroy port frame.
	 */
	@Override
	public void destroyPortFrame()
	{
		destroyPortFrameCommon();
	}

	/**
	 * Initialization for the port frame. This adds all required action and gui components to the port frame.
	 */
	@Override
	public void initPortFrame()
	{
		// Don't create a new port frame if one already exists
		if (getPortFrame() != null)
		{
			return;
		}
		InvocationUtility.invokeASAP(new PortFrameInitTask(this));
	}

	/**
	 * Called to ask if the high frequency power (HF) is enabled.
	 * 
	 * @param twinIdentifier for which query is performed
	 * @return true iff HF is enabled for the given twin identifier
	 */
	@Override
	public boolean isHFEnabled(final TWIN twinIdentifier)
	{
		if (!isTwinInRange(twinIdentifier))
		{
			return false;
		}

		if (getUnit().getParameter(ParameterNamesEnum.HFPOWER.getName(twinIdentifier.getName())).getByteValue().byteValue() == 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Called to ask if the twin is locked or not.
	 * 
	 * @param twinIdentifier for which query is performed
	 * @return true iff lock status is set on unit for the given twin identifier.
	 */
	@Override
	public boolean isLocked(final TWIN twinIdentifier)
	{
		if (!isTwinInRange(twinIdentifier))
		{
			return false;
		}
		// lock is in bit 1
		if ((getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinIdentifier.getName())).getIntValue().byteValue() & 0x02) != 0)
		{
			return true;
		}
		return false;
	}

	private boolean isTwinInRange(final TWIN identifier)
	{
		if (identifier.getIndex() >= getTwinType().getMultiplicity())
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns the bytes needed for mode change commands to reset the NIT memory.
	 * 
	 * @return byte array with commands to reset the NIT memory
	 */
	@Override
	public byte[] resetNITMemory()
	{
		return new byte[] { 0x01, 0x00, 0x10, 0x00 };
	}

	@Override
	public boolean setAllParameters(final BunchParameterSetResult bunchParameterSetResult)
	{
		final String uniqueKey = bunchParameterSetResult.getBunchParameterSetInfo().getUniqueKey();

		// Only KEY1 needs extra processing. Any other unique key, known or not, returns true.
		// Unknown keys do so without applying anything.
		if ("KEY1".equals(uniqueKey))
		{
			final IBunchParameterSetInfo bunchParameterSetInfo = bunchParameterSetResult.getBunchParameterSetInfo();
			if (bunchParameterSetInfo == null)
			{
				return false;
			}

			// handle default parameters for this unit
			if (!super.setAllParameters(bunchParameterSetResult))
			{
				return false;
			}

			// This runs after super.setAllParameters, so the COFDM mode and output frequency set
			// here override the default values it applied.
			for (final TWIN twinIdentifier : (Iterable<TWIN>) this.getChannelUnitIdentifiers())
			{
				final String twinIdName = twinIdentifier.getName();

				final int cofdmModeOffset =
                                          bunchParameterSetInfo.getBunchParameter(ParameterNamesEnum.COFDMMODE.getName(twinIdName)).getOffset();
				// mode 3 switches HF power off and is stored as mode 0
				if (bunchParameterSetResult.getData()[cofdmModeOffset] == 3)
				{
					// Mode 3 must not stay in COFDMMODE. updateAfterCofdmModeChange only handles
					// modes 0 to 2 and just logs an error for any other value, so 3 is turned into
					// "HF off, mode 0" here.
					getUnit().getParameter(ParameterNamesEnum.HFPOWER.getName(twinIdName)).setValue(0);
					getUnit().getParameter(ParameterNamesEnum.COFDMMODE.getName(twinIdName)).setValue(0);
				}
				else
				{
					getUnit().getParameter(ParameterNamesEnum.COFDMMODE.getName(twinIdName)).setValue(
                                                                                                      bunchParameterSetResult.getData()[cofdmModeOffset]);
				}

				final int freqOffset =
                                     bunchParameterSetInfo.getBunchParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twinIdName)).getOffset();

				// The byte order must match what HexCodeUtility.toFloat expects. Any other order
				// gives a different float.
				final byte[] freqOutBytes =
				                           new byte[] { bunchParameterSetResult.getData()[freqOffset + 3], bunchParameterSetResult.getData()[freqOffset + 2],
				                                       bunchParameterSetResult.getData()[freqOffset + 1], bunchParameterSetResult.getData()[freqOffset]};

				// The four data bytes are read in reverse order before conversion, and the result
				// is divided by 1000 because the unit holds the frequency in kHz. A stored
				// 474000.0 becomes 474.0, the MHz value that the OUTPUTFREQUENCY parameter and the
				// GUI work with.
				final float fFreq = HexCodeUtility.toFloat(freqOutBytes) / 1000f;
				getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twinIdName)).setValue(new Float(fFreq));

			}
		}
		else if ("KEY2".equals(uniqueKey))
		{
			// no additional steps needed --> call default implementation
			if (!super.setAllParameters(bunchParameterSetResult))
			{
				return false;
			}
		}
		else if ("KEY3".equals(uniqueKey))
		{
			// no additional steps needed --> call default implementation
			if (!super.setAllParameters(bunchParameterSetResult))
			{
				return false;
			}
		}
		// This is also reached for unrecognised keys, which report success.
		return true;
	}

	/**
	 * Set NIT to active or inactive.
	 * 
	 * @param active
	 * @param queryNow
	 * @return
	 */
	@Override
	public boolean setNITActive(final boolean active, final boolean queryNow)
	{
		// This stays null when no twin has HF power on, and null is then passed to the NIT
		// utility.
		Parameter lockStateParameter = null;
		for (final TWIN twin : (Iterable<TWIN>) getChannelUnitIdentifiers())
		{
			final Parameter parameter = getUnit().getParameter(ParameterNamesEnum.HFPOWER.getName(twin.getName()));
			final byte value = parameter.getByteValue().byteValue();
			if (value == 1)
			{
				lockStateParameter = getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twin.getName()));
				break;
			}
		}

		// As in ensureNITIsActive, the lock state of the first twin with HF power on is used.
		return getNitUtility().setNITActive(active, queryNow, lockStateParameter);
	}

	/**
	 * Does nothing for this unit.
	 **/
	@Override
	public void setNITMemory(final float firstFreq, final float freqDiff, final int number)
	{
		// not implemented yet
	}

	@Override
	public boolean setNITNetworkID(final int networkId)
	{
		return getNitUtility().setNITNetworkID(networkId);
	}

	@Override
	public boolean setNITNetworkName(final String networkName)
	{
		return getNitUtility().setNITNetworkName(networkName);
	}

	@Override
	public boolean setNITNetworkVersion(final byte version)
	{
		return getNitUtility().setNITNetworkVersion(version);
	}

	@Override
	public boolean setUpNITTable()
	{
		return getNitUtility().setUpNITTable();
	}

	@Override
	public void showCard(final String name)
	{
		LOGGER.info("showSelectionCard " + name);
	}

	@Override
	public void showTab(final String name)
	{
		LOGGER.info("showTab " + name);
	}

	/**
	 * Transfers imported values from file into unit parameters.
	 */
	@Override
	public void storeAllDataToValues()
	{
		for (final TWIN twin : (Iterable<TWIN>) getChannelUnitIdentifiers())
		{

			if (twin != null)
			{
				final String twinIdName = twin.getName();
				final float frequency =
                                         getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twinIdName)).getFloatValue().floatValue();

				// The channel name is recomputed from the imported frequency before the base class
				// stores the values. This keeps the channel consistent with the frequency.
				getUnit().getParameter(ParameterNamesEnum.OUTPUTCHANNEL.getName(twinIdName)).setValue(
                                                                                                      ChannelRasterUtility.getChannelName(tvStandard,
                                                                                                                                          frequency));
			}
		}
		super.storeAllDataToValues();
	}

	@Override
	public boolean storeNITCommand(final byte[] bytes)
	{
		// Success means only that transferData returned a result. No content of the reply is
		// checked.
		final byte[] result = transferData(TransferMode.WRITE, bytes, true);
		if (result != null)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean supportsOtherUnitScan()
	{
		return false;
	}

	/**
	 * This method updates the gui components of the modulation mode change.
	 * 
	 * @param twinIdentifier The affected twin.
	 */
	public void updateAfterCofdmModeChange(final TWIN twinIdentifier)
	{
		final String twinIdName = twinIdentifier.getName();
		final byte cofdmMode =
                               getUnit().getParameter(ParameterNamesEnum.COFDMMODE.getName(twinIdName)).getByteValue().byteValue();
		// Mode 0 enables every control. Mode 1 keeps the modulation settings editable but disables
		// input, lock, NIT and data rate fields. Mode 2 disables all of them.
		switch (cofdmMode)
		{
			case 0:
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSWITCHCOMBO.getName(twinIdName)).setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(twinIdName)).setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(twinIdName)).setEnabled(true);

				getUnit().getGUIElement(GuiElementNamesEnum.COFDMCONSTELLATIONCOMBO.getName(twinIdName)).setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTBANDWIDTHCOMBO.getName(twinIdName)).setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.GUARDCOMBO.getName(twinIdName)).setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.CODERATECOMBO.getName(twinIdName)).setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinIdName)).setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELDBUTTON.getName(twinIdName)).setEnabled(true);
				updateLockField(twinIdentifier);

				break;
			case 1:
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSWITCHCOMBO.getName(twinIdName)).setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(twinIdName)).setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(twinIdName)).setEnabled(false);

				getUnit().getGUIElement(GuiElementNamesEnum.COFDMCONSTELLATIONCOMBO.getName(twinIdName)).setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTBANDWIDTHCOMBO.getName(twinIdName)).setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.GUARDCOMBO.getName(twinIdName)).setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.CODERATECOMBO.getName(twinIdName)).setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinIdName)).setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELDBUTTON.getName(twinIdName)).setEnabled(false);
				break;
			case 2:
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSWITCHCOMBO.getName(twinIdName)).setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(twinIdName)).setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(twinIdName)).setEnabled(false);

				getUnit().getGUIElement(GuiElementNamesEnum.COFDMCONSTELLATIONCOMBO.getName(twinIdName)).setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTBANDWIDTHCOMBO.getName(twinIdName)).setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.GUARDCOMBO.getName(twinIdName)).setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.CODERATECOMBO.getName(twinIdName)).setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinIdName)).setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELDBUTTON.getName(twinIdName)).setEnabled(false);
				break;
			// An unknown mode leaves all enable states unchanged.
			default:
				LOGGER.error("Unknown QAM modulation: " + cofdmMode);
				break;

		}
	}

	/** This method updates the LockState label. It does not perform any querying of the lockstate parameter itself. */
	public void updateLockField(final TWIN twinIdentifier)
	{
		final String twinIdName = twinIdentifier.getName();

		final byte lockState =
                               getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinIdName)).getIntValue().byteValue();

		final String lockStateText;
		// A separate copy is kept so that it can be cleared when disconnected without re-reading
		// the parameter.
		byte newlockState = (byte) (lockState);
		Color color;

		if (!getPortController().getControlPanel().isConnected())
		{
			// if not connected then there is no valid lock state
			newlockState = 0;
			// The stored parameter is cleared as well as the display, so isLocked and the NIT
			// insert mode display also see no lock while disconnected.
			getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinIdName)).setIntValue(0);
		}
		// Bit 0x02 means locked and takes precedence over bit 0x01, which means read. A value of 3
		// therefore shows "locked".
		if ((newlockState & 0x02) != 0)
		{
			/* unit is LOCKED */
			lockStateText = RESOURCE_BUNDLE.getString("ChannelUnit.locked");
		}
		else if ((newlockState & 0x01) != 0)
		{
			/* unit is in READ state */
			lockStateText = RESOURCE_BUNDLE.getString("ChannelUnit.read");
		}
		else
		{
			lockStateText = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
		}

		// Only the locked bit decides the colour. The read state is shown in red, like unlocked.
		if ((newlockState & 0x02) == 0)
		{
			color = Color.RED;
		}
		else
		{
			color = Color.BLUE;
		}

		getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(twinIdName)).setGUIObjectValue(lockStateText,
		                                                                                                   PARAM_STORAGE_TYPE.VALUE,
		                                                                                                   false);
		((UswTextFieldGroup) getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(twinIdName)).getGUIObject()).setTextColor(color);
	}

	public void updatePollingGUIComponents(final TWIN twinIdentifier, final boolean state)
	{
		if (getPortFrame() == null)
		{
			return;
		}

		// /////////////////////////////////////////// LOCK FIELD ///////////////////////////////////////////
		updateLockField(twinIdentifier);

		// /////////////////////////////////////////// NIT INSERT MODE
		// ///////////////////////////////////////////
		final String twinIdName = twinIdentifier.getName();
		final byte lockState =
                               getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinIdName)).getIntValue().byteValue();
		String nitInsertModeText = "---";
		// The NIT insert mode is shown only while connected and while bit 0x04 of the lock state
		// is set. Otherwise "---" is shown. An unknown mode also leaves "---" after being logged.
		if (getPortController().getControlPanel().isConnected() && (lockState & 0x04) != 0)
		{
			final byte nitInsertMode =
                                     getUnit().getParameter(ParameterNamesEnum.NITINSERTMODE.getName()).getByteValue().byteValue();
			switch (nitInsertMode)
			{
				case 0:
					nitInsertModeText = RESOURCE_BUNDLE.getString("ChannelUnit.blocked");
					break;
				case 1:
					nitInsertModeText = RESOURCE_BUNDLE.getString("ChannelUnit.nit.dvbth");
					break;
				case 2:
					nitInsertModeText = RESOURCE_BUNDLE.getString("ChannelUnit.original");
					break;
				default: // unknown
					LOGGER.error("Unknown NIT Insert Mode: " + nitInsertMode);
					break;
			}
		}

		getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(twinIdName)).setGUIObjectValue(
                                                                                                              nitInsertModeText,
                                                                                                              PARAM_STORAGE_TYPE.VALUE,
                                                                                                              false);

		updateDataRateUtilization(getUnit().getParameter(
														 ParameterNamesEnum.LOCKSTATE.getName(twinIdName)),
								  getUnit().getParameter(
														 ParameterNamesEnum.UTILIZATION.getName(twinIdName)),
								  getUnit().getParameter(
														 ParameterNamesEnum.MAXUTILIZATION.getName(twinIdName)),
								  isHFEnabled(twinIdentifier),
								  getUnit().getParameter(
														 ParameterNamesEnum.COFDMMODE.getName(twinIdName)),
								  getUnit().getGUIElement(
                                                          GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinIdName)),
								  getMinRequiredVersionForDataRateUtilization());

	}

	/**
	 * This should send all parameter values to the unit.
	 * 
	 * @param uploadAllDataProgressDialog
	 */
	@Override
	public void uploadAllData2Unit(final DefaultProgressDialog uploadAllDataProgressDialog)
	{
		// hold the communication lock while the upload process is running
		final Lock commLock = getPortController().getCommunicationLock();
		// The lock is taken before the try block, so the finally block only unlocks a lock this
		// thread holds.
		commLock.lock();

		try
		{
			// Per twin, input and HF power are sent first, then frequency, level, bandwidth,
			// constellation, COFDM mode, guard and code rate. Each item is followed by one
			// progress step.
			for (final TWIN twin : (Iterable<TWIN>) getChannelUnitIdentifiers())
			{
				final String twinIdName = twin.getName();
				// switch on general input
				handleActionsOfGUIElement(GuiElementNamesEnum.INPUTSWITCHCOMBO.getName(twinIdName));
				// Nine steps are made per twin, as counted by getNumberOfUploadAllSteps.
				uploadAllDataProgressDialog.step();
				// switch on HF for station
				handleActionsOfGUIElement(GuiElementNamesEnum.HFPOWERCOMBO.getName(twinIdName));
				uploadAllDataProgressDialog.step();

				// transfer frequency values
				applyOutputFrequency(twin, false);
				// The frequency goes through applyOutputFrequency with events off, so the upload
				// converts it to kHz the same way as a manual change.
				uploadAllDataProgressDialog.step();

				// transfer also the output level value to the unit
				handleActionsOfGUIElement(GuiElementNamesEnum.OUTPUTLEVELCOMBO.getName(twinIdName));
				uploadAllDataProgressDialog.step();

				// /////////////////////////////
				// transfer bandwidth
				handleActionsOfGUIElement(GuiElementNamesEnum.OUTPUTBANDWIDTHCOMBO.getName(twinIdName));
				uploadAllDataProgressDialog.step();

				// /////////////////////////////
				// transfer constellation
				handleActionsOfGUIElement(GuiElementNamesEnum.COFDMCONSTELLATIONCOMBO.getName(twinIdName));
				uploadAllDataProgressDialog.step();

				// /////////////////////////////
				// transfer cofdm mode
				handleActionsOfGUIElement(GuiElementNamesEnum.COFDMMODECOMBO.getName(twinIdName));
				uploadAllDataProgressDialog.step();

				// /////////////////////////////
				// transfer guard
				handleActionsOfGUIElement(GuiElementNamesEnum.GUARDCOMBO.getName(twinIdName));
				uploadAllDataProgressDialog.step();

				// /////////////////////////////
				// transfer code rate settings
				handleActionsOfGUIElement(GuiElementNamesEnum.CODERATECOMBO.getName(twinIdName));
				uploadAllDataProgressDialog.step();
			}
		}
		finally
		{
			// The lock is released even when a transfer throws, so other communication is not
			// blocked.
			commLock.unlock();
		}

	}

	@Override
	public String getChannelUnitDesignation()
	{
		return RESOURCE_BUNDLE.getString("plugin.channelunit.designation.channelunit");
	}

	@Override
	public String getTwinDesignation(final TWIN twinIdentifier)
	{
		return RESOURCE_BUNDLE.getMessageFormatText("plugin.twin.designation.channelunit",
																		 new Object[] { Integer.valueOf(twinIdentifier.getIndex() + 1)});
	}

	@Override
	public String getTwinNumberingSchema(final TWIN twinIdentifier)
	{
		// Twin indices are zero-based, and users see them numbered from 1.
		return Integer.toString(twinIdentifier.getIndex() + 1);
	}
}
