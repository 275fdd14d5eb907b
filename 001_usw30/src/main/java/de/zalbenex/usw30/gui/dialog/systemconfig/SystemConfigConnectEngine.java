/*
 * Specialises the application's connect engine for the system configuration dialog, which supports
 * only Ethernet. The serial hooks log an error and return a failure code or a placeholder.
 * Ethernet first contact runs the inherited logic and then registers the SystemConfigController
 * singleton as keep-alive listener, and carrier lookup adds a new carrier. Date and time are
 * pushed to each carrier's demultiplexer only when automatic time sync is enabled in the Ethernet
 * preferences.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.comm.time.TimeSynchronizer;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

class SystemConfigConnectEngine extends
		USW30Application.USW30ConnectEngine {

	private static final Logger logger = Logger
			.getLogger(SystemConfigConnectEngine.class);

	public SystemConfigConnectEngine(boolean ethernetConnection) {
		super(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zalbenex.usw30.application.USW30Application.USW30ConnectEngine
	 * #initUFX312Modem()
	 */
	@Override
	protected void initUFX312Modem() {
		logger.error("SystemConfigConnectEngine.initUFX312Modem(): Serial connection is not supported!");
		// this method is not applicable for legacy Serial connection
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zalbenex.usw30.application.USW30Application.USW30ConnectEngine
	 * #makeFirstContactSerial()
	 */
	@Override
	protected ISingleCommManager.ReturnCodes makeFirstContactSerial() {
		logger.error("SystemConfigConnectEngine.makeFirstContactSerial(): Serial connection is not supported!");
		// Returning FAILURE_NOT_IMPLEMENTED reports the unsupported serial path as a result code
		// rather than as an exception.
		return ISingleCommManager.ReturnCodes.FAILURE_NOT_IMPLEMENTED;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zalbenex.usw30.application.USW30Application.USW30ConnectEngine
	 * #getSerialPortName()
	 */
	@Override
	protected String getSerialPortName() {
		logger.error("SystemConfigConnectEngine.getSerialPortName(): Serial connection is not supported!");
		// A placeholder name is returned so callers still receive a non-null string.
		return "<unknown>";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zalbenex.usw30.application.USW30Application.USW30ConnectEngine
	 * #makeFirstContactEthernet()
	 */
	@Override
	protected ISingleCommManager.ReturnCodes makeFirstContactEthernet() {
		ISingleCommManager.ReturnCodes returnCode = super
				.makeFirstContactEthernet();
		// The keep-alive listener is set after the inherited contact attempt whatever returnCode
		// that attempt produced, and the code is passed through unchanged.
		GlobalCommManager.getInstance().setParameter(
				ISingleCommManager.Parameters.KEEP_ALIVE_LISTENER,
				SystemConfigController.getInstance());
		return returnCode;
	}

	protected ICarrierController getExistingCarrierController(
			final int existingAddress) {
			// Each call adds a new carrier through addNewCarrier(true) and returns that result.
			return ApplicationAdapter.getInstance()
					.getCarrierCompositionController()
					.addNewCarrier(true);
	}

	@Override
	protected void getComment() {
	// do nothing
	}

	/**
	 * If the automatic system time synchronization is enabled, the date and time are
	 * sent to the demultiplexer of every carrier controller.
	 * @param controllers List of the ICarrierController's (replaced by the
	 * carrier controllers of the carrier composition controller)
	 */
	@Override
	protected void synchronizeDateAndTime(
		List controllers){

		// The preference is read on every call, so a change takes effect on the next
		// synchronization.
		boolean automaticSync =
			de.zalbenex.usw30.application.prefs.EthernetPrefs.getInstance().getAutomaticTimeSync();
		if (!automaticSync){
			return;
		}
		String timeZoneIdentifier =
			de.zalbenex.usw30.application.prefs.EthernetPrefs.getInstance().getTimeZoneSync();
		TimeSynchronizer.TimeZone timeZone =
			TimeSynchronizer.getTimeZone(timeZoneIdentifier);
		TimeSynchronizer timeSynchronizer = new TimeSynchronizer();

		controllers = ApplicationAdapter.getInstance()
			.getCarrierCompositionController()
			.getCarrierControllers();
		// One TimeSynchronizer and the same time zone serve every carrier; each call targets the
		// demux address of that carrier's Ufx connection.
		for(Iterator it=controllers.iterator(); it.hasNext(); ) {
			ICarrierController controller = (ICarrierController)it.next();
			timeSynchronizer.setTimeAndDate(
				controller.getUfxConnection().getDemuxAddress(),
				timeZone);
		}
	}

}
