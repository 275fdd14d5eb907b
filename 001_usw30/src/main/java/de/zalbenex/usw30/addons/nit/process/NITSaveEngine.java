package de.zalbenex.usw30.addons.nit.process;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.usw30.addons.nit.INITChannelUnit;
import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.NIT;
import de.zalbenex.usw30.addons.nit.data.NITEntryCOFDM;
import de.zalbenex.usw30.addons.nit.data.NITEntryQAM;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

import org.apache.log4j.Logger;

/**
 * This class is responsible for saving the NIT table to the channel units.
 *
 */
public class NITSaveEngine extends Thread
{
    /** Default logger. */
    private static final Logger logger = Logger.getLogger(NITSaveEngine.class);
    
    /** Resource bundle. */
    private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle
    .createResourceBundle("de.zalbenex.usw30.i18n.nit" + GeneralPrefs.getInstance().getLanguage());
    
    /** The delay (ms) after inserting the NIT table. */
    public static final int DELAY_AFTER_NIT_INSERT = 3000;
    
    /** List of transponder units which shall receive the list of selected NIT entries. */
    private List channelUnits = new ArrayList();
    
    /** List of NIT entries which will be stored to the transponder units. */
    private final List selectedEntries = new ArrayList();
    
    /** The complete NIT table. */
    private final NIT nit;
    
    /** Listener for the NIT progress. */
    private volatile INITProcessListener listener;

    /** Contains the messages of the last failure. */
    private String[] errorMessages;
    
    /** Set to true when the process has been cancelled. */
    private volatile boolean cancelled = false;

    /** Current NIT operation mode. */
    private final NITMode mode;

    /** Stores the currently running NIT state check. This allows cancellation. */
    private volatile Future storeFuture;

