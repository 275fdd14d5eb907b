/*
 * Runs one network information table (NIT) generation pass on its own thread for the channel units
 * offered for selection. It checks the selection, the order of old units (selected and active) and
 * new units (selected but not active), and the lock state of HF-enabled twins. It then collects
 * per-twin transmission parameters into table entries. generateFromOldTPs writes the settings of
 * the other listed units into the NIT memory of old units, while generateFromNewTPs reads
 * parameters, IDs and optional LCN data from new units and clears duplicate channel numbers. An
 * optional listener gets progress, state text and table rows, and cancel() clears it and sets a
 * flag that is checked between steps.
 */
package de.zalbenex.usw30.addons.nit.process;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.usw30.addons.nit.INITChannelUnit;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.addons.nit.data.NITEntryCOFDM;
import de.zalbenex.usw30.addons.nit.data.NITEntryQAM;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.ChannelUnit.TP_TYPE;
import de.zalbenex.usw30.plugins.data.ChannelUnit.TWIN_TYPE;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;
import de.zalbenex.usw30.values.ChannelUnitValues;
import de.zalbenex.usw30.values.SystemValueController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * A single-use worker: the constructor fixes the NIT mode, the LCN option and the listener, and
 * run() performs one whole pass; cancel() may be called from another thread while run() is active.
 * The units list, the table entry list and the memory-changed flag are read and written only by
 * run() and the methods it calls.
 */
public final class NITEngine extends Thread
{

    private static final Logger logger = Logger.getLogger( NITEngine.class );

    /**
     * Loaded once, when the class is initialised: the base name is suffixed with the language
     * preference read at that moment, and every status text, warning dialog and LCN conflict
     * message comes from this bundle.
     */
    private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle( "de.zalbenex.usw30.i18n.nit" + GeneralPrefs.getInstance().getLanguage() );


    /**
     * TransponderInfo Liste
     */
    @SuppressWarnings("rawtypes")
    private List units = new ArrayList();

    /**
     * Transponder Liste
     */
    @SuppressWarnings("rawtypes")
    private final List tableEntries = new ArrayList();

    /**
     * Prozess Listener
     */
    private volatile INITProcessListener processListener;

    /**
     * Abbruch
     */
    private volatile boolean cancelled = false;

    /**
     * NIT-Modus
     */
    private final NITMode nitMode;
    /**
     * When false, generateFromNewTPs skips every LCN query, so it adds no LCN entries to the table
     * entries and removeLcnConflicts has nothing to change.
     */
    private final boolean lcnEnabled;

    /**
     * Flag, ob Inhalte verändert wurden
     */
    private boolean nitMemoryChanged = false;


    /**
     * Erzeugt NIT-Engine-Objekt
     */
    public NITEngine( final NITMode nitModeP, final boolean lcnEnabledP, final INITProcessListener processListenerP )
    {
        super( "NIT Engine Thread" );
        this.nitMode = nitModeP;
        this.lcnEnabled = lcnEnabledP;
        this.processListener = processListenerP;
    }


