/*
 * Controls a channel unit whose output twins share satellite input frontends. It keeps the unit's
 * parameters, the Swing frame and the device in step through parameter transfers and byte-coded
 * data statements. The satellite, LO and input-frequency handlers store a value on one frontend
 * and copy it to every twin whose FRONTENDNUMBER points at that frontend; several other handlers
 * clear the stream tabs that depend on the frontend. Polling runs performPolling to read raw
 * bytes, storePollingData to split them into per-twin parameter sets, and handlePollingParameter
 * and updatePollingGUIComponents to refresh combos and fields. uploadAllData2Unit stops polling,
 * replays the frontend, TV/radio, output and RDS settings under the port's communication lock,
 * then restores each twin's saved program and language. The busyCounters array makes every
 * handle...Event method that takes a twin return at once while that twin's counter is nonzero.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.application.prefs.FrequencyPrefs;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.Coderate;
import de.zalbenex.usw30.common.IMediaTypeListener;
import de.zalbenex.usw30.common.SnrUtility;
import de.zalbenex.usw30.common.TranscoderListUtil;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.common.types.UswFrequency;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.globalproperties.IChannelUnitProperties;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;
import de.zalbenex.usw30.gui.controller.CIConfigPanelController;
import de.zalbenex.usw30.gui.controller.RDSPanelController;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.BunchParameter;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.data.SatControlElement;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import javax.swing.event.ChangeListener;

/**
 * Per-twin state lives in arrays indexed by GUIElement.TWIN.getIndex() and in maps keyed by the
 * TWIN itself. Parameter names come from UfoCompactParameterNamesUFO313, built with a frontend
 * suffix such as "I" or "II", with a twin description or with a twin name. One logical value can
 * therefore exist under several names, and many methods here copy it from one name to another. The
 * class is also the IMediaTypeListener that carries a sat control's TV/radio choice into the
 * stream combos.
 */
public class UfoCompactControllerUFO313 extends AbstractUfoCompactControllerBaseV1 implements IMediaTypeListener {

   /**
    * Suffixes indexed by frontend or twin index: index 0 gives "I" and index 1 gives "II".
    * setAllParameters uses the twin index minus one, so TWIN.B maps to "I" and TWIN.C to "II". The
    * eight entries match the eight twins A..H accepted by the getters at the end of the class.
    */
   static final String[] twinSuffixes = new String[] {"I", "II", "III", "IV", "V", "VI", "VII", "VIII"}; //$NON-NLS-1$
   /**
    * Indexed by a raw code-rate byte minus one in storePollingData. Byte 1 gives DVB_S_1_2 and
    * byte 6 gives DVB_S_7_8. Byte 0, any negative byte and anything above the table length of 6
    * are shown as "---" instead.
    */
   private static final Coderate[] coderateTable = new Coderate[] {Coderate.DVB_S_1_2, Coderate.DVB_S_2_3, Coderate.DVB_S_3_4, Coderate.DVB_S_5_6, Coderate.DVB_S_6_7, Coderate.DVB_S_7_8};
   
   /**
    * One shared ActionEvent that the upload methods pass when they call a stored listener's
    * actionPerformed directly, without any user action on the combo. Its source is a private
    * Object, so it equals no Swing component the listeners could compare it with.
    */
   static final ActionEvent syncEvent = new ActionEvent(new Object(), 200174, "DO NOT USE THREAD", 1L, 0);

   // frontend and tv/radio combo listeners
   private final Map frontendListeners = new HashMap();
   /**
    * Each listener map keeps the exact instance registered for a twin. dispose removes that same
    * instance from the combo, and the upload methods fire it through actionPerformed without
    * touching the widget. A twin with no entry is skipped by both.
    */
   private final Map tvRadioListeners = new HashMap();

   /**
    * One counter per possible twin, eight in all, matching twinSuffixes. A nonzero entry makes
    * that twin's guarded handlers return before doing anything. Increments and decrements happen
    * inside synchronized(this) blocks in initGUIComponents and handlePollingParameter, and always
    * in try/finally pairs. The handlers read the entries without taking that lock.
    */
   volatile int busyCounters[] = {0, 0, 0, 0, 0, 0, 0, 0};

   // stream combos
   Map tvRadioMaps[];

   /**
    * Per-twin flags sized in initController. clearStreamCombos sets both to true, and
    * handlePollingParameter raises them when a twin's SI table changed. Both whole arrays, not
    * single entries, are handed to TranscoderListUtil.pollTVRadioData together with the twin.
    */
   private boolean pendingStreamUpdate[];

   boolean pendingSiUpdate[];

   /**
    * Program and language combo listeners, kept per twin for the same removal and
    * direct-invocation purposes as the frontend map.
    */
   private final Map programListeners = new HashMap();
   private final Map languageListeners = new HashMap();

   // output combos
   private final Map hfPowerListeners = new HashMap();
   /**
    * Output-tab listeners per twin. frequencyListeners holds OutputFrequencyListener instances
    * registered both as change listener and as focus listener on the spinner, which is why dispose
    * casts the stored value back to remove both registrations.
    */
   private final Map frequencyListeners = new HashMap();
   private final Map levelListeners = new HashMap();
   private final Map audioModeListeners = new HashMap();
   private final Map volumeListeners = new HashMap();
   
   /**
    * CI panel controller used by updateCiSlot, updatePollingGUIComponents and
    * initCiConfigParameters. Those methods dereference it without a null check, so it has to be
    * assigned before any of them runs.
    */
   CIConfigPanelController ciConfigPanel;

   // extra tab
   final Map rdsControllers = new HashMap();

   // main frame
   UfoCompactFrameUFO313 frame;
   /**
    * Tab listener that dispose detaches from the frame before disposing the frame, and then sets
    * to null.
    */
   ChangeListener tabChangeListener;

   /**
    * Monitor held in handlePollingParameter around each twin's pollTVRadioData call, so two
    * threads running handlePollingParameter never refresh program lists at the same time.
    */
   final Object pollLock = new Object();

   /**
    * Created in initController only while null, so it survives repeated initialisation. dispose
    * releases it and sets it back to null, so the next initController builds a new one and
    * registers the parameters again.
    */
   private TranscoderListUtil transcoderListUtil;

   @Override
public String getVersion() {
      return "1.12"; //$NON-NLS-1$
   }//getVersion

   /* (non-Javadoc)
    * @see de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBaseV1#getBriefInformation()
    */
   @Override
   protected String[] getBriefInformation() {
      // Builds a flat row-major table of seven rows: header, satellite, transponder, ZF frequency,
      // program, language and output frequency. Each row is a label followed by one cell per twin,
      // so the width is multiplicity + 1, the same as getNumberOfTooltipColumns. With two twins
      // the array holds 21 entries: 0..2 are the header, 3..5 the satellite row, 6..8 the
      // transponder row, and so on.
      final int twinMultiplicity = getUnit().getTwinType().getMultiplicity();
      final String[] ret = new String[ 7 * ( twinMultiplicity + 1 ) ];
      int i = 0;

      // The top-left cell is a blank so the header row stays aligned with the label column below
      // it.
      ret[i++] = " ";
      for ( int k = 1; k <= twinMultiplicity; k++ ) {
         ret[i++] = RESOURCE_BUNDLE.getString( "ChannelUnit.octo" ) + " " + k; //$NON-NLS-1$ //$NON-NLS-2$
      }

      // Frontend number per twin, read once and reused by the satellite and ZF rows. Those rows
      // turn it into a suffix with "II".substring(0, n + 1): 0 gives "I" and 1 gives "II", so only
      // 0 and 1 are valid there.
      final byte[] frontendNumbers = new byte[ twinMultiplicity ];
      for ( int iTwin = 0; iTwin < twinMultiplicity; iTwin++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( iTwin );
         frontendNumbers[ iTwin ] = ( ( Byte ) getUnit().getParameter( UfoCompactParameterNamesUFO313.FRONTENDNUMBER
               .getName( twin.getName() ) ).getValue() ).byteValue();
      }

      ret[i++] = RESOURCE_BUNDLE.getString( "ChannelUnit.satellite" ); //$NON-NLS-1$
      for ( int iTwin = 0; iTwin < twinMultiplicity; iTwin++ ) {
         final String suffix = "II".substring( 0, frontendNumbers[ iTwin ] + 1 );
         final short satID = getUnit().getParameter(UfoCompactParameterNamesUFO313.SATID.getName(suffix ) ).getShortValue();
         final Satellite sat = SatController.getInstance().getSatellite( satID );
         ret[i++] = getNonEmptyString( sat == null ? " " : sat.getDisplayName() );
      }

      ret[i++] = RESOURCE_BUNDLE.getString( "ChannelUnit.transponder" ); //$NON-NLS-1$
      for ( int k = 0; k < twinMultiplicity; k++ ) {
         // The slot is reserved before the checks, so the row keeps its width even when the cell
         // ends up empty.
         final int myPos=i++;
         final GUIElement.TWIN myTwin=GUIElement.TWIN.getTwinForIndex( k );
         // Transponder values come from the frontend this twin uses, looked up by that frontend's
         // TWIN description rather than by the twin's own name.
         final GUIElement.TWIN masterTwin=GUIElement.TWIN.getTwinForIndex(getUnit().getParameter(
               UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName( myTwin.getName() ) ).getByteValue().byteValue());
         final Float zfString=getUnit().getParameter(
               UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName(masterTwin.getDescription() ) ).getFloatValue();
         final Integer loString=getUnit().getParameter(
               UfoCompactParameterNamesUFO313.LOFREQUENCY.getName(masterTwin.getDescription() ) ).getIntValue();
         // The absolute frequency is ZF plus LO: a ZF of 1200 MHz on an LO of 9750 MHz gives 10950
         // MHz. If either value is null or zero, the cell is left as an empty string.
         if(zfString!=null && zfString.floatValue()!=0f && loString!=null && loString.intValue()!=0){
            final UswFrequency freq=new UswFrequency( zfString.floatValue()+loString.intValue(), UswFrequency.Unit.MHZ );
            ret[myPos] = freq.getDisplayTextRoundedValueMHz( null ) + " " +  //$NON-NLS-1$
            "MHz" + ", " + getTransponderName2(myTwin); //$NON-NLS-1$ //$NON-NLS-2$
         }else{
            ret[myPos] = "";
         }
      }

      ret[i++] = RESOURCE_BUNDLE.getString( "ChannelUnit.zffrequency" ); //$NON-NLS-1$
      for ( int iTwin = 0; iTwin < twinMultiplicity; iTwin++ ) {
         final String suffix = "II".substring( 0, frontendNumbers[ iTwin ] + 1 );
         ret[i++] = getNonEmptyString( getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName(suffix ) ).getValue() )
         + " " + "MHz"; //$NON-NLS-1$ //$NON-NLS-2$
      }

      ret[i++] = RESOURCE_BUNDLE.getString( "ChannelUnit.program" ); //$NON-NLS-1$
      for ( int iTwin = 0; iTwin < twinMultiplicity; iTwin++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( iTwin );
         ret[i++] = getNonEmptyString( getUnit().getParameter(UfoCompactParameterNamesUFO313.CURRENTPROGRAM.getName(
               twin.getName() ) ).getValue() );
      }

      ret[i++] = RESOURCE_BUNDLE.getString( "ChannelUnit.language" ); //$NON-NLS-1$
      for ( int iTwin = 0; iTwin < twinMultiplicity; iTwin++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( iTwin );
         ret[i++] = getNonEmptyString( getUnit()
               .getParameter( UfoCompactParameterNamesUFO313.CURRENTLANGUAGE.getName() + twin.getName() ).getValue() );
      }

      ret[i++] = RESOURCE_BUNDLE.getString( "ChannelUnit.frequency.output" ); //$NON-NLS-1$
      for ( int iTwin = 0; iTwin < twinMultiplicity; iTwin++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( iTwin );
         ret[i++] = getNonEmptyString( getUnit().getParameter(UfoCompactParameterNamesUFO313.OUTPUTFREQUENCY.getName(
               twin.getName() ) ).getValue() )
         + " " + "MHz"; //$NON-NLS-1$ //$NON-NLS-2$
      }

      return ret;
   }//getBriefInformation

   /**
    * Matches the row width of getBriefInformation: one label column plus one column per twin.
    */
   @Override
public int getNumberOfTooltipColumns() {
      return getUnit().getTwinType().getMultiplicity() + 1;
   }

   /* (non-Javadoc)
    * @see de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBaseV1#getLoadDataStatements()
    */
   @Override
   protected Collection getLoadDataStatements() {
      // Before the reads are queued, every twin's stream combos and stream parameters and both CI
      // slots are reset. Program lists and slot data from a previous load therefore do not stay on
      // screen while the new data arrives.
      final int multiplicity = getUnit().getTwinType().getMultiplicity();

      // clear values
      for ( int i = 0; i < multiplicity; i++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
         clearStreamCombos( twin );
         resetStreamComboParamValues( twin );
      }
      resetCiConfigParamValues();
      
      final Collection statements = new ArrayList( multiplicity );
      // One six-byte read per twin that has an all-parameter set. Twins without one are skipped,
      // so the collection can hold fewer than multiplicity statements. The page bytes 12 and 0x02
      // are the same pair performPolling sends (0x0C, 0x02), here combined with the all-parameter
      // set's address and parameter byte.
      for ( int iTwin = 0; iTwin < multiplicity; iTwin++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( iTwin );
         final IBunchParameterSetInfo psInfo = getUnit().getAllParameterSet( twin );
         if ( psInfo != null ) {
            final byte bank = psInfo.getUfoAddress();
            final byte set = 0;
            final byte page3 = 12;
            final byte page4 = (byte)0x02;
            final byte parameter = psInfo.getUfoParam();
            final byte length = 0;
            statements.add(new DataStatement(new byte[] {bank, set, page3, page4, parameter, length}, 262, 2000 ) );
         }//if
      }//for

      return statements;
   }//getLoadDataStatements

   @Override
   protected Collection getReloadStatements() {
      // Four five-byte statements, one for each first byte 1 to 4. That is the same range the save
      // statements use and that getBootStatusByteControllers returns.
      final Collection statements = new ArrayList( 4 );
      for ( int i = 1; i <= 4; i++ ) {
         statements.add( new DataStatement( new byte[] {
               (byte)i, (byte)0x00, (byte)0x03, (byte)0x01, (byte)0x00} ) );
      }
      return statements;
   }//getReloadStatements

   @Override
protected Collection getSaveDataStatements() {
      // Four four-byte statements for first bytes 1 to 4. Unlike the reload statements, each also
      // carries the two extra DataStatement arguments 262 and 1000.
      final Collection statements = new ArrayList( 4 );
      for ( int i = 1; i <= 4; i++ ) {
         statements.add( new DataStatement( new byte[] {
               (byte)i, (byte)0x00, (byte)0x0E, (byte)0x00}, 262, 1000 ) );
      }
      return statements;
   }//getSaveDataStatements

   @Override