    /**
     * Constructor. A list of NIT entries will be stored to the usable TPs. This is performed in a separate thread.
     * @param nit the complete NIT table from the controlling application.
     * @param mode current mode of the NIT operation. Used to determine the NIT type of the table.
     * @param listener the work progress indicator.
     */
    public NITSaveEngine(NIT nit, NITMode mode, INITProcessListener listener)
    {
        // Runs as its own thread under a fixed name. Every step in run() and storeNitDataToTps()
        // checks the cancelled flag, so cancel() stops the work at the next step boundary.
        super("Save NIT Thread");
        
        this.nit = nit;
        this.mode = mode;
        this.listener = listener;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        INITProcessListener currentListener = this.listener;
        if (currentListener != null)
        {
            currentListener.setStateText(resourceBundle.getString("nit.status.prepare"));
            currentListener.setState(INITProcessListener.State.PROCESSING);
        }
        
        // Emptied first so that running again never adds the same entries a second time.
        this.selectedEntries.clear();

        if (this.cancelled)
        {
            return;
        }
        
        try
        {
            // A failure here is only logged. The save goes on with whatever parameters the utility
            // holds.
            NITProcessingUtility.loadNITParameters(null);
        }
        catch (Exception ex)
        {
            logger.error("NITSaveEngine.run(): Catched exception during NIT generation: ", ex);
        }
        // A cancelled run returns without touching the listener, because cancel() has already set
        // it to null.
        if (this.cancelled)
        {
            return;
        }

        // 1) Check whether there is a usable unit and determine the total progress.
        this.channelUnits = NITProcessingUtility.getListOfUseableUnits();
        
        // There are no cards left which can be used to store the NIT.
        if (this.channelUnits.isEmpty())
        {
            // Only this path and the store-failure path set errorMessages. A successful or
            // cancelled run leaves it unchanged.
            this.errorMessages = new String[] { resourceBundle.getString("nit.tpmissing.text"),
                    resourceBundle.getString("nit.tpmissing.tip") };
            currentListener = this.listener;
            if (currentListener != null)
            {
                currentListener.finishProgress();
                currentListener.setStateText(this.resourceBundle.getString("nit.status.ready"));
                currentListener.setState(INITProcessListener.State.EDIT);
            }
            return;
        }
        
        if (this.cancelled)
        {
            return;
        }

        // 2) Setup the list of selected entries in accordance with the mode.
        List entries = nit.getAllEntries();
        // Null entries are skipped without a log message. Bit 1 of the mode value enables QAM
        // entries and bit 2 enables COFDM entries, so a mode value of 3 selects both. An entry
        // whose type is not enabled is logged as an error and left out.
        AbstractNITEntry entry;
        for (int i = 0; i < entries.size(); i++)
        {
            entry = ((AbstractNITEntry) entries.get(i));
            if (null != entry)
            {
                if (entry instanceof NITEntryQAM && (this.mode.getNitModeValue() & 1) != 0)
                {
                    this.selectedEntries.add(entry);
                }
                else if (entry instanceof NITEntryCOFDM && (this.mode.getNitModeValue() & 2) != 0)
                {
                    this.selectedEntries.add(entry);
                }
                else
                {
                    logger.error("NITSaveEngine.run(...): Cannot find the correct type of the NIT entry!");
                }
            }
        }
        
        // Each unit gets (entries + 2) steps: one per entry, one after its parameters are stored,
        // and one in the state check. For example, 2 units and 5 entries give a maximum of 14.
        currentListener = this.listener;
        if (currentListener != null)
        {
            // We need enough space to save the NIT data, store the parameters and finally check
            // the NIT state (see storeNitDataToTps()).
            currentListener.setProgressMaximum(this.channelUnits.size() * (this.selectedEntries.size() + 2));
        }

        // The parameters are saved before storing. The store step later reads the network version,
        // name and ID back from the Ufx connection.
        if (this.cancelled)
        {
            return;
        }

        // 3) Save the NIT parameters.
        NITProcessingUtility.saveNITParameters(nit.getNetworkID(), nit.getNetworkName(), this.listener);
        currentListener = this.listener;
        if (currentListener != null)
        {
            currentListener.setStateText(resourceBundle.getString("nit.status.save"));
        }

        if (this.cancelled)
        {
            return;
        }
        
        // 4) store the NIT data to all channel units. On failure reset the NIT table of each transponder unit.
        if (!storeNitDataToTps())
        {
            // One extra step is taken on failure. resetTPControllers() then clears every selected
            // unit, including units that were already written successfully.
            currentListener = this.listener;
            if (currentListener != null)
            {
                currentListener.stepProgress();
            }
            resetTPControllers();
            this.errorMessages = new String[] { resourceBundle.getString("nit.invalidtable.text2"),
                    resourceBundle.getString("nit.invalidtable.tip") };
            currentListener = this.listener;
            if (currentListener != null)
            {
                currentListener.finishProgress();
                currentListener.setStateText(resourceBundle.getString("nit.invalidtable.text2"));
                currentListener.setState(INITProcessListener.State.EDIT);
            }
            
            return;
        }
        
        if (this.cancelled)
        {
            return;
        }
        
        currentListener = this.listener;
        if (currentListener != null)
        {
            currentListener.finishProgress();
            currentListener.setState(INITProcessListener.State.READY);
        }
    }

    /**
     * Returns true if the given TP type in {@code info} is allowed in the given NIT mode {@code mode}.
     * @param info the transponder of which the TP type shall be used.
     * @param mode the current NIT mode.
     * @return true if the given TP type in {@code info} is allowed in the given NIT mode {@code mode} or false otherwise.
     */
    private static boolean isTpAllowedByMode(TransponderInfo info, NITMode mode)
    {
        // A unit of type NONE is treated as QAM, so it is written whenever QAM is enabled in the
        // mode.
        return ((info.getTpType() == ChannelUnit.TP_TYPE.QAM || info.getTpType() == ChannelUnit.TP_TYPE.NONE) && (mode.getNitModeValue() & 1) != 0)
                || (info.getTpType() == ChannelUnit.TP_TYPE.COFDM && (mode.getNitModeValue() & 2) != 0);
    }

