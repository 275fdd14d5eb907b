/*
 * Builds and runs the main application window as a process-wide singleton and serves the rest of
 * the program as its application provider. getInstance sets the look and feel and constructs the
 * frame once. start then registers the communication managers and initialises the subsystems
 * behind a splash screen. It hands the component build and the final showing to the UI thread
 * through InvocationUtility. While the window is up, the frame acts as a traffic listener that
 * flips the traffic indicators and as the dispatcher of system events to a chain of listeners.
 * Hiding it with setVisible(false) tears down the monitors and ends the process, so that call is
 * the single exit path.
 */
package de.zalbenex.usw30.application;

import com.incors.plaf.kunststoff.KunststoffLookAndFeel;

import de.zalbenex.common.filehandler.BuildNumberFileHandler;
import de.zalbenex.common.filehandler.BuildNumberManager;
import de.zalbenex.common.java5.utils.log4j.Log4JConfigurator;
import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.common.swing.base.ImagePanel;
import de.zalbenex.common.swing.base.IntelligentDesktopPane;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.ShadowPopupMenuUI;
import de.zalbenex.common.swing.base.StatusLineWithHistory;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.application.IApplicationProvider;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.Parameters;
import de.zalbenex.common.ufocompact.comm.ITrafficListener;
import de.zalbenex.common.ufocompact.comm.TcpIpNetworkManager;
import de.zalbenex.common.ufocompact.composition.ICarrierCompositionController;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.composition.IPortController;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;
import de.zalbenex.common.ufocompact.util.schedule.TaskScheduler;
import de.zalbenex.usw30.addons.cni.CNIController;
import de.zalbenex.usw30.application.event.ISystemEventListener;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.application.event.SystemEventResponse;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;
import de.zalbenex.usw30.application.prefs.FavoritePrefs;
import de.zalbenex.usw30.application.prefs.FrequencyPrefs;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.comm.SerialManager;
import de.zalbenex.usw30.comm.UdpNetworkManager;
import de.zalbenex.usw30.common.MemoryInfoLogger;
import de.zalbenex.usw30.common.OutputFrequencyGuard;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.schedule.USW30TaskScheduler;
import de.zalbenex.usw30.composition.USW30CarrierCompositionController;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.globalproperties.IUSW30DefaultPathProperties;
import de.zalbenex.usw30.globalproperties.IUSW30I18NProperties;
import de.zalbenex.usw30.gui.InternalFrameController;
import de.zalbenex.usw30.gui.MemoryInfoStatusUpdater;
import de.zalbenex.usw30.gui.ToolBarController;
import de.zalbenex.usw30.gui.dialog.FileChooserController;
import de.zalbenex.usw30.gui.dialog.systemconfig.SystemConfigController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;
import de.zalbenex.usw30.gui.tree.NavigationTreeController;
import de.zalbenex.usw30.gui.view.CarrierView;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.paramlistener.ParameterMonitor;
import de.zalbenex.usw30.plugins.programfilter.PidFilterReadTaskBuilder;
import de.zalbenex.usw30.plugins.programfilter.PidFilterRealoadTaskBuilder;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterReadTaskBuilder;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterReloadTaskBuilder;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBase;
import de.zalbenex.usw30.plugins.units.UfoCompactControllerTemplate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Logger;

/**
 * Singleton main window that also implements the application-provider and traffic-listener
 * callbacks; most provider getters and setters pass straight through to preference singletons,
 * while status, traffic and shutdown work is wrapped in runnables handed to InvocationUtility or
 * USW30Application.executeRunnable.
 */
public final class USW30Frame extends AnimatedSheetableJFrame implements IApplicationProvider, ITrafficListener
{
    /**
     * Static initialisers run in textual order, so the logger must be declared before
     * RESOURCE_BUNDLE and frameIcon; loadIcon logs through it and would otherwise see a null
     * logger.
     */
    static final Logger                    logger                  = initLogger();
    