protected DataStatement getVersionStatement() {
      return new DataStatement( new byte[] {
            (byte)0x01, (byte)0x00, (byte)0x50, (byte)0x00} );
   }//getVersionStatement

   /* (non-Javadoc)
    * @see de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBaseV1#performPolling()
    */
   @Override
   protected byte[] performPolling() {
      // The selected tab decides what is polled. The extras tab polls nothing, the CI tab polls
      // only the two CI slot states, and any other tab polls every twin's polling parameter set.
      // In the last case the payloads are concatenated in twin order for storePollingData. Only
      // that last branch returns data; the other two report success and return null.
      byte[] allPollingData = null;

      // no polling for extras tab, slot states only for ci tab
      if ( frame != null && frame.getSelectedTabIndex() == frame.getExtrasTabIndex() ) {
         // Counted as a successful poll even though nothing was read.
         setLastPollingResult( true );
         return null;
      } else if ( frame != null && frame.getSelectedTabIndex() == frame.getCiTabIndex() ) {
         // Slots 0 and 1 are asked one at a time. The seventh message byte carries the slot index,
         // and the slot's parameter supplies address and parameter byte.
         for ( int i = 0; i < 2; i++ ) {
            final byte bank = getUnit().getParameter(
                  UfoCompactParameterNamesUFO313.SLOTSTATE.getName(Integer.toString( i ) ) ).getUfoAddress();
            final byte set = (byte)0x00;
            final byte page3 = (byte)0x0C;
            final byte page4 = (byte)0x03;
            final byte parameter = getUnit().getParameter(
                  UfoCompactParameterNamesUFO313.SLOTSTATE.getName(Integer.toString( i ) ) ).getUfoParam();
            final byte length = (byte)0x00;
            final byte slot = (byte)i;
            final byte[] message = new byte[] {
                  bank, set, page3, page4, parameter, length, slot};
            final byte[] response = transferData( IPlugin.TransferMode.READ, message, false );
            // A reply is accepted only if it has at least six bytes and byte 4 is zero. Byte 5 is
            // then stored as the slot state; otherwise the previous state stays untouched.
            if ( response != null && response.length > 5 && response[4] == 0 ) {
               getUnit().getParameter(
                     UfoCompactParameterNamesUFO313.SLOTSTATE.getName(Integer.toString( i ) ) ).setValue(
                     Byte.valueOf( response[5] ) );
            }
         }//for

         // The CI refresh is queued on the AWT event dispatch thread with EventQueue.invokeLater
         // instead of running on the polling thread.
         EventQueue.invokeLater( new PollingRefreshTask(this) );
         setLastPollingResult( true );
         return null;
      }//if

      final int multiplicity = getUnit().getTwinType().getMultiplicity();
      for ( int i = 0; i < multiplicity; i++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
         final IBunchParameterSetInfo psInfo = getUnit().getPollingParameterSet( twin );
         // A twin without a polling set contributes no bytes. storePollingData skips the same twin
         // without advancing its offset, so the byte layout of both methods stays aligned.
         if ( psInfo == null ) {
            LOGGER.info( "UfoCompactControllerUFO313.performPolling(...): Unable to get " + //$NON-NLS-1$
                  "polling parameter set for controller " + twin.getName() ); //$NON-NLS-1$
            continue;
         }//if

         final byte bank = psInfo.getUfoAddress();
         final byte set = (byte)0x00;
         final byte page3 = (byte)0x0C;
         final byte page4 = (byte)0x02;
         final byte parameter = psInfo.getUfoParam();
         final byte length = (byte)0x00;
         final byte[] message = new byte[] {
               bank, set, page3, page4, parameter, length};

         final byte[] pollingData = transferData(
               IPlugin.TransferMode.READ, message, 1000, 262, false );
         // One failed read fails the whole poll and discards the bytes already collected for
         // earlier twins.
         if ( pollingData == null ) {
            setLastPollingResult( false );
            return null;
         }//if

         // Payload length is byte 3 read unsigned, minus one, and copying starts at index 5. A
         // length byte of 0x21 (33) copies 32 bytes, indices 5 to 36. A length byte of 0 gives
         // length -1, and the array allocation then throws NegativeArraySizeException.
         final byte[] data = new byte[ ( pollingData[3] & 0x000000FF ) - 1 ];
         System.arraycopy( pollingData, 5, data, 0, data.length );

         // Payloads are appended in twin order. storePollingData advances by each set's
         // getLength(), so each payload has to be exactly that many bytes for later twins to be
         // read at the right offset.
         if ( allPollingData == null ) {
            allPollingData = data;
         } else {
            final byte[] newData = new byte[ allPollingData.length + data.length ];
            System.arraycopy( allPollingData, 0, newData, 0, allPollingData.length );
            System.arraycopy( data, 0, newData, allPollingData.length, data.length );
            allPollingData = newData;
         }//if
      }//for

      // Reported as failed when no twin returned data, which includes a multiplicity of zero.
      setLastPollingResult( allPollingData != null );
      return allPollingData;
   }//performPolling

   @Override
public void initController( ChannelUnit unit, USW30PortController pc ) {
      // A null unit gives multiplicity 0 and empty arrays.
      final int multiplicity = unit == null ? 0 : unit.getTwinType().getMultiplicity();

      // The per-twin arrays are created before the base initialisation and sized by multiplicity.
      // Every later access by twin.getIndex() must therefore stay below that multiplicity.
      tvRadioMaps = new HashMap[ multiplicity ];

      pendingStreamUpdate = new boolean[ multiplicity ];

      pendingSiUpdate = new boolean[ multiplicity ];

      for ( int i = 0; i < multiplicity; i++ ) {
         tvRadioMaps[ i ] = new HashMap();

         // Both flags start true, the same state clearStreamCombos sets, so the first polls treat
         // each twin's program list as stale.
         pendingStreamUpdate[ i ] = true;
         pendingSiUpdate[ i ] = true;
      }//for

      super.initController( unit, pc );
      if ( transcoderListUtil == null ) {
         transcoderListUtil = new TranscoderListUtil( this );
      }

      if ( getUnit() != null ) {
         if ( multiplicity > 0 ) {
            // Each twin's twelve stream-related parameters are registered under their roles, so
            // the utility can reach these exact Parameter objects by role and twin. The names are
            // built from the twin's name.
            for ( int k = 0; k < multiplicity; k++ ) {
               // register the twin's parameters with the transcoder list utility
               final GUIElement.TWIN twin=GUIElement.TWIN.getTwinForIndex( k );
               final String name = twin.getName();
               transcoderListUtil.setParameter( TranscoderListUtil.PARAMETER.SAT_ID, twin,
                     getUnit().getParameter(UfoCompactParameterNamesUFO313.SATID.getName(name ) ) );
               transcoderListUtil.setParameter( TranscoderListUtil.PARAMETER.INPUT_FREQ, twin,
                     getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName(name ) ) );
               transcoderListUtil.setParameter( TranscoderListUtil.PARAMETER.LO_FREQ, twin,
                     getUnit().getParameter(UfoCompactParameterNamesUFO313.LOFREQUENCY.getName(name ) ) );
               transcoderListUtil.setParameter( TranscoderListUtil.PARAMETER.TV_RADIO_MODE, twin,
                     getUnit().getParameter(UfoCompactParameterNamesUFO313.TVRADIOMODE.getName(name ) ) );
               transcoderListUtil.setParameter( TranscoderListUtil.PARAMETER.CURRENT_PROGRAM, twin,
                     getUnit().getParameter(UfoCompactParameterNamesUFO313.CURRENTPROGRAM.getName(name ) ) );
               transcoderListUtil.setParameter( TranscoderListUtil.PARAMETER.SID_TV, twin,
                     getUnit().getParameter(UfoCompactParameterNamesUFO313.SIDOFTVPROGRAM.getName(name ) ) );
               transcoderListUtil.setParameter( TranscoderListUtil.PARAMETER.SID_RADIO, twin,
                     getUnit().getParameter(UfoCompactParameterNamesUFO313.SIDOFRADIOPROGRAM.getName(name ) ) );
               transcoderListUtil.setParameter( TranscoderListUtil.PARAMETER.CURRENT_LANG, twin,
                     getUnit().getParameter(UfoCompactParameterNamesUFO313.CURRENTLANGUAGE.getName(name ) ) );
               transcoderListUtil.setParameter( TranscoderListUtil.PARAMETER.NUM_TV_PROGRAMS, twin,
                     getUnit().getParameter(UfoCompactParameterNamesUFO313.NUMTVPROGRAMS.getName(name ) ) );
               transcoderListUtil.setParameter( TranscoderListUtil.PARAMETER.NUM_RADIO_PROGRAMS, twin,
                     getUnit().getParameter(UfoCompactParameterNamesUFO313.NUMRADIOPROGRAMS.getName(name ) ) );
               transcoderListUtil.setParameter( TranscoderListUtil.PARAMETER.NUM_TV_LANGS, twin,
                     getUnit().getParameter(UfoCompactParameterNamesUFO313.NUMTVLANGUAGES.getName(name ) ) );
               transcoderListUtil.setParameter( TranscoderListUtil.PARAMETER.NUM_RADIO_LANGS, twin,
                     getUnit().getParameter(UfoCompactParameterNamesUFO313.NUMRADIOLANGUAGES.getName(name ) ) );
            }//for
         }//if
      }//if
   }//initController

   @Override
   public void initPortFrame() {
      // A frame already present ends the call. Otherwise ControllerPanelSetupTask is scheduled
      // through InvocationUtility.invokeASAP with this controller.
      if ( frame != null ) {
         return;
      }//if

      InvocationUtility.invokeASAP( new ControllerPanelSetupTask(this) );

   }//initPortFrame

/**
 * Requires frame to exist. Each listener is stored before it is added to its combo, so dispose can
 * remove the same instance and the upload methods can fire it directly with syncEvent.
 */
public void initStreamTabActions() {
      final int multiplicity = getUnit().getTwinType().getMultiplicity();
      for ( int i = 0; i < multiplicity; i++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );

         final ActionListener frontendListener = new FrontendComboAction(this,twin);
         frontendListeners.put( twin, frontendListener );
         frame.getFrontendCombo( twin ).addActionListener( frontendListener );
         
         final ActionListener tvRadioListener = new TvRadioComboAction(this,twin);
         tvRadioListeners.put( twin, tvRadioListener );
         frame.getTvRadioCombo( twin ).addActionListener( tvRadioListener );

         final ActionListener programListener = new ProgramComboAction(this,twin);
         programListeners.put( twin, programListener );
         frame.getProgramCombo( twin ).addActionListener( programListener );

         final ActionListener languageListener = new FrontendLanguageAction(this,twin);
         languageListeners.put( twin, languageListener );
         frame.getLanguageCombo( twin ).addActionListener( languageListener );
      }//for
   }//initStreamTabActions

/**
 * Same pattern as initStreamTabActions, for the output tab. It requires frame and one set of
 * output combos and a spinner per twin.
 */
public void initOutputTabActions() {
      final int multiplicity = getUnit().getTwinType().getMultiplicity();
      for ( int i = 0; i < multiplicity; i++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );

         // hf power
         final ActionListener hfPowerListener = new HfPowerAction(this, twin);
         hfPowerListeners.put( twin, hfPowerListener );
         frame.getHfPowerCombo( twin ).addActionListener( hfPowerListener );

         // frequency
         final OutputFrequencyListener outputFrequencyListener = new OutputFrequencyListener(this,twin);
         frame.getFrequencySpinner( twin ).addChangeListener( outputFrequencyListener );
         // use same listener as focus listener
         frame.getFrequencySpinner( twin ).addFocusListener( outputFrequencyListener );
         frequencyListeners.put( twin, outputFrequencyListener );

         // output level
         final ActionListener outputLevelListener = new OutputLevelAction(this,twin);
         levelListeners.put( twin, outputLevelListener );
         frame.getLevelCombo( twin ).addActionListener( outputLevelListener );

         // audio mode
         final ActionListener audioModeListener = new AudioModeAction(this,twin);
         audioModeListeners.put( twin, audioModeListener );
         frame.getAudioModeCombo( twin ).addActionListener( audioModeListener );

         // audio volume
         final ActionListener volumeListener = new VolumeComboAction(this,twin);
         volumeListeners.put( twin, volumeListener );
         frame.getVolumeCombo( twin ).addActionListener( volumeListener );
      }//for
   }//initOutputTabActions

public void initExtrasTabActions() {
   }//initExtrasTabActions

   @Override
