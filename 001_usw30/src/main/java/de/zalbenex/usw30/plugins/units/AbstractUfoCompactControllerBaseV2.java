package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.application.USW30Frame.StatusLineSeverity;
import de.zalbenex.usw30.plugins.data.BunchParameter;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.BunchParameterSetResult;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.data.SelectionElement;
import de.zalbenex.usw30.plugins.data.TABElement;

import java.awt.event.ItemEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.event.ChangeListener;

/**
 * Stellt eine Basisklasse fuer den {@link AbstractUfoCompactController} zur Verfügung.
 */
public abstract class AbstractUfoCompactControllerBaseV2 extends AbstractUfoCompactControllerBase {

    /*
     * Flag, das angibt, ob noch kein Polling-Datensatz ausgewertet wurde. Wird bei
     * initGUIComponents() gesetzt und nach dem Auswerten der Polling-Daten zurueckgesetzt.
     */
    volatile boolean firstPollingCycle = true;

    /* Zeitpunkt (System.nanoTime()) des letzten Starts bzw. Stopps des Pollings */
    volatile long lastPollingToggleTime = Long.MIN_VALUE;


    @Override
    protected ChangeListener createPollingListener() {
        // V2 controllers poll through PollingListenerV2 bound to this instance.
        return new PollingListenerV2(this);
    }


    /**
     * Wrappt ein von der UFO Einheit verschicktes Status Polling Telegramm ein, so dass es an
     * {@link handlePollingParameter} übergeben werden kann.
     * 
     * @param pollingData Der Status Poll Rohdaten. In diesem Layout abgespeichert: <br>
     *            <code>byte[] {sourceid, destid, command, length, parameter1, ..., parameterN, checksum, ...}</code>
     * @return Informationen über das Poll Telegramm
     */
    protected List/* BunchParameterSetResult */extractPollingData(final List/* BunchParameterSetResult */pollingData) {
        // Builds new results and leaves the input list untouched. Each payload is the length byte
        // at index 3 minus one, taken from index 5 on: 0x05 gives 4 bytes, indexes 5 to 8.
        final List bunchParameterSetResults = new LinkedList();

        for ( final Iterator iterator = pollingData.iterator(); iterator.hasNext(); ) {
            final BunchParameterSetResult bunchParameterSetResult = (BunchParameterSetResult) iterator.next();
            final byte[] unpackedData = new byte[( bunchParameterSetResult.getData()[3] & 0xFF ) - 1];
            System.arraycopy( bunchParameterSetResult.getData(), 5, unpackedData, 0, unpackedData.length );

            bunchParameterSetResults.add( new BunchParameterSetResult( bunchParameterSetResult.getBunchParameterSetInfo(), unpackedData ) );
        }

        return bunchParameterSetResults;
    }


    /**
     * Wertet den Status Polling Datensatz aus und Synchronisiert die GUI mit den empfangenen Daten.
     *  
     * @param pollingData List: Empfangene Status Poll Datensätze. Diese wurden bereits besonders ausgepackt.
     */
    protected abstract void handlePollingParameter(List/* BunchParameterSetResult */pollingData);


    /**
     * Blendet Karte (card) mit Bezeichner am User-Interface aus.
     * @param cardKey Bezeichner der Karte
     */
    public abstract void hideCard(String cardKey);


    /**
     * Blendet TAB (Reiter) mit Bezeichner am User-Interface aus.
     * @param tabKey Bezeichner des TABs laut DialogLayout.xml
     */
    public abstract void hideTab(String tabKey);


    /**
     * Blendet TAB (Reiter) mit Bezeichner am User-Interface aus.
     * 
     * @param tabKey Bezeichner des TABs laut DialogLayout.xml
     */
    protected final void hideTabInternal(final String tabKey) {
        hideTab( tabKey );
    }


    /** 
     * Setzt das Flag firstPollingCycle zurueck und initialisiert die GUI-Komponenten.
     */
    public void initGUIComponents() {
        firstPollingCycle = true;
        super.initGUIComponents();
    }


    public boolean isFirstPollingCycle() {
        return firstPollingCycle;
    }


    /**
     * The frame is disposed after the base class and the reference is cleared. A port frame that
     * is not an AbstractUfoCompactFrameBaseV2 fails the cast.
     */
    public void dispose() {
        super.dispose();

        if ( getPortFrame() != null ) {
            ( (AbstractUfoCompactFrameBaseV2) getPortFrame() ).dispose();
            setPortFrame( null );
        }
    }


