package de.zalbenex.usw30.addons.usw1000servicelists;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.swing.base.InternalFrameWithIconTooltip;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.common.sat.ISatFileConstants;
import de.zalbenex.usw30.common.sat.SatFileReader;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.common.xml.DOMWriterUtility;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;
import de.zalbenex.usw30.globalproperties.IUSW30DefaultPathProperties;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provides a user interface for converting the service lists of USW 1000
 * files into XML files.
 */
public final class ConversionFrame extends InternalFrameWithIconTooltip
{
	/**
	 * The singleton instance of this class.
	 */
	private static ConversionFrame instance = null;
	
	/**
	 * Logger for this class.
	 */
	final static Logger logger = Logger.getLogger ( ConversionFrame.class );

	/**
	 * Lock for access to {@link #instance}
	 */
	private static final Object instanceLock = new Object ();
	
	/**
	 * The filename filter to select the satellite files in the satellite
	 * file folder.
	 */
	final static FilenameFilter sourceFileFilter = new SourceFileFilter ();
	
	/**
	 * A quick access for retrieving properties by display name.
	 */
	final static Map propertiesByDisplayName = new HashMap ();
	
	/**
	 * The text field showing the folder that contains the USW 1000 files
	 * to be converted to XML format.
	 */
	final JTextField sourceField = new JTextField ();
	
	/**
	 * The button for browsing for the source folder.
	 */
	final JButton sourceBrowseButton = new JButton ("Browse");
	
	/**
	 * The listener that allows to browse for the source folder.
	 */
	ActionListener sourceBrowseListener;
	
	/**
	 * The file chooser for browsing the source folder.
	 */
	final JFileChooser sourceFileChooser = new JFileChooser ();
	
	/**
	 * The text field in which the user selects the folder where the
	 * converted service lists are written to.
	 */
	final JTextField destinationField = new JTextField ();
	
	/**
	 * The button for browsing for the destination folder.
	 */
	final JButton destinationBrowseButton = new JButton ("Browse");
	
	/**
	 * The listener that allows to browse for the destination folder
	 * where converted XML files will be written to.
	 */
	ActionListener destinationBrowseListener;
	
	/**
	 * The file chooser for browsing the destination folder.
	 */
	public final JFileChooser destiFileChooser = new JFileChooser ();
	
	/**
	 * The button that starts the conversion process.
	 */
	final JButton convertButton = new JButton ("Convert");
	
	/**
	 * The listener for the conversion button.
	 */
	ActionListener convertListener;
	
	/**
	 * The button for closing this dialog.
	 */
	final JButton closeButton = new JButton ("Close");
	
	/**
	 * The listener for the close button.
	 */
	ActionListener closeListener;
	
	/**
	 * Creates a new instance of this class that provides a user interface for configuration
	 * the service list conversion process.
	 */
	private ConversionFrame ()
	{
		// The arguments after the title go to the InternalFrameWithIconTooltip constructor; the
		// frame is built once and reused through getInstance.
		super ( "USW 1000 Converter", false, true, false, false );
		
		final ConversionFrame _this = this;
		
		// Both choosers pick folders only, matching doConversion, which treats both field texts as
		// directories.
		_this.sourceFileChooser.setFileSelectionMode ( JFileChooser.DIRECTORIES_ONLY );
		_this.destiFileChooser.setFileSelectionMode ( JFileChooser.DIRECTORIES_ONLY );
		
		JPanel panel;
		
		panel = new JPanel ( new GridBagLayout () );
		panel.setBorder ( BorderFactory.createTitledBorder ( "Source" ) );
		_this.sourceField.setColumns ( 20 );
		// Neither path field is editable, so its text changes only through code, not by typing.
		_this.sourceField.setEditable ( false );
		_this.destinationField.setEditable ( false );
		panel.add ( new JLabel ( "USW 1000 File:" ), new GridBagConstraints ( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets ( 5, 10, 10, 0 ), 0, 0 ) );
		panel.add ( _this.sourceField, new GridBagConstraints ( 1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets ( 5, 10, 10, 0 ), 0, 0 ) );
		panel.add ( _this.sourceBrowseButton, new GridBagConstraints ( 3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets ( 5, 10, 10, 10 ), 0, 0 ) );
		
		JPanel panel1;
		
		panel1 = new JPanel ( new GridBagLayout () );
		panel1.setBorder ( BorderFactory.createTitledBorder ( "Destination" ) );
		panel1.add ( new JLabel ( "Folder:" ), new GridBagConstraints ( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets ( 5, 10, 10, 0 ), 0, 0 ) );
		panel1.add ( _this.destinationField, new GridBagConstraints ( 1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets ( 5, 10, 10, 0 ), 0, 0 ) );
		panel1.add ( _this.destinationBrowseButton, new GridBagConstraints ( 3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets ( 5, 10, 10, 10 ), 0, 0 ) );
		
		// Close takes the preferred size of Convert so the two right-aligned buttons are equally
		// wide.
		_this.closeButton.setPreferredSize ( _this.convertButton.getPreferredSize () );
		
		JPanel panel2;
		
		panel2 = new JPanel ( new FlowLayout ( FlowLayout.RIGHT, 10, 0 ) );
		panel2.add ( _this.convertButton );
		panel2.add ( _this.closeButton );
		
		JPanel contentPane;
		
		contentPane = ( JPanel ) _this.getContentPane ();
		contentPane.setLayout ( new GridBagLayout () );
		contentPane.add ( panel, new GridBagConstraints ( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets ( 5, 5, 5, 5 ), 0, 0 ) );
		// Rows 0, 2 and 3 are used; GridBagLayout gives the empty row 1 no height, so only the
		// order of the gridy values matters.
		contentPane.add ( panel1, new GridBagConstraints ( 0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets ( 5, 5, 5, 5 ), 0, 0 ) );
		contentPane.add ( panel2, new GridBagConstraints ( 0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets ( 5, 10, 10, 0 ), 0, 0 ) );
		_this.pack ();
	}
	