public void dispose() {
      // Listeners are detached per twin, using the instances stored in the maps, before the base
      // dispose runs and before the frame is disposed. A twin without a stored listener is
      // skipped. frame is dereferenced whenever a listener exists, so it must still be set at this
      // point.
      final int multiplicity = getUnit().getTwinType().getMultiplicity();
      for ( int i = 0; i < multiplicity; i++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
         ActionListener actionListener = (ActionListener)frontendListeners.get( twin );
         if ( actionListener != null ) {
            frame.getFrontendCombo( twin ).removeActionListener( actionListener );
         }

         actionListener = (ActionListener)tvRadioListeners.get( twin );
         if ( actionListener != null ) {
            frame.getTvRadioCombo( twin ).removeActionListener( actionListener );
         }

         actionListener = (ActionListener)programListeners.get( twin );
         if ( actionListener != null ) {
            frame.getProgramCombo( twin ).removeActionListener( actionListener );
         }

         actionListener = (ActionListener)languageListeners.get( twin );
         if ( actionListener != null ) {
            frame.getLanguageCombo( twin ).removeActionListener( actionListener );
         }

         actionListener = (ActionListener)hfPowerListeners.get( twin );
         if ( actionListener != null ) {
            frame.getHfPowerCombo( twin ).removeActionListener( actionListener );
         }

         // The frequency listener was registered both as change and as focus listener, so both
         // registrations are removed here.
         ChangeListener changeListener = (ChangeListener)frequencyListeners.get( twin );
         if ( changeListener != null ) {
            frame.getFrequencySpinner( twin ).removeFocusListener( (OutputFrequencyListener)changeListener );
            frame.getFrequencySpinner( twin ).removeChangeListener( changeListener );
         }

         actionListener = (ActionListener)levelListeners.get( twin );
         if ( actionListener != null ) {
            frame.getLevelCombo( twin ).removeActionListener( actionListener );
         }

         actionListener = (ActionListener)audioModeListeners.get( twin );
         if ( actionListener != null ) {
            frame.getAudioModeCombo( twin ).removeActionListener( actionListener );
         }

         actionListener = (ActionListener)volumeListeners.get( twin );
         if ( actionListener != null ) {
            frame.getVolumeCombo( twin ).removeActionListener( actionListener );
         }

         // RDS controllers are disposed here, but they are only dropped from the map after
         // super.dispose().
         final RDSPanelController rdsPanelController = (RDSPanelController)rdsControllers.get( twin );
         if ( rdsPanelController != null ) {
            rdsPanelController.dispose();
         }
      }
      super.dispose();

      // The per-twin maps are emptied but the array itself is kept. initController replaces it on
      // the next initialisation.
      for ( int i = 0; i < tvRadioMaps.length; i++ )
         tvRadioMaps[i].clear();
      frontendListeners.clear();
      tvRadioListeners.clear();
      programListeners.clear();
      languageListeners.clear();
      hfPowerListeners.clear();
      frequencyListeners.clear();
      levelListeners.clear();
      audioModeListeners.clear();
      volumeListeners.clear();
      rdsControllers.clear();

      if ( transcoderListUtil != null ) {
         transcoderListUtil.dispose();
         transcoderListUtil = null;
      }

      // The tab listener is removed before frame.dispose(), and both references are set to null,
      // so a later initPortFrame schedules a new setup.
      if ( frame != null ) {
         frame.removeTabChangeListener( tabChangeListener );
         frame.dispose();
         frame = null;
         tabChangeListener = null;
      }
   }//dispose

   public void handleInputSwitchEventI() {
      handleInputSwitchEvent( GUIElement.TWIN.A, true );
   }//handleInputSwitchEventI

   public void handleInputSwitchEventII() {
      handleInputSwitchEvent( GUIElement.TWIN.B, true );
   }//handleInputSwitchEventII

   /**
    * Loads the DiSEqC value stored for the input this twin now uses into the twin's DiSEqC combo.
    * It then clears the stream tabs on this frontend, updates the second DiSEqC combo's enabled
    * state and runs handleDiseqcEvent without forcing a write. From the GUI, polling is stopped
    * first and restarted in finally, even if a step throws. The upload path passes false because
    * it has already stopped polling itself.
    */
   public void handleInputSwitchEvent( final GUIElement.TWIN p_twin, final boolean invokeFromGUI ) {
      if ( busyCounters[p_twin.getIndex()] != 0 ) {
         return;
      }

      if(invokeFromGUI){
         stopPolling();
      }
      
      try {
         final String twinString = p_twin.getDescription();
         final byte inputSwitchValue = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTSWITCH.getName(twinString ) ).getValue() ).byteValue();
         // Input switch 0 selects DiSEqC parameter "I" and 1 selects "II", so the value belongs to
         // the input, not to the twin.
         final String suffix = "II".substring( 0, inputSwitchValue + 1 );
         final byte diseqcValue = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.DISEQC.getName(suffix ) ).getValue() ).byteValue();
         getUnit().getGUIElement( "diseqcCombo" + twinString ).setGUIObjectValue( diseqcValue, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);

         clearStreamTabForFrontend( p_twin );

         updateAfterInputSwitchChange();
         // The transfer flag follows invokeFromGUI: a GUI change passes true and an upload replay
         // passes false.
         handleDiseqcEvent( p_twin, false, invokeFromGUI );
      }finally{
         if(invokeFromGUI){
            startPolling();
         }
      }
   }//handleInputSwitchEvent

   public void handleSatEventI() {
      handleSatEvent( GUIElement.TWIN.A );
   }//handleSatEventI

   public void handleSatEventII() {
      handleSatEvent( GUIElement.TWIN.B );
   }//handleSatEventII

   /**
    * Reads the selected satellite from the sat control and stores it on this frontend. It also
    * stores it on every twin whose FRONTENDNUMBER equals this frontend's index, then hands it on.
    * Firmware below 0.3 receives it through setSatIDToUFX. From 0.3 on, handleLoFrequencyEvent
    * runs instead, and its additional-parameter transfer is the same path triggerFrontendEvents
    * uses to send satellite IDs.
    */
   public void handleSatEvent( final GUIElement.TWIN p_twin ) {
      if ( busyCounters[p_twin.getIndex()] != 0 ) {
         return;
      }

      final double versionNumber = getUnitSWVersionNumber();

      final SatControlElement sce = getUnit().getSatControlElement(UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName(p_twin.getDescription()) );
      final short satIndex = sce.getControl().handleSatList();

      getUnit().getParameter(UfoCompactParameterNamesUFO313.SATID.getName( p_twin.getDescription() ) ).setShortValue(satIndex);
      final int twinMultiplicity = getUnit().getTwinType().getMultiplicity();
      // Example: with twins A and C both on frontend 0, choosing a satellite on frontend 0 updates
      // SATID for A and for C.
      for ( int i = 0; i < twinMultiplicity; i++ ) {
         final GUIElement.TWIN twin2 = GUIElement.TWIN.getTwinForIndex( i );
         final byte fn = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName(twin2.getName() ) ).getValue() ).byteValue();
         if ( fn == p_twin.getIndex() ) {
            getUnit().getParameter(UfoCompactParameterNamesUFO313.SATID.getName( twin2.getName() ) ).setShortValue(satIndex);
         }
      }

      if(versionNumber<0.3){
         getPortController().setSatIDToUFX( satIndex, p_twin.getIndex(), getUnit().getType() );
      }else{
         handleLoFrequencyEvent(p_twin);
      }
      
      updateFrontendComboTooltips();
   }//handleSatEvent

   public void handleTransponderEventI() {
      handleTransponderEvent( GUIElement.TWIN.A );
   }//handleTransponderEventI

   public void handleTransponderEventII() {
      handleTransponderEvent( GUIElement.TWIN.B );
   }//handleTransponderEventII

   /**
    * Applies the chosen transponder. The sat control refreshes its program list, the symbol rate
    * is written with polling restarted, the tooltips are refreshed, and then the DiSEqC value may
    * be adapted automatically.
    */
   public void handleTransponderEvent( final GUIElement.TWIN p_twin ) {
      if ( busyCounters[p_twin.getIndex()] != 0 ) {
         return;
      }

      final String twinString = p_twin.getDescription();

      final SatControlElement sce = getUnit().getSatControlElement(UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName(twinString ) );
      sce.getControl().handleProgList();
      handleInputSymbolRateEvent( p_twin, true );
      
      updateFrontendComboTooltips();
      
      // adapt DiSEqC if it is set and may be changed automatically
      final byte inputSwitchValue = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTSWITCH.getName(twinString ) ).getValue() ).byteValue();
      final String suffix = "II".substring( 0, inputSwitchValue + 1 );
      final byte diseqcInitialValue = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.DISEQC.getName(suffix ) ).getValue() ).byteValue();
      // Automatic adaptation runs only when this input already has a nonzero DiSEqC value and the
      // frequency preferences allow it. A zero value is never changed by this block.
      if(diseqcInitialValue!=0
            && FrequencyPrefs.getInstance().isDiseqcChangeableAutomatically()){
         final short satID=getUnit().getParameter(UfoCompactParameterNamesUFO313.SATID.getName( twinString ) ).getShortValue();
         // The absolute frequency is ZF plus LO. It feeds both the polarisation lookup and the
         // comparison with the satellite's switch frequency.
         final float frequency=((Float)getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName( twinString ) ).getValue()).floatValue()
         + ((Integer)getUnit().getParameter(UfoCompactParameterNamesUFO313.LOFREQUENCY.getName( twinString ) ).getValue()).intValue();
         
         final ISatelliteConstants.Polarization pol = SatController.getInstance().getPolarization(satID, frequency );
         byte diseqcValue=0;
         // With no known polarisation the result stays 0. A result of 0 is never written below, so
         // the combo keeps its value.
         if ( pol == null ) {
            diseqcValue = 0;
         } else {
            // Base value 1, or 2 for horizontal polarisation, and 2 more at or above the
            // satellite's switch frequency. Example: horizontal at 11900 MHz with a switch
            // frequency of 11700 MHz gives 2 + 2 = 4. A non-horizontal transponder below the
            // switch frequency stays at 1.
            diseqcValue = 1;
            if(ISatelliteConstants.Polarization.Horizontal.equals(pol)){
                diseqcValue = 2;
            }//if
            // above or below the switch frequency
            if(frequency>=FrequencyPrefs.getInstance().getSwitchFrequency(satID)){
                diseqcValue+=2;
            }//if
            
            if(diseqcInitialValue==0){
               if ( inputSwitchValue > 0 ) {
                   diseqcValue += 4;
               }//if
            } else if ( diseqcInitialValue > 4 ) {   // FIXME: 4 is magic number!
                // Example: a current value of 6 and a computed 3 give 7.
                diseqcValue += 4;   
            }//if
            
         }//if
         
         // Set only when the result is nonzero and differs from the current value. The change goes
         // through the combo's GUIElement with the last argument true.
         if(diseqcValue!=0 && diseqcInitialValue!=diseqcValue){
            getUnit().getGUIElement( "diseqcCombo" + twinString ).setGUIObjectValue( diseqcValue, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);
         }//if
         
      }//if
   }//handleTransponderEvent

   public void handleLoFrequencyEventI() {
      handleLoFrequencyEvent( GUIElement.TWIN.A );
   }//handleLoFrequencyEventI

   public void handleLoFrequencyEventII() {
      handleLoFrequencyEvent( GUIElement.TWIN.B );
   }//handleLoFrequencyEventII

   /**
    * Takes the LO frequency from the sat control and stores it on this frontend and on every twin
    * using it. From firmware 0.3 the value is sent in the additional-parameter block, which is
    * marked version 1 first. Older firmware receives it through setLOFrequencyToUFX.
    */
   public void handleLoFrequencyEvent( final GUIElement.TWIN p_twin ) {
      if ( busyCounters[p_twin.getIndex()] != 0 ) {
         return;
      }

      final double versionNumber = getUnitSWVersionNumber();
      
      int loFreqValue=0;
      if(versionNumber>=0.3){
         getUnit().getParameter("additionalParamsVersion" ).setShortValue(( short ) 0x01 );
         loFreqValue=getUnit().getSatControlElement(UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName(p_twin.getDescription()) ).getControl().handleLOFreq();
         // store
         getUnit().getParameter(UfoCompactParameterNamesUFO313.LOFREQUENCY.getName( p_twin.getDescription() ) ).setValue(loFreqValue);
         Parameter param;
         param = getUnit().getParameter( UfoCompactParameterNamesUFO313.WRITEADDITIONALPARAMSVERSION.getName() );
         param.transferToChannelUnit( this, true );
      }else{
         loFreqValue=getUnit().getSatControlElement(UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName(p_twin.getDescription()) ).getControl().handleLOFreq();
         // store
         getUnit().getParameter(UfoCompactParameterNamesUFO313.LOFREQUENCY.getName( p_twin.getDescription() ) ).setValue(loFreqValue);
         getPortController().setLOFrequencyToUFX( loFreqValue, p_twin.getIndex(), getUnit().getType() );
      }
      final int twinMultiplicity = getUnit().getTwinType().getMultiplicity();
      for ( int i = 0; i < twinMultiplicity; i++ ) {
         final GUIElement.TWIN twin2 = GUIElement.TWIN.getTwinForIndex( i );
         final byte fn = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName(twin2.getName() ) ).getValue() ).byteValue();
         if ( fn == p_twin.getIndex() ) {
            getUnit().getParameter(UfoCompactParameterNamesUFO313.LOFREQUENCY.getName( twin2.getName() ) ).setValue(loFreqValue);
         }
      }
   }//handleLoFrequencyEvent

   public void handleInputFrequencyEventI() {
      handleInputFrequencyEvent( GUIElement.TWIN.A, false, true );
   }//handleInputFrequencyEventI

   public void handleInputFrequencyEventII() {
      handleInputFrequencyEvent( GUIElement.TWIN.B, false, true );
   }//handleInputFrequencyEventII

   /**
    * Reads the ZF value from the sat control and clamps it. If it differs from the stored value,
    * or the check is skipped, it stores it on this frontend and on every twin using it, clears the
    * dependent stream tabs, marks the unit modified and writes the value to the unit.
    */
   public void handleInputFrequencyEvent( final GUIElement.TWIN p_twin, final boolean ignoreEqualValuesCheck, final boolean restartPolling ) {
      if ( busyCounters[p_twin.getIndex()] != 0 ) {
         return;
      }

      float value = getUnit().getSatControlElement(UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName(p_twin.getDescription()) ).getControl().handleInputFreq();
      // Any value outside [min, max] is replaced by the minimum. With limits of 950 and 2150, both
      // 900 and 2200 become 950.
      if ( value < getUnit().getSatControlElement(UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName(p_twin.getDescription()) ).getMinFreq()
            || value > getUnit().getSatControlElement(UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName(p_twin.getDescription()) ).getMaxFreq() ) {
         value = ( float ) getUnit().getSatControlElement(UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName(p_twin.getDescription()) ).getMinFreq();
      }

      final float oldValue = ( ( Float )getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName(p_twin.getDescription() ) ).getValue()).floatValue();
      // The comparison is exact float equality. The upload path passes ignoreEqualValuesCheck
      // true, so the value is written even when unchanged.
      if ( oldValue != value || ignoreEqualValuesCheck ) {
         getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName( p_twin.getDescription() ) ).setValue(value);

         if(restartPolling){
            stopPolling();
         }

         final int twinMultiplicity = getUnit().getTwinType().getMultiplicity();
         for ( int i = 0; i < twinMultiplicity; i++ ) {
            final GUIElement.TWIN twin2 = GUIElement.TWIN.getTwinForIndex( i );
            final byte fn = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName(twin2.getName() ) ).getValue() ).byteValue();
            if ( fn == p_twin.getIndex() ) {
               getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName(twin2.getName() ) ).setValue(value);
            }
         }

         clearStreamTabForFrontend( p_twin );

         setChannelUnitModified( true );

         final byte parameter = getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName( p_twin.getDescription() ) ).getUfoParam();
         final byte bank = getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName( p_twin.getDescription() ) ).getUfoAddress();
         // With restartPolling the write runs on THREAD_POOL, and the flag travels with the task.
         // Without it the caller's own thread does the write; in triggerFrontendEvents that
         // happens while the communication lock is held.
         final Runnable task=new FloatParamWriteTask(this,bank, parameter, value, restartPolling);
         if(restartPolling){
            THREAD_POOL.execute( task );
         }else{
            task.run();
         }//if

      }//if
   }//handleInputFrequencyEvent

   /**
    * Unlike the other handlers, these have no busy check and no twin parameter. The control is
    * picked by a literal suffix.
    */
   public void handleZfFrequencyEventI() {
      getUnit().getSatControlElement(UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName( "I" ) ).getControl()
            .handleZfFrequency();
   }//handleZfFrequencyEventI

   public void handleZfFrequencyEventII() {
      getUnit().getSatControlElement(UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName( "II" ) ).getControl()
            .handleZfFrequency();
   }//handleZfFrequencyEventII

   public void handleInputSymbolRateEventI() {
      handleInputSymbolRateEvent( GUIElement.TWIN.A, true );
   }//handleInputSymbolRateEventI

   public void handleInputSymbolRateEventII() {
      handleInputSymbolRateEvent( GUIElement.TWIN.B, true );
   }//handleInputSymbolRateEventII

   /**
    * Stores the symbol rate, clears the dependent stream tabs, marks the unit modified and sends
    * the value as a rounded thousandfold integer. After a load, setAllParameters divides by 1000
    * again for TWIN.B and TWIN.C.
    */
   public void handleInputSymbolRateEvent( final GUIElement.TWIN p_twin, final boolean restartPolling ) {
      if ( busyCounters[p_twin.getIndex()] != 0 ) {
         return;
      }

      if(restartPolling){
         stopPolling();
      }
      
      final String twinString = p_twin.getDescription();
      final float value = getUnit().getSatControlElement(UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName(twinString ) ).getControl().handleSymbolRate();
      getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTSYMBOLRATE.getName(twinString ) ).setValue(value);

      clearStreamTabForFrontend( p_twin );

      setChannelUnitModified( true );

      final byte parameter = getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTSYMBOLRATE.getName( twinString ) ).getUfoParam();
      final byte bank = getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTSYMBOLRATE.getName( twinString ) ).getUfoAddress();
      // Example: 27.5 becomes 27500 and 6.9 becomes 6900.
      final int intValue=(int)Math.round( value *1000.0 );
      // Same threading rule as handleInputFrequencyEvent: a pool thread with restartPolling, the
      // caller's thread without it.
      final Runnable task=new IntParamWriteTask(this, bank, parameter, intValue, restartPolling );
      if(restartPolling){
         THREAD_POOL.execute( task );
      }else{
         task.run();
      }//if
   }//handleInputSymbolRateEvent

   public void handleDiseqcEventI() {
      handleDiseqcEvent( GUIElement.TWIN.A, true, true );
   }//handleDiseqcEventI

   public void handleDiseqcEventII() {
      handleDiseqcEvent( GUIElement.TWIN.B, true, true );
   }//handleDiseqcEventII

   /**
    * Compares the combo index with the DiSEqC value stored for the input this twin uses. On a
    * change, or when forced, it clears the stream tabs, stores the value and transfers it, passing
    * storeToChannelUnit as the second argument. Afterwards the partner twin receives the same
    * combo index if both use the same input.
    */
   public void handleDiseqcEvent( final GUIElement.TWIN p_twin, final boolean ignoreEqualValuesCheck, final boolean storeToChannelUnit ) {
      if ( busyCounters[p_twin.getIndex()] != 0 ) {
         return;
      }

      final String twinString = p_twin.getDescription();
      final byte inputValue = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTSWITCH.getName(twinString ) ).getValue() ).byteValue();
      // Input 0 leads to suffix "I" and input 1 to "II".
      final String suffix = "II".substring( 0, inputValue + 1 );
      final byte oldValue = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.DISEQC.getName(suffix ) ).getValue() ).byteValue();
      final int newValue = ( ( Integer ) getUnit().getGUIElement( "diseqcCombo" + twinString ).getGUIObjectValue( GUIElementAction.PARAM_STORAGE_TYPE.INDEX ) ).intValue();


      if ( oldValue != newValue || ignoreEqualValuesCheck ) {
         clearStreamTabForFrontend( p_twin );

         getUnit().getParameter( UfoCompactParameterNamesUFO313.DISEQC.getName( suffix ) ).
         setValue( newValue );
         
         getUnit().getParameter( UfoCompactParameterNamesUFO313.DISEQC.getName( suffix ) ).transferToChannelUnit(this,storeToChannelUnit);
         
      }//if

      // the other twin shares the DiSEqC value when it uses the same input
      GUIElement.TWIN twin2;
      // The partner is B for A, and A for every other twin, C and beyond included.
      twin2 = GUIElement.TWIN.A.equals( p_twin ) ? GUIElement.TWIN.B : GUIElement.TWIN.A;
      final String twin2String = twin2.getDescription();
      if ( inputValue == ( ( Byte ) getUnit().getParameter( UfoCompactParameterNamesUFO313.INPUTSWITCH.getName( twin2String ) )
            .getValue() ).byteValue() ) {
         // The partner's combo is set with the last argument false, and its stream tabs are
         // cleared as well.
         getUnit().getGUIElement( "diseqcCombo" + twin2String ).setGUIObjectValue( newValue, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
         clearStreamTabForFrontend( twin2 );
      }//if
   }//handleDiseqcEvent
   
   /**
    * Keeps the spinner value unscaled in the local parameter but sends a transfer clone holding
    * the value times 1000: 98.5 goes out as 98500.0. setAllParameters divides by 1000 again when
    * the TWIN.D set is loaded. The spinner value must be a Double, as
    * initGUIComponentsInternalOutput sets it.
    */
   public void handleOutputFrequencyEvent( final GUIElement.TWIN p_twin, final boolean storeToChannelUnit ) {
      if ( busyCounters[p_twin.getIndex()] != 0 ) {
         return;
      }

      final Object freqValue = frame.getFrequencySpinner( p_twin ).getValue();
      final Parameter param = getUnit().getParameter(UfoCompactParameterNamesUFO313.OUTPUTFREQUENCY.getName( p_twin.getName() ) );
      param.setValue(freqValue);
      // transfer the value multiplied by 1000
      Parameter clone = param.createTransferClone();
      clone.setValue(( ( Double ) freqValue ).doubleValue() * 1000.0);
      
      clone.transferToChannelUnit(this,storeToChannelUnit);
      
   }//handleOutputFrequencyEvent

   // ****************************************
   //                 utilities
   // ****************************************

   public void clearStreamTabForTwin( final GUIElement.TWIN p_twin ) {
      // Single-twin variant of clearStreamTabForFrontend. It schedules OmegaStateResetTask and
      // resets only this twin's combos and stream parameters.
      InvocationUtility.invokeASAP( new OmegaStateResetTask(this,p_twin) );
      clearStreamCombos(p_twin);
      resetStreamComboParamValues(p_twin);
   }//clearStreamTabForTwin

   /**
    * Reset all stream tabs for the specified frontend.
    * 
    * @param p_twin
    */
   public void clearStreamTabForFrontend( final GUIElement.TWIN p_twin ) {
      // Tooltips are refreshed first. Every twin whose FRONTENDNUMBER equals this frontend's index
      // is cleared: with A and C on frontend 0, a change on frontend 0 clears both.
      updateFrontendComboTooltips();

      final int multiplicity = getUnit().getTwinType().getMultiplicity();
      
      // FrontendLockResetTask is scheduled through InvocationUtility.invokeASAP with the
      // multiplicity read here.
      InvocationUtility.invokeASAP( new FrontendLockResetTask(this,p_twin,multiplicity) );

      for ( int i = 0; i < multiplicity; i++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
         final byte frontendNumber = ( ( Byte ) getUnit()
               .getParameter( UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName() + twin.getName() ).getValue() )
               .byteValue();
         if ( frontendNumber == p_twin.getIndex() ) {
            clearStreamCombos( twin );
            resetStreamComboParamValues( twin );
         }//if
      }//for
   }//clearStreamTabForFrontend

   public void clearStreamCombos( final GUIElement.TWIN p_twin ) {
      final int twinIndex = p_twin.getIndex();
      // The flags are set even without a frame, so the lists are treated as stale once a frame
      // exists. p_twin's index must be below the multiplicity used in initController.
      pendingStreamUpdate[ twinIndex ] = true;
      pendingSiUpdate[ twinIndex ] = true;

      if ( frame == null ) {
         return;
      }//if

      InvocationUtility.invokeASAP( new ProgramComboResetTask(this,p_twin) );
      
   }//clearStreamCombos

   public void resetStreamComboParamValues( final GUIElement.TWIN p_twin ) {
      final String twinString = p_twin.getName();
      // Resets the SIDs to 0 and program and language to empty strings on the twin-named
      // parameters. The frontend-suffixed copies are not touched.
      getUnit().getParameter(UfoCompactParameterNamesUFO313.SIDOFTVPROGRAM.getName(twinString ) ).setValue(Integer.valueOf(0));
      getUnit().getParameter(UfoCompactParameterNamesUFO313.SIDOFRADIOPROGRAM.getName(twinString ) ).setValue(Integer.valueOf(0));
      getUnit().getParameter(UfoCompactParameterNamesUFO313.CURRENTPROGRAM.getName(twinString ) ).setValue(""); //$NON-NLS-1$
      getUnit().getParameter(UfoCompactParameterNamesUFO313.CURRENTLANGUAGE.getName(twinString ) ).setValue(""); //$NON-NLS-1$
   }//resetStreamComboParamValues
   
   /**
    * Reset all static CAM information after a reset of the CI Tab
    */
   public void resetCiConfigParamValues(){
      // Both slots go back to state 4. updateCiSlot shows that state with the unknown-state text
      // and never fetches a module name for it.
      getUnit().getParameter(UfoCompactParameterNamesUFO313.SLOTSTATE.getName("0")).setValue(Byte.valueOf((byte)4));
      getUnit().getParameter(UfoCompactParameterNamesUFO313.SLOTSTATE.getName("1")).setValue(Byte.valueOf((byte)4));
      getUnit().getParameter(UfoCompactParameterNamesUFO313.MODULENAME.getName("0")).setValue("");
      getUnit().getParameter(UfoCompactParameterNamesUFO313.MODULENAME.getName("1")).setValue("");
   }//resetCiConfigParamValues

   @Override
   public void initGUIComponents() {
      
      // clear state values when ports disconnected
      if(!getPortController().getControlPanel().isConnected()){
         // i takes the values 1 and 2, giving the suffixes "I" and "II" through substring(0, i).
         for( int i = 1; i < 3; i++ ) {
            final String suffix = "II".substring( 0, i );
            getUnit().getParameter(UfoCompactParameterNamesUFO313.FRONTENDLOCKED.getName(suffix ) ).setValue(Byte.valueOf((byte)0)); //$NON-NLS-1$
            getUnit().getParameter(UfoCompactParameterNamesUFO313.CODERATE.getName( suffix ) ).setValue("---");
            getUnit().getParameter(UfoCompactParameterNamesUFO313.BER.getName( suffix ) ).setValue(new Float(0));
            getUnit().getParameter(UfoCompactParameterNamesUFO313.SNR.getName( suffix ) ).setValue(new Float(0));
         }//for
         
         final int multiplicity = getUnit().getTwinType().getMultiplicity();
         for( int i = 0; i < multiplicity; i++ ){
            final GUIElement.TWIN twin=GUIElement.TWIN.getTwinForIndex(i);
            getUnit().getParameter(UfoCompactParameterNamesUFO313.OMEGASTATE.getName( twin.getName() ) ).setValue((byte)0);
         }//for
      }//if
      
      // Raising every counter makes each guarded handler return while the base class fills the
      // GUI, so widget changes during initialisation reach none of their writes. The finally block
      // restores the counters even if initialisation throws.
      synchronized ( this ) {
         for( int i = 0; i < busyCounters.length; i++ ) {
            busyCounters[i]++;
         }
      }

      try {
         super.initGUIComponents();
      }finally {
         synchronized ( this ) {
            for( int i = 0; i < busyCounters.length; i++ ) {
               busyCounters[i]--;
            }
         }
      }
      
      // ControllerInitTask is scheduled only after the counters are back to their previous values.
      InvocationUtility.invokeASAP( new ControllerInitTask(this) );
   }//initGUIComponents

   /**
    * Fills both frontends' sat controls from the stored parameters. First each sat control element
    * is initialised. Then, per frontend, the satellite, transponder group label, DiSEqC, LO,
    * transponder text, ZF frequency and symbol rate are set.
    */
   public void initGUIComponentsInternalInput() {
      final Collection sces = getUnit().getSatControlElements();
      for ( final Iterator it = sces.iterator(); it.hasNext(); ) {
         final SatControlElement sce = ( SatControlElement ) it.next();
         // The suffix comes from the element's twin index: 0 gives "I" and 1 gives "II".
         final String suffix = "II".substring( 0, sce.getTwin().getIndex() + 1 );

         final short satellite = getUnit().getParameter(UfoCompactParameterNamesUFO313.SATID.getName(suffix ) ).getShortValue();
         final Satellite sat = SatController.getInstance().getSatellite( satellite );

         final int lofrequency = ( ( Integer ) getUnit().getParameter(UfoCompactParameterNamesUFO313.LOFREQUENCY.getName(
               suffix ) ).getValue() ).intValue();
         // -1 is passed when the stored ID matches no known satellite.
         sce.initGUIControl( getUnit(), sat == null ? -1 : satellite, lofrequency );
      }//for

      // Fixed to the two frontends "I" and "II", whatever the twin multiplicity.
      for ( int iTwin = 0; iTwin < 2; iTwin++ ) {
         final String suffix = twinSuffixes[iTwin];

         final short satID = getUnit().getParameter(UfoCompactParameterNamesUFO313.SATID.getName( suffix ) ).getShortValue();
         final Satellite sat = SatController.getInstance().getSatellite( satID );
         if ( sat == null ) {
            getUnit().getGUIElement( UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName( suffix, "Sat" ) )
            .setGUIObjectValue(-1, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
         } else {
            getUnit().getGUIElement( UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName( suffix, "Sat" ) )
            .setGUIObjectValue(sat, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
         }

         final String programListGroupLable = RESOURCE_BUNDLE.getString( "ChannelUnit.transponder" ); //$NON-NLS-1$
         getUnit().getSatControlElement(UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName(suffix ) ).getControl()
         .getView().getProgListGroup().setLabelText( programListGroupLable );

         // The DiSEqC combo shows the value of the input this frontend is switched to.
         final byte inputValue = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTSWITCH.getName(suffix ) ).getValue() ).byteValue();
         final String diseqcSuffix = "II".substring( 0, inputValue + 1 );

         final byte diseqc = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.DISEQC.getName(diseqcSuffix ) ).getValue() ).byteValue();
         getUnit().getGUIElement( "diseqcCombo" + suffix ).setGUIObjectValue(diseqc, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);

         final int lofrequency = ( ( Integer ) getUnit().getParameter(UfoCompactParameterNamesUFO313.LOFREQUENCY.getName(
               suffix ) ).getValue() ).intValue();
         getUnit().getGUIElement(UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName( suffix, "LOFreq" ) )
         .setGUIObjectValue(lofrequency, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

         final float frequency = ( ( Float ) getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName(
               suffix ) ).getValue() ).floatValue();
         // The transponder text is set only when both the satellite and a transponder name are
         // known. LO 9750 and ZF 1200 give "10950.0 MHz (name)". Otherwise the field keeps its
         // previous content.
         if ( sat != null ) {
            final float absoluteFrequency = ( lofrequency + frequency );
            final String transponderName = SatController.getInstance().getTransponderName( sat.getFirstId(), absoluteFrequency );
            if ( transponderName != null ) {
               getUnit().getGUIElement( UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName( suffix, "Transponder" ) )
               .setGUIObjectValue(absoluteFrequency + " " + "MHz" + //$NON-NLS-1$ //$NON-NLS-2$
                     " (" + transponderName + ")", GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false); //$NON-NLS-1$ //$NON-NLS-2$
            }//if
         }//if

         getUnit().getGUIElement( UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName( suffix, "ZFFreq" ) ).setGUIObjectValue(
               frequency, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
         // handleLOFreq runs after LO and ZF have been set on the control's elements.
         getUnit().getSatControlElement(UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName(suffix ) ).getControl()
         .handleLOFreq();

         final float symbolrate = ( ( Float ) getUnit()
               .getParameter(UfoCompactParameterNamesUFO313.INPUTSYMBOLRATE.getName( suffix ) ).getValue() ).floatValue();
         getUnit().getGUIElement(UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName( suffix, "SymbolRate" ) )
         .setGUIObjectValue(symbolrate, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
      }//for

   }//initGUIComponentsInternalInput

   /**
    * Selects frontend and TV/radio mode from the stored bytes with the second argument false, and
    * updates the status field. clearStreamCombos then marks each twin's lists stale.
    */
   public void initGUIComponentsInternalStream() {
      final int multiplicity = getUnit().getTwinType().getMultiplicity();
      for ( int iTwin = 0; iTwin < multiplicity; iTwin++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( iTwin );

         final byte frontendNumber = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName(
               twin.getName() ) ).getValue() ).byteValue();
         frame.getFrontendCombo( twin ).setSelectedIndex( frontendNumber, false );

         final byte tvRadioValue = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.TVRADIOMODE.getName(
               twin.getName() ) ).getValue() ).byteValue();
         frame.getTvRadioCombo( twin ).setSelectedIndex( tvRadioValue, false );

         updateOmegaStateTextfield( twin );

         clearStreamCombos( twin );
      }//for
   }//initGUIComponentsInternalStream

   /**
    * Each combo is selected by the stored raw byte used directly as its index.
    */
   public void initGUIComponentsInternalOutput() {
      final int multiplicity = getUnit().getTwinType().getMultiplicity();
      for ( int iTwin = 0; iTwin < multiplicity; iTwin++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( iTwin );

         final byte hfValue = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.HFPOWER.getName(twin.getName() ) ).getValue() ).byteValue();
         frame.getHfPowerCombo( twin ).setSelectedIndex( hfValue );

         // Converted from the Float parameter to a Double because handleOutputFrequencyEvent casts
         // the spinner value to Double.
         final Double frequencyValue = new Double( ( ( Float )getUnit().getParameter(UfoCompactParameterNamesUFO313.OUTPUTFREQUENCY.getName( twin.getName() ) ).getValue() ).floatValue() );
         frame.getFrequencySpinner( twin ).setValue( frequencyValue );

         final byte levelValue = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.OUTPUTLEVEL.getName(twin.getName() ) ).getValue() ).byteValue();
         frame.getLevelCombo( twin ).setSelectedIndex( levelValue );

         final byte audioModeValue = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.AUDIOMODE.getName(twin.getName() ) ).getValue() ).byteValue();
         frame.getAudioModeCombo( twin ).setSelectedIndex( audioModeValue );

         final byte volumeValue = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.OUTPUTVOLUME.getName(twin.getName() ) ).getValue() ).byteValue();
         frame.getVolumeCombo( twin ).setSelectedIndex( volumeValue );
      }//for
   }//initGUIComponentsInternalOutput

   /**
    * Expects an RDS controller in rdsControllers for every twin; a missing one causes a
    * NullPointerException.
    */
   public void initGUIComponentsInternalExtras() {
      final int multiplicity = getUnit().getTwinType().getMultiplicity();
      for ( int i = 0; i < multiplicity; i++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
         final RDSPanelController rdsPanelController = ( RDSPanelController ) rdsControllers.get( twin );
         rdsPanelController.updateGuiValues();
      }//for
   }//initGUIComponentsInternalExtras

   public void updateAfterInputSwitchChange() {
      updateFrontendComboTooltips();

      final byte input0 = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTSWITCH.getName( "I" ) ).getValue() ).byteValue();
      final byte input1 = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTSWITCH.getName( "II" ) ).getValue() ).byteValue();
      // The second DiSEqC combo is enabled only when the two frontends use different inputs. With
      // the same input, handleDiseqcEvent keeps both combos equal anyway.
      getUnit().getGUIElement( "diseqcComboII" ).setEnabled( input0 != input1 );
   }//updateAfterInputSwitchChange

   @Override