    /**
     * Load all writable Data from the UFO Unit.
     */
    protected void loadAllParameters() {
        // Sets without a unique key are skipped with a warning. Sets whose precondition fails are
        // skipped silently. Neither case counts as a read failure.
        loadInputConfiguration();

        final List/* BunchParameterSet */parameterSets = getUnit().getAllParameterSetsInExecutionOrder();
        if ( !parameterSets.isEmpty() ) {

            checkBootStatus();

            final long startLoadTime = System.currentTimeMillis();

            // Execute all ParameterSets in sequence
            for ( final Iterator iterator = parameterSets.iterator(); iterator.hasNext(); ) {
                boolean updated = false;
                final BunchParameterSet parameterSet = (BunchParameterSet) iterator.next();

                if ( ( parameterSet.getUniqueKey() == null ) || ( parameterSet.getUniqueKey().isEmpty() ) ) {
                    LOGGER
                        .warn( "AbstractUfoCompactControllerBaseV2.loadAllParameters(): Omitted a BunchParameterSet because its' unique key is not set!" );
                    continue;
                }

                if ( parameterSet.getPreconditionChecker() != null ) {
                    if ( !parameterSet.getPreconditionChecker().actionPerformed( this ) ) {
                        continue;
                    }
                }

                // Same loop rule as V1: null results are retried three times, and failed applies
                // are retried until 30 s have passed since the start of the whole load.
                int retry = 3;
                byte[] readBunchData = null;
                do {
                    readBunchData = parameterSet.readBunchData( this );
                    --retry;
                } while ( ( ( readBunchData == null ) && ( retry > 0 ) ) || ( !( updated = applyResultData( new BunchParameterSetResult(
                    parameterSet, readBunchData ) ) ) && ( ( System.currentTimeMillis() - startLoadTime ) < 30000 ) ) );

                if ( !updated ) {
                    final StringBuilder statusLineText = new StringBuilder();
                    statusLineText.append( RESOURCE_BUNDLE.getString( "unreadable.message" ) );
                    statusLineText.append( ": " );
                    statusLineText.append( getUnit().getDisplayName() );
                    statusLineText.append( " (" );
                    statusLineText.append( getPortController().getPortPosition() + 1 );
                    statusLineText.append( '/' );
                    statusLineText.append( getPortController().getControlPanel().getModuleCarrierNumber() );
                    statusLineText.append( ')' );

                    setStatusLineText( statusLineText.toString(), StatusLineSeverity.SEV_ERROR );
                    LOGGER.error( "AbstractUfoCompactControllerBase.loadAllParameters(): " + statusLineText.toString() );
                }
            }

            // applyResultData clears continueTX on a missing unit or on null or malformed data.
            // Any such failure in one set suppresses storing for all sets. The modified flag is
            // reset either way.
            if ( isContinueTX() ) { // otherwise we have errors for wrong channel units or null units
                storeAllDataToValues(); // config data.
                updateGuiParameters();
            }

            setChannelUnitModified( false );
        }
    }


    /**
     * V2 units report false here, V1 units true.
     */
    protected boolean loadInputConfigurationDataFromUFX() {
        return false;
    }


    /**
     * Führt ein Polling (Statusabfrage) der UFO Einheit durch und gibt eine Liste von Ergebnissen zurück,
     * in denen sich die per Bus-Kommando abgefragten Status-Polldaten befinden.
     * 
     * @return Polling Daten oder eine leere Liste, wenn Polling nicht möglich ist.
     */
    protected List/* BunchParameterSetResult */performPolling() {

        // All or nothing: the first set with a bad reply empties the list and ends polling with a
        // false result. Skipped sets do not count as failures. No sets at all yields an empty list
        // and a true result.
        final List data = new LinkedList();

        boolean success = true;
        final List/* BunchParameterSet */parameterSets = getUnit().getPollingParameterSetsInExecutionOrder();

        for ( final Iterator iterator = parameterSets.iterator(); iterator.hasNext(); ) {
            final BunchParameterSet parameterSet = (BunchParameterSet) iterator.next();

            if ( ( parameterSet.getUniqueKey() == null ) || ( parameterSet.getUniqueKey().isEmpty() ) ) {
                LOGGER
                    .warn( "AbstractUfoCompactControllerBaseV2.performPolling(): Omitted a BunchParameterSet because its' unique key is not set!" );
                continue;
            }

            if ( parameterSet.getPreconditionChecker() != null ) {
                if ( !parameterSet.getPreconditionChecker().actionPerformed( this ) ) {
                    LOGGER
                        .debug( "AbstractUfoCompactControllerBaseV2.performPolling(): Preconditioncheck of BunchParameterSet <"
                            + parameterSet.getUniqueKey()
                            + "> failed. Do not perform polling operation for this BunchParameterSet." );
                    continue;
                }
            }

            final byte[] dataBuffer = parameterSet.readBunchData( this );

            // Accepted reply header: at least 5 bytes, byte 1 is 0x20, byte 2 is 0x0C and byte 4
            // is 0x00. applyResultData checks the same header.
            if ( ( dataBuffer != null ) && ( dataBuffer.length >= 5 ) && ( dataBuffer[1] == (byte) 0x20 )
                && ( dataBuffer[2] == (byte) 0x0C ) && ( dataBuffer[2] > 0 ) && ( dataBuffer[4] == (byte) 0x00 ) ) {

                data.add( new BunchParameterSetResult( parameterSet, dataBuffer ) );
            }
            else {
                data.clear();
                success = false;
                break;
            }
        }

        setLastPollingResult( success );

        return data;
    }