	/**
	 * Returns the singleton instance of this class.
	 * 
	 * @return the singleton instance of {@link ConversionFrame}.
	 */
	public static ConversionFrame getInstance ()
	{
		// The frame is created under the lock so that concurrent first calls build only one
		// instance.
		synchronized ( instanceLock )
		{
			if ( instance == null )
			{
				instance = new ConversionFrame ();
			}
		}
		
		return ( instance );
	}
	
	/**
	 * Removes the currently installed listener.
	 */
	private synchronized void removeListeners ()
	{
		// Each listener is detached and its field cleared, so a later installListeners call does
		// not attach a second set to the same buttons. The internal frame listener added there is
		// not removed here.
		if ( sourceBrowseListener != null )
		{
			sourceBrowseButton.removeActionListener ( sourceBrowseListener );
			sourceBrowseListener = null;
		}
		
		if ( destinationBrowseListener != null )
		{
			destinationBrowseButton.removeActionListener ( destinationBrowseListener );
			destinationBrowseListener = null;
		}
		
		if ( convertListener != null )
		{
			convertButton.removeActionListener ( convertListener );
			convertListener = null;
		}

		if ( closeListener != null )
		{
			closeButton.removeActionListener ( closeListener );
			closeListener = null;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.awt.Component#setVisible(boolean)
	 */
	@Override
	public final void setVisible ( boolean visible )
	{
		// The frame is shown before the worker starts. Every call with true, even on a frame that
		// is already visible, starts another thread running a new ConversionTask.
		super.setVisible ( visible );
		
		if ( visible == true )
		{
			final ConversionTask task = new ConversionTask ( this );
			final Thread t = new Thread ( task, "USW 1000 Satellite Reader Thread" );
			t.start ();
		}
	}

	/**
	 * Closes the user interface of the satellite service list converter. The
	 * frame is closed immediately.
	 */
	public final void hideFrame ()
	{
		// Listeners go first; then the frame is taken off the main desktop and the selection is
		// cleared. The singleton instance itself is kept for the next getInstance call.
		removeListeners ();
		USW30Frame.getInstance().getMainDesktopPane().remove ( this );
		USW30Frame.getInstance().getMainDesktopPane().setSelectedFrame ( null );
	}
	
	/**
	 * Method that creates a new XML file from a list of {@link ProgramProperties} and
	 * {@link SatProperties} to a specified destination.
	 * 
	 * @param satProperties holds all satellite level properties to be used in XML file
	 * @param projectProperties the list of {@link ProgramProperties} to be written 
	 * @param destinationFolder the destination folder to where to write the created XML file
	 */
	static void createNewFile ( final SatProperties satProperties, final List projectProperties, final File destinationFolder )
	{
		// The output name comes from the satellite file, not the USW 1000 source. The last
		// extension is replaced by .sat, so "astra.xml" becomes "astra.sat". A name without a dot,
		// or whose only dot is its first character, is used unchanged.
		String fileName = satProperties.getFile ().getName ();
		final int separatorIndex = fileName.lastIndexOf ( '.' );
		
		if ( separatorIndex > 0 )
		{
			fileName = fileName.substring ( 0, separatorIndex );
			fileName += ".sat";
		}
		
		final File file = new File ( destinationFolder, fileName );
		logger.info ( "ConversionFrame.createNewfile(...): Creating file \"" + file.getAbsolutePath () + "\"" );
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance ();
		factory.setNamespaceAware ( true );
		int count = 0;
		
		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder ();
			Document document = builder.newDocument ();
			// Only the root element carries the namespace; every child is created with
			// createElement and has none.
			Element root = document.createElementNS ( ISatFileConstants.SCHEMA_NAME, "sat:" + ISatFileConstants.ELEMENT_SATELLITE_PROGRAMS );
			document.appendChild ( root );
			// Satellite elements are written first, so they come before every Program element
			// under the root.
			satProperties.writeTo ( document, root );
			ProgramProperties programProperties;
			final Iterator i = projectProperties.iterator ();
			
			while ( i.hasNext () )
			{
				programProperties = ( ProgramProperties ) i.next ();
				// Programs are filtered per file: only those whose media type and transmission
				// mode both equal this satellite entry's are written and counted.
				if ( ( satProperties.getMediaType () == programProperties.getMediaType () ) &&
					 ( satProperties.getTransmissionMode () == programProperties.getTransmissionMode () ) )
				{
					programProperties.writeTo ( document, root );
					count++;
				}
			}
			
			FileOutputStream outputStream = null;
			
			try
			{
				// The finally block flushes and closes the stream even when writing the document
				// throws; the exception still reaches the catch below.
				outputStream = new FileOutputStream ( file );
				DOMWriterUtility.printW3CDocument ( document, outputStream );
			}
			
			finally
			{
				if ( outputStream != null )
				{
					outputStream.flush ();
					outputStream.close ();
				}
			}
		}
			
		catch ( Exception e )
		{
			logger.error ( "ConversionFrame.createNewfile(...): File creation failed!" );
			String message = "Unable to open destination file:\n";
			message += file.getAbsolutePath ();
			final JOptionPane pane = new JOptionPane ( message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION );
			USW30Frame.getInstance ().showJOptionPaneAsSheet ( pane, null );
			
			return;
		}
		
		logger.info ( "ConversionFrame.createNewFile(...): Wrote " + count + " programs." );	
	}	
	
	/**
	 * Converts the USW 1000 files of all registered satellites found in the
	 * source folder into XML files within the destination folder.
	 * 
	 * @param frame the frame holding the selected source and destination folders.
	 */
	static void doConversion ( final ConversionFrame frame )
	{
		final String sourcePath = frame.sourceField.getText ();
		final File sourceFolder = new File ( sourcePath );
		
		// The source must be an existing, readable directory.
		if ( ( sourceFolder.exists () == false ) || ( sourceFolder.isDirectory () == false ) || ( sourceFolder.canRead () == false ) )
		{
			final String message = "Invalid source directory:\n\"" + sourcePath + "\"";
			final JOptionPane pane = new JOptionPane ( message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION );
			USW30Frame.getInstance ().showJOptionPaneAsSheet ( pane, null );
			
			return;
		}
		
		final String destinationPath = frame.destinationField.getText ();
		final File destinationFolder = new File ( destinationPath );
		
		if ( destinationFolder.exists () == false )
		{
			final String message = "Invalid destination directory:\n\"" + destinationPath + "\"";
			final JOptionPane pane = new JOptionPane ( message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION );
			USW30Frame.getInstance ().showJOptionPaneAsSheet ( pane, null );
			
			return;
		}
		
		// Every registered display name is processed in HashMap order, which is unspecified.
		final Set displayNames = propertiesByDisplayName.keySet ();
		final Iterator names = displayNames.iterator ();
		
		while ( names.hasNext () )
		{
			final String displayName = ( String ) names.next ();
			
			// HashMap accepts a null key, and readSatelliteFiles stores one when a satellite has
			// no display name. Reaching it ends the whole run, including names not yet visited.
			if ( displayName == null )
			{
				final JOptionPane pane = new JOptionPane ( "No satellite selected!", JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION );
				USW30Frame.getInstance ().showJOptionPaneAsSheet ( pane, null );
				
				return;
			}
			
			final List satellites = ( List ) propertiesByDisplayName.get ( displayName );
			
			// Unlike the checks around it, this one skips only the current name.
			if ( satellites == null )
			{
				final JOptionPane pane = new JOptionPane ( "No satellite information found!", JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION );
				USW30Frame.getInstance ().showJOptionPaneAsSheet ( pane, null );
				
				continue;
			}
			
			// Pick the first digital radio and the first digital TV entry of the satellite
			final List selected = new ArrayList ( 4 );
			
			// Pass 0 looks for Radio and pass 1 for TV. Each pass takes the first digital entry of
			// that media type and stops, so selected holds at most two entries, with radio before
			// TV.
			for ( int i = 0; i < 2; i++ )
			{
				final ISatelliteConstants.MediaType mediaType = ( i == 0 ) ? ISatelliteConstants.MediaType.Radio : ISatelliteConstants.MediaType.TV;
				
				for ( int j = 0; j < satellites.size (); j++ )
				{
					final SatProperties satProperties = ( SatProperties ) satellites.get ( j );
					
					if ( ( satProperties.getTransmissionMode ().equals ( ISatelliteConstants.TransmissionMode.Digital ) == true ) &&
						 ( satProperties.getMediaType ().equals ( mediaType ) == true ) )
					{
						selected.add ( satProperties );
						break;
					}
				}
			}
			
			// A display name with no digital entry is skipped here, and later names are still
			// converted.
			if ( selected.isEmpty () == true )
			{
				final JOptionPane pane = new JOptionPane ( "No files for creation selected!", JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION );
				USW30Frame.getInstance ().showJOptionPaneAsSheet ( pane, null );
				
				continue;
			}
			
			final SatProperties firstProperties = ( SatProperties ) selected.get ( 0 );
			// Only the name of the first selected entry's source is used, resolved against the
			// chosen source folder. The parsed programs are shared by all selected entries. A
			// missing file skips this name without a message.
			final File sourceFile = new File ( sourceFolder, firstProperties.getSource ().getName () );
			
			if ( sourceFile.exists () == true )
			{
				// Every early return below stops the wait cursor itself, because the stop after
				// the loop is not reached from there.
				CursorToolKit.startWaitCursor ( USW30Frame.getInstance ().getRootPane () );
				List programs;
				
				try
				{
					final Usw1000Parser parser = new Usw1000Parser ();
					programs = parser.parseUsw1000File ( sourceFile );
					
					// A null result ends the whole run without a message.
					if ( programs == null )
					{
						CursorToolKit.stopWaitCursor ( USW30Frame.getInstance ().getRootPane () );
						
						return;
					}
				}
				
				catch ( Exception e )
				{
					CursorToolKit.stopWaitCursor ( USW30Frame.getInstance ().getRootPane () );
					logger.info ( "ConversionFrame.doConversion(): Catched exception during parse operation.", e );
					final String message = "Catched exception during parse operation:\n" + e.getMessage ();
					final JOptionPane pane = new JOptionPane ( message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION );
					USW30Frame.getInstance ().showJOptionPaneAsSheet ( pane, null );
					
					return;
				}
				
				logger.info ( "ConversionFrame.doConversion(): Got " + programs.size () + " programs." );
				
				for ( int i = 0; i < selected.size (); i++ )
				{
					// Each selected entry gets its own file, and createNewFile filters the
					// programs by that entry's media type and mode.
					createNewFile ( ( SatProperties ) selected.get ( i ), programs, destinationFolder );
				}
			}
		}
		
		CursorToolKit.stopWaitCursor ( USW30Frame.getInstance ().getRootPane () );
	}
	
	/**
	 * Reads all satellite files from the satellite file folder and registers
	 * their properties by display name.
	 * 
	 * @param frame the frame the satellite files are read for.
	 */
	static void readSatelliteFiles ( final ConversionFrame frame )
	{
		logger.info ( "ConversionDialog.readSatelliteFiles(): Reading satellite files..." );
		final File folder = new File ( IUSW30DefaultPathProperties.SAT_FILE_PATH );
		
		if ( ( folder.exists () == false ) || ( folder.isDirectory () == false ) )
		{
			logger.error ( "ConversionDialog.readSatelliteFiles(): Directory for satellite files does not exist: " + folder.getAbsolutePath () );
			
			return;
		}
		
		// listFiles returns null when the folder cannot be listed. An empty folder yields an empty
		// array, and the loop then registers nothing.
		final File[] files = folder.listFiles ( sourceFileFilter );
		
		if ( files == null )
		{
			logger.error ( "ConversionDialog.readSatelliteFiles(): Directory for satellite files is empty: " + folder.getAbsolutePath () );
			
			return;
		}
		
		// This outer try wraps the whole loop. An exception outside the per-file read, such as an
		// empty id list or an id that is not a Short, stops all remaining files.
		try
		{
			for ( int i = 0; i < files.length; i++ )
			{
				final File satFile = files[i];
				final SatFileReader reader = new SatFileReader ();
				Satellite satellite;
				
				try
				{
					// A failed read is logged and only that file is skipped; the loop continues.
					satellite = reader.readFile ( satFile, true );
				}
				
				catch ( Exception e )
				{
					logger.error ( "ConversionFrame.readSatelliteFiles(...): Reading the satellite file failed: " + satFile.getName (), e );
					satellite = null;
				}
				
				if ( satellite != null )
				{
					final SatProperties satProperties = new SatProperties ();
					satProperties.setFile ( satFile );
					final List ids = satellite.getIds ();
					// The first id must exist and be a Short. Its text is upper-cased with a fixed
					// locale so the result does not depend on the default locale.
					satProperties.setMagicNumber ( HexCodeUtility.toString ( ( ( Short ) ids.get ( 0 ) ).shortValue (), 4, false ).toUpperCase ( Locale.ENGLISH ) );
					
					if ( ids.size () > 1 )
					{
						satProperties.setOldHashCode ( HexCodeUtility.toString ( ( ( Short ) ids.get ( 1 ) ).shortValue (), 4, false ).toUpperCase ( Locale.ENGLISH ) );
					}
					
					else
					{
						// With a single id, "FFFF" is stored as the old hash code.
						satProperties.setOldHashCode ( "FFFF" );
					}
					
					satProperties.setName ( satellite.getName () );
					satProperties.setDisplayName ( satellite.getDisplayName () );
					satProperties.setTransmissionMode ( satellite.getRawTransmissionMode () );
					satProperties.setMediaType ( satellite.getRawMediaType () );
					satProperties.setOrientation ( satellite.getOrientation ().toString () );
					satProperties.setPosition ( satellite.getPosition () );
					satProperties.setSource ( satellite.getSource () );
					
					logger.info ( "ConversionDialog.readSatelliteFiles(): Registered satellite: ["
							+ satProperties.getMagicNumber () + "] [" + satProperties.getOldHashCode () + "] "
							+ satProperties.getDisplayName () + " (" + satellite.getRawMediaType () + "/"
							+ satellite.getRawTransmissionMode () + ")" );
					
					// Entries are grouped by display name, so several files of one satellite share
					// a list. The map is static and is not cleared here, so each call appends to
					// the lists from earlier calls.
					List satellites = ( List ) propertiesByDisplayName.get ( satProperties.getDisplayName () );
					
					if ( satellites == null )
					{
						satellites = new ArrayList ();
						propertiesByDisplayName.put ( satProperties.getDisplayName (), satellites );
					}
					
					satellites.add ( satProperties );
				}
			}
		}
		
		catch ( Exception e )
		{
			logger.error ( "ConversionDialog.readSatelliteFiles(): ", e );
		}
		
		logger.info ( "ConversionDialog.readSatelliteFiles(): Done." );
	}
	
	/**
	 * Installs the listeners of the buttons and of the frame.
	 * 
	 * @param frame the frame to install the listeners on.
	 */
	static void installListeners ( final ConversionFrame frame )
	{
		// Each call adds another internal frame listener; removeListeners removes only the four
		// button listeners.
		frame.sourceBrowseListener = new SourceFileChooserListener ( frame );
		frame.sourceBrowseButton.addActionListener ( frame.sourceBrowseListener );
		frame.destinationBrowseListener = new DestinationFileChooserListener ( frame );
		frame.destinationBrowseButton.addActionListener ( frame.destinationBrowseListener );
		frame.convertListener = new ConvertActionListener ( frame );
		frame.convertButton.addActionListener ( frame.convertListener );
		frame.closeListener = new CloseFrameListener ( frame );
		frame.closeButton.addActionListener ( frame.closeListener );
		frame.addInternalFrameListener ( new FrameClosingAdapter ( frame ) );
	}
	
}
