package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.application.USW30Frame.StatusLineSeverity;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.BunchParameter;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

import java.util.Collection;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.event.ChangeListener;

/**
 * Stellt eine Basisklasse fuer den {@link AbstractUfoCompactController} zur Verfügung.
 */
@Deprecated
public abstract class AbstractUfoCompactControllerBaseV1 extends AbstractUfoCompactControllerBase {

    
    /**
     * V1 controllers poll through PollingListener bound to this instance.
     */
    protected ChangeListener createPollingListener() {
        return new PollingListener(this);
    }


    /**
     * Wrappt ein von der UFO Einheit verschicktes Status Polling Telegramm ein, so dass es an
     * {@link handlePollingParameter} übergeben werden kann.
     * 
     * @param pollingData Der Status Poll Rohdaten in der Form 
     * <code>byte[] {sourceid, destid, command, length, parameter1, ..., parameterN, checksum}</code>
     * @return Informationen über das Poll Telegramm
     */
    protected byte[] extractPollingData(final byte[] pollingData) {
        // Passes the telegram through unchanged; the byte array goes to storePollingData as
        // received.
        return pollingData;
    }


    /**
     * Wertet den Status Polling Datensatz aus und Synchronisiert die GUI mit den empfangenen Daten.
     * 
     * @param pollingData Status Poll Rohdaten. Dieser Block ist bereits besonders ausgepackt worden
     */
    protected abstract void handlePollingParameter(byte[] pollingData);


    /**
     * Reads the data statements in order; the n-th statement is stored into
     * TWIN.getTwinForIndex(n). Values and GUI are refreshed even if some statements failed.
     */
    protected void loadAllParameters() {
        loadInputConfiguration();

        final Collection< DataStatement > loadDataStatements = getLoadDataStatements();
        if ( loadDataStatements != null ) {

            byte[] last = null;
            checkBootStatus();

            final long startLoadTime = System.currentTimeMillis();
            int i = 0;

            // alle ermittelten Datenbereiche einlesen
            for ( final DataStatement loadDataStatement : loadDataStatements ) {

                // Repeats while the transfer returns null and retries remain, or while
                // updateUnitData fails and under 30 s have passed. The 30 s run from the start of
                // the whole load, not per statement. After three null replies,
                // updateUnitData(null) returns false, so null replies keep being retried until the
                // 30 s are used up and retry goes negative.
                int retry = 3;
                boolean updated = false;
                do {
                    last = transferData( TransferMode.READ, loadDataStatement.getData(), loadDataStatement.getTimeout(), loadDataStatement
                        .getBytes2Receive(), true );
                    --retry;
                } while ( ( ( last == null ) && ( retry > 0 ) ) || ( !( updated = updateUnitData( last, TWIN.getTwinForIndex( i ) ) ) && ( ( System
                    .currentTimeMillis() - startLoadTime ) < 30000 ) ) );

                // The port position is shown 1-based: position 2 on carrier 1 gives "(3/1)".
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
                ++i;
            }
            storeAllDataToValues();
            updateGuiParameters();
            setChannelUnitModified( false );
        }
    }


    protected boolean loadInputConfigurationDataFromUFX() {
        return true;
    }


    /**
     * Führt ein Polling (Statusabfrage) der UFO Einheit durch und gibt ein Byte Array der Länge '<code>5+m*n</code>' zurück. Wobei m der Anzahl
     * der zurückgelieferten Blöcke (dzt. max. 2) und n der Länge eines einzelnen Blocks entspricht.<br />
     * Musterdatenpaket:<br />
     * <code> sourceid, destid, cmdheader, plusleng(m*n), kommando, check, block, block, check, checksum </code>
     * 
     * @return Polling Daten oder <code>null</code>, wenn eine Übertragung momentan nicht möglich ist.
     */
    protected abstract byte[] performPolling();


    /**
     * The communication lock is held only while polling. Unpacking and storing the data happen
     * after it is released.
     */
    public void queryPollingDataFromExtThread() {
        if ( getPortController() == null ) {
            return;
        }

        final ReentrantLock lock = getPortController().getCommunicationLock();
        lock.lock();
        byte[] pollingData = null;
        try {
            setIgnorePolling( false );

            pollingData = performPolling();

        } finally {
            lock.unlock();
        }

        if ( pollingData != null ) {

            storePollingData( extractPollingData( pollingData ) );
            LOGGER.info( "--- polling (ext) --- [" + HexCodeUtility.toString( getUnit().getType(), 2, true ) + "] ("
                + ( getPortController().getPortPosition() + 1 ) + "/"
                + getPortController().getControlPanel().getModuleCarrierNumber() + ")" );
        }
    }