    /**
     * Works in fixed stages: count the selection, check the order of old and new units, check lock
     * state, generate from old units, generate from new units, log, reset. A cancelled check comes
     * before each stage. Exits that show a dialog (no selection, bad order, unlocked units, failed
     * generation) return with state READY. A completed pass or an exception falls through to the
     * final block, which sets state EDIT.
     */
    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public final void run()
    {
        // Fetched fresh for each run. When there are no old units, unselected entries are later
        // removed from this list in place, so the later stages then see selected units only.
        this.units = NITProcessingUtility.getListOfUseableUnits();
        // The volatile listener is copied into this local before each use, so a cancel() that
        // nulls the field between the check and the call cannot cause a NullPointerException.
        INITProcessListener listener;

        try
        {
            // Cleared so that the debug dump below reports only parameters produced in this pass.
            this.tableEntries.clear();

            if ( (listener = this.processListener) != null )
            {
                // The progress budget is four steps per unit (a shift by two), e.g. 5 units give
                // 20. The selection and order loops below use one step per unit each, and the
                // later stages add steps for the units they handle.
                listener.setProgressMaximum( this.units.size() << 2 );
            }

            // Check TP's
            if ( (listener = this.processListener) != null )
            {
                listener.setStateText( resourceBundle.getString( "nit.status.check.tp" ) );
            }

            // This is the first of many identical checks. After a cancel, resetOldTPControllers
            // still runs to reset any written NIT memory, but reports nothing, because cancel()
            // has already cleared the listener.
            if ( this.cancelled )
            {
                this.resetOldTPControllers();
                return;
            }

            // Counts the selected units; each unit steps progress once, whether it is selected or
            // not.
            int selectedTPs = 0;
            for ( final Iterator i = this.units.iterator(); i.hasNext(); )
            {
                if ( ((TransponderInfo)i.next()).isSelected() )
                {
                    selectedTPs++;
                }

                if ( (listener = this.processListener) != null )
                {
                    listener.stepProgress();
                }
            }

            // With nothing selected, no memory can have been written yet, so the reset returns at
            // once on the unset flag. The listener is finished and set to READY before the dialog
            // appears.
            if ( selectedTPs == 0 )
            {
                this.resetOldTPControllers();
                if ( (listener = this.processListener) != null )
                {
                    listener.finishProgress();
                    listener.setStateText( resourceBundle.getString( "nit.status.ready" ) );
                    listener.setState( INITProcessListener.State.READY );
                }

                // Info ueber fehlende TP-Auswahl anzeigen
                NITProcessingUtility.showTPMissingDialog();
                return;
            }

            // Check Order
            if ( this.cancelled )
            {
                this.resetOldTPControllers();
                return;
            }

            // Old units are those both selected and active: they become the write targets in
            // generateFromOldTPs, while selected but inactive units are left to
            // generateFromNewTPs.
            int oldTPs = 0;
            for ( final Iterator i = this.units.iterator(); i.hasNext(); )
            {
                final TransponderInfo transponderInfo = (TransponderInfo)i.next();
                if ( transponderInfo.isSelected() && transponderInfo.isActive() )
                {
                    oldTPs++;
                }

                if ( (listener = this.processListener) != null )
                {
                    listener.stepProgress();
                }
            }

            if ( oldTPs > 0 )
            {
                if ( (listener = this.processListener) != null )
                {
                    listener.setStateText( resourceBundle.getString( "nit.status.check.order" ) );
                }

                if ( this.cancelled )
                {
                    this.resetOldTPControllers();
                    return;
                }

                // Builds the same filtered view that generateFromOldTPs uses: every unit except
                // the selected inactive ones, in their listed order.
                final List tempList = new ArrayList();
                for ( final Iterator it = this.units.iterator(); it.hasNext(); )
                {
                    final TransponderInfo transponderInfo = (TransponderInfo)it.next();
                    if ( transponderInfo.isSelected() && !transponderInfo.isActive() )
                    {
                        continue;
                    }

                    tempList.add( transponderInfo );
                }

                boolean validOrder;
                // The order rule depends on the number of old units. With one, the last entry of
                // the filtered list must be unselected unless that old unit is the only entry.
                // With two or more, the first entry must be selected. E.g. with one old unit,
                // [unselected, old] fails because the old unit is last, while [old, unselected]
                // passes.
                switch ( oldTPs )
                {
                    case 0:
                        // Nur neue TP's.
                        validOrder = false;
                        break;

                    case 1:
                    {
                        // Nur ein alter TP.
                        final TransponderInfo transponderInfo = (TransponderInfo)tempList.get( tempList.size() - 1 );
                        validOrder = !transponderInfo.isSelected() || (tempList.size() == 1);
                    }
                    break;

                    default:
                    {
                        // Mehrere alte TP's.
                        final TransponderInfo transponderInfo = (TransponderInfo)tempList.get( 0 );
                        validOrder = transponderInfo.isSelected();
                    }
                    break;
                }

                // An order violation ends the pass before any device memory is written, so the
                // reset call here finds the flag unset and sends nothing.
                if ( !validOrder )
                {
                    this.resetOldTPControllers();
                    if ( (listener = this.processListener) != null )
                    {
                        listener.finishProgress();
                        listener.setStateText( resourceBundle.getString( "nit.status.ready" ) );
                        listener.setState( INITProcessListener.State.READY );
                    }

                    // Info ueber falsche Reihenfolge der Reservierung der TP's anzeigen
                    showOrderWarning();
                    return;
                }
            }
            else
            {
                // Without old units only new units matter, so unselected entries are dropped from
                // the units list itself. collectUnitsToProcess and generateFromNewTPs then iterate
                // over selected units only.
                for ( final Iterator it = this.units.iterator(); it.hasNext(); )
                {
                    final TransponderInfo transponderInfo = (TransponderInfo)it.next();
                    if ( !transponderInfo.isSelected() )
                    {
                        it.remove();
                    }
                }
            }

            // Check lock state
            if ( this.cancelled )
            {
                this.resetOldTPControllers();
                return;
            }

            if ( (listener = this.processListener) != null )
            {
                listener.setStateText( resourceBundle.getString( "nit.status.check.lock" ) );
            }

            // Also refreshes polling data and records lock errors in each unit's status text. It
            // returns null only after a cancel, and since cancelled never goes back to false, the
            // check below returns before the null list could be used.
            final List ungelockteModule = this.collectUnitsToProcess();
            if ( this.cancelled )
            {
                this.resetOldTPControllers();
                return;
            }

            // Any HF-enabled twin without lock aborts the pass; the warning lists each affected
            // unit together with the twin labels appended to its status text.
            if ( !ungelockteModule.isEmpty() )
            {
                this.resetOldTPControllers();
                if ( (listener = this.processListener) != null )
                {
                    listener.finishProgress();
                    listener.setStateText( resourceBundle.getString( "nit.status.ready" ) );
                    listener.setState( INITProcessListener.State.READY );
                }

                // Info ueber ungelocken Module anzeigen
                showUnlockWarning( ungelockteModule );
                return;
            }

            // Generating
            if ( (listener = this.processListener) != null )
            {
                listener.setStateText( resourceBundle.getString( "nit.status.generate" ) );
            }

            // Old units are programmed before new units are read. A false result comes from an
            // order problem found while walking the list, a missing channel unit implementation or
            // an ID query that failed again after a reset; the order warning is shown in each of
            // these cases.
            if ( oldTPs > 0 )
            {
                if ( !this.generateFromOldTPs() )
                {
                    this.resetOldTPControllers();
                    if ( (listener = this.processListener) != null )
                    {
                        listener.finishProgress();
                        listener.setStateText( resourceBundle.getString( "nit.status.ready" ) );
                        listener.setState( INITProcessListener.State.READY );
                    }

                    // Info ueber falsche Reihenfolge der Reservierung der TP's anzeigen
                    showOrderWarning();
                    return;
                }
            }

            if ( this.cancelled )
            {
                this.resetOldTPControllers();
                return;
            }

            // New units are read next. A false result means a unit had no channel unit
            // implementation or its network ID query failed, and the invalid table dialog is
            // shown.
            if ( !this.generateFromNewTPs() )
            {
                this.resetOldTPControllers();
                if ( (listener = this.processListener) != null )
                {
                    listener.finishProgress();
                    listener.setStateText( resourceBundle.getString( "nit.status.ready" ) );
                    listener.setState( INITProcessListener.State.READY );
                }

                // Info ueber ungueltige NIT-Tabelle anzeigen
                NITProcessingUtility.showInvalidTableDialog();
                return;
            }

            if ( this.cancelled )
            {
                this.resetOldTPControllers();
                return;
            }

            // Runs only when debug logging is on: dumps the network name and network ID from the
            // connection, then each collected parameter set, numbered in the order it was added.
            if ( logger.isDebugEnabled() )
            {
                logger.debug( " Network Name: " + NITProcessingUtility.getUfxConnection().getNitNetworkName() );
                logger.debug( " Network ID: " + HexCodeUtility.toString( NITProcessingUtility.getUfxConnection().getNITNetworkID(), 4, false ) );

                int index = 0;
                for ( final Iterator i = this.tableEntries.iterator(); i.hasNext(); )
                {
                    final TransponderParameters params = (TransponderParameters)i.next();
                    logger.debug( "  " );
                    logger.debug( "Transponder index " + index++ );
                    logger.debug( "   Input frequency:    " + params.getInputFrequency() );
                    logger.debug( "   Input symbol rate:  " + params.getInputSymbolRate() );
                    logger.debug( "   Input switch:       " + HexCodeUtility.toString( params.getInputSwitch(), 2, true ) );
                    logger.debug( "   Output frequency:   " + params.getOutputFrequency() );
                    logger.debug( "   Network ID:         " + HexCodeUtility.toString( params.getOriginalNetworkId(), 4, false ) );
                    logger.debug( "   Transport ID:       " + HexCodeUtility.toString( params.getNetworkId(), 4, false ) );
                    logger.debug( "------------------------" );
                }
            }

            if ( (listener = this.processListener) != null )
            {
                listener.setStateText( resourceBundle.getString( "nit.status.reset" ) );
            }

            // Reset old TP controllers
            this.resetOldTPControllers();
            if ( (listener = this.processListener) != null )
            {
                listener.finishProgress();
            }
        }
        catch ( final Exception e )
        {
            logger.error( "NITEngine.run(): Catched exception during NIT generation:", e );

            if ( (listener = this.processListener) != null )
            {
                listener.finishProgress();
            }
        }

        // Reached only after full completion or an exception, because every early return inside
        // the try skips it; after a cancel the listener is null, so nothing is reported.
        if ( (listener = this.processListener) != null )
        {
            listener.setStateText( resourceBundle.getString( "nit.status.ready" ) );
            listener.setState( INITProcessListener.State.EDIT );
        }
    }


    /**
     * Returns the first position after index that holds a selected and active unit, or -1 if there
     * is none; passing -1 searches from position 0. E.g. for [unselected, old, unselected] and
     * index -1, the result is 1.
     */
    @SuppressWarnings("rawtypes")
    private static int findNextEnabledIndex( final List l, final int index )
    {
        final int n = l.size();
        for ( int i = index + 1; i < n; i++ )
        {
            final TransponderInfo transponderInfo = (TransponderInfo)l.get( i );
            if ( transponderInfo.isSelected() && transponderInfo.isActive() )
            {
                return i;
            }
        }

        return -1;
    }