protected boolean closeAdditionalDialogs() {
      return true;
   }//closeAdditionalDialogs

   /**
    * Runs only when a frame exists. It shows lock, SNR, code rate and BER per frontend, then each
    * twin's status and selected program, and on the CI tab the slot states.
    */
   public void updatePollingGUIComponents() {
      if ( frame == null ) {
         return;
      }//if

      for ( int i = 0; i < 2; i++ ) {
         final String suffix = "II".substring( 0, i + 1 );

         final byte locked = ( ( Byte ) getUnit().getParameter(
               UfoCompactParameterNamesUFO313.FRONTENDLOCKED.getName(suffix ) ).getValue() ).byteValue();
         String text = null;
         // 0 gives the unlocked text, 1 the locked text, and any other value "N/A". Only 1 is
         // shown in blue.
         switch ( locked ) {
            case 0:
               text = RESOURCE_BUNDLE.getString( "ChannelUnit.unlocked" ); //$NON-NLS-1$
               break;
            case 1:
               text = RESOURCE_BUNDLE.getString( "ChannelUnit.locked" ); //$NON-NLS-1$
               break;
            default:
               text = "N/A"; //$NON-NLS-1$
               break;
         }//switch
         final Color color = locked == 1 ? Color.BLUE : Color.RED;

         getUnit().getGUIElement( "lockStateField" + suffix ).setGUIObjectValue(text, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
         ( ( UswTextFieldGroup ) getUnit().getGUIElement( "lockStateField" + suffix ).getGUIObject() ).
         setTextColor( color );

         // SNR, code rate and BER are shown whenever the lock byte is above 0. A byte of 2
         // therefore shows "N/A" in red next to real figures.
         text = SnrUtility.convertToString(getUnit().getParameter( UfoCompactParameterNamesUFO313.SNR.getName( suffix ) ).getValue(),locked>0) ;
         getUnit().getGUIElement( "snrField" + suffix ).setGUIObjectValue(text, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

         text = ( String ) getUnit().getParameter(
               UfoCompactParameterNamesUFO313.CODERATE.getName( suffix ) ).getValue();
         text = locked > 0 && text != null && text.length() > 0 ? text : "---"; //$NON-NLS-1$
         getUnit().getGUIElement( "codeRateField" + suffix ).setGUIObjectValue(text, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

         // Raw BER is divided by 10000. Raw 5 gives 0.0005 and is formatted with BER_FORMAT. Raw 0
         // gives 0.0, which is below 0.0001 and shows the minimum-precision text.
         final float ber = ( ( Float ) getUnit()
               .getParameter( UfoCompactParameterNamesUFO313.BER.getName( suffix ) ).getValue() ).floatValue()
               / 10000.0F;
         if ( locked > 0 ) {
            if ( ber < 0.0001F ) {
               text = IChannelUnitProperties.MIN_BER_PRECISION_TRANSCODER_DISPLAY;
            } else {
               text = IChannelUnitProperties.BER_FORMAT.format( ber );
            }//if
         } else {
            text = "---"; //$NON-NLS-1$
         }//if
         getUnit().getGUIElement( "berField" + suffix ).setGUIObjectValue(text, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
      }//for

      final int multiplicity = getUnit().getTwinType().getMultiplicity();
      for ( int i = 0; i < multiplicity; i++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
         updateOmegaStateTextfield( twin );
      }//for

      for ( int k = 0; k < multiplicity; k++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( k );
         final int programCount = frame.getSizeOfProgramCombo( twin );
         String name = null;
         // Placeholder entries for acquisition and for an empty list are shown as "---" and not
         // stored. A real program name is written back to CURRENTPROGRAM.
         if ( programCount > 0 ) {
            name = ( String ) frame.getProgramCombo( twin ).getSelectedItem();
            if ( name.equals( DO_ACQUISITION ) ) {
               name = "---"; //$NON-NLS-1$
            } else if ( name.equals( NO_PROGRAMS ) ) {
               name = "---"; //$NON-NLS-1$
            } else {
               getUnit()
               .getParameter( UfoCompactParameterNamesUFO313.CURRENTPROGRAM.getName( twin.getName() ) ).setValue(
                     name );
            }//if
         } else {
            name = "---"; //$NON-NLS-1$
         }
         frame.getProgramTextfield( twin ).setText( name );
      }//for

      // ci tab
      if ( frame.getSelectedTabIndex() == frame.getCiTabIndex() ) {
         updateCiSlot( 0 );
         updateCiSlot( 1 );
         final byte numSlots = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.NUMCISLOTS.getName() ).
               getValue() ).byteValue();
         if ( numSlots > 0 ) {
            ciConfigPanel.updateUfzFirmwareVersion();
         }//if
      }//if

   }//updatePollingGUIComponents

   /**
    * For each twin, builds an HTML table from the frontend selected in its combo: frontend, input
    * A or B, satellite, transponder and ZF frequency. No selection, index -1, gives an empty
    * tooltip.
    */
   public void updateFrontendComboTooltips() {
      if ( frame == null ) {
         return;
      }//if

      final int multiplicity = getUnit().getTwinType().getMultiplicity();
      for ( int i = 0; i < multiplicity; i++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
         final String twoString = "II";//$NON-NLS-1$
         String tooltip = null;
         final int selectedIndex = frame.getFrontendCombo( twin ).getSelectedIndex();
         if ( selectedIndex < 0 ) {
            tooltip = ""; //$NON-NLS-1$
         } else {
            // Selected index 0 gives "I" and 1 gives "II".
            final String suffix = twoString.substring( 0, selectedIndex + 1 );

            final byte inputSwitchValue = ( ( Byte ) getUnit()
                  .getParameter( UfoCompactParameterNamesUFO313.INPUTSWITCH.getName( suffix ) ).getValue() ).byteValue();

            final short satelliteID = getUnit().getParameter( UfoCompactParameterNamesUFO313.SATID.getName(
                  suffix ) ).getShortValue();
            final Satellite satellite = SatController.getInstance().getSatellite( satelliteID );
            final String satName = getNonEmptyString( satellite == null ? " " : satellite.getDisplayName() ); //$NON-NLS-1$

            final String transponderName = getNonEmptyString( getUnit().getGUIElement(
            		UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName( suffix, "Transponder" ) )
                  .getGUIObjectValue( GUIElementAction.PARAM_STORAGE_TYPE.VALUE ) );

            final float zfFrequency = ( ( Float ) getUnit()
                  .getParameter( UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName( suffix ) ).getValue() )
                  .floatValue();

            final StringBuilder sb = new StringBuilder();
            sb.append( "<html><font face=\"Arial,Helvetica\" size=-1>" );//$NON-NLS-1$
            sb.append( "<table border=\"0\" cellspacing=\"1\" cellpadding=\"0\">" );//$NON-NLS-1$
            sb.append( "<tr><td>" ).append( RESOURCE_BUNDLE.getString( "tab.frontend.title" ) ); //$NON-NLS-1$ //$NON-NLS-2$
            sb.append( " " ).append( frame.getFrontendCombo( twin ).getSelectedItem() ); //$NON-NLS-1$
            sb.append( "&nbsp;</td><td> </td></tr>" ); //$NON-NLS-1$
            sb.append( "<tr><td>" ).append( RESOURCE_BUNDLE.getString( "ChannelUnit.input" ) ); //$NON-NLS-1$ //$NON-NLS-2$
            // Input switch 0 shows "A"; any other value shows "B".
            sb.append( "&nbsp;</td><td>" ).append( inputSwitchValue == 0 ? "A" : "B" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            sb.append( "</td></tr>" ); //$NON-NLS-1$
            sb.append( "<tr><td>" ).append( RESOURCE_BUNDLE.getString( "ChannelUnit.satellite" ) ); //$NON-NLS-1$ //$NON-NLS-2$
            sb.append( "&nbsp;</td><td>" ).append( satName ); //$NON-NLS-1$
            sb.append( "</td></tr>" ); //$NON-NLS-1$
            sb.append( "<tr><td>" ).append( RESOURCE_BUNDLE.getString( "ChannelUnit.transponder" ) ); //$NON-NLS-1$ //$NON-NLS-2$
            sb.append( "&nbsp;</td><td>" ).append( transponderName ); //$NON-NLS-1$
            sb.append( "</td></tr>" ); //$NON-NLS-1$
            sb.append( "<tr><td>" ).append( RESOURCE_BUNDLE.getString( "ChannelUnit.zffrequency" ) ); //$NON-NLS-1$ //$NON-NLS-2$
            sb.append( "&nbsp;</td><td>" ).append( zfFrequency ).append( " " ).append( "MHz" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            sb.append( "</td></tr></table></font></html>" ); //$NON-NLS-1$

            tooltip = sb.toString();
         }//if

         frame.getFrontendCombo( twin ).setToolTipText( tooltip );
      }//for
   }//updateFrontendComboTooltips

   /**
    * Slots at or above NUMCISLOTS get status 4 and empty text. Other slots get text by their
    * stored state, and any state outside 0..3 is shown as unknown.
    */
   private void updateCiSlot( final int p_slotNumber ) {
      byte status;
      String text = null;
      if ( p_slotNumber >= ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.NUMCISLOTS.getName() ).
            getValue() ).byteValue() ) {
         status = 4;
         text = ""; //$NON-NLS-1$
      } else {
         status = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.SLOTSTATE.getName(Integer
               .toString( p_slotNumber ) ) ).getValue() ).byteValue();
         switch ( status ) {
            case 0:
               text = RESOURCE_BUNDLE.getString( "ci.cam.empty" ); //$NON-NLS-1$
               break;
            case 1:
               text = RESOURCE_BUNDLE.getString( "ci.cam.inserted" ); //$NON-NLS-1$
               break;
            case 2:
               text = RESOURCE_BUNDLE.getString( "ci.cam.nameok" ); //$NON-NLS-1$
               break;
            case 3:
               text = RESOURCE_BUNDLE.getString( "ci.cam.sessionok" ); //$NON-NLS-1$
               break;
            default:
               text = RESOURCE_BUNDLE.getString( "ci.cam.unknown" ); //$NON-NLS-1$
               break;
         }//switch
      }//if
      ciConfigPanel.setStatusText( p_slotNumber, text );

      String moduleName = ""; //$NON-NLS-1$
      // For states 2 and 3 a missing module name is fetched through ModuleNameReadTask. The method
      // then returns early, without updating the name field or the enable state in this call.
      // Every other state stores and shows an empty name.
      if ( status >= 2 && status <= 3 ) {
         // retrieve module name if empty
         final Parameter param = getUnit().getParameter(
               UfoCompactParameterNamesUFO313.MODULENAME.getName( Integer.toString( p_slotNumber ) ) );
         moduleName = ( String ) param.getValue();
         if ( moduleName == null || moduleName.length() <= 0 ) {
            executeRunnable(new ModuleNameReadTask(this,param,p_slotNumber));
            return;
         }//if
      }//if
      getUnit().getParameter(UfoCompactParameterNamesUFO313.MODULENAME.getName(Integer.toString( p_slotNumber ) ) ).setValue(moduleName);
      ciConfigPanel.setModuleName( p_slotNumber, moduleName );
      ciConfigPanel.updateEnableState();
   }//updateCiSlot

   /**
    * State 1 gives the read text; state 2 gives coded or uncoded by SERVICESCRAMBLED (0 uncoded,
    * anything else coded); all other values give the unlocked text. The colour is red below 2 and
    * blue from 2 up, so state 3 is shown in blue with the unlocked text.
    */
   public void updateOmegaStateTextfield( final GUIElement.TWIN p_twin ) {
      final String twoString = p_twin.getName();
      String value = null;
      final byte state = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.OMEGASTATE.getName( twoString ) ).getValue() ).byteValue();
      final byte coded = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.SERVICESCRAMBLED.getName( twoString ) ).getValue() ).byteValue();
      switch ( state ) {
         case 1:
            value = RESOURCE_BUNDLE.getString( "ChannelUnit.read" ); //$NON-NLS-1$
            break;
         case 2:
            switch ( coded ) {
               case 0:
                  value = RESOURCE_BUNDLE.getString( "ChannelUnit.uncoded" ); //$NON-NLS-1$
                  break;
               default:
                  value = RESOURCE_BUNDLE.getString( "ChannelUnit.coded" ); //$NON-NLS-1$
                  break;
            }//switch
            break;
         default:
            value = RESOURCE_BUNDLE.getString( "ChannelUnit.unlocked" ); //$NON-NLS-1$
            break;
      }//switch

      final Color color = state < 2 ? Color.RED : Color.BLUE;
      frame.getStatusTextfield( p_twin ).setForeground( color );
      frame.getStatusTextfield( p_twin ).setText( value );
   }//updateOmegaStateTextfield

   @Override