    /**
     * Resets the NIT table of all channel units. It should be called when a problem occured with the TP configuration.
     */
    private void resetTPControllers()
    {
        TransponderInfo info;
        for (Iterator iter = this.channelUnits.iterator(); iter.hasNext();)
        {
            info = (TransponderInfo) iter.next();
            // Unlike the store loop, the reset ignores the mode and resets every selected unit
            // that has an implementation.
            if (info.isSelected())
            {
                INITChannelUnit initChannelUnit = NITProcessingUtility.getTPImpl(info);
                if (null == initChannelUnit)
                {
                    continue;
                }
                ICarrierController carrierController = ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierController(info.getCarrierIndex());
                USW30PortController portController = (USW30PortController) carrierController.getTargetUnit(info.getTargetUnitIndex());
                logger.debug("NITSaveEngine.resetTPControllers(...): Performing reset for channel unit " + info.getCarrierIndex()
                        + "/" + (info.getTargetUnitIndex() + 1));
                // The communication lock is held around the channel switch and the transfer, so
                // that no other traffic on this port can come between them. It is released in
                // finally, even if the switch throws.
                Lock unlockLock = portController.getCommunicationLock();
                unlockLock.lock();
                boolean channelSwitch = false;
                try
                {
                    // The reset is only sent after a successful channel switch. A failed switch is
                    // logged and the next unit is handled.
                    channelSwitch = NITProcessingUtility.doChannelSwitch(info);
                    if (channelSwitch)
                    {
                        try
                        {
                            GlobalCommManager.getInstance().transferData(CRC16.addCRC16(initChannelUnit.resetNITMemory()), 0L, 262);
                        }
                        catch (Exception ex)
                        {
                            logger.error("NITSaveEngine.resetTPControllers(): " + resourceBundle.getString("nit.commerror.text"), ex);
                        }
                    }
                    else
                    {
                        logger.error("NITSaveEngine.resetTPControllers(...): Reset command will NOT be executed!");
                    }
                }
                finally
                {
                    unlockLock.unlock();
                }
            }
        }
    }