    /**
     * Writes the settings of the entries in the filtered list into the NIT memory of an old unit,
     * the writer, whose position is kept in iterator. Entries before the writer are written with
     * input switch 0. Entries after it are written with switch 1 once mischPhase is set, and with
     * their own input switch otherwise. At the writer's own position nothing is written and only
     * its IDs are read. Returns true on success or cancellation, and false on an order problem, a
     * missing implementation or a failed ID query.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private boolean generateFromOldTPs()
    {
        // Filtered view without selected inactive units, so every selected entry in it is an old
        // unit.
        final List tempList = new ArrayList();
        for ( final Iterator it = this.units.iterator(); it.hasNext(); )
        {
            final TransponderInfo transponderInfo = (TransponderInfo)it.next();
            if ( transponderInfo.isSelected() && !transponderInfo.isActive() )
            {
                continue;
            }

            tempList.add( transponderInfo );
        }

        if ( this.cancelled )
        {
            return true;
        }

        // mischPhase becomes true once an unselected first entry makes the writer be picked ahead,
        // or once that writer is reached; after that, meeting another old unit that is not the
        // writer returns false.
        boolean mischPhase = false;
        INITProcessListener listener;
        TransponderInfo oldTransponder = null;
        int iterator = -1;
        INITChannelUnit tpImpl = null;

        for ( final Iterator it = tempList.iterator(); it.hasNext(); )
        {
            if ( this.cancelled )
            {
                return true;
            }

            final TransponderInfo transponderInfo = (TransponderInfo)it.next();
            // indexOf returns the first equal element, so the position is right only while each
            // unit appears once under equals.
            final int currentIndex = tempList.indexOf( transponderInfo );

            if ( transponderInfo.isSelected() )
            {
                // The writer picked ahead by an unselected first entry is reached here; its twin A
                // entry was already added at that point, so its own twins are skipped without a
                // progress step.
                if ( transponderInfo.equals( oldTransponder ) )
                {
                    mischPhase = true;
                    continue;
                }
                else if ( mischPhase )
                {
                    return false;
                }
                else
                {
                    // Without mischPhase, each old unit becomes the writer at its own position,
                    // because the search starting after the previous writer finds this entry
                    // first. iterator then equals currentIndex, and the twin loop only reads IDs.
                    // If no implementation is found, the previous writer stays in place.
                    final int nextIndex = findNextEnabledIndex( tempList, iterator );

                    if ( nextIndex >= 0 )
                    {
                        final TransponderInfo possibleNew = (TransponderInfo)tempList.get( nextIndex );
                        final INITChannelUnit possibleImpl = NITProcessingUtility.getTPImpl( possibleNew );
                        if ( possibleImpl != null )
                        {
                            iterator = nextIndex;
                            oldTransponder = possibleNew;
                            tpImpl = possibleImpl;
                        }
                    }
                }
            }
            else if ( currentIndex == 0 )
            {
                // Erster Eintrag ohne Auswahl: naechsten ausgewaehlten, aktiven TP verwenden.
                mischPhase = true;

                iterator = findNextEnabledIndex( tempList, iterator );
                // Without an old unit after the first entry, or without an implementation for it,
                // nothing can be written and the method gives up.
                if ( iterator < 0 )
                {
                    return false;
                }

                oldTransponder = (TransponderInfo)tempList.get( iterator );
                tpImpl = NITProcessingUtility.getTPImpl( oldTransponder );
                if ( tpImpl == null )
                {
                    return false;
                }

                if ( this.cancelled )
                {
                    return true;
                }

                final USW30PortController control =
                    (USW30PortController)ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierController(
                        oldTransponder.getCarrierIndex() ).getTargetUnit( oldTransponder.getTargetUnitIndex() );
                final AbstractUfoCompactControllerBase unitController = control.getGUIController();

                // The writer's own twin A entry is added here, because its twins are skipped when
                // the writer is reached later; this happens only when its twin A has HF enabled.
                if ( unitController.isHFEnabled( TWIN.A ) )
                {
                    // Query current transponder ids from module.
                    byte[] transpIds = tpImpl.getNITTransponderIDs( 0, true );

                    // A failed ID query gets one recovery attempt. Under the unit's communication
                    // lock, the channel is switched to the writer and a NIT memory reset is sent,
                    // with transfer errors swallowed. The query is then repeated once, and a
                    // second failure returns false.
                    if ( transpIds == null )
                    {
                        // Reset now and query second.

                        logger.debug( "NITEngine.generateNITTableFromOldTPs(): Query of transponder IDs failed. Performing TP reset..." );

                        final Lock commLock = control.getCommunicationLock();
                        // The lock is held across both the channel switch and the transfer, so
                        // that other users of the same lock cannot interleave between them;
                        // finally releases it even if the switch throws.
                        commLock.lock();
                        try
                        {
                            // Switch to correct TP. If switch not possible do not send reset
                            // command.
                            if ( NITProcessingUtility.doChannelSwitch( oldTransponder ) )
                            {
                                try
                                {
                                    GlobalCommManager.getInstance().transferData( CRC16.addCRC16( tpImpl.resetNITMemory() ), 5000L, 262 );
                                }
                                catch ( final Exception e )
                                {
                                    // Empty
                                }
                            }
                            else
                            {
                                logger.error( "NITEngine.generateNITTableFromOldTPs(...): Reset command will NOT be executed!" );
                            }
                        }
                        finally
                        {
                            commLock.unlock();
                        }

                        logger.debug( "NITEngine.generateNITTableFromOldTPs(): Starting second query for transponder IDs..." );

                        transpIds = tpImpl.getNITTransponderIDs( 0, true );

                        if ( transpIds == null )
                        {
                            return false;
                        }
                    }

                    final TransponderParameters transponderParameters = this.collectUnitData( TWIN.A, oldTransponder );
                    // If the writer's twin A data cannot be collected, no entry is added, but the
                    // current entry's twins are still processed.
                    if ( transponderParameters != null )
                    {
                        // For old units, the same ID bytes serve as both the network IDs and the
                        // transport stream IDs.
                        transponderParameters.setNetworkIds( transpIds );
                        transponderParameters.setTsIds( transpIds );

                        this.tableEntries.add( transponderParameters );
                        if ( (listener = this.processListener) != null )
                        {
                            listener.addTableData( convertInternalEntry( transponderParameters ) );
                        }
                    }
                }
            }

            if ( this.cancelled )
            {
                return true;
            }

            // Handles at most two twins per entry. collectUnitData returns null at or beyond the
            // unit's backend twin count, so the loop stops after twin 0 on a unit with one backend
            // twin.
            for ( int twinNumber = 0; twinNumber < 2; twinNumber++ )
            {
                if ( this.cancelled )
                {
                    return true;
                }

                logger.debug( " Unit " + (transponderInfo.getTargetUnitIndex() + 1) + " Twin No " + twinNumber );
                final TWIN currentTwin = TWIN.getTwinForIndex( twinNumber );

                final TransponderParameters transponderParameters = this.collectUnitData( currentTwin, transponderInfo );
                if ( transponderParameters == null )
                {
                    break;
                }

                logger.debug( "       Input frequency:    " + transponderParameters.getInputFrequency() );
                logger.debug( "       Input symbol rate:  " + transponderParameters.getInputSymbolRate() );
                logger.debug( "       Output frequency:   " + transponderParameters.getOutputFrequency() );

                // A twin whose input frequency and symbol rate are both zero is neither written
                // nor listed; missing values count as zero, because collectUnitData defaults them
                // to 0.
                if ( transponderParameters.getInputFrequency() == 0 && transponderParameters.getInputSymbolRate() == 0 )
                {
                    logger.debug( "       IGNORING!" );
                    continue;
                }

                final USW30PortController currentController = (USW30PortController)ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierController(
                    transponderInfo.getCarrierIndex() ).getTargetUnit( transponderInfo.getTargetUnitIndex() );
                final AbstractUfoCompactControllerBase unitController = currentController.getGUIController();

                // Twins with HF switched off are skipped without writing or listing.
                if ( !unitController.isHFEnabled( currentTwin ) )
                {
                    logger.debug( "       Switched OFF!" );
                    continue;
                }

                if ( this.cancelled )
                {
                    return true;
                }

                // The input switch is chosen by position relative to the writer: 0 before it, and
                // after it 1 in mischPhase or the entry's own switch otherwise; at the writer's
                // own position nothing is written. Any write sets nitMemoryChanged, which later
                // lets resetOldTPControllers send its resets.
                if ( iterator < currentIndex )
                {
                    this.nitMemoryChanged = true;
                    if ( mischPhase )
                    {
                        tpImpl.setNITMemory( transponderParameters.getInputFrequency(), transponderParameters.getInputSymbolRate(), 1 );
                    }
                    else
                    {
                        tpImpl.setNITMemory( transponderParameters.getInputFrequency(), transponderParameters.getInputSymbolRate(), transponderParameters.getInputSwitch() );
                    }
                }
                else if ( iterator > currentIndex )
                {
                    this.nitMemoryChanged = true;
                    tpImpl.setNITMemory( transponderParameters.getInputFrequency(), transponderParameters.getInputSymbolRate(), 0 );
                }

                if ( this.cancelled )
                {
                    return true;
                }

                // Query current transponder ids from module.
                byte[] transpIds = tpImpl.getNITTransponderIDs( twinNumber, true );

                // The reset-and-retry is tried only for a selected entry; for an unselected entry
                // a single failed query returns false at once.
                if ( transpIds == null )
                {
                    if ( transponderInfo.isSelected() )
                    {
                        // Reset now and query second.

                        logger.debug( "NITEngine.generateNITTableFromOldTPs(): Query of transponder IDs failed. Performing TP reset..." );

                        final Lock commLock = currentController.getCommunicationLock();
                        commLock.lock();
                        try
                        {
                            // Switch to correct TP. If switch not possible do not send reset
                            // command.
                            if ( NITProcessingUtility.doChannelSwitch( transponderInfo ) )
                            {
                                try
                                {
                                    GlobalCommManager.getInstance().transferData( CRC16.addCRC16( tpImpl.resetNITMemory() ), 5000L, 262 );
                                }
                                catch ( final Exception e )
                                {
                                    // Empty
                                }
                            }
                            else
                            {
                                logger.error( "NITEngine.generateNITTableFromOldTPs(...): Reset command will NOT be executed!" );
                            }
                        }
                        finally
                        {
                            commLock.unlock();
                        }

                        logger.debug( "NITEngine.generateNITTableFromOldTPs(): Starting second query for transponder IDs..." );

                        transpIds = tpImpl.getNITTransponderIDs( twinNumber, true );
                    }

                    if ( transpIds == null )
                    {
                        return false;
                    }
                }

                if ( this.cancelled )
                {
                    return true;
                }

                // Each twin that is read successfully becomes a table row: the raw parameters are
                // kept in tableEntries, and the converted display entry goes to the listener.
                transponderParameters.setNetworkIds( transpIds );
                transponderParameters.setTsIds( transpIds );

                this.tableEntries.add( transponderParameters );

                if ( (listener = this.processListener) != null )
                {
                    listener.addTableData( convertInternalEntry( transponderParameters ) );
                }
            }

            // One progress step per processed entry; the writer skipped on arrival takes no step.
            if ( (listener = this.processListener) != null )
            {
                listener.stepProgress();
            }
        }

        return true;
    }


    /**
     * Reads parameters, IDs and optional LCN data from each selected inactive unit. Backend twins
     * produce new table entries. Frontend twins beyond the backend count reuse the last backend
     * entry and only add LCN data to it. After all units are read, duplicate LCN numbers across
     * the collected entries are cleared. Returns true on success or cancel, and false when a unit
     * lacks an implementation or its network ID query fails.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private boolean generateFromNewTPs()
    {
        // This local list shadows the field: it gathers display entries for the conflict pass,
        // while the field keeps the raw parameters for logging.
        final List tableEntries = new ArrayList();
        INITProcessListener listener;

        for ( final Iterator it = this.units.iterator(); it.hasNext(); )
        {
            if ( this.cancelled )
            {
                return true;
            }

            final TransponderInfo transponderInfo = (TransponderInfo)it.next();
            // Only new units are read here: selected and not yet active.
            if ( !transponderInfo.isSelected() || transponderInfo.isActive() )
            {
                continue;
            }

            final INITChannelUnit tpImpl = NITProcessingUtility.getTPImpl( transponderInfo );
            if ( tpImpl == null )
            {
                return false;
            }

            final USW30PortController currentController = (USW30PortController)ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierController(
                transponderInfo.getCarrierIndex() ).getTargetUnit( transponderInfo.getTargetUnitIndex() );
            final AbstractUfoCompactControllerBase unitController = currentController.getGUIController();

            // Both counts are twin multiplicities. E.g. with backendTwins 1 and frontendTwins 2,
            // twin 0 creates an entry and twin 1 only adds LCN data to it. endedLoop, taken from
            // the last TWIN_TYPE constant, is only an upper bound, since the else branch below
            // ends the loop earlier.
            final int frontendTwins = unitController.getFrontends().getMultiplicity();
            final int backendTwins = unitController.getTwinType().getMultiplicity();
            final int endedLoop = TWIN_TYPE.values()[TWIN_TYPE.values().length - 1].getMultiplicity();
            AbstractNITEntry lastBackEndEntry = null;

            for ( int twinNumber = 0; twinNumber < endedLoop; twinNumber++ )
            {
                if ( this.cancelled )
                {
                    return true;
                }

                // A twin is processed if it has a backend, or if it is a frontend-only twin with a
                // backend entry to attach to. A backend twin skipped as switched off leaves
                // lastBackEndEntry unchanged, so with no earlier entry a later frontend twin ends
                // the loop.
                if ( (twinNumber < backendTwins) || ((twinNumber < frontendTwins) && (lastBackEndEntry != null)) )
                {
                    logger.debug( " Unit " + (transponderInfo.getTargetUnitIndex() + 1) + " Twin No " + twinNumber );
                    final AbstractNITEntry tableEntry;
                    if ( twinNumber < backendTwins )
                    {
                        final TWIN currentTwin = TWIN.getTwinForIndex( twinNumber );
                        if ( !unitController.isHFEnabled( currentTwin ) )
                        {
                            logger.debug( "       Switched OFF!" );
                            continue;
                        }

                        final TransponderParameters transponderParameters = this.collectUnitData( currentTwin, transponderInfo );
                        if ( transponderParameters == null )
                        {
                            break;
                        }

                        logger.debug( "       Output frequency:   " + transponderParameters.getOutputFrequency() );

                        if ( this.cancelled )
                        {
                            return true;
                        }

                        // Network IDs (query flag true) are required. Transport stream IDs (flag
                        // false) fall back to the network IDs when the unit returns none.
                        byte[] networkIds = tpImpl.getNITTransponderIDs( twinNumber, true );
                        if ( networkIds == null )
                        {
                            return false;
                        }

                        transponderParameters.setNetworkIds( networkIds );

                        byte[] tsIds = tpImpl.getNITTransponderIDs( twinNumber, false );
                        if ( tsIds == null )
                        {
                            tsIds = networkIds;
                        }

                        transponderParameters.setTsIds( tsIds );

                        // The raw parameters go into the field for debug logging; the converted
                        // entry becomes the anchor for any following frontend twins of this unit.
                        this.tableEntries.add( transponderParameters );
                        tableEntry = convertInternalEntry( transponderParameters );
                        lastBackEndEntry = tableEntry;
                    }
                    else
                    {
                        logger.debug( "       No backend, but frontend found." );

                        tableEntry = lastBackEndEntry;
                    }

                    double lcnVersion = 0;
                    // Because of short-circuit evaluation, the LCN version is queried only when
                    // LCN is enabled, and versions below 1.0 get no LCN data.
                    if ( this.lcnEnabled && (lcnVersion = tpImpl.getSupportedLcnVersion()) >= 1.0 )
                    {
                        logger.debug( "NITEngine.generateNITTableFromNewTPs(...): Supported LCN version: " + lcnVersion );

                        final List currentEntries = tpImpl.getCurrentOutputServices( twinNumber );
                        logger.debug( "NITEngine.generateNITTableFromNewTPs(...): Got " + currentEntries.size() + " current entries." );

                        final List storedEntries = tpImpl.getStoredLcnEntries( twinNumber );
                        logger.debug( "NITEngine.generateNITTableFromNewTPs(...): Got " + storedEntries.size() + " stored entries." );

                        // For a frontend twin, entries already on the backend entry that have an
                        // empty name are detached and handed to the merge as stored entries, so
                        // their numbers can carry over to this twin's current services; named
                        // entries stay where they are.
                        if ( twinNumber >= backendTwins )
                        {
                            // Obsolete LCNs entfernen
                            for ( final Iterator i = tableEntry.getLcnEntries().iterator(); i.hasNext(); )
                            {
                                final LCNEntry lcn = (LCNEntry)i.next();

                                if ( lcn.getName().length() > 0 )
                                {
                                    continue;
                                }

                                i.remove();
                                storedEntries.add( lcn );
                            }
                        }

                        // Each merged entry takes the transport stream and original network IDs of
                        // the table entry it is attached to, so a frontend twin's LCN entries
                        // carry the backend entry's IDs.
                        final List lcnEntries = mergeLcnEntries( currentEntries, storedEntries );
                        logger.debug( "NITEngine.generateNITTableFromNewTPs(...): Got " + lcnEntries.size() + " merged entries." );
                        for ( final Iterator i = lcnEntries.iterator(); i.hasNext(); )
                        {
                            final LCNEntry lcn = (LCNEntry)i.next();
                            lcn.setTsId( tableEntry.getTsId() );
                            lcn.setOnId( tableEntry.getOnId() );

                            tableEntry.addLcnEntry( lcn );
                        }
                    }

                    // Only backend entries are published to the listener and gathered for the
                    // conflict pass, and both depend on the same listener check.
                    if ( (twinNumber < backendTwins) && ((listener = this.processListener) != null) )
                    {
                        listener.addTableData( tableEntry );
                        tableEntries.add( tableEntry );
                    }
                }
                else
                {
                    break;
                }
            }

            if ( (listener = this.processListener) != null )
            {
                listener.stepProgress();
            }
        }

        // Conflicts are resolved across all new units at once, in the order the entries were
        // gathered, so the first entry that uses a number keeps it.
        final int conflices = removeLcnConflicts( tableEntries );
        logger.debug( "NITEngine.generateNITTableFromNewTPs(...): Removed " + conflices + " LCN entry conflicts." );

        // Counts the LCN entries still attached, for the debug log only; entries whose number was
        // cleared stay in the lists with number 0.
        int ler = 0;
        for ( final Iterator i = tableEntries.iterator(); i.hasNext(); )
        {
            final AbstractNITEntry ae = (AbstractNITEntry)i.next();
            ler += ae.getLcnEntries().size();
        }
        logger.debug( "NITEngine.generateNITTableFromNewTPs(...): Got " + ler + " LCN entries." );

        return true;
    }


    /**
     * Reads one twin's settings from the unit controller and packs them into QAM or COFDM
     * parameters, depending on the unit's TP type and the NIT mode bits (value & 1 for QAM and
     * NONE units, value & 2 for COFDM). Returns null when the twin index reaches the backend
     * multiplicity, when the output frequency or a type-specific value is missing, or when the
     * type is not enabled by the mode.
     */
    private TransponderParameters collectUnitData( final TWIN currentTwin, final TransponderInfo transponderInfo )
    {
        final USW30PortController currentController = (USW30PortController)ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierController(
            transponderInfo.getCarrierIndex() ).getTargetUnit( transponderInfo.getTargetUnitIndex() );
        final AbstractUfoCompactControllerBase unitController = currentController.getGUIController();

        final int twinNum = currentTwin.getIndex();
        if ( twinNum >= unitController.getTwinType().getMultiplicity() )
        {
            return null;
        }

        final Object outputFrequencyObj = unitController.getValueForValueInterfaceKey( "outputFrequency", twinNum );
        final Object inputSwitchObj = unitController.getValueForValueInterfaceKey( "inputSwitch", twinNum );
        final Object inputFrequenciyObj = unitController.getValueForValueInterfaceKey( "zfFrequency", twinNum );
        final Object inputSymbolRateObj = unitController.getValueForValueInterfaceKey( "inputSymbolRate", twinNum );

        if ( outputFrequencyObj == null )
        {
            logger.error( "NITEngine.collectUnitData(...): Unable to obtain output frequency " + currentTwin.getName() + " for type "
                          + HexCodeUtility.toString( unitController.getUnitType(), 2, true ) + "!", new IllegalArgumentException( "missing parameter" ) );
            return null;
        }

        // Input switch, input frequency (read under the zfFrequency key) and input symbol rate are
        // optional and default to 0. The symbol rate is rounded to three decimals, e.g. 6.9004
        // becomes 6.9.
        final byte inputSwitch = inputSwitchObj == null ? 0 : ((Byte)inputSwitchObj).byteValue();
        final float inputFrequency = inputFrequenciyObj == null ? 0 : ((Float)inputFrequenciyObj).floatValue();
        final float inputSymbolRate = inputSymbolRateObj == null ? 0 : roundFrequency( ((Float)inputSymbolRateObj).floatValue(), 3 );

        // NONE units are handled exactly like QAM units.
        if ( (TP_TYPE.QAM.equals( unitController.getTpType() ) || TP_TYPE.NONE.equals( unitController.getTpType() )) && (this.nitMode.getNitModeValue() & 1) != 0 )
        {
            final QamParameters result = new QamParameters();
            final Object qamMode = unitController.getValueForValueInterfaceKey( "qamMode", twinNum );
            final Object qamSymbolRate = unitController.getValueForValueInterfaceKey( "outputSymbolRate", twinNum );

            if ( qamMode == null )
            {
                logger.error( "NITEngine.collectUnitData(...): Unable to obtain QAM mode " + currentTwin.getName() + " for type "
                              + HexCodeUtility.toString( unitController.getUnitType(), 2, true ) + "!", new IllegalArgumentException( "missing parameter" ) );
                return null;
            }

            if ( qamSymbolRate == null )
            {
                logger.error( "NITEngine.collectUnitData(...): Unable to obtain output symbol rate " + currentTwin.getName() + " for type "
                              + HexCodeUtility.toString( unitController.getUnitType(), 2, true ) + "!", new IllegalArgumentException( "missing parameter" ) );
                return null;
            }

            result.setQamModulation( ((Byte)qamMode).byteValue() );
            result.setQamSymbolRate( roundFrequency( ((Float)qamSymbolRate).floatValue(), 3 ) );

            result.setOutputFrequency( ((Float)outputFrequencyObj).floatValue() );
            result.setInputSwitch( inputSwitch );
            result.setInputFrequency( inputFrequency );
            result.setInputSymbolRate( inputSymbolRate );
            result.setCarrierIndex( transponderInfo.getCarrierIndex() );
            result.setUnitIndex( transponderInfo.getTargetUnitIndex() );
            result.setTwinIndex( twinNum );

            return result;
        }

        if ( TP_TYPE.COFDM.equals( unitController.getTpType() ) && (this.nitMode.getNitModeValue() & 2) != 0 )
        {
            final Object constellation = unitController.getValueForValueInterfaceKey( "constellation", twinNum );
            final Object hierarchyInfo = unitController.getValueForValueInterfaceKey( "hierarchyInfo", twinNum );
            final Object codeRateHP = unitController.getValueForValueInterfaceKey( "codeRateHP", twinNum );
            final Object codeRateLP = unitController.getValueForValueInterfaceKey( "codeRateLP", twinNum );
            final Object guardInterval = unitController.getValueForValueInterfaceKey( "guardInterval", twinNum );
            final Object transmissionMode = unitController.getValueForValueInterfaceKey( "transmissionMode", twinNum );
            final Object otherFrequencyFlag = unitController.getValueForValueInterfaceKey( "otherFreqFlag", twinNum );
            final Object systemDescriptor = unitController.getValueForValueInterfaceKey( "systemDescriptor", twinNum );
            final Object bandwidthDesc = unitController.getValueForValueInterfaceKey( "bandwidth", twinNum );
            final Object priority = unitController.getValueForValueInterfaceKey( "priority", twinNum );
            final Object sliceIndicator = unitController.getValueForValueInterfaceKey( "timeSlicingIndicator", twinNum );
            final Object fecIndicator = unitController.getValueForValueInterfaceKey( "mpeFecIndicator", twinNum );

            // All twelve COFDM values must be present; unlike in the QAM branch, the log does not
            // name the missing key.
            if ((constellation == null) ||
                (hierarchyInfo == null) ||
                (codeRateHP == null) ||
                (codeRateLP == null) ||
                (guardInterval == null) ||
                (transmissionMode == null) ||
                (otherFrequencyFlag == null) ||
                (systemDescriptor == null) ||
                (bandwidthDesc == null) ||
                (priority == null) ||
                (sliceIndicator == null) ||
                (fecIndicator == null))
            {
                logger.error( "NITEngine.collectUnitData(...): A reveived parameter value is null!" );
                return null;
            }

            final CofdmParameters result = new CofdmParameters();
            result.setOutputFrequency( ((Float)outputFrequencyObj).floatValue() );
            result.setInputSwitch( inputSwitch );
            result.setInputFrequency( inputFrequency );
            result.setInputSymbolRate( inputSymbolRate );
            result.setCarrierIndex( transponderInfo.getCarrierIndex() );
            result.setUnitIndex( transponderInfo.getTargetUnitIndex() );
            result.setTwinIndex( twinNum );

            result.setConstellation( ((Byte)constellation).byteValue() );
            result.setHierarchyInfo( ((Byte)hierarchyInfo).byteValue() );
            result.setCodeRateHighPriority( ((Byte)codeRateHP).byteValue() );
            result.setCodeRateLowPriority( ((Byte)codeRateLP).byteValue() );
            result.setGuardInterval( ((Byte)guardInterval).byteValue() );
            result.setTransmissionMode( ((Byte)transmissionMode).byteValue() );
            result.setOtherFrequencyFlag( ((Byte)otherFrequencyFlag).byteValue() );
            result.setSystemDescriptor( ((Byte)systemDescriptor).byteValue() );
            result.setBandwidth( ((Byte)bandwidthDesc).byteValue() );
            result.setPriority( ((Byte)priority).byteValue() );
            result.setTimeSlicingIndicator( ((Byte)sliceIndicator).byteValue() );
            result.setMpeFecIndicator( ((Byte)fecIndicator).byteValue() );

            return result;
        }

        // Other TP types, or a type switched off in the NIT mode, give no parameters.
        return null;
    }