protected void handlePollingParameter( final byte[] data ) {
      // Marks twins whose SI table changed and queues PollingUpdateTask. Then, for every twin with
      // omega state above 1, it reads the current language and refreshes the program list; other
      // twins are cleared.
      final int multiplicity = getUnit().getTwinType().getMultiplicity();

      for ( int i = 0; i < multiplicity; i++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
         final String twinStr = twin.getName();
         final int twinIndex =  twin.getIndex();
         final byte changed = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.SITABLECHANGED.getName(twinStr ) ).getValue() ).byteValue();
         // Flags are only raised here, never cleared. A twin that is already pending is left as it
         // is.
         if ( changed != 0 && !pendingStreamUpdate[ twinIndex ] ) {
            pendingStreamUpdate[ twinIndex ] = ( true );
            pendingSiUpdate[ twinIndex ] = ( true );
         }//if
      }//for

      InvocationUtility.invokeASAP( new PollingUpdateTask(this) );

      for ( int i = 0; i < multiplicity; i++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
         final String twinStr = twin.getName();

         byte omegastate = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.OMEGASTATE.getName() + twinStr ).getValue() ).byteValue();
         // Above 1 is the same threshold isLocked and waitForSystemLock use.
         if ( omegastate > 1 ) {
            // read the current language of the used frontend, up to three attempts
            final byte input = ( ( Byte ) getUnit()
                  .getParameter(UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName() + twinStr ).getValue() )
                  .byteValue();

            // The language is read from the variant for the frontend this twin uses, so
            // FRONTENDNUMBER 1 reads the "II" variant for this twin. It is then copied into the
            // twin's own parameter.
            Parameter langParam = getUnit().getParameter(UfoCompactParameterNamesUFO313.CURRENTLANGUAGE.getName()
                  + twinSuffixes[input] + twinStr );
            // At most three attempts, each with a timeout argument of 1500. repeat goes 3, 2, 1,
            // 0, and the loop stops at 0 or at the first success.
            int repeat = 3;
            boolean valid = false;
            do {
               if ( langParam.transferFromChannelUnit( this, 1500 ) ) {
                  getUnit().getParameter(UfoCompactParameterNamesUFO313.CURRENTLANGUAGE.getName() + twinStr ).setValue(
                        langParam.getValue() );
                  valid = true;
               }
            } while ( --repeat > 0 && !valid );
            synchronized ( pollLock ) {
               // continue leaves the synchronized block, which releases pollLock, and moves on to
               // the next twin without polling this one.
               if ( isBlockTimerThread() ){
                  continue;
               }
               final Map tvRadioMap = tvRadioMaps[twin.getIndex()];
               final int tvRadioMode = ((Byte)getUnit().getParameter(UfoCompactParameterNamesUFO313.TVRADIOMODE.getName() + twinStr ).getValue()).intValue();
               // The twin's counter is raised while pollTVRadioData runs, so the guarded handlers
               // for this twin return at once. The finally block lowers it again.
               synchronized ( this ) { busyCounters[twin.getIndex()]++; }
               try{
                  transcoderListUtil.pollTVRadioData(this.getPortController().getCommunicationLock(), frame, tvRadioMap, 
                        frame.getProgramCombo( twin ), frame.getLanguageCombo( twin ), null, pendingStreamUpdate,
                        pendingSiUpdate, null, (byte) -127, (byte) -123, 
                        (byte) -122, (byte) -121, false, tvRadioMode==0, twin , false, true );
               }finally{
                  synchronized ( this ) { busyCounters[twin.getIndex()]--; }
               }
            }//synchronized
         } else {
            clearStreamCombos( twin );
            resetStreamComboParamValues( twin );
         }//if
      }//for

   }//handlePollingParameter
   
   /**
    * Walks the concatenated polling bytes with a running offset. At that offset it extracts each
    * twin's bunch parameters, then advances by the set's length. For TWIN.B and TWIN.C it also
    * reads SNR and code rate for the related frontend, and copies lock and SI data to every twin
    * using that frontend.
    */
   @Override
