package de.zalbenex.usw30.addons.upload;

import de.zalbenex.common.java5.utils.locking.Locker;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.composition.IPortController;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;
import de.zalbenex.usw30.values.ChannelUnitValues;
import de.zalbenex.usw30.values.SystemValueController;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

/**
 * Controls upload of data to all channel units.
 */
public final class UploadController {

	/**
	 * Logger instance.
	 */
	static final Logger logger = Logger.getLogger(UploadController.class);
	
	/**
	 * Resource bundle instance.
	 */
	static final ZalbenexResourceBundle resources = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance().getLanguage());

	/**
	 * Mutex.
	 */
	private static final Object lock = new Object();
	
	/**
	 * Static instance of controller class.
	 */
	private static UploadController instance = null;
	
	/**
	 * Constructor.
	 */
	private UploadController() {}
	
	/**
	 * Returns current instance of controller class.
	 * 
	 * @return Current instance.
	 */
	public static UploadController getInstance() {
		// The single instance is created lazily under the lock.
		synchronized(lock) {
			if (instance == null) {
				instance = new UploadController();
			}
			return instance;
		}
	}
	
	/**
	 * Uploads data to all units.
	 */
	public final void upload() {
		
		boolean forceUpload = false;
		
		// If connection is not online yet, initialize remote connection.

		if(!ApplicationAdapter.getInstance().getCarrierCompositionController().isConnected()) {
			// The wait cursor is cleared before the connection is configured. If configuration
			// returns false, nothing is uploaded.
			CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
			if (!USW30Application.getInstance().configureRemoteConnection()) {
				return;
			} else {
				// Without their connection data the carriers are taken as set up offline: the
				// connect does not read their ports, whatever connected them before.
				for (ICarrierController carrier : ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierControllers()) {
					carrier.setUfxConnection(null);
				}
				USW30Application.getInstance().initiateRemoteConnection(true);
			}
			// After a fresh connection every position with a stored type is uploaded, not only
			// dirty ones.
			forceUpload = true;
		}
		
		CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
		
		// Get number of carriers.
		
		int numberOfCarriers = SystemValueController.getInstance().getNumberOfCarriers();
		logger.info("UploadController.upload(): Number of module carriers: " + numberOfCarriers);
		
		// Check connection target and set number of channel units per module carrier
		// to 1 if connected directly to a channel unit, to 12 otherwise.

		final int numberOfUnits = GeneralPrefs.getInstance().getConnectionTarget().equals(UfoConnectionTarget.ChannelUnit) ? 1 : 12;
		
		MultiThreadProgress.getInstance().setTitle(resources.getString("UploadController.text.title"));
		
		// Create channel unit progress groups for each carrier.
		
		int[]groupIndices = new int[numberOfCarriers];
		for(int carrierId = 0; carrierId < numberOfCarriers; ++carrierId) {
			
			final ICarrierController carrierController = ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierController(carrierId);
			// The task writes groupIndices[carrierId] when it runs. It completes before
			// getProgressDialog below reads that slot.
			final ProgressGroupTask task = new ProgressGroupTask(this, groupIndices, carrierId, carrierController, numberOfUnits);
			InvocationUtility.invokeASAP(task);
			
			for(int channelUnitId = 0; channelUnitId < numberOfUnits; ++channelUnitId) {
				
				final ChannelUnitValues channelUnitValues = SystemValueController.getInstance().getChannelUnit(carrierId, channelUnitId);
				// A missing values object is treated like type 0, that is, an empty position.
				final byte storedType = (channelUnitValues == null) ? (byte) 0 : channelUnitValues.getType();				
				final String storedDescription = (channelUnitValues == null) ? "" : channelUnitValues.getName();
				
				// Set number of channel unit upload steps (default 1, adapted if a connected unit is found).
				
				int numberOfUploadAllSteps = 1;
				// A non-zero storedType implies channelUnitValues exists here. The step count is
				// the unit's upload-all steps plus one, e.g. 5 becomes 6.
				if (storedType != 0  &&  (channelUnitValues.isDirty()  ||  forceUpload)) {
					USW30PortController targetUnit = (USW30PortController)carrierController.getTargetUnit(channelUnitId);
					byte portUnitType = (byte)targetUnit.loadChannelUnitTypeByte();
					if(portUnitType != 0) {
						AbstractUfoCompactControllerBase ufoCompactController = targetUnit.getGUIController();
						ufoCompactController.loadVersion();
						numberOfUploadAllSteps = ufoCompactController.getNumberOfUploadAllSteps() + 1;
					}
				}
				
				final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(groupIndices[carrierId], channelUnitId);
				progressDialog.initialize(storedDescription, resources.getString("UploadController.text.upload"), false, numberOfUploadAllSteps);
				// Empty positions are finished at once so they do not keep their progress group
				// open.
				if (storedType == 0) {
					progressDialog.finish();
				}

			}
			
			carrierController.refresh(carrierController.isConnected());
		}
		
		CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
		
		// Show progress dialog.
		
		MultiThreadProgress.getInstance().setVisible(true);
		
		// Start upload threads for all carriers.
		
		final List threads = new ArrayList();
		final List lockers = new ArrayList();
		
		// One thread starts per position, including empty ones, e.g. 3 carriers × 12 = 36 threads.
		// Each thread reports through its own Locker.
		for(int carrierId = 0; carrierId < numberOfCarriers; ++carrierId) {
			for(int channelUnitIndex = 0; channelUnitIndex < numberOfUnits; ++channelUnitIndex) {
				
				final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(groupIndices[carrierId], channelUnitIndex);
				
				final Locker locker = new Locker();
				lockers.add(locker);
				
				final UnitUploadThread unitThread = new UnitUploadThread(carrierId, channelUnitIndex, forceUpload, progressDialog, locker);
				
				threads.add(unitThread);
				unitThread.start();
				
			}
		}
		
		// Wait for all threads.
		
		for(Iterator it = lockers.iterator(); it.hasNext(); ) {
			Locker l = (Locker)it.next();
			// A locker whose thread has already notified is not waited on.
			if(l.isNotified() == false) {
				l.waitForNotify();
			}
		}
		
		// Restart polling.
		
		@SuppressWarnings("unchecked")
		final Collection<ICarrierController> carrierControllers = (Collection)ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierControllers();
		// Polling restarts only on connected carriers, and there only for units whose port frame
		// is shown.
		for(ICarrierController carrier : carrierControllers) {
			
			if(!carrier.isConnected()) {
				continue;
			}
			
			@SuppressWarnings("unchecked")
			final Collection<IPortController> units = (Collection)carrier.getTargetUnits().values();
			for(IPortController unit : units) {
				USW30PortController targetUnit = (USW30PortController)unit;
				if (targetUnit.getGUIController().isPortFrameShown()) {
					targetUnit.getGUIController().startPolling();
				}
			}
		}
				
		// Collect messages.
		
		final List messages = new ArrayList();
		
		// Messages keep carrier and position order. Threads that skipped an unchanged unit return
		// null and add nothing.
		for(Iterator it = threads.iterator(); it.hasNext(); ) {
			final String message = ((UnitUploadThread)it.next()).getMessage();
			if(message != null) {
				messages.add(message);  
			}
		}
		
		// No result sheet is shown when every thread skipped its unit.
		if(messages.isEmpty()) {
			return;
		}
		
		// Display messages.

		final List entries = filterUnitEntries(messages);
		
		final String[]array = new String[entries.size()];
		final String[]elements = (String[])entries.toArray(array);
		
		final JList list = new JList(elements);
		final JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// Width is the preferred width plus 10 pixels. Height is fixed at 300.
		scrollPane.setSize((int)scrollPane.getPreferredSize().getWidth() + 10, 300);
		scrollPane.setPreferredSize(new Dimension((int)scrollPane.getWidth(), 300));
		scrollPane.setMinimumSize(new Dimension((int)scrollPane.getWidth(), 300));
		
		final ShowResultSheetTask sheetTask = new ShowResultSheetTask(this, scrollPane);
		InvocationUtility.invokeASAP(sheetTask);
			
	}
	
	/**
	 * Returns a list without the "no channel unit" messages, unless all messages are of that kind.
	 * @param entries All log entries.
	 * @return The unchanged list or a new list with unwanted log entries removed.
	 */
	private static List filterUnitEntries(List entries) {
		
		// Return unchanged list if no channel unit was found on any position.
		
		final String suffix = resources.getString("UploadController.text.noChannelUnit");
		
		// skip stays true only while every entry ends with the "no channel unit" text. The loop
		// stops at the first other entry. For example, [empty, empty] is returned unchanged, while
		// [empty, ok] becomes [ok].
		boolean skip = true;
		
		for(Iterator it = entries.iterator(); it.hasNext()  &&  skip; ) {
			skip = ((String)it.next()).endsWith(suffix);
		}
		
		if(skip) {
			return entries;
		}
		
		// Create a new list and return it.
		
		final List newList = new ArrayList();
		
		for(Iterator it = entries.iterator(); it.hasNext(); ) {
			final String str = (String)it.next();
			if(str.endsWith(suffix) == false) {
				newList.add(str);
			}
		}
		
		return newList;
	}

}