    /**
     * Rundet die Frequenz auf drei Dezimalstellen.
     */
    private static float roundFrequency( final float frequency, final int decimalStellen )
    {
        // Scales by 1000, rounds, casts to int and divides back. E.g. 474.12349 becomes 474123.49,
        // then 474123, then 474.123.
        final double zehnHochN = Math.pow( 10, 3 );
        return (float)((int)Math.round( frequency * zehnHochN ) / zehnHochN);
    }


    /**
     * Returns the units that have an HF-enabled twin without lock, after refreshing each unit's
     * polling data. Returns null when cancelled, leaving the rest of the units unchecked.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private List collectUnitsToProcess()
    {
        final List ungelockteModule = new ArrayList();
        INITProcessListener listener;

        for ( final Iterator it = this.units.iterator(); it.hasNext(); )
        {
            if ( this.cancelled )
            {
                return null;
            }

            final TransponderInfo transponderInfo = (TransponderInfo)it.next();
            boolean ungelockt = false;

            final USW30PortController currentController = (USW30PortController)ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierController(
                transponderInfo.getCarrierIndex() ).getTargetUnit( transponderInfo.getTargetUnitIndex() );
            final AbstractUfoCompactControllerBase unitController = currentController.getGUIController();

            // The type name is stored on every unit visited, before type filtering, and is later
            // filled into the twin label of the unlock warning.
            transponderInfo.setTypeName( unitController.getChannelUnitDesignation() );

            // Units whose TP type is switched off in the NIT mode, or is neither QAM, NONE nor
            // COFDM, are skipped without a progress step and are never reported as unlocked.
            if ( TP_TYPE.QAM.equals( unitController.getTpType() ) || TP_TYPE.NONE.equals( unitController.getTpType() ) )
            {
                if ( (this.nitMode.getNitModeValue() & 1) == 0 )
                {
                    continue;
                }

                // QAM
                // Read Twin parameter memory
                unitController.queryPollingDataFromExtThread();
            }
            else if ( TP_TYPE.COFDM.equals( unitController.getTpType() ) )
            {
                if ( (this.nitMode.getNitModeValue() & 2) == 0 )
                {
                    continue;
                }

                // COFDM
                // Read Twin parameter memory
                unitController.queryPollingDataFromExtThread();
            }
            else
            {
                continue;
            }

            if ( this.cancelled )
            {
                return null;
            }

            // Twin A is checked here, and backend twins from index 1 on are checked below. Each
            // twin without lock appends its numbering label to the unit's status text, so one unit
            // may list several twins.
            if ( unitController.isHFEnabled( TWIN.A ) )
            {
                if ( !unitController.isLocked( TWIN.A ) )
                {
                    // Lock error
                    transponderInfo.appendStatusText( unitController.getTwinNumberingSchema( TWIN.A ) );
                    ungelockt = true;
                }
            }

            // Check the backend twins
            final int maxTwins = unitController.getTwinType().getMultiplicity();
            for ( int twinCounter = 1; twinCounter < maxTwins; twinCounter++ )
            {
                final TWIN twin = TWIN.getTwinForIndex( twinCounter );

                if ( unitController.isHFEnabled( twin ) && !unitController.isLocked( twin ) )
                {
                    // Lock error
                    transponderInfo.appendStatusText( unitController.getTwinNumberingSchema( twin ) );
                    ungelockt = true;
                }
            }

            // "Single" backend but has frontends. These will be processed.
            final ChannelUnit channelUnit = PluginController.getInstance().getChannelUnit( (byte)unitController.getUnitType(), false );
            final TWIN_TYPE frontEndType = channelUnit.getFrontends();
            if ( unitController.getTwinType() == TWIN_TYPE.SINGLE && frontEndType != TWIN_TYPE.SINGLE )
            {
                for ( int frontEndCounter = 1; frontEndCounter < frontEndType.getMultiplicity(); frontEndCounter++ )
                {
                    final TWIN twin = TWIN.getTwinForIndex( frontEndCounter );

                    if ( unitController.isHFEnabled( TWIN.A ) && !unitController.isLocked( twin ) )
                    {
                        // Lock error
                        transponderInfo.appendStatusText( unitController.getTwinNumberingSchema( twin ) );
                        ungelockt = true;
                    }
                }
            }

            if ( ungelockt )
            {
                ungelockteModule.add( transponderInfo );
            }

            if ( (listener = this.processListener) != null )
            {
                listener.stepProgress();
            }
        }

        return ungelockteModule;
    }


    /**
     * Sends a NIT memory reset to each selected active unit, but only if generateFromOldTPs wrote
     * memory in this pass. Each unit is first switched to its channel under its communication
     * lock, and no reset is sent if the switch fails. Transfer errors are logged and the loop goes
     * on; each unit, skipped or not, steps progress once.
     */
    private void resetOldTPControllers()
    {
        if ( !this.nitMemoryChanged )
        {
            logger.debug( "NITEngine.resetOldTPControllers(...): Skiping reset of old TP channel units." );
            return;
        }

        INITProcessListener listener;

        for ( final Iterator it = this.units.iterator(); it.hasNext(); )
        {
            final TransponderInfo transponderInfo = (TransponderInfo)it.next();

            // Only selected active units can have been used as writers, so all others just step
            // progress.
            if ( !transponderInfo.isSelected() || !transponderInfo.isActive() )
            {
                if ( (listener = this.processListener) != null )
                {
                    listener.stepProgress();
                }

                continue;
            }

            final INITChannelUnit tpImpl = NITProcessingUtility.getTPImpl( transponderInfo );

            if ( tpImpl != null )
            {
                final USW30PortController targetUnit =
                    (USW30PortController)ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierController(
                        transponderInfo.getCarrierIndex() ).getTargetUnit( transponderInfo.getTargetUnitIndex() );

                logger.debug( "NITEngine.resetOldTPControllers(...): Performing reset for channel unit " + transponderInfo.getCarrierIndex() + "/"
                              + (transponderInfo.getTargetUnitIndex() + 1) );

                // Same locking pattern as the recovery resets: the switch and the reset happen
                // under one lock, which finally releases.
                final Lock commLock = targetUnit.getCommunicationLock();
                commLock.lock();

                try
                {
                    // Switch to correct TP before the reset.
                    if ( NITProcessingUtility.doChannelSwitch( transponderInfo ) )
                    {
                        try
                        {
                            GlobalCommManager.getInstance().transferData( CRC16.addCRC16( tpImpl.resetNITMemory() ), 0L, 262 );
                        }
                        catch ( final Exception e )
                        {
                            logger.error( "NITEngine.resetOldTPControllers(): " + resourceBundle.getString( "nit.commerror.text" ), e );
                        }
                    }
                    else
                    {
                        logger.error( "NITEngine.resetOldTPControllers(...): Reset command will NOT be executed!" );
                    }
                }
                finally
                {
                    commLock.unlock();
                }
            }

            if ( (listener = this.processListener) != null )
            {
                listener.stepProgress();
            }
        }
    }