public void storePollingData( final byte[] data ) {
      int currentOffset = 0;

      final int multiplicity = getUnit().getTwinType().getMultiplicity();
      for ( int i = 0; i < multiplicity; i++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
         final BunchParameterSet ps = getUnit().getPollingParameterSet( twin );
         // A missing set is skipped without advancing the offset, matching performPolling.
         if ( ps == null ) {
            LOGGER.warn( "UfoCompactControllerUFO313.storePollingData(...): Unable to store " + //$NON-NLS-1$
                  "polling parameters for controller " + twin.getName() ); //$NON-NLS-1$
            continue;
         }//if

         // store data 
         for(Iterator it=ps.getBunchParameters().iterator();it.hasNext();){
            final BunchParameter bp=(BunchParameter)it.next();
            bp.extract(this,data,currentOffset);
         }
         
         // copy the frontend values to the twins that use this frontend
         if ( twin.equals( GUIElement.TWIN.B ) || twin.equals( GUIElement.TWIN.C ) ) {
            // B uses A and C uses B as the related twin, and its description names the
            // frontend-level parameters.
            GUIElement.TWIN otherTwin = twin.equals( GUIElement.TWIN.B ) ? GUIElement.TWIN.A : GUIElement.TWIN.B;

            // modify bunch parameter set
            BunchParameter bunchParam = null;
            String paramName;
            
            // SNR
            paramName = UfoCompactParameterNamesUFO313.SNR.getName( otherTwin.getDescription() );
            if ( ( bunchParam = ps.getBunchParameter( paramName ) ) != null ) {
               int start = bunchParam.getOffset() + currentOffset;
               // The SNR byte is read unsigned and divided by 10: byte 0xC8 (200) gives 20.0.
               final byte snr = data[start];
               getUnit().getParameter( paramName ).setValue( new Float( Math.abs( snr & 0xFF ) / 10.0 ) );
            }
            
            // Coderate
            paramName = UfoCompactParameterNamesUFO313.CODERATE.getName( otherTwin.getDescription() );
            if ( ( bunchParam = ps.getBunchParameter( paramName ) ) != null ) {
               int start = bunchParam.getOffset() + currentOffset;
               // A code-rate byte from 1 to 6 indexes coderateTable minus one, so 3 gives
               // DVB_S_3_4.
               final byte codeRate = data[start];
               getUnit().getParameter( paramName ).setValue(
                     codeRate > 0 && codeRate <= coderateTable.length ? coderateTable[codeRate - 1].toString() : "---" );
            }
            
            // These three are looked up by concatenating the name constant's string form with the
            // description.
            final Object omegaStateValue = getUnit().getParameter(
                  ( UfoCompactParameterNamesUFO313.OMEGASTATE + otherTwin.getDescription() ) ).getValue();
            final Object numTvProgValue = getUnit().getParameter(
            		( UfoCompactParameterNamesUFO313.NUMTVPROGRAMS + otherTwin.getDescription() ) ).getValue();
            final Object numRadioProgValue = getUnit().getParameter(
            		( UfoCompactParameterNamesUFO313.NUMRADIOPROGRAMS + otherTwin.getDescription() ) ).getValue();
            
            for ( int j = 0; j < getUnit().getTwinType().getMultiplicity(); j++ ) {
               final GUIElement.TWIN twinJ = GUIElement.TWIN.getTwinForIndex( j );
               final Object siTableChangedValue = getUnit().getParameter(
                     UfoCompactParameterNamesUFO313.SITABLECHANGED.getName( otherTwin.getDescription(), twinJ.getName() ) )
                     .getValue();
               final Object servicesScrambledValue = getUnit().getParameter(
                     UfoCompactParameterNamesUFO313.SERVICESCRAMBLED.getName(
                           otherTwin.getDescription(), twinJ.getName() ) ).getValue();
               final Object numTvLangValue = getUnit().getParameter(
                     UfoCompactParameterNamesUFO313.NUMTVLANGUAGES.getName( otherTwin.getDescription(), twinJ.getName() ) )
                     .getValue();
               final Object numRadioLangValue = getUnit().getParameter(
                     UfoCompactParameterNamesUFO313.NUMRADIOLANGUAGES.getName(
                           otherTwin.getDescription(), twinJ.getName() ) ).getValue();
               final Parameter tvSidParam = getUnit().getParameter(
                     UfoCompactParameterNamesUFO313.SIDOFTVPROGRAM.getName( otherTwin.getDescription(), twinJ.getName() ) );
               final Parameter radioSidParam = getUnit().getParameter(
                     UfoCompactParameterNamesUFO313.SIDOFRADIOPROGRAM.getName( otherTwin.getDescription(), twinJ.getName() ) );
               final Parameter currentLangParam = getUnit().getParameter(
                     UfoCompactParameterNamesUFO313.CURRENTLANGUAGE.getName( otherTwin.getDescription(), twinJ.getName() ) );

               final byte frontendNumberForC = ( ( Byte ) getUnit().getParameter(
                     UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName( twinJ.getName() ) ).getValue() ).byteValue();
               // Only twins whose FRONTENDNUMBER equals the related twin's index receive the
               // copies.
               if ( frontendNumberForC == otherTwin.getIndex() ) {
                  getUnit().getParameter(UfoCompactParameterNamesUFO313.SITABLECHANGED.getName( twinJ.getName() ) ).setValue(siTableChangedValue);
                  getUnit().getParameter(UfoCompactParameterNamesUFO313.SERVICESCRAMBLED.getName( twinJ.getName() ) ).setValue(servicesScrambledValue);
                  getUnit().getParameter(UfoCompactParameterNamesUFO313.OMEGASTATE.getName( twinJ.getName() ) ).setValue(omegaStateValue);
                  getUnit().getParameter(UfoCompactParameterNamesUFO313.NUMTVPROGRAMS.getName( twinJ.getName() ) ).setValue(numTvProgValue);
                  getUnit().getParameter(UfoCompactParameterNamesUFO313.NUMRADIOPROGRAMS.getName( twinJ.getName() ) ).setValue(numRadioProgValue);
                  getUnit().getParameter(UfoCompactParameterNamesUFO313.NUMTVLANGUAGES.getName( twinJ.getName() ) ).setValue(numTvLangValue);
                  getUnit().getParameter(UfoCompactParameterNamesUFO313.NUMRADIOLANGUAGES.getName( twinJ.getName() ) ).setValue(numRadioLangValue);
                  
                  final Parameter newTvSidParam = getUnit().getParameter(UfoCompactParameterNamesUFO313.SIDOFTVPROGRAM.getName( twinJ.getName() ) );
                  final Parameter newRadioSidParam = getUnit().getParameter(UfoCompactParameterNamesUFO313.SIDOFRADIOPROGRAM.getName( twinJ.getName() ) );
                  final Parameter newCurrentLangParam = getUnit().getParameter(UfoCompactParameterNamesUFO313.CURRENTLANGUAGE.getName( twinJ.getName() ) );
                  
                  // for correct ufo address
                  newTvSidParam.setUfoAddress( tvSidParam.getUfoAddress() );
                  newTvSidParam.setValue( tvSidParam.getValue() );
                  newRadioSidParam.setUfoAddress( radioSidParam.getUfoAddress() );
                  newRadioSidParam.setValue( radioSidParam.getValue() );
                  newCurrentLangParam.setUfoAddress( currentLangParam.getUfoAddress() );
                  newCurrentLangParam.setValue( currentLangParam.getValue() );
                  newCurrentLangParam.setArguments( currentLangParam.getArguments() );
               }//if
            }//for
         }//if

         // abort when the length of the parameter set is not set
         final int twinLength = ps.getLength();
         // Without a length the next twin's offset is unknown. The method therefore stops here,
         // and later twins are left unstored.
         if ( twinLength <= 0 ) {
            LOGGER.error(
                  "UfoCompactControllerUFO313.storePollingData(...): Length of the polling " + //$NON-NLS-1$
                        "parameter set has to be set for controller " + twin.getName() + "! Aborting." ); //$NON-NLS-1$ //$NON-NLS-2$
            return;
         }//if
         currentOffset += twinLength;
      }//for

   }//storePollingData

   @Override
