package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.lang.AssertUtil;
import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.addons.export.IExportableChannelUnit;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.USW30Frame.StatusLineSeverity;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.IMediaTypeListener;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.common.timer.TimerController;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.composition.USW30UfxConnection;
import de.zalbenex.usw30.gui.GuiEnDisabler;
import de.zalbenex.usw30.gui.datatransfer.ParameterTransferContainer;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.IPlugin.FilterTableTransferProtocolVersion;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.ChannelControlElement;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.ChannelUnit.TWIN_TYPE;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.plugins.data.GUIString;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.data.SatControlElement;
import de.zalbenex.usw30.plugins.data.ValueInterfaceParameter;
import de.zalbenex.usw30.values.ChannelUnitValues;
import de.zalbenex.usw30.values.SystemValueController;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.regex.Pattern;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public abstract class AbstractUfoCompactControllerBase implements IExportableChannelUnit, IPlugin
{
	public static final Logger LOGGER = 
		Logger.getLogger( AbstractUfoCompactControllerBase.class );
	
	/**
	 * Bundle names are built from a base name plus the language when the class loads. A later
	 * language change does not affect them.
	 */
	private static final ZalbenexResourceBundle commResourceBundle = 
		 ZalbenexResourceBundle.createResourceBundle( "resource.i18n.comm" + ApplicationAdapter.getInstance().getLanguage() );
	
	public static final ZalbenexResourceBundle RESOURCE_BUNDLE = 
		 ZalbenexResourceBundle.createResourceBundle( "de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage() );

	/**
	 * Thread pool shared by all controllers for background tasks.
	 */
	public static final Executor THREAD_POOL = Executors.newFixedThreadPool( 20 );
	
	public static final String DO_ACQUISITION =
		 RESOURCE_BUNDLE.getString( "ChannelUnit.acquisition" );
	public static final String NO_PROGRAMS =
		 RESOURCE_BUNDLE.getString( "ChannelUnit.error.noprograms" );
	public static final String NO_LANGUAGES =
		 RESOURCE_BUNDLE.getString( "ChannelUnit.error.nolanguages" );
	
	/**
	 * This is one monitor for all controllers. hidePortFrame synchronizes on it.
	 */
	public static final Object LOCK = new Object();
	
	
	
	private ChannelUnit channelUnit; 
	private volatile boolean channelUnitModified = false;
	private volatile boolean blockTimerThread = false;
	
	USW30PortController portController;
	private double unitSWVersionNumber;
	private int progressBarID = 0;
	volatile AbstractUfoCompactFrameBase portFrame;
	/**
	 * This is cleared when the version cannot be read and set again by a successful exchange. It
	 * decides between normal and error tooltips and whether showPortFrame opens the frame.
	 */
	private boolean continueTX = true;
	volatile TimerController timerController = new TimerController();
	/**
	 * Keys are the first payload byte (as Byte) of WRITE transfers, and values are
	 * ParameterResetThread.
	 */
	final Map<Byte, ParameterResetThread> writerThreads = new HashMap<Byte, ParameterResetThread>(2);
	
	// listeners 
	private FrameClosingListener internalFrameListener;
	private ChangeListener pollingListener;
	private RefreshActionListener refreshButtonListener;
	private SaveActionListener saveButtonListener;
	private CloseButtonActionListener abortButtonListener;
	
	private String lastErrorMessage = "";
	boolean ignorePolling = false;

	private boolean lastPollingOk = true; 
	
	/**
	 * This is set after a failed exchange and cleared after a successful one. Two failures in a
	 * row trigger a port re-switch in interchangeData.
	 */
	private boolean portSwitchPending = false;
	protected boolean disableParamUpdate = false;
	
	public AbstractUfoCompactFrameBase getPortFrame()
	{
		return portFrame;
	}
	
	
	/**
	 * Sets the port frame.
	 * 
	 * @param frame The port frame to set.
	 */
	protected void setPortFrame( AbstractUfoCompactFrameBase frame )
	{
		this.portFrame = frame;
	}
	
	/**
	 * Creates a controller without channel unit and port controller
	 * (see {@link #initController(ChannelUnit, USW30PortController) initController}).
	 */
	public AbstractUfoCompactControllerBase()
	{
		initController( null, null );
	}
	
	/**
	 * A negative defaultButtonIndex asks the user. Any other value is handled as if that button
	 * had been pressed.
	 */
	public void actionCloseButton( int defaultButtonIndex, 
		final IPressButtonListener listener )
	{
		// If there is no frame, the listener is told YES at once.
		if ( this.portFrame == null )
		{
			//the controller was initialized but the frame is not shown
			if ( listener != null ) listener.buttonPressed( JOptionPane.YES_OPTION );
			return;
		}
		// 9001 is the same timer id that startPolling starts and stopPolling stops.
		timerController.stopTimer( 9001 );//IGNORE kein polling mehr
		boolean iamtherealone = isChannelUnitModified();
		// An unmodified unit is hidden on a pool thread, because hidePortFrame must not run on the
		// event dispatch thread.
		if ( !iamtherealone ) 
		{
			HidePortFrameTask hideFrame = new HidePortFrameTask( this, listener );
			THREAD_POOL.execute( hideFrame );
			return;
		}
		
		IPressButtonListener confirmListener = new ButtonPressDispatcher( this, listener );
		
		if ( iamtherealone )
		{
			//Erzeuge die Frage, ob Parameter gespeichert werden sollen?
			if ( defaultButtonIndex < 0 )
			{
				final String MSG = RESOURCE_BUNDLE.getString( "ChannelUnit.unsaved" );
				JOptionPane pane = new JOptionPane( MSG, JOptionPane.QUESTION_MESSAGE, 
					JOptionPane.YES_NO_CANCEL_OPTION );
				USW30Frame.getInstance().
					showJOptionPaneAsSheet( pane, confirmListener );
			}
			else
				//answer already defined;
				confirmListener.buttonPressed( defaultButtonIndex );
		}
		
	}
	
	
	
	/**
	 * May be overwritten by the controller for the unit to save additional
	 * offline values.
	 * By default nothing is done.
	 */
	public void saveAdditionalValuesOffline()
	{
	}
	
	
	/**
	 * Action for saving values done in the UFO frontend (not for the whole profile).
	 * @return Returns true on a successful save or false otherwise.
	 */
	public boolean actionSaveButton( boolean savingProfileTogether )
	{
		// Pending reset threads get resetTimer(true) before the data is flashed.
		this.setStatusLineText( RESOURCE_BUNDLE.getString( "ChannelUnit.save" ), StatusLineSeverity.SEV_INFO );		
		
		//stop all pending reset timer threads
		synchronized( writerThreads )
		{
		if( !writerThreads.isEmpty() )
		{
			Iterator            iter = writerThreads.values().iterator();
			ParameterResetThread rt;
			
			while( iter.hasNext() )
			{
				rt = (ParameterResetThread) iter.next();
				rt.resetTimer( true );
			}
		}
		}
		Collection statements = this.getSaveDataStatements();
		if ( statements == null )
		{
			setChannelUnitModified( false );
			return true;
		}
		if ( !sendCommitCommand(savingProfileTogether) )
			return false;
		setChannelUnitModified( false );
		return true;
	}
	
	/**
	 * Sends every save statement in order and stops at the first one that still reports an error
	 * after three attempts. Later statements are then not sent, and false is returned.
	 */
	public final boolean sendCommitCommand(boolean savingProfileTogether){
		/*
		 * use saveDataStatement objects for flashing data.
		 */
		final byte NO_ERROR = (byte)0x00;
		final byte UNKNOWN = (byte)0xFF;
		final byte DATA_OFFSET = 3;

		// getSaveDataStatements throws when nothing is configured. The null branch is only reached
		// through an override that returns null.
		Collection statements = this.getSaveDataStatements();
		if ( statements == null )
		{
			setChannelUnitModified( false );
			return true;
		}
		byte errorCode = NO_ERROR;
		Iterator iterator = statements.iterator();
		DataStatement statement;
		byte[] datarecieve;
		int retries;
		int timeoutDelay;

		//delay only when saving the whole profile
		timeoutDelay = savingProfileTogether ? 500 : 0;

		// When the whole profile is saved, each statement's timeout is raised by 500 ms.
		while( iterator.hasNext() )
		{
			statement = (DataStatement) iterator.next();
			errorCode = UNKNOWN;

			// more than 0x00 is not ok for saving
			retries =3;
			// There are up to three attempts per statement. A missing reply, or one shorter than 4
			// bytes, counts as UNKNOWN and is retried.
			do
			{
				retries--;
				datarecieve = transferData( TransferMode.READ,
						                    statement.getData(),
						                    statement.getTimeout()+timeoutDelay ,
						                    statement.getBytes2Receive(), true);
				// error ignored, errorCode = 0xFF means an Error;
				if( datarecieve != null && datarecieve.length >= 4 )
				{
					// If byte 3 is 0x01, the error code is taken from byte 4, or UNKNOWN if the
					// reply has no byte 4. Otherwise byte 3 itself is the error code, and 0x00
					// means success.
					if( (datarecieve[3] & 0xff) == 0x01 )
					{
						errorCode = datarecieve.length >= 5 ? datarecieve[DATA_OFFSET + 1] : UNKNOWN;
					}
					else
						errorCode = (byte)datarecieve[3];
				}
				else
					errorCode = UNKNOWN;
			}while( errorCode != NO_ERROR && retries > 0);
			if( errorCode != NO_ERROR ){
				this.setStatusLineText(
					RESOURCE_BUNDLE.getString( "ChannelUnit.error.failedflash" ), StatusLineSeverity.SEV_ERROR );
				return false;
			}
		 }// end while

		//some units need a special delay after commit command
		if ( hasToCheckBootStatusAfterSave() )
		{
			//wait for unit till it is ready to receive new data
			checkBootStatus();
		}
		return true;
	
	}
	
	/**
	 * Do not overwrite this method to check the boot cycle state of the device.
	 * If a channel unit need this for burning permanent data to the flash,
	 * please overwrite method {@link #hasToCheckBootStatusAfterSave()}
	 */
	public void checkBootStatus()
	{
		// Both the boot status position and the controller list must be configured. With the
		// defaults (-1 and an empty array), this returns without waiting.
		final int bootStatusBytePosition = getBootStatusBytePosition();
		final byte[] bootStatusControllers = getBootStatusByteControllers();
		if ( bootStatusBytePosition < 0 || bootStatusControllers.length <= 0 )
		{
			//no write to flash after commit command
			return;
		}
		// One 10 second budget covers all controllers. After it runs out, the remaining
		// controllers are skipped and the method returns without reporting anything.
		long startTime = System.currentTimeMillis();
		for ( int i = 0; i < bootStatusControllers.length; i++ )
		{
			boolean finished = false;
			byte controllerByte = bootStatusControllers[i];
			while ( !finished )
			{
				//check boot status
				byte[] command = new byte[] {
						controllerByte, 0x00, 0x05, 0x01, 0x00 };
				// wait for max 10 sec
				long now = System.currentTimeMillis();
				// Zeit verstrichen?
				if ( now - startTime >= 10000 )
					break;

				try
				{
					// The unit is ready when the byte at the boot status position is 0. A reply
					// too short to contain that byte, or any exception, counts as not ready and is
					// retried after 250 ms.
					byte[] recv = transferData( TransferMode.READ, command, 700, 262, true );
					finished = recv != null &&
							   recv.length >= bootStatusBytePosition + 1 &&
					           recv[bootStatusBytePosition] == 0;
				} catch ( Exception e )
				{
					finished = false;
				}
				// if flag is flase wait for 250ms to retry
				if ( !finished )
				{
					sleep( 250 );
				}

			}// end while
		}
	}
	
	/**
	 * Marker method to check is necessary to ensure that an controller has 
	 * completed all neccessary operations after saving data on UFO side.
	 * If an command needs some milliseconds this method should return "true"
	 * so the boot status of the device is checked after the commit command.
	 * 
	 * @return true iff the storage mechanism waits for channel unit response,
	 * false otherwise
	 */
	public boolean hasToCheckBootStatusAfterSave()
	{
		return false;
	}
	
	/**
	 * Close additional dialogs by controller implementors.
	 */
	protected abstract boolean closeAdditionalDialogs();
	/**
	 * Creates the polling listener to fire the unit ctrl polling job.
	 * 
	 * @return The polling listener
	 */
	protected abstract ChangeListener createPollingListener();
	
	
	
	/**
	 * By default the report services can update all parameters
	 * that are set from the control elements on GUI.
	 * <br>
	 * To disable the parameter updates this method can be called.
	 */
	public void disableParameterUpdate( boolean disableParamUpdate ) 
	{
		this.disableParamUpdate = disableParamUpdate; 
	}
	
	/**
	 * Calls {@link ChannelUnit#dispose()} method of 
	 * the current channel unit model {@link #getUnit()}.
	 * Sub classes can use this method to clean up resources
	 * like timer controllers, JavaBean implementations,
	 * maps or something like that during dispose() invocation.
	 */
	public void dispose()
	{
		this.getUnit().dispose();
	}
	
	@Override
	public void disposeController( boolean closeSystem )
	{
		// Must run off the event dispatch thread. The fields are nulled only after hidePortFrame,
		// because it still needs the timer, the frame and the port controller.
		AssertUtil.assertTrue(!EventQueue.isDispatchThread());
		
		FrameDetachTask frameDetach = new FrameDetachTask( this );
		InvocationUtility.invokeASAP( frameDetach );
		hidePortFrame( closeSystem );
		dispose();
		// After this, transferData returns null because there is no port controller.
		portFrame = null;
		portController = null;
		timerController = null;
		lastErrorMessage = null;
	}
	/**
	 * With this method every Runnable can start into the executor pool.
	 * @param runnable
	 */
	@Override
	public void executeRunnable( Runnable runnable )
	{
		THREAD_POOL.execute( runnable );
	}
	
	
	/**
	 * Returns the exported parameter values of the channel unit,
	 * or null if there is no channel unit.
	 */
	public ParameterTransferContainer exportParameters()
	{
		if( getUnit() == null)
			return null;
		return this.getUnit().exportParameters();
	}
	
	/**
	 * Method to get the value from the several uc values objects and apply 
	 * this value to the parameter
	 */
	public void getAllDataFromValues()
	{
		Parameter _p;
		Collection _parameters = this.getUnit().getParameters();
		
		for( Iterator _i = _parameters.iterator(); _i.hasNext(); )
		{
			_p = ( Parameter ) _i.next();
			_p.applyValueValue( this );
		}
	}
	
	public byte[] getBootStatusByteControllers()
	{
		return new byte[0];
	}
	
	public int getBootStatusBytePosition()
	{
		return -1;
	}
	
	protected abstract String[] getBriefInformation();
	
	@Override
	public int getChannelUnitPosition()
	{
		// This needs a port controller, which is null after disposeController and before
		// initController.
		return this.portController.getPortPosition();
	}
	
	@Override
	public ChannelUnitValues getChannelUnitValues()
	{
		// This returns null before initController and after disposeController, when there is no
		// port controller.
		if ( portController == null ) return null;
		return SystemValueController.getInstance().
			getChannelUnit( 
		    portController.getControlPanel().getModuleCarrierNumber(), 
		    portController.getPortPosition() );
	}
	
	@Override
	public FilterTableTransferProtocolVersion getFilterTableTransferProtocolVersion()
	{
		return FilterTableTransferProtocolVersion.UNDEFINED;
	}
	
	public TWIN_TYPE getFrontends()
	{
		if( this.getUnit() == null )
			return TWIN_TYPE.SINGLE;
		return this.getUnit().getFrontends();
	}
	
	protected String getLastErrorMessage()
	{
		return this.lastErrorMessage;
	}
	
	/**
	 * May be this method is overwritten so we can collect all the data
	 * statements within this method ...
	 */
	protected Collection getLoadDataStatements()
	{
		Collection _loadStmts = new ArrayList();
		Iterator _i = this.getUnit().getAllParameterSets().iterator();
		
		BunchParameterSet _p;
		while( _i.hasNext() )
		{
			_p = ( BunchParameterSet ) _i.next();
			// Only parameter sets whose firmware version is at most the unit version are read,
			// each with 262 bytes and a 2000 ms timeout. If none qualify, null is returned instead
			// of an empty collection.
			if ( _p != null && _p.getFirmwareVersion() <= this.getUnitSWVersionNumber() )
				_loadStmts.add(  new DataStatement( _p.buildCommand(), 262, 2000 ) );
		}
		return (  _loadStmts.isEmpty() ) ? null : _loadStmts;
	}
	
	/**
	 * May be this method is overwritten so we can always get the localized
	 * description text.
	 */
	public String getLocalizedDescription()
	{
		String _desc = null;
		if( this.getUnit() == null )
			return null;
		
		final GUIString _gui = this.getUnit().getDescription();
		if( _gui == null ) 
			return null;
		
		_desc = _gui.getString( AbstractUfoCompactControllerBase.RESOURCE_BUNDLE );
		return _desc;		
	}
	
	@Override
	public String getName()
	{
		ChannelUnitValues uc = getChannelUnitValues();
		if (uc == null)
			return null;
		return uc.getName();
	}
	
	/**
	 * Returns the internal localized value of 'value' as non empty string to put it for example in a
	 * JTextField to show a transparent background without text.
	 * @param value The value to get the localized string of.
	 * @return
	 */
	public String getNonEmptyString( Object value )
	{
		// Null or empty values become a single space, so the text field shows a transparent
		// background without text.
		String toStore = value != null && value.toString().length() > 0 ? 
			DecimalSeparatorUtil.getLocalizedString( value ) : 
			" ";
		return toStore;
	}
	
	/**
	 * @return The default minimum is two columns for tooltips.
	 */
	public int getNumberOfTooltipColumns()
	{
		return 2;
	}
	
	public abstract int getNumberOfUploadAllSteps();
	
	private String getOutputChannelName( String channelParameterName, TvStandards standard )
	{
		String str = ChannelRasterUtility.getChannelName
			( standard, (Float)
				this.getUnit().getParameter( channelParameterName ).getValue() );
		// "---" or any name not ending in "MHz" becomes an empty string. The parameter value must
		// be a Float.
		return str.equals( "---" ) || !str.endsWith( "MHz" ) ? "" : str;
	}
	
	public String getOutputChannelDvbC( String channelParameterName )
	{
		return this.getOutputChannelName( channelParameterName, TvStandards.DVBC );
	}
	
	public String getOutputChannelDvbT( String channelParameterName )
	{
		return this.getOutputChannelName( channelParameterName, TvStandards.DVBT );
	}
	
	/**
	 * Returns the associated <code>USW30PortController</code>.
	 */
	public USW30PortController getPortController()
	{
		return this.portController;
	}
	
	
	/**
	 * Get the Progress Bar ID .
	 */
	public int getProgressBarID()
	{
		return (this.progressBarID);

	}

	/**
	 * Collects and returns all reload statements from ChannelUnit
	 * model object.
	 */
	protected Collection getReloadStatements()
	{
		//Reloadstatements
		Collection rs = getUnit().getReloadSataStatements();
		if( rs == null || rs.isEmpty() )
		{
			throw new RuntimeException( 
			"You have to override the method getReloadStatements() or to add " +
			"the RELOADDATASTATEMENTS element in the configuration xml!!!" );
		}
		return rs;
	}	
	
	/**
	 * Collects and returns all save statements from ChannelUnit
	 * model object.
	 */
	protected Collection getSaveDataStatements()
	{
		//Savestatements
		Collection ss = getUnit().getSaveDataStatements();
		// Throws when the unit defines no save statements, so this never returns null or an empty
		// collection.
		if( ss == null || ss.isEmpty() )
		{
			throw new RuntimeException( 
			"You have to override the method getSaveDataStatements() or to add " +
			"the SAVEDATASTATEMENTS element in the configuration xml!!!" );
		}
		return ss;
	}
	
	public String[] getTooltipInformation()
	{
		if ( continueTX )
			return getBriefInformation(); 
		else
			return new String[] { RESOURCE_BUNDLE.getString( "unreadable.message" ), 
			      lastErrorMessage 
		          };
	}
	
	public ChannelUnit.TP_TYPE getTpType()
	{
		return this.getUnit().getTpType();
	}
	
	public Iterable<TWIN> getChannelUnitIdentifiers()
	{
		List<TWIN> l = new LinkedList<TWIN>();
		TWIN t;
		// One TWIN is listed per index below the multiplicity. Indexes without a TWIN constant are
		// logged and left out.
		for ( int i = 0; i < getTwinType().getMultiplicity(); i++ )
		{
			t = TWIN.getTwinForIndex( i );
			if ( t != null )
				l.add( t );
			else
				LOGGER.warn
				( "getChannelUnitIdentifiers(): " +
				  "Pleas check TWIN Enumeration and multiplicity " +
				  "of ChannelUnit. TWIN does not suppurt the given index: " + i );
		}
		return l;
	}
	public ChannelUnit.TWIN_TYPE getTwinType()
	{
		if( this.getUnit() == null )
			return TWIN_TYPE.SINGLE;
		return this.getUnit().getTwinType();
	}

	public USW30UfxConnection getUfxConnection()
	{
		return (USW30UfxConnection) this.portController.getControlPanel().getUfxConnection();
	}

	public ChannelUnit getUnit()
	{
		return this.channelUnit;
	}

	@Override
	public double getUnitSWVersionNumber()
	{
		return unitSWVersionNumber;
	}
	
	/**
	 * @return The unit type.
	 */
	@Override
	public int getUnitType()
	{
		if( this.getUnit() == null )
			return 0;
		return this.getUnit().getType();
	}
	
	/**
	 * @param key   The Key of the value interface parameter.
	 * @param twin  The TWIN to set or get the value.
	 */
	public Object getValueForValueInterfaceKey( String key, int twin )
	{
		ValueInterfaceParameter _p = this.getUnit().
			getValueInterfaceParameter( key, twin );
		if( _p == null )
			return null;
		return _p.applyOffset( _p.getParameter().getValue(), true );
	}

	
	@Override
	public abstract String getVersion();
	
	/**
	 * Returns the statement that is used to get the channel unit
	 * version from the unit.
	 * <br>
	 * This statement has to be defined in the controller-xml as
	 * <code>&lt;GETVERSIONSTATEMENT&gt;&lt;/GETVERSIONSTATEMENT&gt;</code> 
	 * to make NO exception!
	 */
	protected DataStatement getVersionStatement()
	{
		DataStatement ds = this.getUnit().getGetVersionStatement();
		if ( ds == null )
			throw new RuntimeException( 
		  "You have to override the method getVersionStatement() or to add " +
		  "the GETVERSIONSTATEMENT element in the configuration xml!!!" );
		return ds;
	}
	
	public void handleActionsOfGUIElement( final String id )
	{
		final GUIElement _el = this.getUnit().getGUIElement( id );
		if( _el == null )
		{
			LOGGER.error
			("AbstractUfoCompactControllerBase.handleActionsOfGUIElement(...): " +
					"Unable to find GUI element: " + id );
			return;
		}
		_el.actionPerformedOrStateChanged( this, false );
	}
	
	
	/**
	 * Must not run on the event dispatch thread. It synchronizes on the LOCK shared by all
	 * controllers, so only one controller hides its frame at a time.
	 */
	public boolean hidePortFrame( boolean sayGoodbye )
	{
		AssertUtil.assertTrue(!EventQueue.isDispatchThread());
		synchronized( AbstractUfoCompactControllerBase.LOCK ) 
		{
			// Polling is stopped first, so the timer does not start new exchanges while the frame
			// is being closed.
			try 
			{
				// Thread stoppen und beim Controller deregistrieren
				stopPolling();
				
				//stop all write timer
				synchronized( writerThreads )
				{
				if( !writerThreads.isEmpty() )
				{
					ParameterResetThread   rt;
					
					for ( final Iterator i = writerThreads.values().iterator(); 
						i.hasNext(); )
					{
						rt = (ParameterResetThread) i.next();
						rt.requestStop();
					}
					// The map is cleared so the next write starts a fresh reset thread for its
					// address.
					writerThreads.clear();
				}
				}
				if ( portFrame != null )
				{
					if ( portFrame.isVisible() )
					{
						//close other dialogs like acquisitions or something
						//else
						closeAdditionalDialogs();
						// The frame is removed on the event dispatch thread. Frames that are not
						// visible are left as they are.
						FrameRemoveTask frameRemove = new FrameRemoveTask( this );
						InvocationUtility.invokeASAP( frameRemove );
					}
				}
				
				//System stoppen und dessen verbindung beenden
				if( sayGoodbye &&
					GlobalCommManager.getInstance().isConnected() &&
				    (USW30Application.getInstance().isLightEdition() ||
					 UfoConnectionTarget.ChannelUnit.equals(
							 ApplicationAdapter.getInstance().getConnectionTarget() ) ) )
				{
					// The whole system connection is closed only when sayGoodbye is set and the
					// program is connected straight to a single unit (light edition or a channel
					// unit target).
					USW30Frame.getInstance().fireSystemEvent( 
						new SystemEvent( SystemEvent.Type.CLOSE_SYSTEM ) );
					
					//clear carriers composition
					ApplicationAdapter.getInstance().getCarrierCompositionController().removeAllCarriers();
					GuiEnDisabler.getInstance().update();
					USW30Frame.getInstance().closeRemoteConnection( true);
				}
				return true;
			} 
			catch ( Exception e ) 
			{
				LOGGER.error( "AbstractUfoCompactControllerBase.hidePortFrame(...): " +
						"Unable to hide port frame.", e );
				return false;
			}
		}
	}
	
	/**
	 * Imports the parameters into the channel unit.
	 * Returns null if there is no channel unit.
	 */
	public List importParameters( final ParameterTransferContainer params )
	{
		if( getUnit() == null )
		{
			LOGGER.error
			("AbstractUfoCompactControllerBase.importParameters(...): " +
					"Unable to import parameters because there is no channel unit!" );
			return null;
		}
		return getUnit().importParameters( params );
	}

	/**
	 * Called while creating a controller instance to set the
	 * associated <code>ChannelUnit</code> and the associated 
	 * <code>USW30PortController</code>
	 * @param channelUnit The model to set 
	 * @param portController The associated port controller
	 */
	@Override
	public void initController( ChannelUnit channelUnit, USW30PortController portController )
	{
		Iterator it;
		this.channelUnit = channelUnit;
		this.portController = portController;
		// A null unit, as passed by the no-argument constructor, leaves everything else
		// uninitialized.
		if( this.getUnit() == null )
			return;
		// Defaults are applied before the GUI controls are created.
		for( it = this.getUnit().getParameters().iterator(); it.hasNext(); ) 
			((Parameter) it.next()).applyDefaultValue();
		for( it = this.getUnit().getChannelControlElements().iterator(); it.hasNext(); ) 
			((ChannelControlElement) it.next()).createGUIControl();
		final Collection sats = this.getUnit().getSatControlElements();
		it = sats.iterator();
		// Sat controls get the media type callback only when this controller implements
		// IMediaTypeListener.
		if( this instanceof IMediaTypeListener )
			for( ; it.hasNext(); ) 
				((SatControlElement) it.next()).createGUIControl
				( this.getUnit(), (IMediaTypeListener) this );
		else
			for( ; it.hasNext(); ) 
				((SatControlElement) it.next()).createGUIControl
				( this.getUnit() );
		for( it = this.getUnit().getGUIElements().iterator(); it.hasNext(); ) 
			((GUIElement) it.next()).createGUIObject();
	}
	
	public void doPostRevertAction()
	{
	}
	
	public void initGUIComponents()
	{
		InitGuiTask initTask = new InitGuiTask( this );
		InvocationUtility.invokeASAP( initTask );
	}
	
	/**
	 * Method to destroy the portFrame if one is present (does nothing otherwise)
	 * <p>
	 * **NOTE**</br>This Method should be called as last in the OVERRIDDEN Sub-Methods, 
	 * because it will call method <code>destroyPortFrameCommon()</code> to destroy 
	 * the portFrame-reference!
	 */
	public abstract void destroyPortFrame();
	
	/**
	 * Akward abstract pattern to let implementors find "lifecycle" methods
	 * destroyPortFrame, initPortFrame within AbstractUfoCompactController(Base)...</p>
	 * Should be called as last statement from the destroyPortFrame() methods
	 * implemented by subclasses. 
	 * NOTE: Do not use this method before methods destroyPortFrame() and initPortFrame()
	 * have been declared within this class.
	 */
	public final void destroyPortFrameCommon()
	{
			initPortFrameCommon( null );
	}
	
	public abstract void initPortFrame();
	
	/**
	 * Akward abstract pattern to let implementors find "lifecycle" methods
	 * destroyPortFrame, initPortFrame within AbstractUfoCompactController(Base). </p>
	 * Must be called as last statement from the initPortFrames() methods
	 * implemented by subclasses.
	 * NOTE: Do not use this method before methods destroyPortFrame() and initPortFrame()
	 * have been declared within this class.
	 */
	public final void initPortFrameCommon( AbstractUfoCompactFrameBase portFrameToBeUsed )
	{
		// A different frame that is already set is hidden, unhooked and disposed first. Listeners
		// must be removed while portFrame still refers to the old frame. Passing null only tears
		// down.
		if ( portFrame != null && !portFrame.equals( portFrameToBeUsed) )
		{
			hidePortFrame( false );
			removeFrameListeners();
			portFrame.dispose();
			portFrame = null;
		}
		
		portFrame = portFrameToBeUsed;
		
		if ( portFrame == null ) return;

		// Swing does not close the frame by itself. Closing is left to the listeners registered
		// below.
		portFrame.setDefaultCloseOperation( JInternalFrame.DO_NOTHING_ON_CLOSE );
		portFrame.pack();
		portFrame.setLocation( 0, 0 );
		// Listener
		internalFrameListener = new FrameClosingListener( this );
		portFrame.addInternalFrameListener( internalFrameListener );
		
		//register a listener to poll status of channel unit
		pollingListener = createPollingListener();
		// The polling listener is attached to this controller's timer. removeFrameListeners
		// detaches it again.
		timerController.addChangeListener( pollingListener );
		
		this.refreshButtonListener = new RefreshActionListener( this );
		portFrame.getRefreshButton().addActionListener( this.refreshButtonListener );
		
		this.saveButtonListener = new SaveActionListener( this );
		portFrame.getSaveButton().addActionListener( this.saveButtonListener );
		
		this.abortButtonListener = new CloseButtonActionListener( this );
		portFrame.getAbortButton().addActionListener( this.abortButtonListener );	
		
	}
	
	/**
	 * Turns the firmware text into a number for feature checks, keeping only major.minor. For
	 * example, "V2.10.5" gives 2.1, "1.23RC4" gives 1.23, "1_05b" gives 1.05, and "012" gives 12 /
	 * 10 = 1.2. Text that cannot be parsed gives 0.
	 */
	private void parseVersion( String vers_ )
	{
		int helpi;
		String erg = vers_.toUpperCase( Locale.ENGLISH );
		// Leading non-digits are dropped, but at least one character is always kept.
		while ( erg.length() > 1 && !Character.isDigit( erg.charAt( 0 ) ) )
			erg = erg.substring( 1 );
		
		// The release-candidate suffix is cut off only when "RC" is not at the start.
		helpi = erg.indexOf( "RC" );
		if ( helpi > 0 )
			erg = erg.substring( 0, helpi );
		
		// Every non-digit becomes a dot, so separators such as '_' or letters count like '.'.
		erg = erg.replaceAll( Pattern.compile( "[^0-9]" ).pattern(), "." );
		
		while ( erg.length() > 1 && erg.indexOf( '.' ) == 0 )
			erg = erg.substring( 1 );
		// Everything from the second dot on is cut off. The result is compared as a decimal, so
		// minor "10" (2.10 = 2.1) ranks below minor "9" (2.9).
		helpi = erg.indexOf( '.' );
		if ( helpi > 0 )
		{
			helpi = erg.indexOf( '.', helpi + 1 );
			if ( helpi > 0 )
				erg = erg.substring( 0, helpi );
		}
		boolean helpb;
		// A leading zero that is not "0." marks a version without a dot. It is scaled down by ten
		// after parsing.
		helpb = erg.length() > 0 && erg.charAt( 0 ) == '0' && !erg.startsWith( "0." );
		// erstelle Version für Pläne mit 0.xx (Version).xx .xx
		try
		{
			this.unitSWVersionNumber = Double.parseDouble( erg );
		} catch ( NumberFormatException e )
		{
			this.unitSWVersionNumber = 0;
		}
		if ( helpb )
		{
			this.unitSWVersionNumber = this.unitSWVersionNumber / 10;
		}
	}
	
	/**
	 * Initializes the version with a super high number so that all 
	 * features of channel unit will be enabled.
	 */
	public void initVersionForUnconnectedUnit()
	{
		unitSWVersionNumber = 9999.99;
	}
	
	public void initVersionFromValues()
	{
		String vers_ = null;
		boolean notiert = true;
		if ( this.portController != null && 
			this.getChannelUnitValues() != null )
		{
			vers_ = getChannelUnitValues().getFwVersion();
		}
		if ( vers_ != null )
		{
			// A "???" marker or missing values fall back to 9999.99, which enables every
			// version-gated feature.
			if ( vers_.indexOf( "???" ) < 0 )
			{
				// The text is trimmed first, because the stored form has spaces around the
				// brackets.
				vers_ = vers_.trim();
				if ( vers_.startsWith( "[V" ) )
					vers_ = vers_.substring( 2 );
				if ( vers_.endsWith( "]" ) )
					vers_ = vers_.substring( 0, vers_.length() - 1 );
				notiert = false;
			}
		}
		if ( notiert )
			initVersionForUnconnectedUnit();
		else
			this.parseVersion( vers_ );
	}
	
	
	/**
	 * Sends the complete byte array for the hosted unit.
	 * @param values The payload to send (the CRC is appended).
	 * @param timeout Timeout for receiving in milliseconds.
	 * @param bytes2Receive Number of bytes to receive.
	 * @param showError Show error on read problems in status line.
	 * @return Abstracted data
	 */
	private byte[] interchangeData( byte[] values, int timeout, int bytes2Receive, boolean showError )
	{
		byte[] in = null;
		// The CRC is appended here, so callers pass the bare payload. On success the two trailing
		// CRC bytes are stripped from the reply before it is returned.
		byte[] send = 
			CRC16.addCRC16( values );
		byte[] result = null; 
		final int datalen = bytes2Receive;
		final int timeout2  = timeout;
		// Every exchange first routes the port controller to this unit's port. If that fails,
		// nothing is sent, null is returned and portSwitchPending is set.
		boolean switched = true && portController.switchTo();
		if (switched)
		{
			/*
			 * The switching was successful.
			 */ 
			try
			{
				in = 
					GlobalCommManager.getInstance().transferData( send, timeout2, datalen );
					
			}
			catch ( final IOException ioe )
			{
				// A flush failure while connected straight to a channel unit is passed to
				// keepAliveFailed and ends the call at once. It skips the logging, the boot-status
				// wait and the portSwitchPending update below.
				if ( ApplicationAdapter.getInstance().getConnectionTarget().
						equals( UfoConnectionTarget.ChannelUnit ) &&
					 "rxFlush failed".equals( ioe.getMessage() ) )
				{
					USW30Application.getInstance().keepAliveFailed( timeout );
					return null;
				}
				else
					in = null;
			}
			catch ( final Exception e )
			{
				in = null;
			}
			// A non-positive receive length means no answer is expected. The call counts as done
			// and clears portSwitchPending even though null is returned.
			if ( datalen <= 0 )
			{
				portSwitchPending = false;
				return null;
			}
			if ( CRC16.checkCRC16( in ) )
			{
				// Only the CRC is removed here. For example, a 10-byte reply with a valid CRC
				// gives 8 bytes to the caller.
				int len = in.length - 2; // nun den Rest auslesen
				byte[] daten = new byte[len];

				System.arraycopy( in, 0, daten, 0, daten.length );
				result = daten;
				continueTX = true;
				portSwitchPending = false;
				return result;
			}
			else if ( showError )
			{
				this.setStatusLineText
				(RESOURCE_BUNDLE.getString( "ChannelUnit.error.noconnection" ) + 
				 " " + 
				 RESOURCE_BUNDLE.getString( "ChannelUnit.error.handheld" ), 
				 StatusLineSeverity.SEV_ERROR );
			}
			// This point is reached on a bad or missing reply. The message is kept in
			// lastErrorMessage so that the tooltip and showPortFrame can show it later.
			String msg = commResourceBundle.getString( "error.code.004" );
			lastErrorMessage = msg;
			LOGGER.error( msg + " Reason: " );
			LOGGER.error( "      Typ       : " + 
					HexCodeUtility.toString( 
							this.getUnit().getType(), 2, false ) );
			LOGGER.error( "      Port      : " + 
					( portController.getPortPosition() + 1 ) );
			LOGGER.error( "      Carrier   : " + 
				portController.getControlPanel().getModuleCarrierNumber() );
			if (in != null && in.length != 0)
			{
				LOGGER.error( "      TX Code   : '" + HexCodeUtility.toString( send ) + "'" );
				LOGGER.error( "      RX Code   : '" + HexCodeUtility.toString( in ) + "'" );
				LOGGER.error( "      RX Code   : '" + ASCIICodeUtility.toString( in ) + "'" );
			}
			else
			{
				LOGGER.error( "      Package   : 'Perhaps reboot?'" );
			}
			//check boot status after an error
			final int bootStatusBytePosition = getBootStatusBytePosition();
			final byte[] bootStatusControllers = getBootStatusByteControllers();
			// After a failed exchange, wait until the unit reports its boot status as finished, so
			// the next command is not sent during a reboot. This is skipped while the boot status
			// position is negative or the controller list is empty.
			if ( bootStatusBytePosition >= 0 && bootStatusControllers.length > 0 )
			{
				long startTime = System.currentTimeMillis();
				for ( int i = 0; i < bootStatusControllers.length; i++ )
				{
					boolean finished = false;
					byte controllerByte = bootStatusControllers[i];
					while ( !finished )
					{
						//check boot status
						byte[] command = new byte[] {
							    controllerByte, 0x00, 0x05, 0x01, 0x00 };
						// This loop talks to GlobalCommManager directly and adds the CRC itself.
						// Going through transferData would come back into this method, whose
						// failure path runs this loop again.
						final byte[] commandWithCrc = CRC16.addCRC16( command );
						// wait for max 10 sec
						long now = System.currentTimeMillis();
						// Zeit verstrichen?
						if ( now - startTime >= 10000 )
							break;

						try 
						{
							// Each probe allows 700 ms and retries every 100 ms. All controllers
							// share one 10 second budget counted from the first probe, and a
							// controller reached after the budget is spent is skipped without a
							// probe.
							byte[] recv = GlobalCommManager.getInstance().transferData( commandWithCrc, 700L, 262 );
							finished = recv != null &&
										   recv.length >= bootStatusBytePosition + 1 &&
										   recv[bootStatusBytePosition] == 0;
						} 
						catch ( final IOException ioe )
						{
							finished = false;
							if ( ApplicationAdapter.getInstance().getConnectionTarget().equals( UfoConnectionTarget.ChannelUnit ) &&
									"rxFlush failed".equals( ioe.getMessage() ) )
							{
								USW30Application.getInstance().keepAliveFailed( timeout );
								return null;
							}
						}
						catch ( final Exception e )
						{
							finished = false;
						}
						// if flag is flase wait for 100ms to retry
						if ( !finished )
						{
							sleep( 100 );
						}

					}// end while
				}
			}


			// portSwitchPending is still true only if the previous exchange also failed. So the
			// port info is discarded and the switch repeated only on the second failure in a row,
			// and never when connected straight to a channel unit.
			if ( this.portSwitchPending && 
				  !ApplicationAdapter.getInstance().getConnectionTarget().
					  equals( UfoConnectionTarget.ChannelUnit ) )
			{
				//second try...
				portController.disposePortInfo();
				portController.switchTo();// nochmal switchen für den ersten Fehlversuch
			}
			// This marks the failure so that the next failing exchange triggers the port re-switch
			// above.
			this.portSwitchPending = true;
			result = null;
			return result;
		}
		else
		{
			/*
			 * The switching was not successful
			 */
			LOGGER.error
			("AbstractUfoCompactControllerBase.interchangeData(...): " +
					"Command will NOT be executed: " + 
					HexCodeUtility.toString( send ) );
			this.portSwitchPending = true;
			result = null;
			return result;
		}
	}
	
	public boolean isBlockTimerThread()
	{
		return blockTimerThread;
	}
	
	public boolean isChannelUnitModified()
	{
		return channelUnitModified;
	}
	
	/**
	 * @return Returns the continueTX.
	 */
	protected boolean isContinueTX()
	{
		return continueTX;
	}
	
	protected boolean isFrameSelected()
	{
		if ( this.portFrame == null ) return false;
		return portFrame.isSelected();
	}
	
	protected boolean isIgnorePolling()
	{
		return ignorePolling;
	}
	
	protected boolean isLastPollingOk()
	{
		return lastPollingOk;
	}
	
	public abstract boolean isLocked( TWIN twin );
	
	public boolean isTP()
	{
		if( this.getUnit() == null )
			return false;
		return this.getUnit().isTP();
	}
	
	
	
	/**
	 * Collects all parameters from the controller and set 
	 * them into the gui.
	 */
	protected abstract void loadAllParameters();
	
	/**
	 * Loads inputconfiguration data from ufx to be able to deactivate inputs
	 * that are set to off in the multiswitch plan.
	 */
	protected void loadInputConfiguration()
	{
		/*
		 * Clear data of sat- and lo-input depending on values that were already
		 * loaded from multiswitch plan.
		 */
		// Je nach Twintyp mehrmals hintereinander auswerten
		// Only a port page of this unit's type holds its input configuration: a page never read (a
		// single channel unit) or reset for another unit's leaves the unit's own values.
		if( this.loadInputConfigurationDataFromUFX() &&
			this.getPortController() != null &&
			this.getPortController().getControlPanel() != null &&
		    this.getPortController().getControlPanel().isConnected() &&
		    getUfxConnection().getPortUnitType( portController.getPortPosition() ) == getUnit().getType() )
		{
			// The loop covers twin indexes 0 up to the multiplicity of the last declared TWIN_TYPE
			// constant. Indexes the unit has no parameter for return null and are skipped.
			final TWIN_TYPE TWINS[] = TWIN_TYPE.values();
			short satID;
			int   loFreq;
			ValueInterfaceParameter valueParam;
			for( int i = 0, count = 
					TWINS[TWINS.length - 1].getMultiplicity(); i < count; i++ )
			{
				/*
				 * sat ID
				 */
				valueParam = this.getUnit().getValueInterfaceParameter( "satID", i );
				if( valueParam != null )
				{
					satID = this.getPortController().getSatIDFromUFX( i );
					valueParam.getParameter().setValue( satID );
					valueParam.getParameter().storeValueValue( this );
				}
				
				/*
				 * LO
				 */
				valueParam = this.getUnit().getValueInterfaceParameter( "loFrequency", i );
				if( valueParam != null )
				{
					loFreq = this.getPortController().getLOFrequencyFromUFX( i );
					valueParam.getParameter().setValue( loFreq );
					valueParam.getParameter().storeValueValue( this );
				}
			}
		}
	}
	
	/**
	 * @return True iff the input configuration data should be loaded from the UFX,
	 *          false otherwise.
	 */
	protected abstract boolean loadInputConfigurationDataFromUFX();
	
	/**
	 * Reads the firmware version from the unit and stores it in the values.
	 */
	public void loadVersion()
	{
		// getVersionStatement throws instead of returning null, so the null check only matters for
		// overrides.
		String version = null;
		final DataStatement ds = getVersionStatement();
		if ( ds == null )
			return;
		byte[] recv = null;
		// The loop condition is checked after the decrement with ">= 0", so the version is
		// requested up to four times.
		int countTries = 3;
		do{
		recv = transferData( TransferMode.READ, ds.getData(), ds.getTimeout(),
			                 ds.getBytes2Receive(), true );
		countTries--;
		}while ( countTries >= 0 && (recv == null || recv.length <= 6) );
		if ( recv != null && recv.length > 6 )
		{
			// Byte 3 of the reply holds the text length and the ASCII text starts at byte 4.
			version = ASCIICodeUtility.toString( recv, 4, recv[3] & 255 );// Version String
		} else
		{
			LOGGER.error( "AbstractUfoCompactControllerBase.loadVersion(): " +
			    "Unable to resolve version from unit. Got invalid data.");
			// "???" is the marker that initVersionFromValues checks for to fall back to the
			// unconnected version.
			version = "???";
			continueTX = false;
		}
		if ( version.length() > 0 && ( version.charAt( 0 ) == 'v' ||  version.charAt( 0 ) == 'V'	))
			version = version.substring( 1 );
		
		// It is stored as " [V<version>] ". initVersionFromValues trims the text and strips "[V"
		// and "]" again, and updateFrameTitle appends the stored text as it is.
		String fwVersion = " [V" + version + "] ";
		ChannelUnitValues uc = 
			SystemValueController.getInstance().getChannelUnit
			( portController.getControlPanel().getModuleCarrierNumber(), 
			  portController.getPortPosition() );
		
		if (uc != null) 
		{
			uc.setFwVersion( fwVersion );
		}
		//extract version in doubleValue
		//for enabling/disabling features
		parseVersion( version );
	}
	
	
	/**
	 * Each controller implementor should overwrite this method to implement
	 * a thread to collect polling data from unit and assign them to the
	 * appropriate AWT-swing components.
	 */
	public abstract void queryPollingDataFromExtThread();
	
	/**
	 * Reads this port's memory page from the UFX demultiplexer. It does nothing when connected
	 * straight to a channel unit, apart from clearing the modified flag.
	 */
	protected void queryUnitCtrlData()
	{
		if ( ! getPortController().getControlPanel().isConnected() )
			return;
		
		if ( ApplicationAdapter.getInstance().getConnectionTarget().
				equals( UfoConnectionTarget.ChannelUnit ) )
		{
			this.setChannelUnitModified( false );
			return;
		}
		
		// Port-Adresse fuer CommunicationController im UFX bestimmen
		final byte address    = (byte) getUfxConnection().getPortMemoryAddress( portController.getPortPosition() );
		final byte size       = (byte) getUfxConnection().getPortMemoryPageSize();
		final byte USWAddress = getUfxConnection().getDemuxAddress();
		
		byte[] recv  = null;
		// The request is demux address, 0, READ_IIC, a byte count of 2, the IIC address and the
		// page size.
		byte[] array = new byte[] { 
				USWAddress,                       // USW-Adresse
				0,                                // USW NR
				DemultiplexerCommands.READ_IIC.getCommand(), 
												  // Command 	
				2,                                // Anzahl Bytes
				address,                          // IIC-Adresse	
				size                              // Laenge
				                       };		
		
		// The modified flag is cleared before the read, whatever the outcome.
		this.setChannelUnitModified( false );			     

		if ( getPortController().getControlPanel().isConnected() )
			recv = transferData( TransferMode.READ, array,
				                 1000, // timeout ... wait 1 seconds for data readout at control unit 
				                 size + 6, // das Bytearray besteht aus 6 Daten- und n Nutzdatenbyte		
				                 true );
		
		final byte portPosition = portController.getPortPosition();
		if ( recv != null && recv.length >= 6 )
		{
			try
			{
				// The port memory is the reply without its first 4 and last 2 bytes. For example,
				// a 20-byte reply gives 14 bytes, taken from indexes 4 to 17.
				byte[] portMemory = new byte[recv.length - 6];
				System.arraycopy( recv, 4, portMemory, 0, portMemory.length );
				getUfxConnection().setPortMemoryFromArray( portPosition, portMemory );
				// port memory belongs to another unit type
				if ( getUfxConnection() != null && getUnit() != null &&
					 getUfxConnection().getPortUnitType( portPosition ) != getUnit().getType() )
				{
					getUfxConnection().resetPortMemory( portPosition );
				}
				return;
			}
			catch ( Exception e )
			{
				LOGGER.error( "AbstractUfoCompactControllerBase.updateUnitCtrlData(...): " +
						"Unhandled exception. Unable to update channel unit controller.", e );
				return;
			}
		}
		// A missing reply, or one shorter than 6 bytes, resets the port memory. An exception while
		// storing returns without a reset.
		getUfxConnection().resetPortMemory( portPosition );
		String recvText = recv == null ? "null" : HexCodeUtility.toString( recv );
		LOGGER.error( "AbstractUfoCompactControllerBase.updateUnitCtrlData(...): " +
				"Suspicious argument: " + recvText );
	}
	
	@SneakyThrows
	public void readDevice()
	{
		// The lock spans the version read and the unit control read, so no other exchange on this
		// port gets in between. transferData takes the same lock again inside.
		Lock lockSingleUwf = portController.getCommunicationLock();
		lockSingleUwf.lock();
		try{
			loadVersion();
			// hier wird nur die Version geholt
			if ( !this.continueTX ) 
	        {
	        	// loadVersion clears continueTX when no version could be read. The unit is then
	        	// treated as unreadable, and the port memory and parameters are not loaded.
	        	throw new Exception( lastErrorMessage );
	        }
			queryUnitCtrlData();
		}finally{
			lockSingleUwf.unlock();
		}
		// Parameters are loaded after the lock is released. The transfers made by
		// loadAllParameters take the lock one at a time.
		loadAllParameters();
	}
	
	/**
	 * This needs a non-null portFrame and timerController.
	 */
	void removeFrameListeners()
	{
		timerController.removeChangeListener( pollingListener );
		portFrame.removeInternalFrameListener( internalFrameListener );
		portFrame.getRefreshButton().removeActionListener( this.refreshButtonListener );
		portFrame.getSaveButton().removeActionListener( this.saveButtonListener );
		portFrame.getAbortButton().removeActionListener( this.abortButtonListener );
		
		internalFrameListener = null;
		pollingListener = null;
		refreshButtonListener =  null;
		saveButtonListener = null;
		abortButtonListener = null;
	}
	
	/**
	 * Writes this port's memory page back to the UFX. It is a no-op offline, and it only clears
	 * the modified flag when connected straight to a channel unit.
	 */
	public void saveUnitCtrlData()
	{
		if ( ! getPortController().getControlPanel().isConnected() )
			return;
		
		if ( ApplicationAdapter.getInstance().getConnectionTarget().
				equals( UfoConnectionTarget.ChannelUnit ) )
		{
			this.setChannelUnitModified( false );
			return;
		}
		
		// Bytearray kopieren und Command-Nummer und Anzahl Bytes
		// hinzufuegen
		
		byte address = 0;
		byte count   = 0;
		byte USWAddress = 0;
		
		try 
		{
			// The port position serves both as the port memory index and as the argument for the
			// memory address lookup.
			address = (byte) portController.getPortPosition();
			byte[] data = getUfxConnection().getPortMemoryArray( address );
			
			// The count covers the IIC address byte plus the data. For example, 16 bytes of port
			// memory give count 17 and a 21-byte command. The 7-byte reply is not checked.
			count = (byte) (data.length + 1);
			
			byte[] array = new byte[data.length + 5];
			
			USWAddress = getUfxConnection().getDemuxAddress();
			array[0] = USWAddress; //Adresse demux
			array[1] = 0;          // Adresse
			array[2] = DemultiplexerCommands.WRITE_IIC.getCommand();         // Command 	
			array[3] = count;      // Anzahl Bytes
			array[4] = getUfxConnection().getPortMemoryAddress( address ); // IIC-Adresse	
			
			// Kompl. Nutzdatenbereich zwischenspeichern
			System.arraycopy( data, 0, array, 5, data.length );	

			// Bytearray an ControlPanel senden
			transferData( TransferMode.READ, array, 2000, 7, true );
		} 
		catch ( Exception e ) 
		{
			LOGGER.error( "AbstractUfoCompactControllerBase.saveUnitCtrlData(): " +
				          "Unable to store data to UFX memory.");			
			return;
		}
		// The modified flag is cleared only when no exception occurred.
		this.setChannelUnitModified( false );
	}
	
	public void setBlockTimerThread(boolean blockTimerThread)
	{
		this.blockTimerThread = blockTimerThread;
	}
	
	@Override
	public void setChannelUnitModified( boolean modified )
	{
		this.channelUnitModified = modified;
	}
	
	/**
	 * @param continueTx The continueTX to set.
	 */
	protected void setContinueTX( boolean continueTx )
	{
		continueTX = continueTx;
	}
	
	protected void setIgnorePolling( boolean ignorePolling )
	{
		this.ignorePolling = ignorePolling;
	}
	
	/**
	 * @param lastErrorMessage The lastErrorMessage to set.
	 */
	protected void setLastErrorMessage( String lastErrorMessage )
	{
		this.lastErrorMessage = lastErrorMessage;
	}
	
	protected void setLastPollingOk ( boolean ok )
	{
		this.lastPollingOk = ok;
	}
	
	/**
	 * Sets the result of the last polling.
	 * 
	 * @param ok true iff the last polling succeeded.
	 */
	public void setLastPollingResult( boolean ok )
	{
		this.lastPollingOk = ok;
	}
	
	public void setProgressBarID( int i )
	{
		this.progressBarID = i;
	}
	
	
	/**
	 * Sets the status line text on the USW40 frame.
	 * @param msg The message to display in the status line.
	 * @param severity The severity 
	 */
	public void setStatusLineText( String msg, StatusLineSeverity severity )
	{
		// Nothing is shown without a unit or a visible frame.
		if ( getUnit() == null || 	this.portFrame == null || 
			!this.portFrame.isVisible() ) 
			return;

		StringBuilder buf = new StringBuilder();
		buf.append( getUnit().getDisplayName() );
		//Update status line with position if not ligth edition
		if ( GlobalCommManager.getInstance().isConnected() && 
			   ( USW30Application.getInstance().isLightEdition() || 
			     UfoConnectionTarget.ChannelUnit.equals
			     (ApplicationAdapter.getInstance().getConnectionTarget() ) ) )
		{
			buf.append( ": " );
		}
		else
		{
				   // Without a direct unit connection, carrier and position are shown 1-based. For
				   // example, carrier 0 and port 2 give "Name (1/3): msg".
				   buf.append( " (" ).append( String.valueOf
						   ( portController.getControlPanel().getModuleCarrierNumber() + 1 ));
				   buf.append( "/" ).append( String.valueOf( getChannelUnitPosition() + 1 ) );
			   		buf.append( "): " );
		}
		buf.append( msg );
		USW30Frame.getInstance().setStatusLineText( buf.toString(), severity );
	}
	
	public boolean isPortFrameShown()
	{
		boolean doShow = false;
		if( this.portFrame != null &&
			(  this.portFrame.isShowing() || this.portFrame.isIcon()))
			doShow = true;
		return doShow;
	}
	
	public boolean showPortFrame()
	{
		// Must not run on the event dispatch thread. If the unit could not be read, an error sheet
		// is shown instead of the frame, and true is still returned.
		AssertUtil.assertTrue(!EventQueue.isDispatchThread());
		if ( !continueTX ) 
		{
			final ChannelUnit uc = getUnit();
			String msg = 
				RESOURCE_BUNDLE.getString( "unreadable.message" );
			String statusMsg = uc.getDisplayName() + ": " + msg;
			if ( lastErrorMessage != null )
			{
				msg += ":\n" + lastErrorMessage;
				statusMsg += ": " + lastErrorMessage;
			}
			USW30Frame.getInstance().setStatusLineText
			(statusMsg, USW30Frame.StatusLineSeverity.SEV_ERROR );
			IPressButtonListener buttonListener = null;
			// The shutdown listener is attached only when connected straight to a unit. Otherwise
			// the sheet gets no listener.
			if ( USW30Application.getInstance().isLightEdition() ||
				  UfoConnectionTarget.ChannelUnit.equals( 
					  ApplicationAdapter.getInstance().getConnectionTarget() ) )
			{
				buttonListener = new ShutdownButtonListener( this );
		    }		
			JOptionPane pane = new JOptionPane( msg, JOptionPane.ERROR_MESSAGE,
				                                JOptionPane.DEFAULT_OPTION );
			USW30Frame.getInstance().showJOptionPaneAsSheet( pane, buttonListener );
			return true;
		}
		else
		{
			//firing system event
			int carrier = this.getPortController().getControlPanel().getModuleCarrierNumber();
			byte port   = this.getPortController().getPortPosition();
			USW30Frame.getInstance().fireSystemEvent(
				new SystemEvent( SystemEvent.Type.DISPLAY_CHANNEL_UNIT_FRAME, carrier, port ) );
			// The frame is created lazily. If initPortFrame still leaves it null, false is
			// returned.
			if ( portFrame == null )
			{
				this.initPortFrame();
			}
			if ( portFrame == null ) return false;
			// Values are reloaded into the GUI only when the frame is neither showing nor
			// iconified, so an open frame keeps what it shows.
			if ( !portFrame.isShowing() && !portFrame.isIcon() )
			{
				this.getAllDataFromValues();
				this.initGUIComponents();
			}

			ShowFrameTask showFrame = new ShowFrameTask( this );
			InvocationUtility.invokeASAP( showFrame );
		}
		return true;
	}
	
	public void sleep( long ms )
	{
		try 
		{
			// An interrupt ends the sleep early. Thread.sleep clears the interrupt flag when it
			// throws, and the flag is not set again.
			Thread.sleep( ms );
		} 
		catch ( Exception e )
		{
		}
	}
	public void sleepWhenConnected( long ms )
	{
		if (	this.portController == null ||
				this.portController.getControlPanel() == null ||
				!this.portController.getControlPanel().isConnected() )
			return;
		try
		{
			Thread.sleep( ms );
		}
		catch( Exception e )
		{
		}
	}
	
	public void startPolling()
	{
		if (this.portController.getControlPanel().isConnected() )
		{
			this.setBlockTimerThread( false );
			this.ignorePolling = false;
			// Polling is started only while the control panel is connected, and it is stopped
			// under the same id 9001.
			timerController.startTimer( 9001, this, 2000, true );
		}
	}
	
	public void stopPolling() 
	{
		// Setting the block flag and ignorePolling first stops polling work even before the timer
		// is stopped. A null timer after disposeController is tolerated.
		this.setBlockTimerThread( true );
		this.ignorePolling = true;
		if ( timerController != null )
		{
			timerController.stopTimer( 9001 );
		}
	}
	
	/**
	 * Method to store data in values
	 */
	public void storeAllDataToValues()
	{
		Parameter _p;
		Collection _parameters = this.getUnit().getParameters();
		
		for( Iterator _i = _parameters.iterator(); _i.hasNext(); )
		{
			_p = ( Parameter ) _i.next();
			_p.storeValueValue( this );
		}
	}
	
	public void storeAllDataToValuesAndClearDirty()
	{
		storeAllDataToValues();
		setChannelUnitModified( false );
		this.setStatusLineText
		( RESOURCE_BUNDLE.getString( "ChannelUnit.success" ), StatusLineSeverity.SEV_INFO );			
		// The values just stored differ from the saved file: the unit's values and SaveController
		// are marked dirty (Save, the question on Close, the upload).
		setChannelUnitValuesDirty( true );
	}

	/**
	 * Interface method for all plugins that should be able to change and send
	 * their data to the control unit.
	 * <p>
	 * For example <code>loadVersion()</code> 
	 * just want to get data from unit and doesnt want to change data at
	 * unit. In this case this method may be called with <code>mode</code>-
	 * parameter set to <code>TransferMode.READ</code></p>
	 * <p>
	 * In all other cases (so setting data at unit) this method has to be called
	 * with <code>mode</code>-parameter set to <code>TransferMode.WRITE</code>
	 * so setting channel unit dirty flag will be guaranteed.</p>
	 * 
	 * @param mode Modus for setting channel unit changed flag.
	 * @param data The payload to transfer
	 * @param showError <code>true</code> iff error
	 *        message should be shown in USW40 frontend; <code>false</code> iff
	 *        no error message is desired
	 * @return The return data if command was successful, null if command failed
	 */
	@Override
	public byte[] transferData( TransferMode mode, byte[] data, 
		boolean showError )
	{
		// The defaults are a 700 ms timeout and 262 bytes to receive.
		return transferData( mode, data, 700, 262, showError );
	}
	
	/**
	 * @see IPlugin#transferData(TransferMode, byte[], boolean)
	 */
	public byte[] transferData( TransferMode mode, byte[] data,
		int timeout, boolean showError )
	{
		return transferData( mode, data, timeout, 262, showError );
	}
	
	/**
	 * @see IPlugin#transferData(TransferMode, byte[], boolean)
	 */
	@Override
	public byte[] transferData( TransferMode mode, byte[] data,
			int timeout, int byte2Receive, boolean showError )
	{
		if ( this.portController == null )
		{
			LOGGER.error( "AbstractUfoCompactControllerBase.transferData(...): " +
					"No port controller found.");
			return null;
		}
		// Every exchange on this port is serialized through the port controller's communication
		// lock. readDevice already holds this lock when it reaches here, so the lock must let the
		// same thread acquire it again.
		Lock lockSingleUwf = portController.getCommunicationLock();
		lockSingleUwf.lock();
		try{
			byte[] result = null;
			if ( this.portController != null &&
				 this.portController.getControlPanel() != null &&
				 this.portController.getControlPanel().isConnected() )
			{
				try 
				{
					result = interchangeData( data, timeout, byte2Receive, showError );
					// WRITE marks the unit as modified even when the exchange returned null.
					if ( mode == TransferMode.WRITE )
					{
						this.setChannelUnitModified( true );
						this.setStatusLineText
							( RESOURCE_BUNDLE.getString( "ChannelUnit.success" ), StatusLineSeverity.SEV_INFO );		
						synchronized( writerThreads )
						{
						// There is one reset thread per first payload byte (the address). A later
						// write to the same address only restarts that thread's timer instead of
						// starting a second thread.
						ParameterResetThread rt = 
							(ParameterResetThread) 
							writerThreads.get( new Byte( data[0] ) );
						//one reset thread per address
						if (rt == null)
						{
							rt = new ParameterResetThread( this, data[0] );
							writerThreads.put( new Byte( data[0] ), rt );
							rt.start();
						}
						else
							rt.resetTimer( false );
						}
					}
				} 
				catch ( Exception e ) 
				{
					LOGGER.error( "AbstractUfoCompactControllerBase.transferData(...): " +
							"Unhandled exception during data transfer.", e );
				}
			}
			else 
			{
				// Without a connection nothing is sent and null is returned, but the unit is still
				// marked modified.
				this.setChannelUnitModified( true );
			}
			return result;

		}finally{
			lockSingleUwf.unlock();
		}
	}
	
	private void setChannelUnitValuesDirty( boolean dirty ) 
	{
		if ( portController != null && 
				getChannelUnitValues() != null )
				{
					getChannelUnitValues().setDirty( dirty );
				}
		
		//system file and 
		//save button in USW40 frame
		//current channel unit value object can be marked dirty
		if ( dirty )
		{
			// SaveController is only ever set dirty from here, never cleared.
			SaveController.getInstance().setIsDirty( true );
		}
	}
	
	/**
	 * <p>Updates data rate utilization and message at GUI representing usage of data rate.</p>
	 * 
	 * @param modeParameter Parameter denoting the transfer mode 
	 * @param utilizationParameter the parameter containing value of actual data rate
	 * @param utilizationMaxParameter the parameter containing value of maximum data rate
	 * @param shouldBeDisplayed true if message showing data rate utilization is to be shown. false if it should be hidden
	 * @param blockingControllerParameter parameter containing value which
	 *                                    if a equal 0 message with data rate 
	 *                                    utilization will be displayed with the
	 *                                    corresponding color
	 * @param uswElement
	 * @param deviceSwVersionNumber
	 */
	public void updateDataRateUtilization
	( Parameter modeParameter, Parameter utilizationParameter, 
		Parameter utilizationMaxParameter,
		boolean shouldBeDisplayed, Parameter blockingControllerParameter, GUIElement uswElement,
		double deviceSwVersionNumber )
	{   
		// The mode parameter may hold a Byte or an Integer. Any other type fails the cast.
		int transferMode;
		if( modeParameter.getValue() instanceof Byte )
			transferMode = ( (Byte) modeParameter.getValue() ).intValue();
		else
			transferMode = 
				( (Integer) modeParameter.getValue() ).intValue();
		byte blockingController = (byte) 0;
		if ( blockingControllerParameter != null )
			blockingController = ( (Byte) blockingControllerParameter.getValue() ).byteValue();
		
		// Display needs mode bit 0x02, a unit version at least deviceSwVersionNumber, all
		// parameters present and no blocking controller. blockingController is a signed byte, so
		// raw values 0x80 to 0xFF are negative and also pass.
		boolean shallBeDisplayed = (transferMode & 0x02) != 0 && 
		 this.getUnitSWVersionNumber() >= deviceSwVersionNumber &&
		 utilizationParameter != null && utilizationMaxParameter != null && 
		 uswElement != null && 
		 blockingController <= 0 && //bei zc für cam muss ebene immer da sein
		 shouldBeDisplayed;
		
		if ( ! shallBeDisplayed )
		{
            // When hidden, the element shows "---" in black. It is also disabled if the unit
            // version is too old.
            if ( uswElement != null )
			{	// in GUI anzeigen
				uswElement.setGUIObjectValue
				( "---", PARAM_STORAGE_TYPE.VALUE, false );
				((UswTextFieldGroup)uswElement.getGUIObject()).
				                                        setTextColor( Color.BLACK );
				// Ablesevorgang disablen
				if ( this.getUnitSWVersionNumber() < deviceSwVersionNumber )
					uswElement.setEnabled( false );	
			}	
			return;
		}
			
		byte currentUtilizationValue = ( (Byte) utilizationParameter.getValue() ).byteValue();
		byte maximumUtilizationValue     = ( (Byte) utilizationMaxParameter.getValue() ).byteValue();
		
		boolean dataRateExeeded = false;
		dataRateExeeded = currentUtilizationValue > maximumUtilizationValue;
		// The current value is capped at the maximum. For example, 95 with a maximum of 90 is
		// shown as "90% / 90%".
		if ( dataRateExeeded )
		{
			currentUtilizationValue = maximumUtilizationValue;
		}
		uswElement.setGUIObjectValue( 
				currentUtilizationValue + "% / " + maximumUtilizationValue + "%",
				PARAM_STORAGE_TYPE.VALUE,
				false );
		//Farbe des texts  setzen
		Color col = Color.RED;
		// The color depends only on the maximum: black below 91, red otherwise.
		if (  maximumUtilizationValue < 91  )
			col = Color.BLACK;
		((UswTextFieldGroup)uswElement.getGUIObject()).setTextColor( col );
	}
	
	public void updateFrameTitle()
	{
		if (	this.portFrame == null ||
				this.getChannelUnitValues() == null )
			return;
		if ( getUnit() == null )
		{
			this.portFrame.setTitle( "" );
			return;
		}
		
		StringBuilder buffer = new StringBuilder();
		buffer.append( this.getUnit().getDisplayName() );
		String fw = getChannelUnitValues().getFwVersion();
		buffer.append( fw ); 


		// The carrier name and the 1-based position are appended only when not connected straight
		// to a unit.
		if ( !( GlobalCommManager.getInstance().isConnected() && 
			 ( USW30Application.getInstance().isLightEdition() || 
			   UfoConnectionTarget.ChannelUnit.equals( 
			   ApplicationAdapter.getInstance().getConnectionTarget() ) ) ) )
		{
			buffer.append( "- " );
			if ( this.portController != null &&
			     this.portController.getControlPanel() != null )
			{
				buffer.append( this.portController.getControlPanel().getName() );
				buffer.append( ", " );
			}
			buffer.append( RESOURCE_BUNDLE.getString( "ChannelUnit.position" ) ).append( " " ).
			  append( getChannelUnitValues().getPosition() + 1 );
		}
		this.portFrame.setTitle( buffer.toString() );
	}
	
	/**
	 * Method to update GUI-Parameter independent from the internal Parameter-State.
	 */
	protected void updateGuiParameters()
	{
	}	
	
	/**
	 * Each controller implementor must overwrite this method to create the 
	 * certain workflow for uploading all the data onto a channel unit.
	 * 
	 * @param dialog the progressdialog to set specific strings for current job
	 */
	public abstract void uploadAllData2Unit( DefaultProgressDialog dialog );
	
	@Override
	public String getChannelUnitDesignation( )
	{
		
		
		// Multiplicity 4 maps to quad and 8 to octal. Any other value, including single, uses the
		// twin text.
		switch ( getTwinType().getMultiplicity() )
		{ 
			case 4:
				return RESOURCE_BUNDLE.getString( 
		            "plugin.channelunit.designation.quad" );
			case 8:
				return RESOURCE_BUNDLE.getString( 
		            "plugin.channelunit.designation.octal" );
			default:
				return RESOURCE_BUNDLE.getString( 
		            "plugin.channelunit.designation.twin" );
		}
	}
	
	@Override
	public String getTwinDesignation( final TWIN twinIdentifier )
	{
		
		switch ( getTwinType().getMultiplicity() )
		{ 
			case 4:
				return RESOURCE_BUNDLE.getMessageFormatText( 
		            "plugin.twin.designation.quad", new Object[]{getTwinNumberingSchema( twinIdentifier )} );
			case 8:
				return RESOURCE_BUNDLE.getMessageFormatText( 
		            "plugin.twin.designation.octal", new Object[]{getTwinNumberingSchema( twinIdentifier )} );
			default:
				return RESOURCE_BUNDLE.getMessageFormatText( 
		            "plugin.twin.designation.twin", new Object[]{getTwinNumberingSchema( twinIdentifier )} );
		}
	}
	
	@Override
	public String getTwinNumberingSchema( final TWIN twinIdentifier )
	{
		return twinIdentifier.getDescription();
	}

}