    /**
     * Shows the order warning text and its tip, separated by a blank line, as an error sheet on
     * the main frame.
     */
    private static void showOrderWarning()
    {
        final String message = resourceBundle.getString( "nit.orderwarning.text" ) + "\n\n"
                               + resourceBundle.getString( "nit.orderwarning.tip" );

        final JOptionPane displayPane = new JOptionPane( message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION );
        USW30Frame.getInstance().showJOptionPaneAsSheet( displayPane, null );
    }

    /**
     * Builds one line per unlocked unit with its 1-based module and position numbers, the channel
     * unit's display name, the twin label filled with the unit's type name, and the status text
     * collected during the lock check. E.g. carrier index 0 and target unit index 2 appear as
     * module 1, position 3.
     */
    @SuppressWarnings("rawtypes")
    private static void showUnlockWarning( final List lockTransponder )
    {
        final StringBuilder message = new StringBuilder( 30 );
        message.append( resourceBundle.getString( "nit.unlockwarning.text" ) );
        message.append( "\n\n" );

        for ( int i = 0; i < lockTransponder.size(); i++ )
        {
            final TransponderInfo transponderInfo = (TransponderInfo)lockTransponder.get( i );
            final ChannelUnitValues values = SystemValueController.getInstance().getChannelUnit( transponderInfo.getCarrierIndex(),
                                                                                                transponderInfo.getTargetUnitIndex() );

            final ChannelUnit unitValues = PluginController.getInstance().getChannelUnit( values.getType(), false );
            final String channelUnitName = unitValues.getDisplayName();

            message.append( resourceBundle.getString( "nit.unlockwarning.module" ) );
            message.append( ' ' );
            message.append( String.valueOf( transponderInfo.getCarrierIndex() + 1 ) );
            message.append( ", " );
            message.append( resourceBundle.getString( "nit.unlockwarning.position" ) );
            message.append( ' ' );
            message.append( transponderInfo.getTargetUnitIndex() + 1 );
            message.append( ", " );
            message.append( resourceBundle.getString( "nit.unlockwarning.unit" ) );
            message.append( ' ' );
            message.append( channelUnitName );
            message.append( ", " );
            message.append( resourceBundle.getMessageFormatText( "nit.unlockwarning.twin", new Object[] { transponderInfo.getTypeName() } ) );
            message.append( ' ' );
            message.append( transponderInfo.getStatusText() );
            message.append( '\n' );
        }

        message.append( '\n' );
        message.append( resourceBundle.getString( "nit.unlockwarning.tip" ) );

        final JOptionPane displayPane = new JOptionPane( message.toString(), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION );
        USW30Frame.getInstance().showJOptionPaneAsSheet( displayPane, null );
    }