    /**
     * An empty list means failed or nothing to poll; nothing is stored or logged then.
     */
    public void queryPollingDataFromExtThread() {
        if ( getPortController() == null ) {
            return;
        }

        final ReentrantLock lock = getPortController().getCommunicationLock();
        lock.lock();
        List pollingData = null;
        try {
            setIgnorePolling( false );

            pollingData = performPolling();

        } finally {
            lock.unlock();
        }

        if ( ( pollingData != null ) && !pollingData.isEmpty() ) {

            storePollingData( extractPollingData( pollingData ) );
            LOGGER.info( "--- polling (ext) --- [" + HexCodeUtility.toString( getUnit().getType(), 2, true ) + "] ("
                + ( getPortController().getPortPosition() + 1 ) + "/"
                + getPortController().getControlPanel().getModuleCarrierNumber() + ")" );
        }
    }


    /**
     * On selection, an item without a selection element, or one with polling enabled, starts
     * polling. One with polling disabled stops it. The card is shown after polling changes. On
     * deselection the card is only hidden. Items must be SelectionItem.
     */
    protected final void selectionChanged(final ItemEvent event) {

        if ( event.getStateChange() == ItemEvent.SELECTED ) {
            final SelectionElement selectionElement = getUnit().getDialogLayoutElement().getSelectionElement(
                ( (AbstractUfoCompactFrameBaseV2.SelectionItem) event.getItem() ).getKey() );

            if ( selectionElement == null ) {
                startPolling();
                showCard( ( (AbstractUfoCompactFrameBaseV2.SelectionItem) event.getItem() ).getKey() );
            }
            else {
                if ( !selectionElement.isPollingEnabled() ) {
                    stopPolling();
                    showCard( ( (AbstractUfoCompactFrameBaseV2.SelectionItem) event.getItem() ).getKey() );
                    return;
                }
                else {
                    startPolling();
                    showCard( ( (AbstractUfoCompactFrameBaseV2.SelectionItem) event.getItem() ).getKey() );
                }
            }

        }
        else {
            hideCard( ( (AbstractUfoCompactFrameBaseV2.SelectionItem) event.getItem() ).getKey() );
        }
    }


    /**
     * A result without set info counts as success, as in V1.
     */
    protected boolean setAllParameters(final BunchParameterSetResult parameters) {

        final IBunchParameterSetInfo bunchParameterSetInfo = parameters.getBunchParameterSetInfo();
        if ( bunchParameterSetInfo == null ) {
            return true;
        }

        for ( final BunchParameter parameter: (Collection< BunchParameter >) bunchParameterSetInfo.getBunchParameters() ) {
            parameter.extract( this, parameters.getData() );
        }

        return true;
    }


    /**
     * Clears all values first, so parameters newer than the unit firmware stay cleared. With unit
     * software 3, a parameter needing 4 is skipped.
     */
    public void storeAllDataToValues() {

        getChannelUnitValues().clearValues();

        for ( final Parameter parameter: (Collection< Parameter >) getUnit().getParameters() ) {
            if ( getUnitSWVersionNumber() >= parameter.getFirmwareVersion() ) {
                parameter.storeValueValue( this );
            }
        }
    }


    /** 
     * Blendet Karte (card) mit Bezeichner am User-Interface ein.
     * @param cardKey Bezeichner der Karte
     */
    public abstract void showCard(String cardKey);


    /** 
     * Initialisiert die Reiter, wenn das Frame angezeigt werden konnte.
     */
    public boolean showPortFrame() {
        // Tabs are initialised only when the base class shows the frame and a port frame exists.
        if ( super.showPortFrame() ) {
            if ( getPortFrame() != null ) {
                ( (AbstractUfoCompactFrameBaseV2) getPortFrame() ).initTab();
            }

            return true;
        }
        return false;
    }


    /**
     * Stellt Reiter (tab) am User-Interface eingeblendet dar.
     * @param tabKey Bezeichner des Reiters laut DialogLayout.xml
     */
    public abstract void showTab(String tabKey);


