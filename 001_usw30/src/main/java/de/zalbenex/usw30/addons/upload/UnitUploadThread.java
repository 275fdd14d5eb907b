/*
 * Uploads stored parameter values into one channel unit, chosen by carrier and position, on its
 * own thread. run first checks that a stored unit exists and needs uploading, then reads the type
 * of the connected unit. uploadChannelUnit compares the stored and connected types through the
 * plugin compatibility check, converts parameters when needed, rebuilds the port frame, uploads
 * and saves. The outcome is left as text for getMessage. Every exit from run refreshes the GUI
 * state, finishes the progress dialog when there is one and notifies the locker, so a waiting
 * caller can go on.
 */
package de.zalbenex.usw30.addons.upload;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.java5.utils.locking.Locker;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.gui.GuiEnDisabler;
import de.zalbenex.usw30.gui.datatransfer.ParameterTransferContainer;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;
import de.zalbenex.usw30.plugins.units.UfoCompactControllerTemplate;
import de.zalbenex.usw30.values.ChannelUnitValues;
import de.zalbenex.usw30.values.SystemValueController;

import java.util.Iterator;
import java.util.List;

final class UnitUploadThread extends Thread {
	
	/**
	 * Zero-based carrier index; messages show it plus one.
	 */
	private final int carrier;
	private final int position;
	/**
	 * When true, units are uploaded even if their stored values are not dirty.
	 */
	private final boolean forced;
	
	private final DefaultProgressDialog progressDialog;
	/**
	 * Notified in run's finally block on every path, exceptions included.
	 */
	private final Locker locker;
	
	/**
	 * Stays null when the unit is skipped because it is clean and the upload is not forced.
	 */
	private String message;
	
	public UnitUploadThread(int carrier, int position, boolean forced, DefaultProgressDialog progressDialog, Locker locker) {
		// The thread name holds zero-based indices, e.g. "Upload Thread 0/3".
		super("Upload Thread " + carrier + "/" + position);
		this.carrier = carrier;
		this.position = position;
		this.forced = forced;
		this.progressDialog = progressDialog;
		this.locker = locker;
	}
	
	public final void run() {
		try {
		
			// Check if channel unit values object exists and its type is not 0.
			
			final ChannelUnitValues channelUnitValues = SystemValueController.getInstance().getChannelUnit(carrier, position);
			// A missing values object is treated like a stored type of 0.
			final byte storedType = (channelUnitValues == null) ? (byte) 0 : channelUnitValues.getType();				
		
			// Example: carrier 0, position 3 gives text naming position 4 and module 1, ending
			// with the no-channel-unit text; filterUnitEntries in UploadController recognizes
			// these messages by that ending.
			if(storedType == 0) {
				final StringBuilder builder = new StringBuilder();
				builder.append(UploadController.resources.getString("UploadController.text.onPosition"));
				builder.append(' ');
				builder.append(position + 1);
				builder.append(" (");
				builder.append(UploadController.resources.getString("UploadController.text.module"));
				builder.append(' ');
				builder.append(carrier + 1);
				builder.append(") ");
				builder.append(UploadController.resources.getString("UploadController.text.noChannelUnit"));
				message = builder.toString();
				return;
			}
			
			// Return if module values have not been modified and the upload is not forced.
			
			if(!(channelUnitValues.isDirty()  ||  forced)) {
				return;
			}
			
			// Create message prefix.
			
			final StringBuilder builder = new StringBuilder();
			builder.append(UploadController.resources.getString("UploadController.text.channelUnit"));
			builder.append(" '");
			builder.append(channelUnitValues.getName());
			builder.append(", ");
			builder.append(UploadController.resources.getString("UploadController.text.position"));
			builder.append(' ');
			builder.append(position + 1);
			builder.append(", ");
			builder.append(UploadController.resources.getString("UploadController.text.module"));
			builder.append(' ');
			builder.append(carrier + 1);
			builder.append("' ");
			
			// Load unit type.

			final ICarrierController carrierController = ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierController(carrier);
			
			final USW30PortController targetUnit = (USW30PortController)carrierController.getTargetUnit(position);			
			// The type is read from the connected unit and narrowed to a byte; 0 means none could
			// be read.
			final byte portUnitType = (byte)targetUnit.loadChannelUnitTypeByte();
			
			if(portUnitType == 0) {
				builder.append(UploadController.resources.getString("UploadController.text.failedLoad"));
				message = builder.toString();
				return;
			}
			
			// Check if GUI controller is a template for devices which are currently not supported.
			
			final AbstractUfoCompactControllerBase guiController = targetUnit.getGUIController();
			
			// Template controllers are reported as unsupported, and no upload is attempted.
			if(guiController instanceof UfoCompactControllerTemplate) {
				builder.append(UploadController.resources.getString("UploadController.text.unsupported"));
				message = builder.toString();
				return;				
			}
			
			// Exceptions from the upload are logged and turned into the failed-load text, so a
			// message is still set.
			try {
				uploadChannelUnit(builder, portUnitType, storedType, targetUnit);
			} catch(Exception exc) {
				builder.append(UploadController.resources.getString("UploadController.text.failedLoad"));
				UploadController.logger.error("UploadController.upload(): Catched exception during upload (carrier " + carrier + ", unit " + position + "):", exc);
			}
			
			// Set message.
			
			message = builder.toString();
			
		} finally {
			// Runs on every exit, so the GUI state is refreshed and the caller waiting on the
			// locker is released even after an exception.
			GuiEnDisabler.getInstance().update();
			if(progressDialog != null) {
				progressDialog.finish();
			}
			locker.notifyWaitingThreads();
		}
	}
	