    /**
     * Writes the NIT entries to the transponder units.
     * @return true if the NIT has been stored correctly or false otherwise (i.e. an exception has occured during either
     *         storing the parameters or the NIT table).
     */
    private boolean storeNitDataToTps()
    {
        TransponderInfo info;
        boolean errorOccured;
        List commands;
        for (Iterator iter = this.channelUnits.iterator(); iter.hasNext();)
        {
            // A cancel returns true so that run() does not reset the units or report an error. It
            // then leaves through its own cancelled check.
            if (this.cancelled)
            {
                return true;
            }
            
            info = (TransponderInfo) iter.next();
            if (info.isSelected() && isTpAllowedByMode(info, this.mode))
            {
                // Each unit gets up to 3 attempts. Every retry waits 1 s first, and an interrupt
                // during that wait is ignored.
                int tries = 3;
                // Declared outside the retry loop so a retry does not step the entry progress a
                // second time. The unit still receives exactly one step per entry.
                int stepIndex = 0;
                do
                {
                    if (tries < 3)
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException ex)
                        {
                            // intentionally blank
                        }
                    }
                    errorOccured = false;
                    tries--;
                    try
                    {
                        logger.debug("NITSaveEngine.storeNITDataToTPs(...): Transferring NIT parameters to channel unit "
                                + info.getCarrierIndex() + "/" + (info.getTargetUnitIndex() + 1));
                        INITChannelUnit ledTP = NITProcessingUtility.getTPImpl(info);
                        // The old parameters must be cleared first. If clearing fails, this
                        // attempt skips every later step.
                        if (!ledTP.clearNITParameters())
                        {
                            logger.error("NITSaveEngine.storeNITDataToTPs(...): Clearing the NIT parameters failed!");
                            errorOccured = true;
                        }
                        if (this.cancelled)
                        {
                            return true;
                        }
                        commands = null;
                        if (!errorOccured)
                        {
                            INitStoreCommandGenerator generator = ledTP.getNitStoreCommandGenerator();
                            commands = generator.getCommandsForEntries(this.selectedEntries, info.getCarrierIndex(),
                            		info.getTargetUnitIndex());
                            for (int i = 0; i < commands.size(); i++)
                            {
                                if (this.cancelled)
                                {
                                    return true;
                                }
                                // A failed command does not stop the loop. The remaining commands
                                // are still sent, but progress is no longer stepped.
                                if (!ledTP.storeNITCommand((byte[]) commands.get(i)))
                                {
                                    logger.error("NITSaveEngine.storeNITDataToTPs(...): Storing the NIT failed for command " + i
                                            + ": " + HexCodeUtility.toString((byte[]) commands.get(i)));
                                    errorOccured = true;
                                }
                                INITProcessListener currentListener = this.listener;
                                if (!errorOccured && currentListener != null)
                                {
                                    // The generator can return more or fewer commands than there
                                    // are entries. Only the first selectedEntries.size() commands
                                    // count toward progress.
                                    if (i < this.selectedEntries.size() && i >= stepIndex)
                                    {
                                        currentListener.stepProgress();
                                        stepIndex++;
                                    }
                                }
                            }
                        }
                        // some commands were skipped
                        INITProcessListener currentListener = this.listener;
                        if (!errorOccured && currentListener != null)
                        {
                            // Fills in the steps for entries that had no command of their own. For
                            // example, 5 entries and 3 commands give 2 extra steps. commands is
                            // null only when errorOccured is set, so the guard also prevents a
                            // null dereference.
                            for (int i = commands.size(); i < selectedEntries.size() && i >= stepIndex; i++, stepIndex++)
                            {
                                currentListener.stepProgress();
                            }
                        }
                        
                        if (cancelled)
                        {
                            return true;
                        }                       
                        // Version, name, ID, table setup and activation run in this order. After
                        // the first failure each later step is skipped and the attempt is retried.
                        if (!errorOccured && !ledTP.setNITNetworkVersion(NITProcessingUtility.getUfxConnection().getNITNetworkVersion()))
                        {
                            logger.error("NITSaveEngine.storeNITDataToTPs(...): Storing the network version failed!");
                            errorOccured = true;
                        }
                        if (cancelled)
                        {
                            return true;
                        }                        
                        if (!errorOccured && !ledTP.setNITNetworkName(NITProcessingUtility.getUfxConnection().getNitNetworkName()))
                        {
                            logger.error("NITSaveEngine.storeNITDataToTPs(...): Storing the network name failed!");
                            errorOccured = true;
                        }
                        if (cancelled)
                        {
                            return true;
                        }                        
                        if (!errorOccured && !ledTP.setNITNetworkID(NITProcessingUtility.getUfxConnection().getNITNetworkID()))
                        {
                            logger.error("NITSaveEngine.storeNITDataToTPs(...): Storing the network ID failed!");
                            errorOccured = true;
                        }
                        if (cancelled)
                        {
                            return true;
                        }
                        if (!errorOccured && !ledTP.setUpNITTable())
                        {
                            logger.error("NITSaveEngine.storeNITDataToTPs(...): Setting up the NIT table failed!");
                            errorOccured = true;
                        }
                        if (cancelled)
                        {
                            return true;
                        }
                        // The on/off state is set to 1 on the connection before the unit itself is
                        // activated. It stays set even if the activation fails.
                        if (!errorOccured)
                        {
                            // activate the NIT if everything is configured correctly
                            NITProcessingUtility.getUfxConnection().setNITNetworkOnOffState(1);
                            if (!ledTP.setNITActive(true, true))
                            {
                                logger.error("NITSaveEngine.storeNITDataToTPs(...): Activation of the NIT failed!");
                                errorOccured = true;
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        // Any exception, including one from a missing unit implementation, counts
                        // as a failed attempt and is retried.
                        logger.error("NITSaveEngine.storeNITDataToTPs(): " + resourceBundle.getString("nit.commerror.text"), ex);
                        errorOccured = true;
                    }
                }
                while (errorOccured && tries > 0);
    
                if (errorOccured)
                {
                    logger.error("NITSaveEngine.storeNITDataToTPs(...): All retries failed! Aborting.");
                    // The first unit that runs out of retries aborts the whole store. Units after
                    // it are not written.
                    return false;
                }
                
                INITProcessListener currentListener = this.listener;
                if (currentListener != null)
                {
                    currentListener.stepProgress();
                }
            }
            else
            {
                INITProcessListener currentListener = this.listener;
                if (currentListener != null)
                {
                    // A skipped unit takes its entry steps and its parameter step in one call. The
                    // check loop adds the last step, so the per-unit total of (entries + 2) still
                    // holds.
                    currentListener.stepProgress(this.selectedEntries.size() + 1);
                }
            }
        }

        // Wait before checking the NIT state.
        try
        {
            // Gives the units time before their state is checked. An interruption only shortens
            // the wait.
            Thread.sleep(DELAY_AFTER_NIT_INSERT);
        }
        catch (Exception ex)
        {
            // blank
        }
        
        /*
         * The code below checks whether the NIT is active on every selected channel unit.
         */
        for (Iterator iter = this.channelUnits.iterator(); iter.hasNext();)
        {
            if (this.cancelled)
            {
                return true;
            }
            info = (TransponderInfo) iter.next();
            if (info.isSelected() && isTpAllowedByMode(info, this.mode))
            {
                Boolean result = null;
                try
                {
                    logger.debug("NITSaveEngine.storeNITDataToTPs(...): Checking NIT state for channel unit " + info.getCarrierIndex()
                            + "/" + (info.getTargetUnitIndex() + 1) + ", TP-Type=" + info.getTpType().getDescription());
                    INITChannelUnit ledTP = NITProcessingUtility.getTPImpl(info);
                    // The future is kept in a field so that cancel() can interrupt this blocking
                    // get().
                    this.storeFuture = ledTP.ensureNITIsActive(true);
                    result = (Boolean) this.storeFuture.get();
                    if (this.cancelled || this.storeFuture.isCancelled())
                    {
                        return true;
                    }
                    // A null result counts as inactive and aborts the check.
                    if (!Boolean.TRUE.equals(result))
                    {
                        logger.error("NITSaveEngine.storeNITDataToTPs(...): NIT is still inactive! Aborting.");
                        return false;
                    }
                }
                catch (InterruptedException ex)
                {
                    // An interruption caused by cancel() is treated as a cancel and returns true.
                    // Any other interruption is a failure.
                    if (!this.cancelled && (this.storeFuture == null || !this.storeFuture.isCancelled()))
                    {
                        logger.error("NITSaveEngine.storeNITDataToTPs(): " + resourceBundle.getString("nit.commerror.text"), ex);
                        return false;
                    }
                    return true;
                }
                catch (Exception ex)
                {
                    if (this.cancelled || (this.storeFuture != null && this.storeFuture.isCancelled()))
                    {
                        return true;
                    }
                    logger.error("NITSaveEngine.storeNITDataToTPs(): " + resourceBundle.getString("nit.commerror.text"), ex);
                    return false;
                }
                finally
                {
                    // Cleared so that cancel() never tries to cancel a future that has already
                    // finished.
                    this.storeFuture = null;
                }
                INITProcessListener currentListener = this.listener;
                if (currentListener != null)
                {                            
                    currentListener.stepProgress();
                }
            }
            else
            {
                INITProcessListener currentListener = this.listener;
                if (currentListener != null)
                {
                    currentListener.stepProgress();
                }
            }
        }
        // everything was fine
        return true;
    }

    /**
     * Returns the messages of the last failure or null if no failures occured.
     * @return the messages of the last failure or null if no failures occured.
     */
    public String[] getLastErrorMessages()
    {
        return this.errorMessages;
    }

    /**
     * Aborts the current save process.
     */
    public void cancel()
    {
        // The listener is set to null so that no status or progress updates reach the UI after a
        // cancel.
        Future future = this.storeFuture;
        if (future != null)
        {
            future.cancel(true);
        }
        this.listener = null;
        this.cancelled = true;
    }
}
