package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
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

/**
 * Controller fuer UFO320.
 */
public class UfoCompactControllerUFO320 extends AbstractUfoCompactControllerBaseV1 {
	/**
	 * Image of the module EEPROM from address 16 upward: 7 rows of 16 bytes, 112 bytes in all,
	 * filled by 14 reads of 8 bytes. Each instance holds its own image of its own module.
	 */
	protected final byte[][] MEMORY_PAD = new byte[7][16];
	
	/**
	 * DAC rows taken from MEMORY_PAD after each complete load. Null until the first load, which
	 * interpolateOutputDac starts on demand.
	 */
	private byte[][] dacTable;	
	
	protected UfoCompactFrameUFO320 unitFrame;
	
	protected ChannelControl outputChControl;
	protected ChannelControl inputChControl;
	
	/**
	 * Set while the channel controls are re-initialised, so change events raised by init() do not
	 * start a write to the module.
	 */
	private boolean initializingGui = false;

	@Override
	public void initController(ChannelUnit unit, 
			                   USW30PortController portController) {
		super.initController(unit, portController);
		
		// The controls are created empty here and only get their ranges and frequencies in
		// initGUIComponents.
		inputChControl = new ChannelControl();
		outputChControl = new ChannelControl();		
	}
	
	public String getVersion() {
		return "1.53";
	}
	
	@Override
	public void initGUIComponents() {
		super.initGUIComponents();
		// The flag is reset in finally, so a failing init does not leave the frequency handlers
		// muted for good.
		try {
			initializingGui = true;
			ArrayList tempList = new ArrayList(1);
			// Input range 471.25 to 903.25 MHz in a 0.250 raster. The parameter values must be
			// Float, or the cast throws.
			tempList.add(new Range(471.25, 903.25));
			float freq = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
			inputChControl.init(tempList, 0.250d, TvStandards.STD_BG, freq);

			tempList = new ArrayList(1);
			tempList.add(new Range(118.0, 342.0));
			freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
			outputChControl.init(tempList, 0.250d, TvStandards.STD_BG, freq);
			// Loading the current values into the controls does not count as a user change.
			setChannelUnitModified(false);
		} finally {
			initializingGui = false;
		}
	}
	
	protected Collection getReloadStatements() {
		return null;
	}
	
	/**
	 * Methode schliesst ggf. andere GUIs, die zu diesem Controller
	 * gehoeren.
	 * @return Gibt an, ob der Vorgang erfolgreich beendet wurde oder nicht.
	 */
	protected boolean closeAdditionalDialogs() {
		return true;
	}
	
	protected DataStatement getVersionStatement() {
		final byte[] msg = new byte[4];
		msg[0] = 0x01;
		msg[1] = 0x00;
		msg[2] = 0x50;
		msg[3] = 0x00;

		return new DataStatement(msg);
	}
	
	protected byte[] performPolling() {
		// Es findet kein echtes Polling statt, das Ergebnis gilt immer als erfolgreich.
		boolean result = true;
		setLastPollingResult(result);
		return null;
	}
	
	protected String[] getBriefInformation() {
		// Briefinfos erzeugen. Im UFO-Compact wird dies auf die beiden Frequenzen
		// sowie den entsprechenden Kanalinformationen beschraenkt.
		final float freqI = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
		final String chanI = (String) getUnit().getParameter("inputChannel").getValue();
		final float freqO = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		final String chanO = (String) getUnit().getParameter("outputChannel").getValue();
		
		final String[] result = {
			RESOURCE_BUNDLE.getString("ChannelUnit.frequency.input"), getNonEmptyString(Float.valueOf(freqI)) + " " + "MHz", 
			RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(chanI),
			RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"), getNonEmptyString(Float.valueOf(freqO)) + " " + "MHz", 
			RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(chanO)
		};
		
		return result;
	}