	/**
	 * Uploads data into a channel unit of the specified type. An empty channel unit will be created if required.
	 * Parameters applicable for both types will be preserved, otherwise they will be set to their default values.
	 */
	private void uploadChannelUnit(StringBuilder message, byte portUnitType, byte storedType, USW30PortController targetUnit) {
		
		// Apply channel unit data.
		
		IPlugin.Compatibility compatibility = PluginController.getInstance().checkCompatibility(storedType, portUnitType);
		
		// NONE means the types cannot be reconciled: only a text naming both type codes, formatted
		// by HexCodeUtility, is appended, and the unit is left untouched.
		if(compatibility == IPlugin.Compatibility.NONE) {
			
			// Either lookup may return null, and then only the type code is shown, without the
			// "/display name" part.
			final ChannelUnit storedChannelUnit = PluginController.getInstance().getChannelUnit(storedType, false);
			final ChannelUnit targetChannelUnit = PluginController.getInstance().getChannelUnit(portUnitType, false);
			
			message.append(UploadController.resources.getString("UploadController.text.incompatible"));
			message.append(" (");
			message.append(UploadController.resources.getString("usw30.typ"));
			message.append(' ');
			message.append(HexCodeUtility.toString(storedType, 2, true));
			if(storedChannelUnit != null) {
				message.append('/');
				message.append(storedChannelUnit.getDisplayName());
			}
			message.append(" -> ");
			message.append(HexCodeUtility.toString(portUnitType, 2, true));
			if(targetChannelUnit != null) {
				message.append('/');
				message.append(targetChannelUnit.getDisplayName());
			}
			message.append(')');
			
			return;
		}
		
		AbstractUfoCompactControllerBase guiController = targetUnit.getGUIController();
		
		// For partial compatibility the parameters are carried over into a fresh unit of the
		// connected type: they are exported, the unit is emptied and recreated, and then they are
		// imported.
		if((compatibility == IPlugin.Compatibility.DOWNWARD)  ||  (compatibility == IPlugin.Compatibility.UPWARD)) {

			// Export the current parameters.
			
			ParameterTransferContainer ptc = guiController.exportParameters();

			// Create new empty channel unit.
			
			targetUnit.markAsEmpty();
			targetUnit.initUnitDataObj(portUnitType, -28);
			// Fetched again so that the later steps act on the controller of the recreated unit.
			guiController = targetUnit.getGUIController();
			
			// The extra step matches the count the caller set up, e.g. a controller reporting 5
			// steps gives 6.
			int numberOfSteps = guiController.getNumberOfUploadAllSteps() + 1;
			progressDialog.initialize(progressDialog.getDescription(), UploadController.resources.getString("UploadController.text.upload"), false, numberOfSteps);
			
			// Import old values and log any parameter which could not be imported.
			
			List l = guiController.importParameters(ptc);
			// The names returned did not transfer one to one: a name found in the export was not
			// used by the new type, and any other was set to its default. They are only logged at
			// debug level.
			if(l != null  &&  l.isEmpty() == false) {
				Iterator it = l.iterator();
				while(it.hasNext()) {
					String p = (String)it.next();
					if(ptc.contains(p)) {
						UploadController.logger.debug("UploadController.uploadSingleUnit(...): Unused parameter: " + p);
					} else {
						UploadController.logger.debug("UploadController.uploadSingleUnit(...): Parameter set to default: " + p);
					}
				}
			}			
	
		}
		
		// Store the current parameters into the target unit.
		
		guiController.storeAllDataToValues();
		// Only FULL compatibility reads the values back into the controller after storing; the
		// converted cases keep what importParameters set.
		if(compatibility == IPlugin.Compatibility.FULL) {
			guiController.getAllDataFromValues();
		}
		
		// Disable parameter updates while the port frame is rebuilt.
		
		guiController.disableParameterUpdate(true);
		
		// Start upload process.
		
		guiController.loadVersion();
		// The port frame is destroyed and rebuilt while parameter updates are disabled, and
		// updates are enabled again before the upload starts.
		guiController.destroyPortFrame();
		guiController.initPortFrame();
		guiController.initGUIComponents();
		
		// Enable parameter update.
		
		guiController.disableParameterUpdate(false);

		// Upload all data and store the result message.
		
		guiController.uploadAllData2Unit(progressDialog);
		// The result chooses between the success text, with a downward or upward note for
		// converted units, and the failed-load text.
		boolean success = guiController.actionSaveButton(false);
		
		if(success) {
			// On success the unit control data is saved and the values are stored again.
			guiController.saveUnitCtrlData();
			guiController.storeAllDataToValues();
			message.append(UploadController.resources.getString("UploadController.text.successfulLoad"));
			if(compatibility == IPlugin.Compatibility.DOWNWARD) {
				message.append(" (");
				message.append(UploadController.resources.getString("UploadController.text.downward"));
				message.append(")");
			}
			else if(compatibility == IPlugin.Compatibility.UPWARD) {
				message.append(" (");
				message.append(UploadController.resources.getString("UploadController.text.upward"));
				message.append(")");
			}
			message.append('.');
		} else {
			message.append(UploadController.resources.getString("UploadController.text.failedLoad"));
		}
		
		// Wait two seconds.
		
		try {
			// Pauses two seconds before the modified flag is cleared; an interrupt only ends the
			// pause early and is otherwise ignored.
			Thread.sleep(2000);
		} catch(InterruptedException exc) {
			;// Nothing to do.
		}
		
		// Reset channel unit modification flag.
		
		guiController.setChannelUnitModified(false);
	}

	/**
	 * Returns the result message of this thread.
	 */
	public final String getMessage() {
		// Null when the position was skipped as unchanged; the caller leaves null messages out of
		// its result list.
		return message;
	}
}