    /**
     * The base name gets the language suffix from the preferences, e.g. "_de" gives
     * "de.zalbenex.usw30.i18n.usw30_de". It is fixed when the class loads, so a language change
     * only applies after a restart.
     */
    public static final ZalbenexResourceBundle RESOURCE_BUNDLE = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance().getLanguage());//$NON-NLS-1$
    
    /**
     * Loaded once at class initialisation from the path named in the resource bundle; stays null
     * if loading threw, since loadIcon only logs the exception.
     */
    static final ImageIcon                 frameIcon               = loadIcon();
    
    /**
     * Monitor guarding creation and reads of instance in getInstance.
     */
    private static final Object            instanceLock            = new Object();
    
    /**
     * The single frame, created lazily by getInstance and registered with ApplicationAdapter at
     * that moment; null until the first call.
     */
    static USW30Frame                      instance;
    
    /**
     * Assigned only in initView, so it is null until the view has been built; getDeviderLocation,
     * setDividerLocation and the background scheduler depend on it.
     */
    JSplitPane                             splitPane;
    IntelligentDesktopPane                 desktopPane;
    JPanel                                 statusPanel;
    
    final StatusLineWithHistory            statusLine              = new StatusLineWithHistory();
    /**
     * Constructed with this frame but only started at the end of start(), after the view and menus
     * exist.
     */
    final StatusTimerThread                statusUpdateTimer       = new StatusTimerThread(this);
    final JProgressBar                     progressBar             = new TooltipProgressBar(new Point(-20, -18));
    final MemoryInfoStatusUpdater          memoryInfoUpdater       = new MemoryInfoStatusUpdater(10000L);
    private final MemoryInfoLogger         memoryInfoLogger        = new MemoryInfoLogger(300000L);
    JLabel                                 trafficInLabel;
    JLabel                                 trafficOutLabel;
    
    /**
     * Started in the constructor, so traffic callbacks can cancel task groups on it even before
     * start() runs.
     */
    final TaskScheduler                    taskScheduler           = new TaskScheduler();
    
    /**
     * Created in start(); null before that, which getBackgroundScheduler passes on unchanged.
     */
    USW30TaskScheduler                     backgroundScheduler;
    
    private final transient ICarrierCompositionController carrierCompositionController = new USW30CarrierCompositionController();
    
    /**
     * Shown in the frame title only while a connection is open and the text is non-empty; set
     * through setCommentOfCurrentSystem.
     */
    private String                         commentOfCurrentSystem;
    
    /**
     * Raw list of ISystemEventListener; every read and write synchronises on the list itself, and
     * dispatch order is the order of registration.
     */
    private final List                     systemEventListeners    = new ArrayList();
	
	/**
	 * Configures Log4J through USW30Application only when no configuration exists yet, so the
	 * frame logs correctly even when its class is the first one to initialise.
	 */
	private static Logger initLogger()
	{
		if (!Log4JConfigurator.isInitialized())
			USW30Application.configureLog4J(USW30Frame.class);

		return Logger.getLogger(USW30Frame.class);
	}
    
    /**
     * Builds the absolute resource path by prefixing "/" to the bundle value; any exception is
     * logged and null is returned instead of failing class initialisation.
     */
    private static ImageIcon loadIcon()
    {
        ImageIcon result = null;
        try
        {
            result = new ImageIcon(USW30Frame.class.getResource("/" + RESOURCE_BUNDLE.getString("usw30.frame.icon")));//$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (Exception ex)
        {
            logger.error("USW30Frame.<static>: " + ex.getMessage(), ex); //$NON-NLS-1$
        }
        return result;
    }
    
    /**
     * Private so construction goes only through getInstance; logs a startup header, checks the
     * Java version, wires listeners and starts the task scheduler.
     */
    private USW30Frame()
    {
        // Created ahead of the BuildNumberManager query in the header below; no reference to the
        // handler is kept.
        new BuildNumberFileHandler(new File(IUSW30DefaultPathProperties.BUILD_NUMBER_FILE_NAME));

        final Runtime runtime = Runtime.getRuntime();
        logger.info("-----------------------------------------------------------------------"); //$NON-NLS-1$
        logger.info("USW30 Properties:"); //$NON-NLS-1$
        logger.info("-----------------------------------------------------------------------"); //$NON-NLS-1$
        logger.info("USW30 Version: 4.3 (05.09.2014)"); //$NON-NLS-1$
        logger.info("Build Number:  " + BuildNumberManager.getInstance().getBuildNumber()); //$NON-NLS-1$
        // Integer division truncates to whole megabytes, e.g. a maxMemory of 2147483648 bytes logs
        // as 2048 MB.
        logger.info("Max. VM Size:  " + runtime.maxMemory() / (1024 * 1024) + " MB"); //$NON-NLS-1$ //$NON-NLS-2$
        logger.info("-----------------------------------------------------------------------"); //$NON-NLS-1$
        logger.info("System Properties:"); //$NON-NLS-1$
        logger.info("-----------------------------------------------------------------------"); //$NON-NLS-1$
        logger.info("java.version:      " + System.getProperty("java.version")); //$NON-NLS-1$//$NON-NLS-2$
        logger.info("java.home:         " + System.getProperty("java.home")); //$NON-NLS-1$//$NON-NLS-2$
        logger.info("java.class.path:   " + System.getProperty("java.class.path")); //$NON-NLS-1$//$NON-NLS-2$
        logger.info("java.library.path: " + System.getProperty("java.library.path")); //$NON-NLS-1$//$NON-NLS-2$
        logger.info("java.io.tmpdir:    " + System.getProperty("java.io.tmpdir")); //$NON-NLS-1$//$NON-NLS-2$
        logger.info("os.name:           " + System.getProperty("os.name")); //$NON-NLS-1$//$NON-NLS-2$
        logger.info("os.version:        " + System.getProperty("os.version")); //$NON-NLS-1$//$NON-NLS-2$
        logger.info("os.arch:           " + System.getProperty("os.arch")); //$NON-NLS-1$//$NON-NLS-2$
        logger.info("user.home:         " + System.getProperty("user.home")); //$NON-NLS-1$//$NON-NLS-2$
        logger.info("user.dir:          " + System.getProperty("user.dir")); //$NON-NLS-1$ //$NON-NLS-2$
        logger.info("-----------------------------------------------------------------------"); //$NON-NLS-1$
        logger.info(""); //$NON-NLS-1$

        String installedVersion = System.getProperty("java.version"); //$NON-NLS-1$
        boolean validVersion = false;
        // Plain string comparison: "1.8.0_202" passes because '8' > '6' at the third character,
        // while "1.5.0_22" fails at the same position.
        if (installedVersion.compareTo("1.6") >= 0) //$NON-NLS-1$
        {
            logger.info("Installed Java version OK (installed: " + installedVersion + ", min. required: " + "1.6" + ")."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            validVersion = true;
        }
        else
        {
            logger.error("Installed Java version mismatched requirements (installed: " + installedVersion + ", required: " + "1.6" + ")!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            validVersion = false;
        }
        
        // For an unsupported JVM the user sees an error dialog built from three bundle messages
        // plus the required and installed versions, and the setVisible(false) call below goes
        // through this class's override, which terminates the process.
        if (!validVersion)
        {
            final StringBuilder message = new StringBuilder();
            message.append(RESOURCE_BUNDLE.getString("usw30.error.jvm.message1")); //$NON-NLS-1$
            message.append("\n"); //$NON-NLS-1$
            message.append(RESOURCE_BUNDLE.getString("usw30.error.jvm.message2")); //$NON-NLS-1$
            message.append(" "); //$NON-NLS-1$
            message.append("1.6"); //$NON-NLS-1$
            message.append("\n"); //$NON-NLS-1$
            message.append(RESOURCE_BUNDLE.getString("usw30.error.jvm.message3")); //$NON-NLS-1$
            message.append(" "); //$NON-NLS-1$
            message.append(System.getProperty("java.version")); //$NON-NLS-1$
            
            final String title = RESOURCE_BUNDLE.getString("usw30.error.init.title"); //$NON-NLS-1$
            JOptionPane.showMessageDialog(null, message.toString(), title, JOptionPane.ERROR_MESSAGE);
            
            this.setVisible(false);
        }
        
        // Styles are registered before initView calls statusLine.init, so all three severities are
        // known when the status line is set up.
        this.initStatusLineStyles();
        
        // Pairs with DO_NOTHING_ON_CLOSE set in initView: closing the window is handled only by
        // this listener, not by Swing's default behaviour.
        this.addWindowListener(new WindowCloseHandler(this));
        ToolTipManager.sharedInstance().registerComponent(this.progressBar);
        this.progressBar.addMouseListener(new DoubleClickUpdateHandler(this));
        // The ToolTipManager is shared, so this 30-second dismiss delay applies to every tooltip
        // in the application, not only the progress bar.
        ToolTipManager.sharedInstance().setDismissDelay(30000);
        
        this.taskScheduler.start();
    }
    
    /**
     * Holds instanceLock across the whole check-and-create, so concurrent first callers get the
     * same frame; the look and feel is installed before construction so every component built
     * afterwards uses it.
     */
    public static USW30Frame getInstance()
    {
        USW30Frame result;
        synchronized (instanceLock)
        {
            if (USW30Frame.instance == null)
            {
                KunststoffLookAndFeel lf = new KunststoffLookAndFeel();
                try
                {
                    UIManager.setLookAndFeel(lf);
                }
                catch (UnsupportedLookAndFeelException ex)
                {
                    // An unsupported look and feel is only logged; startup continues with whatever
                    // look and feel is current.
                    logger.error("Error occured while configuring L&F. Unsupported L&F. " + ex.getMessage()); //$NON-NLS-1$
                }
                // Glue to our ShadowPopupMenuUI
                UIManager.put("PopupMenuUI", ShadowPopupMenuUI.class.getName()); //$NON-NLS-1$
                
                USW30Frame.instance = new USW30Frame();
                // Registering the provider immediately lets ApplicationAdapter callers reach this
                // frame as soon as getInstance returns.
                ApplicationAdapter.getInstance().setApplicationProvider(USW30Frame.instance);
            }
            result = USW30Frame.instance;
        }
        
        return result;
    }
    
    public final IntelligentDesktopPane getMainDesktopPane()
    {
        return this.desktopPane;
    }
    
    /**
     * Reads splitPane directly, so it is usable only after initView has run.
     */
    public final int getDeviderLocation()
    {
        return this.splitPane.getDividerLocation();
    }
    
    public final void setDividerLocation(int location)
    {
        this.splitPane.setDividerLocation(location);
    }
    
    /**
     * Percentage is computed in float, e.g. 256 of 1024 gives 25.0; a maxMemory of 0 does not
     * throw but yields Infinity, or NaN when usedMemory is also 0. The Swing update is then handed
     * to InvocationUtility.
     */
    public final void setMemoryInformation(int usedMemory, int maxMemory)
    {
        float percentage = ((float) usedMemory / (float) maxMemory) * 100f;
        
        final MemoryUsageUpdater updater = new MemoryUsageUpdater(this, percentage, usedMemory, maxMemory);
        
        InvocationUtility.invokeASAP(updater);
    }
    
    /**
     * Showing starts the memory updater and logger and subscribes to global traffic events. Hiding
     * unsubscribes and runs one final memory log update before cancelling both monitors. It then
     * writes a termination banner and calls System.exit(0), so nothing after a setVisible(false)
     * call runs.
     */
    @Override
    public final void setVisible(boolean showFrame)
    {
        super.setVisible(showFrame);
        if (showFrame)
        {
            this.memoryInfoUpdater.start();
            this.memoryInfoLogger.start();
            GlobalCommManager.getInstance().addTrafficListener(this);
        }
        else
        {
            GlobalCommManager.getInstance().removeTrafficListener(this);
            this.memoryInfoLogger.doUpdate();
            this.memoryInfoLogger.cancel();
            this.memoryInfoUpdater.cancel();
            logger.info(""); //$NON-NLS-1$
            logger.info("=======================================================================");//$NON-NLS-1$
            logger.info("=======================================================================");//$NON-NLS-1$
            logger.info("  USW30 Application Termination");//$NON-NLS-1$
            logger.info("=======================================================================");//$NON-NLS-1$
            logger.info("=======================================================================");//$NON-NLS-1$
            System.exit(0);
        }
    }
    
    private void initStatusLineStyles()
    {
        // Iterates every enum constant, so adding a severity automatically registers a style for
        // it.
        StatusLineSeverity[] severities = StatusLineSeverity.values();
        for (int i = 0; i < severities.length; i++)
            this.statusLine.addStyle(severities[i], severities[i].getColor(), severities[i].getStyle());
    }
    
    /**
     * Runs the startup sequence in a fixed order behind the splash screen. Communication managers
     * and the parameter monitor come first, then the SAT, frequency, CNI, plug-in, menu and
     * toolbar singletons. Next come the view build, the background scheduler with its event
     * listeners, and the component controller. Last come the menu actions, the status timer and
     * the output frequency guard before the frame is shown.
     */
    public final void start()
    {
        final SplashScreen splashScreen = SplashScreen.getInstance("/" + RESOURCE_BUNDLE.getString("usw30.splash.image"), "Version 4.3", 1000, 10);//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
        splashScreen.setInfoLabel("Conditioning...");//$NON-NLS-1$
        
        USW30Application.getInstance().determineLightEdition();
        
        // The light edition registers no network managers at all; only the serial manager below is
        // registered in both editions.
        if (USW30Application.getInstance().isLightEdition())
            splashScreen.setVersionText(RESOURCE_BUNDLE.getString("usw30.light") + ", " + "Version 4.3"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        else
        {
            GlobalCommManager.getInstance().registerCommManager(ConnectionTypes.NETWORK_TCPIP, new TcpIpNetworkManager());
            
            if (USW30Application.getInstance().isUdpEnabled())
                GlobalCommManager.getInstance().registerCommManager(ConnectionTypes.NETWORK_UDP, new UdpNetworkManager());
            else
                logger.info("USW30Frame.start(...): UDP communication is disabled."); //$NON-NLS-1$
        }
        GlobalCommManager.getInstance().registerCommManager(ConnectionTypes.SERIAL, new SerialManager());
        splashScreen.incStopCounter();
        
        splashScreen.setInfoLabel("Loading registry...");//$NON-NLS-1$
        // Monitor file and parameter names are applied only when USW30Application supplies them;
        // the monitor is subscribed to traffic either way.
        if (USW30Application.getInstance().getMonitorFileName() != null)
            ParameterMonitor.getInstance().setFileName(USW30Application.getInstance().getMonitorFileName());
        if (USW30Application.getInstance().getMonitorParameterNames() != null)
            ParameterMonitor.getInstance().setParameterNames(USW30Application.getInstance().getMonitorParameterNames());
        GlobalCommManager.getInstance().addTrafficListener(ParameterMonitor.getInstance());
        splashScreen.incStopCounter();
        
        // Called only to force creation of the singleton at this point in startup; the returned
        // instance is not used.
        SatController.getInstance();
        FrequencyPrefs.getInstance().delayedInit();
        
        splashScreen.incStopCounter();
        
        splashScreen.setInfoLabel("Loading CNI codes...");//$NON-NLS-1$
        CNIController.getInstance().init();
        splashScreen.incStopCounter();
        
        splashScreen.setInfoLabel("Loading Plug-ins...");//$NON-NLS-1$
        PluginController.getInstance();
        splashScreen.incStopCounter();
        
        splashScreen.setInfoLabel("Initializing Menu...");//$NON-NLS-1$
        ApplicationMenuController.getInstance();
        splashScreen.incStopCounter();
        
        splashScreen.setInfoLabel("Initializing Toolbar...");//$NON-NLS-1$
        ToolBarController.getInstance();
        splashScreen.incStopCounter();
        
        splashScreen.setInfoLabel("Initializing User Interface...");//$NON-NLS-1$
        // The component build is dispatched to the UI thread via InvocationUtility rather than run
        // on the calling thread.
        final FrameUpdateRunnable updater = new FrameUpdateRunnable(this);
        InvocationUtility.invokeASAP(updater);
        splashScreen.incStopCounter();
        
        // Passes splitPane, which exists only once initView has run through the runnable
        // dispatched above.
        this.backgroundScheduler = new USW30TaskScheduler(this.splitPane);
        this.backgroundScheduler.start();
        
        // Registration order is dispatch order in fireSystemEvent, so the background scheduler
        // handles each event first, followed by the four filter task builders in the order listed
        // here.
        addSystemEventListener(this.backgroundScheduler);
        addSystemEventListener(new ProgramFilterReadTaskBuilder());
        addSystemEventListener(new PidFilterReadTaskBuilder());
        addSystemEventListener(new ProgramFilterReloadTaskBuilder());
        addSystemEventListener(new PidFilterRealoadTaskBuilder());
        
        splashScreen.setInfoLabel("Initializing Components...");//$NON-NLS-1$
        InternalFrameController.getInstance();
        splashScreen.incStopCounter();
        
        splashScreen.setInfoLabel("Reconditioning...");//$NON-NLS-1$
        // Menu actions are initialised only after the internal frame controller and the view
        // exist.
        ApplicationMenuController.getInstance().initActions();
        this.statusUpdateTimer.start();
        OutputFrequencyGuard.getInstance();
        splashScreen.incStopCounter();
        
        // The splash is disposed before the frame is shown, and the showing itself is again handed
        // to the UI thread.
        splashScreen.dispose();
        
        final ShowFrameRunnable showFrame = new ShowFrameRunnable(this);
        InvocationUtility.invokeASAP(showFrame);
        
        logger.info("Light Edition: " + USW30Application.getInstance().isLightEdition()); //$NON-NLS-1$
    }
    
    /**
     * Does not stop anything directly; ShutdownRunnable is passed to
     * USW30Application.executeRunnable.
     */
    public final void stop()
    {
        final ShutdownRunnable shutdown = new ShutdownRunnable(this);
        
        USW30Application.getInstance().executeRunnable(shutdown);
    }
    
    // ------------------------------------------------------------------------
    // Interface: IApplicationProvider
    
    public final void setStatusLineText(String text, StatusLineSeverity severity)
    {
        // Safe to call from any thread in the sense that the status line is only touched inside
        // the StatusLineRunnable dispatched through InvocationUtility.
        final StatusLineRunnable statusPaneUpdater = new StatusLineRunnable(this, text, severity);
        
        InvocationUtility.invokeASAP(statusPaneUpdater);
    }
    
    public final String getStatusLineText()
    {
        // One-element array used as an out-parameter that LastStatusReader writes the last status
        // text into.
        final String result[] = new String[1];
        
        LastStatusReader task = new LastStatusReader(this, result);
        
        InvocationUtility.invokeASAP(task);
        
        return result[0];
    }
    
    public final List getStatusLineHistory()
    {
        // Empty list handed to ItemListCollector, which fills it with the status line's history
        // entries.
        final List result = new ArrayList();
        
        ItemListCollector collector = new ItemListCollector(this, result);
        
        InvocationUtility.invokeASAP(collector);
        
        return result;
    }
    
    /**
     * Builds the title from the edition-specific bundle title, " V4.3", an optional quoted system
     * comment and an optional save-file name. For example, title T, connected with comment Lab and
     * save file a.sav gives T V4.3 - "Lab" - <a.sav>. When disconnected the comment is omitted
     * even if set.
     */
    public final void updateFrameTitle()
    {
        final StringBuilder frameTitle = new StringBuilder();
        boolean lightEdition = USW30Application.getInstance().isLightEdition();
        
        if (lightEdition)
            frameTitle.append(RESOURCE_BUNDLE.getString("usw30.light.title")); //$NON-NLS-1$
        else
            frameTitle.append(RESOURCE_BUNDLE.getString("usw30.title")); //$NON-NLS-1$
        frameTitle.append(" V").append("4.3"); //$NON-NLS-1$ //$NON-NLS-2$
        
        if ((GlobalCommManager.getInstance().isConnected())//
                && (this.commentOfCurrentSystem != null) && (this.commentOfCurrentSystem.length() > 0))
            frameTitle.append(" - \"").append(this.commentOfCurrentSystem) //$NON-NLS-1$ 
                    .append("\""); //$NON-NLS-1$ 
        
        File openSaveFile = SaveController.getInstance().getFile();
        if (openSaveFile != null)
            frameTitle.append(" - <").append(openSaveFile.getName()).append(">"); //$NON-NLS-1$ //$NON-NLS-2$ 
        
        this.setTitle(frameTitle.toString());
    }
    
    /**
     * Stores the comment and rebuilds the title at once, so the title always reflects the latest
     * comment.
     */
    public final void setCommentOfCurrentSystem(String comment)
    {
        this.commentOfCurrentSystem = comment;
        
        this.updateFrameTitle();
    }
    
    /**
     * Duplicates, as judged by List.contains and equals, are ignored, so a listener registered
     * twice is still called once per event.
     */
    public final void addSystemEventListener(ISystemEventListener listener)
    {
        synchronized (this.systemEventListeners)
        {
            if (!this.systemEventListeners.contains(listener))
                this.systemEventListeners.add(listener);
        }
    }
    
    public final void removeSystemEventListener(ISystemEventListener toRemove)
    {
        synchronized (this.systemEventListeners)
        {
            this.systemEventListeners.remove(toRemove);
        }
    }
    
    /**
     * Calls listeners in registration order and stops at the first response that is not OK,
     * returning that response; with no listeners, or when all answer OK, the result is OK. The
     * lock is held for the whole dispatch, so other threads cannot register or remove listeners
     * meanwhile. A listener that changes the list from inside handleSystemEvent makes the iterator
     * throw ConcurrentModificationException.
     */
    public final SystemEventResponse fireSystemEvent(SystemEvent ev)
    {
        SystemEventResponse result = SystemEventResponse.OK;
        synchronized (this.systemEventListeners)
        {
            for (Iterator iterator = this.systemEventListeners.iterator(); iterator.hasNext();)
            {
                ISystemEventListener listener = (ISystemEventListener) iterator.next();
                result = listener.handleSystemEvent(ev);
                if (!SystemEventResponse.OK.equals(result))
                    break;
            }
        }
        return result;
    }
    
    /**
     * Null until start() has created the scheduler.
     */
    public final USW30TaskScheduler getBackgroundScheduler()
    {
        return this.backgroundScheduler;
    }
    
    // ------------------------------------------------------------------------
    // Interface: ITrafficListener
    
    public final void connectionOpened(ConnectionTypes connectionType)
    {
        // Task groups are keyed by class. Opening or closing a connection cancels both pending
        // disable tasks. dataSent cancels only SentTrafficDisableTask, and dataReceived cancels
        // only ReceivedTrafficDisableTask.
        this.taskScheduler.cancelTasksForTaskGroup(ReceivedTrafficDisableTask.class);
        // Both disable groups are cleared first so no pending task acts on the state the
        // ConnectionStateUpdater sets below.
        this.taskScheduler.cancelTasksForTaskGroup(SentTrafficDisableTask.class);
        
        StringBuilder buffer = new StringBuilder();
        
        // Builds the connection description shown to the user: host and port joined by a colon for
        // TCP/IP, the device name for serial, the serial number for UDP, and an empty string for
        // any other type.
        switch (connectionType)
        {
            case NETWORK_TCPIP:
                buffer.append(GlobalCommManager.getInstance().getParameter(Parameters.NETWORK_HOST));
                buffer.append(":"); //$NON-NLS-1$
                buffer.append(GlobalCommManager.getInstance().getParameter(Parameters.NETWORK_PORT));
                break;
            case SERIAL:
                buffer.append(GlobalCommManager.getInstance().getParameter(Parameters.DEVICE_NAME));
                break;
            case NETWORK_UDP:
                buffer.append(GlobalCommManager.getInstance().getParameter(Parameters.SERIAL_NUMBER));
                break;
            default:
                break;
        }
        
        String connection = buffer.toString();
        
        final ConnectionStateUpdater connStateUpd = new ConnectionStateUpdater(this, connectionType, connection);
        USW30Application.getInstance().executeRunnable(connStateUpd);
    }
    
    public final void dataSent(int length)
    {
        // Clears pending sent-traffic disable tasks before the enabler runs; the received-traffic
        // group is left untouched.
        this.taskScheduler.cancelTasksForTaskGroup(SentTrafficDisableTask.class);
        
        SentTrafficEnabler b = new SentTrafficEnabler(this);
        USW30Application.getInstance().executeRunnable(b);
    }
    
    public final void dataReceived(int length)
    {
        // Mirror of dataSent for the received-traffic group; pending sent-traffic disable tasks
        // are left untouched.
        this.taskScheduler.cancelTasksForTaskGroup(ReceivedTrafficDisableTask.class);
        
        ReceivedTrafficEnabler b = new ReceivedTrafficEnabler(this);
        USW30Application.getInstance().executeRunnable(b);
    }
    
    /**
     * Also called by initView to put both traffic indicators into the closed-connection state
     * before any traffic arrives.
     */
    public final void connectionClosed()
    {
        this.taskScheduler.cancelTasksForTaskGroup(ReceivedTrafficDisableTask.class);
        this.taskScheduler.cancelTasksForTaskGroup(SentTrafficDisableTask.class);
        
        TrafficDisabler b = new TrafficDisabler(this);
        USW30Application.getInstance().executeRunnable(b);
    }
    
    public final String getLanguage()
    {
        return GeneralPrefs.getInstance().getLanguage();
    }
    
    public final void showJOptionPane(JOptionPane pane)
    {
        // Every option pane shown through the provider interface is displayed as a sheet on this
        // frame.
        showJOptionPaneAsSheet(pane, null);
    }
    
    public final UfoConnectionTarget getConnectionTarget()
    {
        return GeneralPrefs.getInstance().getConnectionTarget();
    }
    
    public final UfoConnectionType getConnectionType()
    {
        return GeneralPrefs.getInstance().getConnectionType();
    }
    
    public final List getLastEthernetDevices()
    {
        return EthernetPrefs.getInstance().getLastDevices();
    }
    
    /**
     * The system configuration dialog is told about the new list only while it is visible;
     * otherwise only the preferences change.
     */
    public final void setLastEthernetDevices(List lastDevices)
    {
        EthernetPrefs.getInstance().setLastDevices(lastDevices);
        
        if (SystemConfigController.getInstance().isVisible())
            SystemConfigController.getInstance().listOfLastEthernetDevicesChanged();
    }
    
    public final String getEthernetHostName()
    {
        // A null host name from the preferences is replaced by a fixed default, so callers never
        // receive null from this method.
        String result = EthernetPrefs.getInstance().getHostName();
        if (result == null)
            result = "169.254.1.1"; //$NON-NLS-1$
        return result;
    }
    
    public final void setEthernetHostName(String host)
    {
        EthernetPrefs.getInstance().setHostName(host);
    }
    
    public final int getEthernetPortNumber()
    {
        return EthernetPrefs.getInstance().getPortNumber();
    }
    
    public final void setEthernetPortNumber(int portNumber)
    {
        EthernetPrefs.getInstance().setPortNumber(portNumber);
    }
    
    public final String getEthernetNetmask()
    {
        return EthernetPrefs.getInstance().getNetmask();
    }
    
    public final void setEthernetNetmask(String netmask)
    {
        EthernetPrefs.getInstance().setNetmask(netmask);
    }
    
    public final String getSerialNumber()
    {
        return EthernetPrefs.getInstance().getSerialNumber();
    }
    
    public final void setSerialNumber(String serialNumber)
    {
        EthernetPrefs.getInstance().setSerialNumber(serialNumber);
    }
    
    public final long getServiceDiscoveryDuration()
    {
        return EthernetPrefs.getInstance().getServiceDiscoveryDuration();
    }
    
    public final long getAdditionalCommunicationTimeout()
    {
        return EthernetPrefs.getInstance().getAddCommTimeout();
    }
    
    public final JFrame getFrame()
    {
        return this;
    }
    
    public final void setInfoText(String text, boolean success /* else is error */)
    {
        // Maps only to info or error; this method never produces the warning severity.
        setStatusLineText(text, success ? StatusLineSeverity.SEV_INFO : StatusLineSeverity.SEV_ERROR);
    }
    
    public final ICarrierCompositionController getCarrierCompositionController()
    {
        return this.carrierCompositionController;
    }
    
    public final void closeRemoteConnection(boolean switchOff)
    {
        USW30Application.getInstance().closeRemoteConnection(switchOff);
    }
    
    /**
     * Chooses one of two shutdown paths. When connected and either running the light edition or
     * targeting a channel unit, it inspects carrier 0, target unit 0. If that unit has a real GUI
     * controller, not the template, CloseButtonRunnable closes it first; otherwise stop() runs
     * immediately. Every other case asks SaveController whether closing is acceptable, via
     * StopOrUpdateButtonListener.
     */
    public final void closeApplication()
    {
        final boolean connected = GlobalCommManager.getInstance().isConnected();
        
        if (connected
                && (USW30Application.getInstance().isLightEdition() || UfoConnectionTarget.ChannelUnit.equals(ApplicationAdapter.getInstance().getConnectionTarget())))
        {
            final ICarrierCompositionController compCtrl = ApplicationAdapter.getInstance().getCarrierCompositionController();
            
            boolean closeUfoCompactControllerFirst = false;
            if (compCtrl != null)
            {
                final ICarrierController carrCtrl = compCtrl.getCarrierController(0);
                if (carrCtrl != null)
                {
                    final IPortController usw30PortCtrl = carrCtrl.getTargetUnit(0);
                    if (usw30PortCtrl != null)
                    {
                        // The port controller is cast to USW30PortController; a different
                        // IPortController implementation here would throw ClassCastException.
                        final AbstractUfoCompactControllerBase ufoCtrl = ((USW30PortController) usw30PortCtrl).getGUIController();
                        if ((ufoCtrl != null) && !(ufoCtrl instanceof UfoCompactControllerTemplate))
                        {
                            closeUfoCompactControllerFirst = true;
                            
                            final FrameButtonListener closeListener = new FrameButtonListener(this);
                            
                            final CloseButtonRunnable runnable = new CloseButtonRunnable(this, ufoCtrl, closeListener);
                            USW30Application.getInstance().executeRunnable(runnable);
                        }
                    }
                }
            }
            
            // stop() runs here only when no controller had to be closed first; in the other branch
            // the close runnable and its listener take over.
            if (!closeUfoCompactControllerFirst)
                this.stop();
        }
        else
        {
            final StopOrUpdateButtonListener l = new StopOrUpdateButtonListener(this);
            SaveController.getInstance().checkForOK2Close(l);
        }
    }
    
    public final List getFavoriteEthernetDevices()
    {
        return FavoritePrefs.getInstance().getFavoriteDevices();
    }
    
    public final void setFavoriteEthernetDevices(List l)
    {
        FavoritePrefs.getInstance().setFavoriteDevices(l);
    }
    
    /**
     * The file chooser is a shared singleton, so filters and defaults are reset on every call to
     * avoid settings left over from a previous dialog; the chosen file is read back from the same
     * controller after the dialog returns.
     */
    public final File writeFavoritesToXML()
    {
        FileChooserController.getInstance().removeAllFileFilter();
        FileChooserController.getInstance().addFileFilter("fav", "Favorites (*.fav)");//$NON-NLS-1$//$NON-NLS-2$
        FileChooserController.getInstance().setEnableAutoCompletion(true);
        FileChooserController.getInstance().setDefaultFilename(null);
        FileChooserController.getInstance().showDialog(RESOURCE_BUNDLE.getString("SaveDialog.button.name")); //$NON-NLS-1$
        
        return FileChooserController.getInstance().getFile();
    }
    
    /**
     * Same setup as writeFavoritesToXML but with the open button label; the returned file comes
     * from the shared chooser's state.
     */
    public final File loadFavoritesFromXML()
    {
        FileChooserController.getInstance().removeAllFileFilter();
        FileChooserController.getInstance().addFileFilter("fav", "Favorites (*.fav)");//$NON-NLS-1$//$NON-NLS-2$
        FileChooserController.getInstance().setEnableAutoCompletion(true);
        FileChooserController.getInstance().setDefaultFilename(null);
        FileChooserController.getInstance().showDialog(RESOURCE_BUNDLE.getString("OpenDialog.button.name")); //$NON-NLS-1$
        
        return FileChooserController.getInstance().getFile();
    }
    
    // ------------------------------------------------------------------------
    // public class: StatusLineSeverity
    
    public enum StatusLineSeverity
    {
        /**
         * Colours are black, orange and red; the style argument passed here is discarded by the
         * constructor, so getStyle returns -1 for every constant.
         */
        SEV_INFO(Color.BLACK, -1), SEV_WARNING(Color.ORANGE, -1), SEV_ERROR(Color.RED, -1);
        
        private Color color;
        private int   style;
        
        StatusLineSeverity(Color color, int style)
        {
            this.color = color;
            this.style = -1; // the given style is not used
        }
        
        public final Color getColor()
        {
            return this.color;
        }
        
        public final int getStyle()
        {
            return this.style;
        }
    }
    
    // ------------------------------------------------------------------------
    
    public final void toggleFullscreenMode()
    {
        // The toolbar may sit inside this frame or in a separate top-level window; only in the
        // first case is the toolbar view itself toggled, otherwise its whole window is shown or
        // hidden. Menu bar and status panel are toggled independently, so each call inverts all
        // three.
        Container tlc = ToolBarController.getInstance().getToolBarView().getTopLevelAncestor();
        
        if (tlc instanceof USW30Frame)
            ToolBarController.getInstance().getToolBarView().setVisible(!ToolBarController.getInstance().getToolBarView().isVisible());
        else
            tlc.setVisible(!tlc.isVisible());
        
        ApplicationMenuController.getInstance().getView().setVisible(!ApplicationMenuController.getInstance().getView().isVisible());
        this.statusPanel.setVisible(!this.statusPanel.isVisible());
    }
    
    // Builds the frame's components (desktop, navigation tree, status bar); run on the UI thread.
    void initView()
    {
        this.updateFrameTitle();
        this.setIconImage(frameIcon.getImage());
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        
        this.desktopPane = new IntelligentDesktopPane(true);
        if (USW30Application.getInstance().isLightEdition())
            this.desktopPane.setMovementEnabled(false);
        else
        {
            this.desktopPane.setMovementEnabled(true);
            this.desktopPane.addMovement(CarrierView.class, new Point(27, 27));
            this.desktopPane.addMovement(AbstractUfoCompactFrameBase.class, new Point(27, 27));
        }
        
        JScrollPane navigationScrollPane = new JScrollPane(NavigationTreeController.getInstance().getNavigationTreeView().getNavigationPanel());
        
        Point frameLocation = GeneralPrefs.getInstance().getFrameLocation();
        Dimension frameSize = GeneralPrefs.getInstance().getFrameSize();
        // Non-positive stored dimensions fall back to 1026 x 610; with a stored size of 0 x 0 the
        // full edition's desktop becomes 726 x 610 after the 300-pixel navigation column is
        // removed.
        if (frameSize.width <= 0)
            frameSize.width = 1026;
        if (frameSize.height <= 0)
            frameSize.height = 610;
        
        this.setJMenuBar(ApplicationMenuController.getInstance().getView());
        
        String language = GeneralPrefs.getInstance().getLanguage();
        Locale locale;
        // Uses the same language suffix that selected RESOURCE_BUNDLE; any suffix other than _de,
        // _es or _fr gives English timestamps.
        if (language.equals("_de")) //$NON-NLS-1$
            locale = Locale.GERMAN;
        else if (language.equals("_es")) //$NON-NLS-1$
            locale = IUSW30I18NProperties.LOCALE_SPANISH;
        else if (language.equals("_fr")) //$NON-NLS-1$
            locale = Locale.FRENCH;
        else
            locale = Locale.ENGLISH;
        
        this.statusLine.init();
        // Status messages equal to "OK" are ignored by the status line.
        this.statusLine.setIgnoreMessage("OK"); //$NON-NLS-1$
        this.statusLine.setDisplayTimeStamp(true);
        this.statusLine.setTimeStampLocale(locale);
        
        Icon incomingActive = RESOURCE_BUNDLE.getIcon("traffic.incoming.active"); //$NON-NLS-1$
        Icon incomingInactive = RESOURCE_BUNDLE.getIcon("traffic.incoming.inactive"); //$NON-NLS-1$
        Icon outgoingActive = RESOURCE_BUNDLE.getIcon("traffic.outgoing.active"); //$NON-NLS-1$
        Icon outgoingInactive = RESOURCE_BUNDLE.getIcon("traffic.outgoing.inactive"); //$NON-NLS-1$
        
        this.trafficInLabel = new TooltipLabel(new Point(-20, -18));
        this.trafficInLabel.setIcon(incomingActive);
        this.trafficInLabel.setDisabledIcon(incomingInactive);
        this.trafficOutLabel = new TooltipLabel(new Point(-20, -18));
        this.trafficOutLabel.setIcon(outgoingActive);
        this.trafficOutLabel.setDisabledIcon(outgoingInactive);
        ToolTipManager.sharedInstance().registerComponent(this.trafficInLabel);
        ToolTipManager.sharedInstance().registerComponent(this.trafficOutLabel);
        // Run here, after both labels exist, so the indicators start in the closed-connection
        // state and any stale disable tasks are cancelled.
        this.connectionClosed();
        
        JPanel trafficPanel = new JPanel(new BorderLayout(2, 0));
        trafficPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                BorderFactory.createEmptyBorder(0, 3, 0, 2)));
        trafficPanel.add(this.trafficInLabel, BorderLayout.WEST);
        trafficPanel.add(this.trafficOutLabel, BorderLayout.EAST);
        
        this.progressBar.setMinimum(0);
        this.progressBar.setMaximum(100);
        this.progressBar.setStringPainted(true);
        
        JPanel progressPanel = new JPanel(new BorderLayout());
        progressPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        progressPanel.add(this.progressBar, BorderLayout.CENTER);
        
        this.statusPanel = new JPanel(new GridBagLayout());
        this.statusPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY),
                BorderFactory.createMatteBorder(2, 0, 0, 0, Color.WHITE)));
        // Horizontal weights 0.95, 0.0 and 0.05 give the status text nearly all spare width, keep
        // the traffic panel at its preferred width and let the progress bar take the rest.
        this.statusPanel.add(this.statusLine.getComponent(),
                new GridBagConstraints(0, 0, 1, 1, 0.95, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 2, 2, 2), 0, 0));
        this.statusPanel.add(trafficPanel,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 2, 2), 0, 0));
        this.statusPanel.add(progressPanel,
                new GridBagConstraints(2, 0, 1, 1, 0.05, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        BufferedImage backgroundImage = null;
        try
        {
            // A failed image read is only logged; the background panel is then created with a null
            // image.
            backgroundImage = ImageIO.read(USW30Frame.class.getResource("/" + RESOURCE_BUNDLE.getString("usw30.background.image"))); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (IOException ex)
        {
            logger.error("USW30Frame.initView(): Unable to load background image!", ex); //$NON-NLS-1$
        }
        
        this.desktopPane.addMouseListener(new RightClickPopupHandler(this));
        JPanel backgroundPanel = new ImagePanel(backgroundImage);
        // FRAME_CONTENT_LAYER lies below the default layer of a JLayeredPane, so the background
        // panel stays behind every internal frame.
        this.desktopPane.add(backgroundPanel, JLayeredPane.FRAME_CONTENT_LAYER);
        this.desktopPane.addComponentListener(new ResizeSizeAdapter(backgroundPanel));
        
        // The navigation column is fixed at 300 pixels, matching the divider location set below
        // and the width subtracted from the desktop in the full edition.
        navigationScrollPane.setPreferredSize(new Dimension(300, frameSize.height));
        if (USW30Application.getInstance().isLightEdition())
        {
            this.desktopPane.setPreferredSize(new Dimension(frameSize.width, frameSize.height));
            backgroundPanel.setSize(new Dimension(frameSize.width, frameSize.height));
        }
        else
        {
            this.desktopPane.setPreferredSize(new Dimension(frameSize.width - 300, frameSize.height));
            backgroundPanel.setSize(new Dimension(frameSize.width - 300, frameSize.height));
        }
        
        this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navigationScrollPane, new JScrollPane(this.desktopPane));
        this.splitPane.setOneTouchExpandable(true);
        this.splitPane.setDividerLocation(300);
        
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(ToolBarController.getInstance().getToolBarView(), BorderLayout.NORTH);
        // The light edition puts the desktop directly into the centre and never shows the split
        // pane or navigation tree; the split pane is still built so splitPane is non-null for its
        // users.
        if (USW30Application.getInstance().isLightEdition())
            mainPanel.add(this.desktopPane, BorderLayout.CENTER);
        else
            mainPanel.add(this.splitPane, BorderLayout.CENTER);
        mainPanel.add(this.statusPanel, BorderLayout.SOUTH);
        
        this.getContentPane().add(mainPanel);
        // The stored location is applied before pack, which sizes the frame from the preferred
        // sizes set above.
        this.setLocation(frameLocation);
        this.pack();
    }
}