    /**
     * Turns raw parameters into the entry type used by the listener. Output frequencies of 1000 or
     * more are divided by 1000 (474000 gives 474, while 474 stays 474), and QAM symbol rates of
     * 100 or more are divided likewise (6900 gives 6.9). For any class other than QAM or COFDM
     * parameters, it logs an error and returns null.
     */
    private static AbstractNITEntry convertInternalEntry( final TransponderParameters params )
    {
        if ( params instanceof QamParameters )
        {
            final QamParameters qamParams = (QamParameters)params;
            float freq = qamParams.getOutputFrequency();
            freq = (float)(freq < 1000 ? freq : freq / 1000.0);

            double rate = qamParams.getQamSymbolRate();
            rate = rate < 100 ? rate : (rate / 1000.0);

            final NITEntryQAM result = new NITEntryQAM( freq,
                                                        (float)rate,
                                                        qamParams.getQamModulationName(),
                                                        qamParams.getNetworkId(),
                                                        qamParams.getOriginalNetworkId(),
                                                        qamParams.getCarrierIndex(),
                                                        qamParams.getUnitIndex(),
                                                        qamParams.getTwinIndex() );
            result.setOriginalTsId( qamParams.getTsId() );
            result.setOriginalOnId( qamParams.getOriginalTsId() );

            return result;
        }

        if ( params instanceof CofdmParameters )
        {
            final CofdmParameters cofdmParams = (CofdmParameters)params;
            double freq = cofdmParams.getOutputFrequency();
            freq = freq < 1000 ? freq : freq / 1000;

            final NITEntryCOFDM result = new NITEntryCOFDM( (float)freq,
                                                            cofdmParams.getConstellation(),
                                                            cofdmParams.getHierarchyInfo(),
                                                            cofdmParams.getCodeRateHighPriority(),
                                                            cofdmParams.getCodeRateLowPriority(),
                                                            cofdmParams.getGuardInterval(),
                                                            cofdmParams.getTransmissionMode(),
                                                            cofdmParams.getOtherFrequencyFlag(),
                                                            cofdmParams.getSystemDescriptor(),
                                                            cofdmParams.getBandwidth(),
                                                            cofdmParams.getPriority(),
                                                            cofdmParams.getTimeSlicingIndicator(),
                                                            cofdmParams.getMpeFecIndicator(),
                                                            cofdmParams.getNetworkId(),
                                                            cofdmParams.getOriginalNetworkId(),
                                                            cofdmParams.getCarrierIndex(),
                                                            cofdmParams.getUnitIndex(),
                                                            cofdmParams.getTwinIndex() );

            result.setOriginalTsId( cofdmParams.getTsId() );
            result.setOriginalOnId( cofdmParams.getOriginalTsId() );

            return result;
        }

        logger.error( "NITEngine.convertInternalEntry(...): Unable to find corresponding table entry type for " + params.getClass().getName() + "!" );
        return null;
    }