	protected Collection getLoadDataStatements() {
		if (unitFrame != null) {
			unitFrame.setButtonsEnabled(false);
		}
		
		// The EEPROM is read synchronously here, so null is returned instead of statements for the
		// caller to send.
		loadEEPROMContent(true);
		
		return null;
	}
   
	/**
	 * Ruft den gesamten EEPROM-Inhalt des Moduls ab.  
	 */
	public void loadEEPROMContent(final boolean showProgress) {
		
		// Ohne showProgress wird keine Fortschrittsanzeige verwendet.
		DefaultProgressDialog progressDialog = null;
		if (showProgress) {
			// Reuses a progress dialog already registered for this unit position.
			progressDialog = MultiThreadProgress.getInstance().getProgressDialog(getProgressBarID(), this.getChannelUnitPosition());
		}
		// If there is none, a new progress group is built on the EDT. The task writes its ID back
		// through the one-element array.
		if (progressDialog == null && showProgress && unitFrame != null) {
			// Ladefortschritt-spezifische Informationen setzen
			final int[] progressId = {0};
			final LoadProgressTask task = new LoadProgressTask(this, progressId);
			
			// Fortschrittsanzeige im EDT aufbauen
			InvocationUtility.invokeASAP(task);
			progressDialog = MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0);
		}
		
		if (unitFrame != null) {
			unitFrame.setButtonsEnabled(false);
		}
		
		// Waehrend des gesamten Auslesens bleibt die Kommunikation exklusiv gesperrt.
		final Lock lock = getPortController().getCommunicationLock();
		lock.lock();
		try {
			// 14 Lesezugriffe zu je 8 Bytes fuellen das MEMORY_PAD.
			byte addr = 16;
			for (int i = 0; i < 14; i++) {
				byte[] sourceValues = transferData(IPlugin.TransferMode.READ, new byte[] {1, 0, 5, 1, addr},true);	
				int retries = 0;
				// A null reply or one shorter than 13 bytes is retried up to three times, four
				// attempts in all.
				while ((sourceValues == null || 
						(sourceValues != null && sourceValues.length < 13)) && 
					    retries < 3) {
					retries++;
					LOGGER.info(retries + ". Attempt: '" + HexCodeUtility.toString(sourceValues) + "' [Length: " + ((sourceValues == null) ? 0 : sourceValues.length) + "] Retry...");
					sourceValues = transferData(IPlugin.TransferMode.READ, new byte[] {1, 0, 5, 1, addr}, true);
				}
					
				// Gelesene Werte im MEMORY-Array spiegeln
				int memoryPadRow = i / 2;
				int offset;
				if ((i % 2) == 0) {
					offset = 0;
				} else {
					offset = 8;
				}
				
				try {
					// The payload starts at reply byte 4. A null reply, or one too short for bytes
					// 4 to 11, makes the copy throw and ends the load.
					System.arraycopy(sourceValues, 4, MEMORY_PAD[memoryPadRow], offset, 8);
				} catch (Exception ex) {
					LOGGER.error("UfoCompactControllerUFO320.loadEEPROMContent(...): Communication Error. Unable to resolve problem. Abort.");
					if (progressDialog != null) {
						progressDialog.finish();
					}
					if (unitFrame != null) {
						unitFrame.setButtonsEnabled(true);
					}
					
					// Returning here skips the frequency and channel update, and rows already
					// copied stay in MEMORY_PAD. The finally block still releases the lock.
					return;
				}
					
				addr += 8;
				if (progressDialog != null) {
					progressDialog.step();
				}
			}
		} finally {
			lock.unlock();
		}

		if (unitFrame != null) {
			unitFrame.setButtonsEnabled(true);
		}
		
		// DAC-Werte aus dem Speicherabbild extrahieren
		dacTable = I2CUtility.destilDACArrayForMC44864(MEMORY_PAD);
	
		// Frequenzen aus den gelesenen Teilerwerten bestimmen
		final byte[] inRawData = {MEMORY_PAD[0][4], MEMORY_PAD[0][5]};
		final byte[] outRawData = {MEMORY_PAD[1][2], MEMORY_PAD[1][3]};