    /**
     * Stellt Reiter (tab) mit Bezeichner am User-Interface eingeblendet dar.<br>
     * Das Polling wird dabei je nach Einstellung des Containers gestartet oder gestoppt.
     * 
     * @param tabKey Bezeichner des TABs laut DialogLayout.xml
     */
    protected final void showTabInternal(final String tabKey) {

        final TABElement tabElement = getUnit().getDialogLayoutElement().getTab( tabKey );
        if ( ( tabElement != null ) && ( tabElement.getContainerElement() != null ) ) {

            // isPollingEnabled is a Boolean. null leaves polling as it is and is checked first, so
            // the unboxing comparison below sees only true or false. An unknown tab or a tab
            // without a container starts polling.
            if ( tabElement.getContainerElement().isPollingEnabled() == null ) {
                showTab( tabKey );
                return;
            }
            if ( tabElement.getContainerElement().isPollingEnabled() == true ) {
                startPolling();
                showTab( tabKey );
                return;
            }
            else {
                stopPolling();
                showTab( tabKey );
                return;
            }

        }
        else {
            startPolling();
            showTab( tabKey );
        }
    }


    /**
     * The toggle time is recorded before delegating, for start and stop alike.
     */
    public void startPolling() {
        lastPollingToggleTime = System.nanoTime();

        super.startPolling();
    }


    public void stopPolling() {
        lastPollingToggleTime = System.nanoTime();

        super.stopPolling();
    }


    /**
     * Speichert die Daten der Poll-Blöcke.
     * 
     * @param parameterSetResults Ausgepackte Datensätze der Polling Blöcke
     */
    protected void storePollingData(final List/* BunchParameterSetResult */parameterSetResults) {

        // Unlike setAllParameters, a result without set info is not skipped here.
        for ( Iterator iterator = parameterSetResults.iterator(); iterator.hasNext(); ) {
            final BunchParameterSetResult parameterSetResult = (BunchParameterSetResult) iterator.next();

            // Zerlege Pollingblock und speichere die Daten
            for ( final BunchParameter parameter: (Collection< BunchParameter >) parameterSetResult.getBunchParameterSetInfo().getBunchParameters() ) {
                parameter.extract( this, parameterSetResult.getData() );
            }
        }
    }


    /**
     * Same header check as performPolling, then the payload is unpacked the parametric way. A
     * length byte of 0x03 gives 2 bytes from index 5.
     */
    private boolean applyResultData(final BunchParameterSetResult parameterSetResult) {
        if ( getUnit() == null ) {
            setContinueTX( false );
            setLastErrorMessage( "Unit object is null." );
            return false;
        }

        final byte[] gatherData = parameterSetResult.getData();
        if ( gatherData == null ) {
            setContinueTX( false );
            setLastErrorMessage( "Unable to receive data. Channel unit does not respond." );
            LOGGER
                .error( "AbstractUfoCompactControllerBase.updateUnitData(...): Corrupted data package received from unit. Package: null" );

        } else {
            if ( ( gatherData.length >= 5 ) && ( gatherData[1] == (byte) 0x20 ) && ( gatherData[2] == (byte) 0x0c )
                && ( gatherData[2] > 0 ) && ( gatherData[4] == (byte) 0x00 ) ) {
                try {
                    final byte[] data = new byte[( gatherData[3] & 0xFF ) - 1];
                    if ( gatherData.length > 5 ) {
                        System.arraycopy( gatherData, 5, data, 0, data.length );
                    }
                    return setAllParameters( new BunchParameterSetResult( parameterSetResult.getBunchParameterSetInfo(), data ) );

                } catch ( Exception e ) {
                    LOGGER.error( "AbstractUfoCompactControllerBase.updateUnitData(...): Unexpected exception occured:", e );
                }
            } else {
                setContinueTX( false );
                setLastErrorMessage( "Unable to receive data. Channel unit does not respond correctly." );
                LOGGER
                    .error( "AbstractUfoCompactControllerBase.updateUnitData(...): Corrupted data package received from unit. Package: '"
                        + HexCodeUtility.toString( gatherData ) + "'" );
            }
        }

        return false;
    }


    /**
     * Wertet die Polling-Daten aus und setzt danach das Flag firstPollingCycle zurück.
     */
    static void handlePolling(final AbstractUfoCompactControllerBaseV2 controller, final List/* BunchParameterSetResult */pollingData) {
        // The flag is cleared only after handlePollingParameter returns. If it throws, the next
        // cycle still counts as the first.
        controller.handlePollingParameter( pollingData );
        controller.firstPollingCycle = false;
    }
}