protected boolean setAllParameters( final byte[] data, final GUIElement.TWIN twin ) {
      // Checks the length, resets frontend state, lets the base class extract the bytes, then
      // converts or copies values depending on which twin's set was loaded. B and C are frontend
      // sets, D scales outputs and spreads frontend values, and E restores additional values. It
      // returns false only for missing or too-short data.
      final double versionNumber=getUnitSWVersionNumber();
      
      final BunchParameterSet ps = getUnit().getAllParameterSet( twin );
      // Data shorter than the set's length is rejected before anything is changed.
      if ( data == null || data.length < ps.getLength() ) {
         final String strLength = data == null ? "<null>" : String.valueOf( data.length ); //$NON-NLS-1$
         LOGGER.warn( "UfoCompactControllerUFO313.setAllParameters(...): Unable to extract all parameters, " + //$NON-NLS-1$
               "because the data array is too short (is: " + strLength + " / min: " + ps.getLength() + ")!" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         return false;
      }//if

      // B, index 1, gives suffix "I"; C, index 2, gives "II". That frontend's lock, code rate,
      // BER, SNR and omega state are cleared before extraction.
      if ( GUIElement.TWIN.B.equals( twin ) || GUIElement.TWIN.C.equals( twin ) ) {
         final String suffix = twinSuffixes[twin.getIndex()-1];
         getUnit().getParameter(UfoCompactParameterNamesUFO313.FRONTENDLOCKED.getName( suffix ) ).setValue(Byte.valueOf((byte)0));
         getUnit().getParameter(UfoCompactParameterNamesUFO313.CODERATE.getName( suffix ) ).setValue("---");
         getUnit().getParameter(UfoCompactParameterNamesUFO313.BER.getName( suffix ) ).setValue(new Float( 0 ));
         getUnit().getParameter(UfoCompactParameterNamesUFO313.SNR.getName( suffix ) ).setValue(new Float( 0 ));
         getUnit().getParameter(UfoCompactParameterNamesUFO313.OMEGASTATE.getName( suffix ) ).setValue(Byte.valueOf((byte)0));
      }
      
      // transfer data
      super.setAllParameters(data,twin);
      
      if ( GUIElement.TWIN.B.equals( twin ) || GUIElement.TWIN.C.equals( twin ) ) {
         final String suffix = twinSuffixes[twin.getIndex()-1];
         // The loaded symbol rate is divided by 1000, so 27500 becomes 27.5, the inverse of the
         // scaling in handleInputSymbolRateEvent.
         final float inputSymbolRate = ( ( Float ) getUnit().getParameter(
        		 UfoCompactParameterNamesUFO313.INPUTSYMBOLRATE.getName( suffix ) ).getValue() ).floatValue() / 1000.0F;
         getUnit().getParameter(UfoCompactParameterNamesUFO313.INPUTSYMBOLRATE.getName( suffix ) ).setValue(
               new Float( inputSymbolRate ) );

      } else if ( GUIElement.TWIN.D.equals( twin ) ) {
         int multiplicity = getUnit().getTwinType().getMultiplicity();
         for ( int i = 0; i < multiplicity; i++ ) {
            GUIElement.TWIN twinI = GUIElement.TWIN.getTwinForIndex( i );
            Parameter param = getUnit().getParameter( UfoCompactParameterNamesUFO313.OUTPUTFREQUENCY.getName(
                  twinI.getName() ) );
            // Output frequencies are divided by 1000, so 98500 becomes 98.5, matching the scaled
            // clone sent by handleOutputFrequencyEvent.
            final float outputFrequencyValue = ( ( Float ) param.getValue() ).floatValue() / 1000.0F;
            param.setValue( new Float( outputFrequencyValue ) );
         }//for

         // Per frontend, ZF frequency, omega state, TV/radio mode and the scrambled flag are
         // copied to every twin whose FRONTENDNUMBER equals the frontend index.
         int frontends = getUnit().getFrontends().getMultiplicity();
         for ( int i = 0; i < frontends; i++ ) {
            String suffix = twinSuffixes[i];
            Object zfFreqValue = getUnit().getParameter( UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName(
                  suffix ) ).getValue();
            for ( int j = 0; j < getUnit().getTwinType().getMultiplicity(); j++ ) {
               GUIElement.TWIN twinJ = GUIElement.TWIN.getTwinForIndex( j );
               byte frontendNumberForB = ( ( Byte ) getUnit().getParameter(
                     UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName( twinJ.getName() ) ).getValue() ).byteValue();
               if ( frontendNumberForB == i ) {
                  getUnit().getParameter( UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName( twinJ.getName() ) )
                        .setValue( zfFreqValue );
               }//if
            }//for

            final Object omegaStateValue = getUnit().getParameter(
                  UfoCompactParameterNamesUFO313.OMEGASTATE.getName( suffix ) ).getValue();
            for ( int j = 0; j < getUnit().getTwinType().getMultiplicity(); j++ ) {
               GUIElement.TWIN twinJ = GUIElement.TWIN.getTwinForIndex( j );
               final Object tvRadioModeValue = getUnit().getParameter(
                     UfoCompactParameterNamesUFO313.TVRADIOMODE.getName( suffix, twinJ.getName() ) ).getValue();
               final Object servicesScrambledValue = getUnit().getParameter(
                     UfoCompactParameterNamesUFO313.SERVICESCRAMBLED
                           .getName( suffix, twinJ.getName() ) ).getValue();
               byte frontendNumberForB = ( ( Byte ) getUnit().getParameter(
                     UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName( twinJ.getName() ) ).getValue() ).byteValue();
               if ( frontendNumberForB == i ) {
                  getUnit().getParameter( UfoCompactParameterNamesUFO313.OMEGASTATE.getName( twinJ.getName() ) ).
                  setValue( omegaStateValue );
                  getUnit().getParameter( UfoCompactParameterNamesUFO313.TVRADIOMODE.getName( twinJ.getName() ) )
                        .setValue( tvRadioModeValue );
                  getUnit().getParameter(
                        UfoCompactParameterNamesUFO313.SERVICESCRAMBLED
                              .getName( twinJ.getName() ) ).setValue( servicesScrambledValue );
               }//if
            }//for
         }//for
      }//if
      // With firmware 0.3 or later and the additional block at version 1, satellite ID and LO of A
      // and B are restored from their TMP parameters.
      if ( GUIElement.TWIN.E.equals( twin ) && versionNumber >= 0.3 ) {
         super.setAllParameters( data, twin );
         final short aVersion = getUnit().getParameter(UfoCompactParameterNamesUFO313.ADDITIONALPARAMSVERSION.getName() ).getShortValue().shortValue();
         if(aVersion==1){
            getUnit().getParameter(UfoCompactParameterNamesUFO313.SATID.getName( GUIElement.TWIN.A.getDescription() ) ).setShortValue(getUnit().getParameter(UfoCompactParameterNamesUFO313.TMPSATID.getName( GUIElement.TWIN.A.getName() ) ).getShortValue());
            getUnit().getParameter(UfoCompactParameterNamesUFO313.SATID.getName( GUIElement.TWIN.B.getDescription() ) ).setShortValue(getUnit().getParameter(UfoCompactParameterNamesUFO313.TMPSATID.getName( GUIElement.TWIN.B.getName() ) ).getShortValue());
            getUnit().getParameter(UfoCompactParameterNamesUFO313.LOFREQUENCY.getName( GUIElement.TWIN.A.getDescription() ) ).setIntValue(getUnit().getParameter(UfoCompactParameterNamesUFO313.TMPLOFREQUENCY.getName( GUIElement.TWIN.A.getName() ) ).getIntValue());
            getUnit().getParameter(UfoCompactParameterNamesUFO313.LOFREQUENCY.getName( GUIElement.TWIN.B.getDescription() ) ).setIntValue(getUnit().getParameter(UfoCompactParameterNamesUFO313.TMPLOFREQUENCY.getName( GUIElement.TWIN.B.getName() ) ).getIntValue());
         }//if
      }//if
      // Runs after every accepted load, so the DiSEqC enable state and the tooltips follow the new
      // values.
      updateAfterInputSwitchChange();
      updateFrontendComboTooltips();
      return true;
   }//setAllParameters

   @Override
   public int getNumberOfUploadAllSteps() {
      // Must equal the step() calls made by uploadAllData2Unit. Per twin that is 1 frontend, 1
      // TV/radio, 5 output, 1 RDS and 2 restore steps, 10 in all. Per frontend it is 6 below
      // firmware 0.3 and 5 from 0.3, plus 1. Example: 8 twins and 2 frontends on firmware 0.3 give
      // 80 + 10 + 1 = 91.
      final double versionNumber=getUnitSWVersionNumber();
      
      final int multiplicity = getUnit().getTwinType().getMultiplicity();
      final int frontEnds = getUnit().getFrontends().getMultiplicity();
      if(versionNumber<0.3){
         return 10 * multiplicity + 6 * frontEnds + 1;
      }else{
         return 10 * multiplicity + 5 * frontEnds + 1;
      }
   }//getNumberOfUploadAllSteps
   
   @Override
public void uploadAllData2Unit( final DefaultProgressDialog p_progressDialog ) {
      // Stops polling and snapshots each twin's TV/radio mode, SID and language from its
      // frontend-specific parameters. It then replays the frontend, TV/radio, output and RDS
      // settings and restores the snapshot. Polling restarts in finally, even if a step throws.
      stopPolling();
      try{
         final int multiplicity = getUnit().getTwinType().getMultiplicity();

         // store current values
         final Parameter[] frontend = new Parameter[multiplicity];
         final byte[] tvRadioModes = new byte[multiplicity];
         final short[] sids = new short[multiplicity];
         final String[] currentLang = new String[multiplicity];
         for ( int i = 0; i < multiplicity; i++ ) {
            final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
            frontend[i] = getUnit().getParameter( UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName(
                  twin.getName() ) );
            tvRadioModes[i] = ( ( Byte ) getUnit().getParameter(
                  UfoCompactParameterNamesUFO313.TVRADIOMODE.getName(
                        twinSuffixes[( ( Byte ) frontend[i].getValue() ).byteValue()], twin.getName() ) ).getValue() )
                  .byteValue();
            // The TV SID is taken for mode 0 and the radio SID otherwise. applyTwinSettings writes
            // this one value into both.
            sids[i] = tvRadioModes[i] == 0 ? ( ( Short ) getUnit().getParameter(
                  UfoCompactParameterNamesUFO313.SIDOFTVPROGRAM
                        .getName( twinSuffixes[( ( Byte ) frontend[i].getValue() ).byteValue()], twin.getName() ) )
                  .getValue() ).shortValue() : ( ( Short ) getUnit().getParameter(
                  UfoCompactParameterNamesUFO313.SIDOFRADIOPROGRAM
                        .getName( twinSuffixes[( ( Byte ) frontend[i].getValue() ).byteValue()], twin.getName() ) ).
                  getValue() ).shortValue();
            currentLang[i] = ( String ) getUnit().getParameter(
                  UfoCompactParameterNamesUFO313.CURRENTLANGUAGE
                        .getName( twinSuffixes[( ( Byte ) frontend[i].getValue() ).byteValue()], twin.getName() ) )
                  .getValue();
         }//for

         // transfer frontend, input, output and extras settings
         triggerFrontendEvents( p_progressDialog );
         triggerInputEvents( p_progressDialog );
         triggerOutputEvents( p_progressDialog );
         transferRdsData( p_progressDialog );

         // restore values
         applyTwinSettings( p_progressDialog, frontend, tvRadioModes, sids, currentLang );
         
      }finally{
         startPolling();
      }
         
   }//uploadAllData2Unit

   private void applyTwinSettings( final DefaultProgressDialog p_progressDialog, final Parameter[] frontend,
         final byte[] tvRadioModes, final short[] sids, final String[] currentLang ) {

      // Per twin, under the communication lock, points the twin-named SID and language parameters
      // at the frontend-specific address and writes the saved values to both. It transfers only
      // the SID for the saved mode, plus the language. Each twin takes two progress steps.
      final int multiplicity = getUnit().getTwinType().getMultiplicity();
      final Lock lock=getPortController().getCommunicationLock();
      for ( int i = 0; i < multiplicity; i++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
         lock.lock();
         try{
            Parameter fromTV = getUnit().getParameter( UfoCompactParameterNamesUFO313.SIDOFTVPROGRAM.getName(
                  twin.getName() ) );
            Parameter toTV = getUnit().getParameter( UfoCompactParameterNamesUFO313.SIDOFTVPROGRAM.getName(
                  twinSuffixes[( ( Byte ) frontend[i].getValue() ).byteValue()], twin.getName()) );
            
            // Copying the address first aims the twin-named parameter at the same location as its
            // frontend-specific counterpart.
            fromTV.setUfoAddress( toTV.getUfoAddress() );
            fromTV.setValue( sids[i] );
            toTV.setValue( sids[i] );
            
            Parameter fromRadio = getUnit().getParameter( UfoCompactParameterNamesUFO313.SIDOFRADIOPROGRAM.getName(
                  twin.getName() ) );
            Parameter toRadio = getUnit().getParameter( UfoCompactParameterNamesUFO313.SIDOFRADIOPROGRAM.getName(
                  twinSuffixes[( ( Byte ) frontend[i].getValue() ).byteValue()], twin.getName() ) );
            
            fromRadio.setUfoAddress( toRadio.getUfoAddress() );
            fromRadio.setValue( sids[i] );
            toRadio.setValue( sids[i] );
            
            // transfer to last used channel
            if ( tvRadioModes[i] == 0 ) {
               toTV.transferToChannelUnit(this,false);
            }else{
               toRadio.transferToChannelUnit(this,false);
            }
            p_progressDialog.step();
            
            Parameter fromLang=getUnit().getParameter(UfoCompactParameterNamesUFO313.CURRENTLANGUAGE.getName(twin.getName()));
            Parameter toLang=getUnit().getParameter(UfoCompactParameterNamesUFO313.CURRENTLANGUAGE.getName(twinSuffixes[( ( Byte ) frontend[i].getValue() ).byteValue()], twin.getName()) );

            fromLang.setUfoAddress(toLang.getUfoAddress());
            fromLang.setValue(currentLang[i]);
            fromLang.setArguments(toLang.getArguments());
            
            toLang.setValue(currentLang[i]);
            toLang.transferToChannelUnit(this,false);

            p_progressDialog.step();
            
         }finally{
            lock.unlock();
         }
      }//for
      

   }//applyTwinSettings

   /**
    * Triggers the frontend listeners, transfers the input settings of all frontends and waits for the system lock.
    * 
    * @param p_progressDialog
    */
   private void triggerFrontendEvents( final DefaultProgressDialog p_progressDialog ) {
      // Replays the frontend selection and the input settings, then waits up to 20 s for every
      // used frontend to report an omega state above 1.
      final double versionNumber = getUnitSWVersionNumber();
      final int multiplicity = getUnit().getTwinType().getMultiplicity();
      final int frontEnds = getUnit().getFrontends().getMultiplicity();
      final Lock lock = getPortController().getCommunicationLock();

      // collect the omega state parameters of the used frontends
      final Parameter[] frontend = new Parameter[multiplicity];
      // Keyed by parameter name, so twins sharing a frontend add only one entry: 8 twins on
      // frontends 0 and 1 give 2 parameters to wait for.
      final Map omegaStates = new HashMap();
      for ( int i = 0; i < multiplicity; i++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
         frontend[i] = getUnit().getParameter( UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName(
               twin.getName() ) );
         final Parameter omegaState = getUnit().getParameter( UfoCompactParameterNamesUFO313.OMEGASTATE.getName(
               twinSuffixes[( ( Byte ) frontend[i].getValue() ).byteValue()] ) );
         omegaStates.put( omegaState.getName(), omegaState );
      }//for
      final Parameter[] omegaStateParams = ( Parameter[] ) omegaStates.values().toArray(
            new Parameter[omegaStates.values().size()] );

      // trigger frontend action listeners
      for ( int i = 0; i < multiplicity; i++ ) {
         final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
         final ActionListener listener = ( ActionListener ) frontendListeners.get( twin );
         if ( listener != null ) {
            // Each listener runs with syncEvent while the port's communication lock is held.
            lock.lock();
            try{
               listener.actionPerformed( syncEvent );
            }finally{
               lock.unlock();
            }
         }//if
         p_progressDialog.step();
      }//for

      // Frontend i is handled as the twin with index i.
      for ( int i = 0; i < frontEnds; i++ ) {
         lock.lock();
         try{
            final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
            // From 0.3, satellite IDs and LO frequencies of both frontends are read from the
            // controls and sent together in the additional-parameter block.
            if ( versionNumber >= 0.3 ) {
               final short satIdA = getUnit().getSatControlElement( UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName(
                     GUIElement.TWIN.A.getDescription() ) ).getControl().handleSatList();
               final short satIdB = getUnit().getSatControlElement( UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName(
                     GUIElement.TWIN.B.getDescription() ) ).getControl().handleSatList();
               final int loFreqA = getUnit().getSatControlElement( UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName(
                     GUIElement.TWIN.A.getDescription() ) ).getControl().handleLOFreq();
               final int loFreqB = getUnit().getSatControlElement( UfoCompactParameterNamesUFO313.INPUTSATCONTROL.getName(
                     GUIElement.TWIN.B.getDescription() ) ).getControl().handleLOFreq();
               getUnit().getParameter( UfoCompactParameterNamesUFO313.ADDITIONALPARAMSVERSION.getName() ).setShortValue( ( short ) 1 );
               getUnit().getParameter( UfoCompactParameterNamesUFO313.SATID.getName( GUIElement.TWIN.A.getDescription() ) ).setShortValue( satIdA );
               getUnit().getParameter( UfoCompactParameterNamesUFO313.SATID.getName( GUIElement.TWIN.B.getDescription() ) ).setShortValue( satIdB );
               getUnit().getParameter( UfoCompactParameterNamesUFO313.LOFREQUENCY.getName( GUIElement.TWIN.A.getDescription() ) ).setValue( loFreqA );
               getUnit().getParameter( UfoCompactParameterNamesUFO313.LOFREQUENCY.getName( GUIElement.TWIN.B.getDescription() ) ).setValue( loFreqB );
               getUnit().getParameter( UfoCompactParameterNamesUFO313.WRITEADDITIONALPARAMSVERSION.getName() ).transferToChannelUnit( this, false );
               p_progressDialog.step();
            }//if
            if ( versionNumber < 0.3 ) {
               handleSatEvent( twin );
               p_progressDialog.step();
               handleLoFrequencyEvent( twin );
               p_progressDialog.step();
            }//if
            // false keeps polling untouched, since it is already stopped. The forced DiSEqC,
            // symbol-rate and frequency calls that follow run on this thread while the lock is
            // held.
            handleInputSwitchEvent( twin, false );
            p_progressDialog.step();
            handleDiseqcEvent( twin, true, false );
            p_progressDialog.step();
            handleInputSymbolRateEvent( twin, false );
            p_progressDialog.step();
            handleInputFrequencyEvent( twin, true, false );
         }finally{
            lock.unlock();
         }
         p_progressDialog.step();
      }//for

      waitForSystemLock( omegaStateParams, 20000L );
   }//triggerFrontendEvents
   
   private void triggerInputEvents( final DefaultProgressDialog p_progressDialog ) {
      final int multiplicity = getUnit().getTwinType().getMultiplicity();
      final Lock lock=getPortController().getCommunicationLock();
      // One lock acquisition covers the TV/radio listeners of all twins, with one step each.
      lock.lock();
      try{
         for ( int i = 0; i < multiplicity; i++ ) {
            final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
            // trigger TVRadio action listener
            final ActionListener listener = ( ActionListener ) tvRadioListeners.get( twin );
            if ( listener != null ) {
               listener.actionPerformed( syncEvent );
            }//if
            p_progressDialog.step();
         }//for
      }finally{
         lock.unlock();
      }
   }//triggerInputEvents

   private void triggerOutputEvents( final DefaultProgressDialog p_progressDialog ) {
      final int multiIef = getUnit().getTwinType().getMultiplicity();
      // Per twin under the lock: the output frequency goes through handleOutputFrequencyEvent with
      // false as the transfer flag, then the level, HF power, audio mode and volume listeners run
      // with syncEvent. Each twin takes five steps.
      final Lock lock=getPortController().getCommunicationLock();
      for ( int i = 0; i < multiIef; i++ ) {
         lock.lock();
         try{
            final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );

            // 1. update output frequency by calling the handler directly
            handleOutputFrequencyEvent(twin,false);
            p_progressDialog.step();

            // 2. trigger output level action listener
            ActionListener listener = ( ActionListener ) levelListeners.get( twin );
            if ( listener != null ) {
               listener.actionPerformed( syncEvent );
            }
            p_progressDialog.step();
            
            // 3. trigger HF power action listener
            listener = ( ActionListener ) hfPowerListeners.get( twin );
            if(listener != null){
               listener.actionPerformed( syncEvent );
            }
            p_progressDialog.step();
            
            // 4. trigger audio mode action listener
            listener = (ActionListener)audioModeListeners.get(twin);
            if(listener!=null){
               listener.actionPerformed(syncEvent);
            }//if
            p_progressDialog.step();
            
            // 5. trigger volume action listener
            listener = (ActionListener)volumeListeners.get(twin);
            if(listener!=null){
               listener.actionPerformed(syncEvent);
            }//if
            p_progressDialog.step();
            
         }finally{
            lock.unlock();      
         }
      }//for
   }//triggerOutputEvents

   private void transferRdsData( final DefaultProgressDialog p_progressDialog ) {
      final int multiIef = getUnit().getTwinType().getMultiplicity();
      // Per twin under the lock, the user program service name is sent before the RDS state. Both
      // names are formed by concatenating the constant and the twin name.
      final Lock lock=getPortController().getCommunicationLock();
      for ( int i = 0; i < multiIef; i++ ) {
         lock.lock();
         try{
            final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex( i );
            final Parameter rdsState=getUnit().getParameter(UfoCompactParameterNamesUFO313.RDSSTATE+twin.getName());
            final Parameter rdsProgServiceName=getUnit().getParameter(UfoCompactParameterNamesUFO313.RDSPROGRAMSERVICENAMEUSER+twin.getName());
            rdsProgServiceName.transferToChannelUnit(this,false);
            rdsState.transferToChannelUnit(this,false);
         }finally{
            lock.unlock();
         }
         p_progressDialog.step();
      }//for
   }//transferRdsData

   
   /**
    * Wait until all given omega state parameters report a lock or the timeout expires.
    * 
    * @param p_omegaLocked
    * @param p_timeout
    */
   private boolean waitForSystemLock( final Parameter[] p_omegaLocked, final long p_timeout ) {
      // Returns false at once when the port is not connected. Otherwise it reads each omega state
      // parameter again and again, taking the lock for each read, and succeeds when every one is
      // above 1.
      final Lock lock=getPortController().getCommunicationLock();
      if(getPortController()==null ||
            getPortController().getControlPanel()==null || !getPortController().getControlPanel().isConnected()){
         return false;
      }
      
      final long time = System.currentTimeMillis();
      boolean ok = false;
      do {
         ok = true;
         // A failed read, or a value of 1 or less, ends the round early. The next round rereads
         // every parameter from the first one.
         for ( int i = 0; ok && i < p_omegaLocked.length; i++ ) {
            lock.lock();
            try{
               if ( p_omegaLocked[i].transferFromChannelUnit( this ) ) {
                  final Byte omegaLockedByte = ( Byte ) p_omegaLocked[i].getValue();
                  if ( omegaLockedByte.byteValue() > 0x01 ) {
                     LOGGER.debug( "#### " + p_omegaLocked[i].getName() + ": System Locked! (" + omegaLockedByte.toString() + ")" );
                  } else {
                     LOGGER.debug( "#### " + p_omegaLocked[i].getName() + ": System not Locked! (" + omegaLockedByte.toString() + ")" );
                  }//if
                  ok = ok && ( ( Byte ) p_omegaLocked[i].getValue() ).byteValue() > 0x01;
               } else {
                  ok = false;
               }//if

            }finally{
               lock.unlock();
            }
         }//for

         // One second passes between rounds, and an interrupted sleep only ends the pause. The
         // timeout counts from the first round, so 20000 ms allows roughly 20 rounds.
         if ( !ok ) {
            try {
               Thread.sleep( 1000 );
            } catch ( final Exception e ) {
               // NOP
            }//try - catch
         }//if
      } while ( !ok && System.currentTimeMillis() - time < p_timeout );
      return ok;
   }//waitForSystemLock

   public boolean isHFEnabled( final GUIElement.TWIN p_twin ) {
       // Any value outside A..H, null included, gives false. Otherwise HF counts as enabled when
       // the twin's HFPOWER byte is nonzero.
       if ( !GUIElement.TWIN.A.equals( p_twin )
               && !GUIElement.TWIN.B.equals( p_twin )
               && !GUIElement.TWIN.C.equals( p_twin )
               && !GUIElement.TWIN.D.equals( p_twin )
               && !GUIElement.TWIN.E.equals( p_twin )
               && !GUIElement.TWIN.F.equals( p_twin )
               && !GUIElement.TWIN.G.equals( p_twin )
               && !GUIElement.TWIN.H.equals( p_twin ) ) {
            return false;
      }

      final GUIElement.TWIN twinI = p_twin;
      final byte power = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.HFPOWER.getName( twinI.getName() ) ).getValue() ).byteValue();
      return power != 0;
   }//isHFEnabled

   public boolean isLocked( final GUIElement.TWIN p_twin ) {
       // Locked means an omega state above 1, so state 1 reports false.
       if ( !GUIElement.TWIN.A.equals( p_twin )
               && !GUIElement.TWIN.B.equals( p_twin )
               && !GUIElement.TWIN.C.equals( p_twin )
               && !GUIElement.TWIN.D.equals( p_twin )
               && !GUIElement.TWIN.E.equals( p_twin )
               && !GUIElement.TWIN.F.equals( p_twin )
               && !GUIElement.TWIN.G.equals( p_twin )
               && !GUIElement.TWIN.H.equals( p_twin ) ) {
            return false;
      }

      final GUIElement.TWIN twinI = p_twin;
      final byte locked = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.OMEGASTATE.getName( twinI.getName() ) )
            .getValue() ).byteValue();
      return locked > 0x01;
   }//isLocked

   public String getInputFrequency( final GUIElement.TWIN p_twin ) {
       // ZF frequency of the frontend this twin uses (0 gives "I", 1 gives "II"), formatted by
       // DecimalSeparatorUtil. A twin outside A..H gives an empty string.
       if ( !GUIElement.TWIN.A.equals( p_twin )
               && !GUIElement.TWIN.B.equals( p_twin )
               && !GUIElement.TWIN.C.equals( p_twin )
               && !GUIElement.TWIN.D.equals( p_twin )
               && !GUIElement.TWIN.E.equals( p_twin )
               && !GUIElement.TWIN.F.equals( p_twin )
               && !GUIElement.TWIN.G.equals( p_twin )
               && !GUIElement.TWIN.H.equals( p_twin ) ) {
            return ""; //$NON-NLS-1$
      }

      final GUIElement.TWIN twinI = p_twin;
      final byte frontendNumber = ( ( Byte ) getUnit().getParameter(
    		  UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName( twinI.getName() ) ).
            getValue() ).byteValue();
      final float frequency = ( ( Float ) getUnit().getParameter(
    		  UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName( "II".substring( 0, frontendNumber + 1 ) ) ).
            getValue() ).floatValue();
      return DecimalSeparatorUtil.getLocalizedString(frequency, 1,2);
   }//getInputFrequency

   public String getOutputFrequency( final GUIElement.TWIN p_twin ) {
       // Output frequency as stored, which after a load is the value setAllParameters has already
       // divided by 1000.
       if ( !GUIElement.TWIN.A.equals( p_twin )
               && !GUIElement.TWIN.B.equals( p_twin )
               && !GUIElement.TWIN.C.equals( p_twin )
               && !GUIElement.TWIN.D.equals( p_twin )
               && !GUIElement.TWIN.E.equals( p_twin )
               && !GUIElement.TWIN.F.equals( p_twin )
               && !GUIElement.TWIN.G.equals( p_twin )
               && !GUIElement.TWIN.H.equals( p_twin ) ) {
            return ""; //$NON-NLS-1$
      }

      final GUIElement.TWIN twinI = p_twin;
      final float frequency = ( ( Float ) getUnit().getParameter(UfoCompactParameterNamesUFO313.OUTPUTFREQUENCY.getName( twinI
            .getName() ) ).getValue() ).floatValue();
      return DecimalSeparatorUtil.getLocalizedString(frequency, 1,2);
   }//getOutputFrequency

   public String getOutputChannel( final GUIElement.TWIN p_twin ) {
      // not implemented
      return ""; //$NON-NLS-1$
   }//getOutputChannel

   public float getOutputSpectrumBegin( final GUIElement.TWIN p_twin ) {
       // 0 for twins outside A..H and when HF is off. Otherwise the lower edge that
       // BandWidthCalculator derives from the output frequency.
       if ( !GUIElement.TWIN.A.equals( p_twin )
               && !GUIElement.TWIN.B.equals( p_twin )
               && !GUIElement.TWIN.C.equals( p_twin )
               && !GUIElement.TWIN.D.equals( p_twin )
               && !GUIElement.TWIN.E.equals( p_twin )
               && !GUIElement.TWIN.F.equals( p_twin )
               && !GUIElement.TWIN.G.equals( p_twin )
               && !GUIElement.TWIN.H.equals( p_twin ) ) {
            return 0.0f;
      }

      if ( !isHFEnabled( p_twin ) ) {
         return 0.0f;
      }//if

      final GUIElement.TWIN twinI = p_twin;
      final float frequency = ( ( Float ) getUnit().getParameter(UfoCompactParameterNamesUFO313.OUTPUTFREQUENCY.getName( twinI
            .getName() ) ).getValue() ).floatValue();
      return BandWidthCalculator.getUkwSpectrumBegin( frequency );
   }//getOutputSpectrumBegin

   public float getOutputSpectrumEnd( final GUIElement.TWIN p_twin ) {
       // Same rules as getOutputSpectrumBegin, returning the upper edge instead.
       if ( !GUIElement.TWIN.A.equals( p_twin )
               && !GUIElement.TWIN.B.equals( p_twin )
               && !GUIElement.TWIN.C.equals( p_twin )
               && !GUIElement.TWIN.D.equals( p_twin )
               && !GUIElement.TWIN.E.equals( p_twin )
               && !GUIElement.TWIN.F.equals( p_twin )
               && !GUIElement.TWIN.G.equals( p_twin )
               && !GUIElement.TWIN.H.equals( p_twin ) ) {
            return 0.0f;
      }

      if ( !isHFEnabled( p_twin ) ) {
         return 0.0f;
      }//if

      final GUIElement.TWIN twinI = p_twin;
      final float frequency = ( ( Float ) getUnit().getParameter(UfoCompactParameterNamesUFO313.OUTPUTFREQUENCY.getName( twinI
            .getName() ) ).getValue() ).floatValue();
      return BandWidthCalculator.getUkwSpectrumEnd( frequency );
   }//getOutputSpectrumEnd

   public String getProgramName( final GUIElement.TWIN p_twin ) {
       // Returns the transponder name, then "/" and "program / language". If that combined text
       // trims to fewer than 2 characters, "/???" is used instead. With both values empty, " / "
       // trims to "/", which has length 1, so the result ends in "/???".
       if ( !GUIElement.TWIN.A.equals( p_twin )
               && !GUIElement.TWIN.B.equals( p_twin )
               && !GUIElement.TWIN.C.equals( p_twin )
               && !GUIElement.TWIN.D.equals( p_twin )
               && !GUIElement.TWIN.E.equals( p_twin )
               && !GUIElement.TWIN.F.equals( p_twin )
               && !GUIElement.TWIN.G.equals( p_twin )
               && !GUIElement.TWIN.H.equals( p_twin ) ) {
            return ""; //$NON-NLS-1$
      }

      final GUIElement.TWIN twinI = p_twin;
      final String transponderName = getTransponderName2( twinI );
      final String programName = ( String ) getUnit().getParameter(UfoCompactParameterNamesUFO313.CURRENTPROGRAM.getName( twinI.getName() ) )
            .getValue()
            + " / "
            + ( String ) getUnit().getParameter(UfoCompactParameterNamesUFO313.CURRENTLANGUAGE.getName( twinI.getName() ) ).getValue();
      return transponderName + ( programName.trim().length() < 2 ? "/???" : ( "/" + //$NON-NLS-1$ //$NON-NLS-2$
            programName ) );
   }//getProgramName

   private String getTransponderName2( final GUIElement.TWIN p_twin ) {
       // Uses the satellite and the ZF plus LO of the frontend this twin uses. It gives "???" when
       // the satellite is unknown and "" when there is no transponder at that frequency.
       if ( !GUIElement.TWIN.A.equals( p_twin )
               && !GUIElement.TWIN.B.equals( p_twin )
               && !GUIElement.TWIN.C.equals( p_twin )
               && !GUIElement.TWIN.D.equals( p_twin )
               && !GUIElement.TWIN.E.equals( p_twin )
               && !GUIElement.TWIN.F.equals( p_twin )
               && !GUIElement.TWIN.G.equals( p_twin )
               && !GUIElement.TWIN.H.equals( p_twin ) ) {
            return ""; //$NON-NLS-1$
      }

      final GUIElement.TWIN twinI = p_twin;
      final byte frontendNumber = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName(
            twinI.getName() ) ).getByteValue() ).byteValue();
      final GUIElement.TWIN tunerTwin = GUIElement.TWIN.getTwinForIndex( frontendNumber );
      final short satelliteID = getUnit().getParameter(UfoCompactParameterNamesUFO313.SATID.getName( tunerTwin
            .getDescription() ) ).getShortValue();

      final Satellite sat = SatController.getInstance().getSatellite( satelliteID );
      if ( sat != null ) {
         final float frequency = ((Float)getUnit().getParameter(
        		 UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName(tunerTwin.getDescription() ) ).
               getValue()).floatValue();
         final int lofrequency = ((Integer)getUnit().getParameter(
        		 UfoCompactParameterNamesUFO313.LOFREQUENCY.getName( tunerTwin
               .getDescription() ) ).getValue()).intValue();
         final String transponderName = SatController.getInstance().getTransponderName( sat.getFirstId(),
               ( frequency + lofrequency ) );
         if ( transponderName == null ) {
            return ""; //$NON-NLS-1$
         }//if
         return transponderName;
      } else {
         return "???"; //$NON-NLS-1$
      }//if
   }//getTransponderName2

   /* (non-Javadoc)
    * @see de.zalbenex.usw30.common.IMediaTypeListener#mediaTypeChanged(java.lang.String, de.zalbenex.usw30.globalproperties.ISatelliteConstants.MediaType)
    */
   public void mediaTypeChanged( final String p_sceName, final ISatelliteConstants.MediaType p_mediaType ) {
      // TV maps to combo index 0 and any other media type to 1. Only the sat control with the
      // given name is used, and every twin on its frontend gets that TV/radio selection with the
      // second argument true. frame must be set.
      final int multiplicity = getUnit().getTwinType().getMultiplicity();

      final int value = ISatelliteConstants.MediaType.TV.equals( p_mediaType ) ? 0 : 1;
      final Collection sces = getUnit().getSatControlElements();
      for ( final Iterator it = sces.iterator(); it.hasNext(); ) {
         final SatControlElement sce = ( SatControlElement ) it.next();
         if ( !sce.getName().equals( p_sceName ) ) {
            continue;
         }//if

         final GUIElement.TWIN twin = sce.getTwin();
         for ( int i = 0; i < multiplicity; i++ ) {
            final GUIElement.TWIN res = GUIElement.TWIN.getTwinForIndex( i );
            final byte fn = ( ( Byte ) getUnit().getParameter(UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName(
                  res.getName() ) ).getValue() ).byteValue();
            if ( fn == twin.getIndex() ) {
               frame.getTvRadioCombo( res ).setSelectedIndex( value, true );
            }//if
         }//for
      }//for
   }//mediaTypeChanged

   /**
    * A boot-status check runs after a save. The byte position 8 and the controller bytes 1..4
    * below describe it; 1..4 are the same first bytes the save statements use.
    */
   @Override