		getUnit().getParameter("inputFrequency").setValue(I2CUtility.getFrequencyByDivisorFromUV1516(inRawData));
		getUnit().getParameter("outputFrequency").setValue(I2CUtility.getFrequencyByDivisorFromUV1516(outRawData));
		
		// neue Kanalwerte setzen

		// Input channel
		float freq = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
		String chanv = ChannelRasterUtility.getChannelName(TvStandards.STD_BG, freq);
		getUnit().getParameter("inputChannel").setValue(chanv);

		// Output channel
		freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		chanv = ChannelRasterUtility.getChannelName(TvStandards.STD_BG, freq);
		getUnit().getParameter("outputChannel").setValue(chanv);
			
		storeAllDataToValues();
	}
	/**
	 * Dump eines Channelunits via Logger in einen festgelegten Ausgabestream.
	 */
	protected void dumpMemory() {
		if (MEMORY_PAD == null) {
			LOGGER.info("UfoCompactControllerUFO320.dumpMemory(...): Memory <null>");
			return;
		}
		
		// Eine Logzeile je Zeile des MEMORY_PAD
		for (int ii = 0; ii < MEMORY_PAD.length; ii++) {
			byte[] dataLine = MEMORY_PAD[ii]; // 16 Bytes per Line
			
			StringBuilder sb = new StringBuilder();
			sb.append(String.valueOf(ii));
			sb.append(": ");
			
			for (int k = 0; k < dataLine.length; k++) {
				sb.append(HexCodeUtility.toString(dataLine[k], 2, true));
				sb.append(" ");
			}

			LOGGER.info("UfoCompactControllerUFO320.dumpMemory(...): " + sb.toString());
		}
	}

	protected void handlePollingParameter(byte[] polledData) {
	}

	protected Collection getSaveDataStatements() {
		return null;
	}
	
	public void initPortFrame() {
		// Only the first call builds the frame; later calls return at once.
		if (unitFrame != null) {
			return;
		}
		
		unitFrame = new UfoCompactFrameUFO320(getUnit());		
		unitFrame.init(inputChControl.getView(), outputChControl.getView());
		super.initPortFrameCommon(unitFrame);
		
		// Adding Listeners
		inputChControl.getView().getFrequencyGroup().setChangeListener(new InputFreqChangeListener(this));
		outputChControl.getView().getFrequencyGroup().setChangeListener(new OutputFreqChangeListener(this));
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		if (unitFrame != null) {
			unitFrame.dispose();			
			unitFrame = null;
		}
		
		if (outputChControl != null) {
			outputChControl.dispose();
			outputChControl = null;
		}
		if (inputChControl != null) {
			inputChControl.dispose();
			inputChControl = null;
		}
	}

	/**
	 * Methode wird gerufen, wenn ein Element (ChannelField) in dem GUI
	 * editiert wurde.
	 */
	public void handleInputFreqEvent() {		
		// Ignores the events raised by initGUIComponents.
		if (initializingGui) {
			return;
		}
		
		if (unitFrame != null) {
			unitFrame.setButtonsEnabled(false);
		}
		
		setStatusLineText(RESOURCE_BUNDLE.getString("ChannelUnit.save"), USW30Frame.StatusLineSeverity.SEV_INFO); //$NON-NLS-1$

		final float freq = inputChControl.handleFrequency();
		getUnit().getParameter("inputFrequency").setValue(freq);
		
		// Array NUR mit neuen Values fuellen!
		final byte[] divisor = I2CUtility.getDivisorByFrequencyForUV1516(freq);
		// Only the divisor bytes come from the new frequency. The rest of row 0 keeps the loaded
		// values, or the defaults if the check bytes do not match.
		MEMORY_PAD[0][4] = divisor[0];
		MEMORY_PAD[0][5] = divisor[1];
		// Array auf Richtigkeit 'pruefen' und ggf. korregieren.
		checkAndCorrectInputFreqArray();

		// Frame layout: 4 header bytes, the first 8 bytes of row 0, then 0x10 and 0xA0. 0x10
		// equals the read address of row 0 (16). Only this half is sent, because the divisor and
		// the corrected bytes all lie in bytes 0 to 7.
		final int BUFFER_SIZE = 14;
		byte[] resultFrame = new byte[BUFFER_SIZE];
		int position = 0;
		resultFrame[position++] = 0x01;
		resultFrame[position++] = 0x01;
		resultFrame[position++] = 0x0b;
		resultFrame[position++] = 0x0a;
		System.arraycopy(MEMORY_PAD[0], 0, resultFrame, position, 8);
		position += 8;
		resultFrame[position++] = 0x10;
		resultFrame[position++] = (byte) 0xA0;

		// Frame uebertragen
		transferData(IPlugin.TransferMode.WRITE, resultFrame, 2000, 4, true);
		
		setChannelUnitModified(false);
		
		// The read-back reply is not evaluated.
		transferData(IPlugin.TransferMode.READ, new byte[] {0x01, 0x00, 0x10, 0x00}, 0, 0, true);
		
		storeAllDataToValues();
		
		if (unitFrame != null) {
			unitFrame.setButtonsEnabled(true);
		}
	}

	/**
	 * Methode wird gerufen, wenn ein Element (ChannelField) in dem GUI
	 * editiert wurde.
	 */
	public void handleOutputFreqEvent() {
		if (initializingGui) {
			return;
		}
		
		final float freq = outputChControl.handleFrequency();
		getUnit().getParameter("outputFrequency").setValue(freq);
		
		// Without a connection the new frequency is only kept in the parameter and marked as
		// modified.
		if (!getPortController().getControlPanel().isConnected()) {
			setChannelUnitModified(true);
			return;
		}
		
		if (unitFrame != null) {
			unitFrame.setButtonsEnabled(false);
		}
		
		setStatusLineText(RESOURCE_BUNDLE.getString("ChannelUnit.save"), USW30Frame.StatusLineSeverity.SEV_INFO); //$NON-NLS-1$

		// The search starts at table row 1, so row 0 can serve as the lower neighbour.
		final int i = 1;
		interpolateOutputDac(i, freq); // Interpolation DAC-Werte
		getUnit().getParameter("outputFrequency").setValue(freq);

		final byte[] divisor = I2CUtility.getDivisorByFrequencyForUV1516(freq);
		MEMORY_PAD[1][2] = divisor[0];
		MEMORY_PAD[1][3] = divisor[1];
		
		// Array auf Richtigkeit pruefen
		checkAndCorrectOutputFreqArray();
		// Row 1 goes out in two halves, because the DAC bytes 9 to 12 and the defaults in bytes 8
		// and 13 to 15 lie in the second half. 0x20 and 0x28 equal the read addresses of row 1: 16
		// + 16 + 0 or 8.
		byte[] msg = new byte[14];

		// zuerst die ersten acht Bytes senden
		int position = 0;		
		msg[position++] = 0x01;
		msg[position++] = 0x01;
		msg[position++] = 0x0b;
		msg[position++] = 0x0a;
		System.arraycopy(MEMORY_PAD[1], 0, msg, position, 8);
		position += 8;
		msg[position++] = 0x20;
		msg[position++] = (byte) 0xA0;
		
		transferData(IPlugin.TransferMode.WRITE, msg, 2000, 4, true);

		// dann die zweiten acht Bytes senden
		position = 0;
		msg = new byte[14];
		msg[position++] = 0x01;
		msg[position++] = 0x01;
		msg[position++] = 0x0b;
		msg[position++] = 0x0a;
		System.arraycopy(MEMORY_PAD[1], 8, msg, position, 8);
		position += 8;
		msg[position++] = 0x28;
		msg[position++] = (byte) 0xA0;

		transferData(IPlugin.TransferMode.WRITE, msg, 2000, 4, true);
		
		setChannelUnitModified(false);
		
		transferData(IPlugin.TransferMode.READ, new byte[] {0x01, 0x00, 0x10, 0x00}, 0, 0, true);
		
		storeAllDataToValues();
		
		if (unitFrame != null) {
			unitFrame.setButtonsEnabled(true);
		}
	}
	/**
	 * Prueft das EEPROM-Array auf Plausibilitaet.
	 */
	public void checkAndCorrectInputFreqArray() {
		// Prueft, ob die Registerzeile MEMORY_PADS[0] korrkt ist
		// und korrigiert diese, wenn noetig, auf Standardwerte
		if (MEMORY_PAD[0][2] != 0x34 || MEMORY_PAD[0][3] != (byte) 0x8e) {
			// Bytes 2 and 3 act as the check. If either differs, bytes 0 to 3 and 6 to 7 are
			// reset, and the divisor in bytes 4 and 5 is left as it is.
			MEMORY_PAD[0][0] = 0x01;
			MEMORY_PAD[0][1] = 0x05;
			MEMORY_PAD[0][2] = 0x34;
			MEMORY_PAD[0][3] = (byte) 0x8e;
			MEMORY_PAD[0][6] = (byte) 0xc0;
			MEMORY_PAD[0][7] = 0x00;
		}
	}
	/**
	 * Prueft das EEPROM-Array auf Plausibilitaet.
	 */
	public void checkAndCorrectOutputFreqArray() {
		// Prueft, ob die Registerzeile MEMORY_PADS[1] korrkt ist
		// und korrigiert diese, wenn noetig, auf Standardwerte
		if (MEMORY_PAD[1][1] != 0x05 || MEMORY_PAD[1][5] != (byte) 0x82) {
			// If byte 1 or byte 5 differs, the fixed bytes of row 1 are reset. Divisor bytes 2 and
			// 3 and DAC bytes 9 to 12 are left as they are.
			MEMORY_PAD[1][0] = 0x05;
			MEMORY_PAD[1][1] = 0x05;
			MEMORY_PAD[1][4] = 0x00;
			MEMORY_PAD[1][5] = (byte) 0x82;
			MEMORY_PAD[1][6] = (byte) 0xcc;
			MEMORY_PAD[1][7] = 0x00;
			MEMORY_PAD[1][8] = 0x05;
			MEMORY_PAD[1][13] = (byte) 0xce;
			MEMORY_PAD[1][14] = 0x00;
			MEMORY_PAD[1][15] = 0x00;
		}
	}

	/**
	 * Interpoliert rekursiv DAC-Werte fuer die Ausgangsfrequenz. Gesucht wird der
	 * erste Tabelleneintrag ab Index i, dessen Frequenz nicht kleiner ist als die
	 * gesuchte Frequenz; das Ergebnis wird in MEMORY_PAD[1] abgelegt.
	 *
	 * @param		i				Index in der DAC-Tabelle (1 bis 4)
	 * @param		LocFreq			Frequenz, die interpoliert werden soll
	 */
	private void interpolateOutputDac(int i, float LocFreq) {
		// The table has the five rows 0 to 4; outside rows 1 to 4 nothing is written. So a
		// frequency above the one in row 4 leaves MEMORY_PAD[1] bytes 9 to 12 unchanged.
		if ((i <= 0) || (i > 4)) {
			return;
		}

		// Zwischenarrays fuer die DAC-Werte
		byte[] dacA = new byte[6];
		byte[] dacB = new byte[6];

		// Full load without a progress dialog.
		if (dacTable == null) {
			// arrays if not initialized
			loadEEPROMContent(false);
			if (dacTable == null) {
				return;
			}
		}
		
		// Frequenz des vorherigen Tabelleneintrags
		float FreqA = HexCodeUtility.toFloat(new byte[] {dacTable[i - 1][0], dacTable[i - 1][1], dacTable[i - 1][2]}) / 1000f;

		// Frequenz des aktuellen Tabelleneintrags
		float FreqB = HexCodeUtility.toFloat(new byte[] {dacTable[i][0], dacTable[i][1], dacTable[i][2]}) / 1000f;

		// The recursion stops at the first row whose frequency is at or above LocFreq.
		if (FreqB < LocFreq) {
			i++;
			interpolateOutputDac(i, LocFreq);
			return;
		} else {
			System.arraycopy(dacTable[i], 3, dacB, 0, 6);
			System.arraycopy(dacTable[i - 1], 3, dacA, 0, 6);
			// Six DAC bytes from offset 3 of a table row go in, and four interpolated bytes land
			// in MEMORY_PAD[1] at positions 9 to 12.
			System.arraycopy(I2CUtility.interpolateDACforMC44864(dacA, FreqA, dacB, FreqB, LocFreq), 0, MEMORY_PAD[1], 9, 4);
			return;
		}
	}

	@Override
	public void storeAllDataToValues() {
		if (unitFrame != null) {
			unitFrame.setButtonsEnabled(true);
			// Re-initialising the controls shows the new frequencies. initializingGui keeps this
			// from starting writes.
			if (unitFrame.isVisible()) {
				// Initialisierung der GUI-Elemente sicherstellen
				initGUIComponents();
			}
		}
		
		// Input channel
		float freq = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
		// The channel names are derived before the base class stores the values.
		final String chanv = ChannelRasterUtility.getChannelName(TvStandards.STD_BG, freq);
		getUnit().getParameter("inputChannel").setValue(chanv);

		freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		final String chano = ChannelRasterUtility.getChannelName(TvStandards.STD_BG, freq);
		getUnit().getParameter("outputChannel").setValue(chano);

		super.storeAllDataToValues();
	}
	
	public int getNumberOfUploadAllSteps() {
		return 2;
	}
	
    public void uploadAllData2Unit(final DefaultProgressDialog progressDialog) {
    	// Beide Frequenzen unter exklusivem Kommunikations-Lock uebertragen.
    	final Lock lock = getPortController().getCommunicationLock();
		// The lock is held over both writes so no other transfer runs between them. progressDialog
		// must not be null; it gets two steps, matching getNumberOfUploadAllSteps.
		lock.lock();
		try {
			handleInputFreqEvent();
			progressDialog.step();
			handleOutputFreqEvent();
			progressDialog.step();
		} finally {
			lock.unlock();
		}
    }
    
	public boolean isHFEnabled(final GUIElement.TWIN twin) {
		// Only twin A is in use; the twin-specific getters return an empty string or zero for any
		// other twin.
		return (GUIElement.TWIN.A.equals(twin));
	}
	
	public boolean isLocked(final GUIElement.TWIN twin) {
		return (GUIElement.TWIN.A.equals(twin));
	}

	public String getInputFrequency(final GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return "";
		}
		
		final float result = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
		return DecimalSeparatorUtil.getLocalizedString(result, 1, 2);
	}

	public String getOutputFrequency(final GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return "";
		}

		final float result = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		return DecimalSeparatorUtil.getLocalizedString(result, 1, 2);
	}

	public String getOutputChannel(final GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return "";
		}
		final float freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		final String chan = ChannelRasterUtility.getChannelName(TvStandards.STD_BG, freq);
		// "---" is shown as an empty field.
		if(chan.equals("---")) {
			return "";
		} else {
			return chan;
		}
	}

	public float getOutputSpectrumBegin(final GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return 0.0f;
		}
		if (!isHFEnabled(twin)) {
			return 0.0f;
		}
		final float freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		return BandWidthCalculator.getPalSpectrumBegin(TvStandards.STD_BG, freq);
	}

	public float getOutputSpectrumEnd(final GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return 0.0f;
		}
		if (!isHFEnabled(twin)) {
			return 0.0f;
		}
		final float freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		return BandWidthCalculator.getPalSpectrumEnd(TvStandards.STD_BG, freq);
	}

	public String getProgramName(final GUIElement.TWIN twin) {
		return ""; 
	}
}