    /**
     * A twin without an "all" parameter set counts as success. Exceptions from extract reach the
     * catch in updateUnitData.
     */
    protected boolean setAllParameters(final byte[] parameters, final TWIN twin) {
        final BunchParameterSet parameterSet = getUnit().getAllParameterSet( twin );
        if ( parameterSet == null ) {
            return true;
        }

        for ( final BunchParameter parameter: (Collection< BunchParameter >) parameterSet.getBunchParameters() ) {
            parameter.extract( this, parameters );
        }

        return true;
    }


    /**
     * Startet das Polling, wenn das Frame angezeigt werden konnte.
     */
    public boolean showPortFrame() {
        if ( super.showPortFrame() ) {
            startPolling();
            return true;
        }
        return false;
    }


    /**
     * Wird aufgerufen, wenn der Port deaktiviert wird
     */
    public void destroyPortFrame() {
    }


    /**
     * Speichert die Daten eines Poll-Blocks. Dabei sind mehrere Parameter zu beachten.<br />
     * Es gibt grundsaetzlich zwei Polling-Intervalle zur Auswahl. Diese sind per Reiter am unteren Rand des InternalFrames anzuwaehlen. <br />
     * Daher muss beim Speichern die jeweils gewaehlte Reiternummer mitgeprueft werden, um die Gueltigkeit der Daten erstens pruefen und
     * zweitens speichern zu koennen.
     * 
     * @param pollingData Rohdaten des Polling Blocks
     * @see UserInterfaceFixedAttributes
     */
    public void storePollingData(final byte[] pollingData) {

        // With more than one polling set, data arriving while a tab beyond TWIN.B is selected is
        // dropped. Without a port frame the data goes to TWIN.A.
        if ( ( getUnit().getNumberOfPollingParameterSets() > 1 ) && ( getPortFrame() != null )
            && ( getPortFrame().getSelectedTabIndex() > TWIN.B.getIndex() ) ) {
            return;
        }

        final TWIN twin = getPortFrame() == null ? TWIN.A : TWIN.getTwinForIndex( getPortFrame().getSelectedTabIndex() );

        final BunchParameterSet parameterSet = getUnit().getPollingParameterSet( twin );
        if ( parameterSet == null ) {
            return;
        }

        // Zerlege Pollingblock und speichere die Daten
        for ( final BunchParameter parameter: (Collection< BunchParameter >) parameterSet.getBunchParameters() ) {
            parameter.extract( this, pollingData );
        }
    }


    /**
     * Byte 3 is the payload length. A missing unit, null data or a short packet clears continueTX
     * and returns false. An exception during unpacking is only logged and returns false without
     * touching continueTX.
     */
    protected boolean updateUnitData(final byte[] gatherData, final TWIN twin) {
        if ( getUnit() == null ) {
            setContinueTX( false );
            setLastErrorMessage( "Unit object is null." );
            return false;
        }

        if ( gatherData == null ) {
            setContinueTX( false );
            setLastErrorMessage( "Unable to receive data. Channel unit does not respond." );
            LOGGER
                .error( "AbstractUfoCompactControllerBase.updateUnitData(...): Corrupted data package received from unit. Package: null" );

        } else {
            if ( ( gatherData.length >= 6 ) || ( ( getUnit().isParametric() ) && ( gatherData.length >= 5 ) ) ) {
                try {
                    if ( getUnit().isParametric() ) {
                        // Parametric units skip byte 4. A length byte of 0x07 copies 6 bytes from
                        // index 5 to 10. A length byte of 0 gives a negative size, which ends in
                        // the catch below. A packet of exactly 5 bytes leaves data all zeros.
                        byte[] data = new byte[( gatherData[3] & 0xFF ) - 1];
                        if ( gatherData.length > 5 ) {
                            System.arraycopy( gatherData, 5, data, 0, data.length );
                        }
                        return setAllParameters( data, twin );
                    }
                    // Non-parametric units copy length-byte bytes from index 4. A packet shorter
                    // than 4 plus that length throws and ends in the catch below.
                    byte[] data = new byte[gatherData[3] & 0xFF];
                    System.arraycopy( gatherData, 4, data, 0, data.length );
                    return setAllParameters( data, twin );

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

}