public boolean hasToCheckBootStatusAfterSave() {
      return true;
   }//hasToCheckBootStatusAfterSave

   @Override
public int getBootStatusBytePosition() {
   	return 8;
   }

   @Override
public byte[] getBootStatusByteControllers() {
   	return new byte[]{1,2,3,4};
   }

   /**
    * Hands the slot mapping and PMT parameters to the CI config panel controller.
    */
   void initCiConfigParameters() {
      // Switches on single-mapping and parameter-transfer mode, then hands the CI panel eight
      // slot-mapping parameters, A..H. For slots 0 and 1 it also hands over the list-management
      // and CA PMT update modes. ciConfigPanel must be set.
      ciConfigPanel.setTransferSingleMapping( true );
      ciConfigPanel.setUseParameterTransferImpl( true );
      final Parameter[] slotMappings = new Parameter[] {
            getUnit().getParameter( UfoCompactParameterNamesUFO313.SLOTMAPPING.getName( "A" ) ),
            getUnit().getParameter( UfoCompactParameterNamesUFO313.SLOTMAPPING.getName( "B" ) ),
            getUnit().getParameter( UfoCompactParameterNamesUFO313.SLOTMAPPING.getName( "C" ) ),
            getUnit().getParameter( UfoCompactParameterNamesUFO313.SLOTMAPPING.getName( "D" ) ),
            getUnit().getParameter( UfoCompactParameterNamesUFO313.SLOTMAPPING.getName( "E" ) ),
            getUnit().getParameter( UfoCompactParameterNamesUFO313.SLOTMAPPING.getName( "F" ) ),
            getUnit().getParameter( UfoCompactParameterNamesUFO313.SLOTMAPPING.getName( "G" ) ),
            getUnit().getParameter( UfoCompactParameterNamesUFO313.SLOTMAPPING.getName( "H" ) )};
      ciConfigPanel.setParameter( CIConfigPanelController.CIParameters.Twin2SlotMapping, slotMappings );
      final Parameter[] listManagementModes = new Parameter[] {
            getUnit().getParameter( UfoCompactParameterNamesUFO313.LISTMANAGEMENTMODE.getName( "0" ) ),
            getUnit().getParameter( UfoCompactParameterNamesUFO313.LISTMANAGEMENTMODE.getName( "1" ) )};
      ciConfigPanel.setParameter( CIConfigPanelController.CIParameters.PmtManagementMode, listManagementModes );
      final Parameter[] caPmtUpdateModes = new Parameter[] {
            getUnit().getParameter( UfoCompactParameterNamesUFO313.CAPMTUPDATEMODE.getName( "0" ) ),
            getUnit().getParameter( UfoCompactParameterNamesUFO313.CAPMTUPDATEMODE.getName( "1" ) )};
      ciConfigPanel.setParameter( CIConfigPanelController.CIParameters.PmtChangeMode, caPmtUpdateModes );
   }//initCiConfigParameters

}//UfoCompactControllerUFO313