    /**
     * Starts from the current services and, for each one, copies number and visibility from every
     * stored entry with the same original service ID and an equal service type, the last match
     * winning. Matched entries are removed from the caller's stored list, and the unmatched rest
     * is appended. E.g. current [sid 10 TV] and stored [sid 10 TV no. 5, sid 11 TV no. 6] give
     * [sid 10 no. 5, sid 11 no. 6].
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static List mergeLcnEntries( final List currentEntries, final List storedEntries )
    {
        final List result = new ArrayList();
        result.addAll( currentEntries );

        for ( final Iterator i = result.iterator(); i.hasNext(); )
        {
            final LCNEntry currentEntry = (LCNEntry)i.next();
            for ( final Iterator j = storedEntries.iterator(); j.hasNext(); )
            {
                final LCNEntry storedEntry = (LCNEntry)j.next();

                if ( currentEntry.getOrigSid() != storedEntry.getOrigSid() || !currentEntry.getServiceType().equals( storedEntry.getServiceType() ) )
                {
                    continue;
                }

                currentEntry.setNumber( storedEntry.getNumber() );
                currentEntry.setVisible( storedEntry.isVisible() );

                j.remove();
            }
        }

        result.addAll( storedEntries );
        return result;
    }

    /**
     * Keeps one owner per LCN number in four separate namespaces: TV or radio, each split by
     * whether the entry supports QAM. The first entry in list order with a positive number claims
     * it; later ones get number 0 and a warning text, and each counts as one removed conflict.
     * E.g. two QAM TV entries numbered 5 leave the second at 0 and return 1, while a TV and a
     * radio entry numbered 5 both keep it.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static int removeLcnConflicts( final List tables )
    {
        final Map tvLCNs = new HashMap();
        final Map radioLCNs = new HashMap();
        final Map dishTvLCNs = new HashMap();
        final Map dishRadioLCNs = new HashMap();

        int removedConflicts = 0;

        for ( final Iterator i = tables.iterator(); i.hasNext(); )
        {
            final AbstractNITEntry tableEntry = (AbstractNITEntry)i.next();
            final boolean isCable = tableEntry.isTPTypeSupported( TP_TYPE.QAM );

            for ( final Iterator j = tableEntry.getLcnEntries().iterator(); j.hasNext(); )
            {
                final LCNEntry lcn = (LCNEntry)j.next();
                final int number = lcn.getNumber();
                // Numbers of 0 or below mean no channel number and never conflict.
                if ( number <= 0 )
                {
                    continue;
                }

                final Map lcns;
                if ( lcn.getServiceType().isTv() )
                {
                    lcns = isCable ? tvLCNs : dishTvLCNs;
                }
                else
                {
                    lcns = isCable ? radioLCNs : dishRadioLCNs;
                }

                if ( lcns.containsKey( number ) )
                {
                    lcn.setNumber( 0 );
                    lcn.setWarnMessage( resourceBundle.getString( "nit.lcn.conflict1" ) + " " + number + " " + resourceBundle.getString( "nit.lcn.conflict2" ) );

                    removedConflicts += 1;
                }
                else
                {
                    lcns.put( number, lcn );
                }
            }
        }

        return removedConflicts;
    }


    /**
     * Abbruch-Befehl für den aktuellen NIT-Prozess {@link #run()}. Kehrt augenblicklich zurück und
     * setzt ein State-Flag. Die NIT-Engine prüft das State-Flag regelmäßig. NIT-Prozess wird
     * abgebrochen.
     */
    public final void cancel()
    {
        // The listener is cleared before the flag is set, so apart from a listener call already
        // under way, no further progress or state reaches the caller once cancel() returns. Device
        // calls already running are not interrupted; the
        // engine stops at its next cancelled check.
        this.processListener = null;
        // cancelled is never set back to false, so once it is set, every later check in the engine
        // returns.
        this.cancelled = true;
    }
}
