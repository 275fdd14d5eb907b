package de.zalbenex.usw30.application;

import de.zalbenex.common.blowfishj.KeyGenerationHelper;
import de.zalbenex.common.blowfishj.checksum.CRC16FileChecker;
import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.ZalbenexUncaughtExceptionHandler;
import de.zalbenex.common.java5.utils.log4j.Log4JConfigurator;
import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.application.ConnectEngine;
import de.zalbenex.common.ufocompact.application.DisconnectEngine;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.IKeepAliveListener;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ReturnCodes;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.composition.IUfxConnection;
import de.zalbenex.common.ufocompact.demuxdiscovery.DemuxDiscoveryController;
import de.zalbenex.common.ufocompact.favorites.FavoriteManagementController;
import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;
import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.usw30.application.USW30Frame.StatusLineSeverity;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.application.prefs.SerialPrefs;
import de.zalbenex.usw30.application.prefs.UswConfigFileHandler;
import de.zalbenex.usw30.comm.time.TimeSynchronizer;
import de.zalbenex.usw30.comm.time.TimeSynchronizer.TimeZone;
import de.zalbenex.usw30.composition.USW30UfxConnection;
import de.zalbenex.usw30.gui.GuiEnDisabler;
import de.zalbenex.usw30.gui.dialog.DeviceReadDialog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * The USW30Application is a singleton for global reading and setting some of the main properties and configurations of
 * the application. The Application uses the ApplicationAdapter as well as the GlobalCommManager, to handle some
 * application relevant problems (f.e. connections to the demultiplexer). The USW30Application only uses the log4J logger
 * for logging messages.
 */
public final class USW30Application implements IKeepAliveListener
{
    /**
     * Created eagerly during class initialization, so getInstance never returns null. Instance
     * fields such as the executor are set up here too.
     */
    private static final USW30Application instance = new USW30Application();
    // The loggers categories are the fully qualified class names by convention
    static final Logger LOGGER = Logger.getLogger(USW30Application.class);

    /**
     * Must be set before configureLog4J runs. main parses -DEBUG before it calls configureLog4J.
     */
    private boolean debugEnabled = false; // If set to true the debug logging configuration is used
    // Set by the -TEST command line argument
    private boolean testEnabled = false;
    // Cleared by the -NOUDP command line argument
    private boolean udpEnabled = true;
    // Should the light edition or the full edition of the application be used?
    private boolean lightEdition = false;

    private USW30ConnectEngine connectEngine;
    private USW30DisconnectEngine disconnectEngine;

    /**
     * Picks the debug or the normal log4j XML from the classpath of the given class, depending on
     * the -DEBUG flag.
     */
    public static void configureLog4J(final Class<? extends Object> demoAppClass)
    {
        if (getInstance().isDebugEnabled())
            Log4JConfigurator.initWithConfigFile(demoAppClass
                    .getResource("/config/xmllog4jconfig_debug.xml"));
        else
            Log4JConfigurator.initWithConfigFile(demoAppClass
                    .getResource("/config/xmllog4jconfig.xml"));
    }

    /**
     * Just a static final instance
     */
    private USW30Application()
    {
    }

    public static USW30Application getInstance()
    {
        return instance;
    }

    public final boolean isDebugEnabled()
    {
        return debugEnabled;
    }

    public final void setDebugEnabled(final boolean debugEnabled)
    {
        this.debugEnabled = debugEnabled;
    }

    public final boolean isTestEnabled()
    {
        return testEnabled;
    }

    public final boolean isUdpEnabled()
    {
        return udpEnabled;
    }

    public final boolean isLightEdition()
    {
        return lightEdition;
    }

    /**
     * This function works in two steps to determine the computed "light edition" status<br>
     * <ol>
     * <li>Checking if the IUSW30Properties class is loadable</li>
     * <li>Checksum check of the logo resource file defined in the resource bundle</li>
     * </ol>
     */
    public final void determineLightEdition()
    {
        /*
         * Step 1: Checking if the IUSW30Properties class is loadable
         */
        boolean classExists = false;
        // Class.forName either returns the class or throws ClassNotFoundException, so classExists
        // is true only when the class can be loaded.
        try
        {
            final Class<?> noClass = Class.forName("de.zalbenex.usw30.application.IUSW30Properties");
            if (noClass != null)
                classExists = true;
        }
        catch (final ClassNotFoundException e)
        {
            classExists = false;
        }

        /*
         * Step 2: Checksum check of the logo resource file defined in the resource bundle
         */
        boolean fileIsValid = false;
        // Just do the checksum check if it makes sense - if the extension class could be loaded
        if (classExists)
        {
            // A missing key makes getString throw MissingResourceException, which is not caught
            // here.
            final String logoFileName = USW30Frame.RESOURCE_BUNDLE.getString("usw30.layout.logo");
            if (logoFileName != null)
            {
                // The expected CRC code is assembled from single characters
                final byte[] crcArray =
                {KeyGenerationHelper.letter7(), KeyGenerationHelper.letter5(), KeyGenerationHelper.f(),
                        KeyGenerationHelper.letter7()};
                // A relative logo name is resolved against the working directory.
                final File logoFile = new File(logoFileName);
                final CRC16FileChecker fileChecker = new CRC16FileChecker();
                try
                {
                    // The expected checksum is passed as "0x" followed by the four assembled
                    // characters. A read failure counts as an invalid file, which gives the light
                    // edition.
                    fileIsValid = fileChecker.verifyChecksum(logoFile, "0x" + new String(crcArray));
                }
                catch (final IOException e)
                {
                    fileIsValid = false;
                }
            }
        }

        // This application is in light edition, if the extension classes could not
        // be loaded or the logo file check fails
        lightEdition = classExists ? !fileIsValid : true;
    }

    /**
     * This function checks if this application can write into the working directory.
     *
     * @return true: Application can write into working directory. false: Can not write or working directory does not
     * exist.
     */
    public final boolean hasWritePermissionToWorkingDirectory()
    {
        // Only checks that the directory is writable; nothing is written.
        final File scriptDir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        if (scriptDir.isDirectory())
            return scriptDir.canWrite();
        else
            return false;
    }

    // Set by the -MONITORFILE= command line argument
    private String monitorFileName;
    // Set by the -MONITORPARAMS= command line argument
    private String monitorParameterNames;

    public final String getMonitorFileName()
    {
        return monitorFileName;
    }

    public final String getMonitorParameterNames()
    {
        return monitorParameterNames;
    }

    /**
     * Shows the connection dialog and handles the following step for choosing the connectionTarget (demultiplexer
     * discovery or favorite dialog).
     *
     * @return boolean <p>true, if the user wants to connect. Returns false, if the cancel button was pressed (cancel
     * button chosen). </p>
     */
    public final boolean configureRemoteConnection()
    {
        final DeviceReadDialog deviceReadDialog = DeviceReadDialog.getInstance();
        // Only a result of 0 from the dialog continues. Any other choice returns false without
        // touching the connection target.
        boolean result = deviceReadDialog.showDialog() == 0;

        if (result)
        {
            // For targets other than UFX314 and FAVORITES, the result stays true with no further
            // dialog.
            if (ApplicationAdapter.getInstance().getConnectionTarget().equals(UfoConnectionTarget.UFX314))
            {
                // Activate the demux discovery dialog
                DemuxDiscoveryController.getInstance().setVisible(true, false);
                // Do not connect, if the discovery was canceled
                result = !DemuxDiscoveryController.getInstance().wasCanceled();
            }
            else if (ApplicationAdapter.getInstance().getConnectionTarget().equals(UfoConnectionTarget.FAVORITES))
                result = configureRemoteConnectionByFavorite();
        }

        return result;
    }

    /**
     * Shows the connection dialog just for the favorites dialog.
     *
     * @return boolean <p>true, if the user wants to connect. Returns false, if the cancel button was pressed (cancel
     * button chosen). </p>
     */
    public final boolean configureRemoteConnectionByFavorite()
    {
        // Stores FAVORITES as the target even when called directly, not through
        // configureRemoteConnection.
        GeneralPrefs.getInstance().setConnectionTarget(UfoConnectionTarget.FAVORITES);
        FavoriteManagementController.getInstance().setVisible(true);
        FavoriteManagementController.getInstance().setDemuxMode(false);
        // Do not connect, if the favorite dialog was canceled
        return !FavoriteManagementController.getInstance().wasCanceled();
    }

    /**
     * Cancels a running connect engine and starts a new one.
     *
     * @param synchronous - Set this parameter to true and the USW30ConnectEngine will run synchronous on the calling
     * thread and not as separate thread.
     */
    public final void initiateRemoteConnection(final boolean synchronous)
    {
        // Cancels the old engine and waits for it to end, so two connect engines never run at the
        // same time.
        if (connectEngine != null)
            if (connectEngine.isAlive())
            {
                connectEngine.cancel();
                waitForConnectEngine();
            }

        connectEngine = new USW30ConnectEngine(synchronous);
        // In synchronous mode run() blocks the caller until the connect attempt ends. Otherwise
        // start() returns at once.
        if (synchronous)
            connectEngine.run();
        else
            connectEngine.start();
    }

    /**
     * This function disconnects all connections in an extra thread. Use method waitForStopingThreads() to wait for
     * proper thread terminations.
     *
     * @param cancelAllEngines - cancel all kind of engines, f.e. a connect engine.
     */
    public final void closeRemoteConnection(final boolean cancelAllEngines)
    {
        // Cancel all running engines (f.e. after start, when there is a running connect engine ...)
        if (cancelAllEngines)
            if (connectEngine != null)
                if (connectEngine.isAlive())
                {
                    connectEngine.cancel();
                    waitForConnectEngine();
                }

        // Only one disconnect engine runs at a time. A call made while one is alive is dropped,
        // not queued.
        if (disconnectEngine != null)
            if (disconnectEngine.isAlive())
                return; // Disconnect process already running

        disconnectEngine = new USW30DisconnectEngine();
        disconnectEngine.start();
    }

    /**
     * Blocks the caller, polling every 100 ms until the engine ends. An interrupt is swallowed, so
     * the wait goes on and the interrupt status is lost.
     */
    private void waitForConnectEngine()
    {
        if (connectEngine != null)
            while (connectEngine.isAlive())
                // Wait until engine terminates properly
                try
                {
                    Thread.sleep(100);
                }
                catch (final InterruptedException e)
                {
                }

    }

    /**
     * Waits until the running connect and disconnect engines have terminated.
     */
    public final void waitForStopingThreads()
    {
        waitForConnectEngine();

        // disconnectEngine can be null, if no disconnect was started in the current application session
        if (disconnectEngine != null)
            while (disconnectEngine.isAlive())
                // Wait until engine terminates properly
                try
                {
                    Thread.sleep(100);
                }
                catch (final InterruptedException e)
                {
                }

    }

    /*
     * Thread pool for asynchronous tasks
     */
    final Executor executor = Executors.newFixedThreadPool(20);

    /**
     * Tasks share the fixed pool of 20 threads. Pool threads are created on first use and are not
     * daemon threads.
     */
    public final void executeRunnable(final Runnable runnable)
    {
        executor.execute(runnable);
    }

    /**
     * Keep alive listener
     */
    @Override
    public final FAIL_POLICY keepAliveFailed(final long aliveInterval)
    {
        // Runs on the thread that reports the keep-alive failure. Closing and the dialog go to the
        // pool, so this method returns at once.
        USW30Frame.getInstance().setStatusLineText(USW30Frame.RESOURCE_BUNDLE.getString("keepalive.status"),
                StatusLineSeverity.SEV_ERROR);

        // Close connection asynchronous
        executor.execute(new KeepAliveCloser(this));

        // Show the user an error
        final StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append(USW30Frame.RESOURCE_BUNDLE.getString("keepalive.message1"));
        messageBuilder.append("\n\n");
        messageBuilder.append(USW30Frame.RESOURCE_BUNDLE.getString("keepalive.message2"));
        messageBuilder.append("\n");
        messageBuilder.append(USW30Frame.RESOURCE_BUNDLE.getString("keepalive.message3"));
        messageBuilder.append("\n");
        messageBuilder.append(USW30Frame.RESOURCE_BUNDLE.getString("keepalive.message4"));
        messageBuilder.append("\n");
        messageBuilder.append(USW30Frame.RESOURCE_BUNDLE.getString("keepalive.message5"));
        messageBuilder.append("\n\n");
        // The order of these options matches ButtonPressListener: 0 reconnects, 1 closes the
        // template, any other index only refreshes the GUI.
        final String[] options = new String[3];
        options[0] = USW30Frame.RESOURCE_BUNDLE.getString("keepalive.option1");
        options[1] = USW30Frame.RESOURCE_BUNDLE.getString("keepalive.option2");
        options[2] = USW30Frame.RESOURCE_BUNDLE.getString("keepalive.option3");
        final IPressButtonListener btnListener = new ButtonPressListener(this);
        executor.execute(new KeepAliveDialogTask(this, messageBuilder, options, btnListener));

        return FAIL_POLICY.CANCEL_THREAD;
    }

    public static void main(final String[] args)
    {
        // Must be set before any networking class is used, so it is the first statement.
        System.setProperty("java.net.preferIPv4Stack", "true");

        // Flags are matched case-insensitively, but the MONITOR prefixes are case-sensitive. The
        // value is everything after the first '=', for example "-MONITORFILE=a=b" gives "a=b". A
        // repeated argument overrides the earlier one, and unknown arguments are ignored.
        for (final String argument : args)
            if (argument.equalsIgnoreCase("-DEBUG"))
                getInstance().debugEnabled = true;
            else if (argument.equalsIgnoreCase("-TEST"))
                getInstance().testEnabled = true;
            else if (argument.equalsIgnoreCase("-NOUDP"))
                getInstance().udpEnabled = false;
            else if (argument.startsWith("-MONITORFILE="))
                getInstance().monitorFileName = argument.substring(argument.indexOf('=') + 1);
            else if (argument.startsWith("-MONITORPARAMS="))
                getInstance().monitorParameterNames = argument.substring(argument.indexOf('=') + 1);

        // Set the usw30.home variable
        final String userDir = System.getProperty("user.dir");
        // If user.home is not set, the working directory is used, and the first branch applies.
        final String homeDir = System.getProperty("user.home", userDir);
        if (userDir.equals(homeDir))
            // The working directory is the home directory: use it as usw30.home
            System.setProperty("usw30.home", homeDir);
        else
        {
            // Use a subdirectory of $HOME/.zalbenex/.usw30 named after the working directory
            File usw30HomeDir = null;
            final File zalbenexHomeDir = new File(new File(homeDir), ".zalbenex");
            final File usw30Dir = new File(zalbenexHomeDir, ".usw30");
            // The subdirectory is named after the last segment of the working directory. For
            // example, /opt/usw30 gives $HOME/.zalbenex/.usw30/usw30. Two working directories with
            // the same last name share one home.
            usw30HomeDir = new File(usw30Dir, (new File(userDir)).getName());
            if (!usw30HomeDir.exists())
                if (!usw30HomeDir.mkdirs())
                {
                    // Log4j is not configured yet at this point, so this message may not reach the
                    // configured appenders.
                    LOGGER.fatal("Unable to create directory:" + usw30HomeDir.getAbsolutePath()
                            + ". Cause: Insufficient file access privileges!?");
                    // An exit status of -1 shows as 255 on Unix-like systems.
                    System.exit(-1);
                }
            if (!usw30HomeDir.canWrite())
            {
                LOGGER.fatal("Unable to write to directory:" + usw30HomeDir.getAbsolutePath()
                        + ". Cause: Insufficient file access privileges!?");
                System.exit(-1);
            }
            System.setProperty("usw30.home", usw30HomeDir.getAbsolutePath());
        }

        // Runs after the arguments are parsed, because the choice of config file depends on the
        // -DEBUG flag.
        configureLog4J(USW30Application.class);

        // Just give an output that we did a program start with the logger ...

        LOGGER.info("");
        LOGGER.info("=======================================================================");
        LOGGER.info("=======================================================================");
        LOGGER.info("  USW30 Application Start");
        LOGGER.info("=======================================================================");
        LOGGER.info("=======================================================================");
        LOGGER.info("");

        // Registered after logging is configured, so the handler's output reaches the configured
        // appenders.
        ZalbenexUncaughtExceptionHandler.registerHandlerGlobally(new USW30UncaughtExceptionHandler());

        // Load all USW30 configuration data
        UswConfigFileHandler.getInstance().loadConfigurationData();

        // Initialize the default application language
        GeneralPrefs.getInstance().initDefaultApplicationLanguage();
        // Started last, after the configuration is loaded and the language is set.
        USW30Frame.getInstance().start();
    }

    public static class USW30ConnectEngine extends ConnectEngine
    {
        public USW30ConnectEngine(final boolean synchronous)
        {
            super(synchronous);
        }

        @Override
        public void run()
        {
            // Refreshes the GUI state before and after the connect attempt. The second update runs
            // only if super.run returns normally.
            GuiEnDisabler.getInstance().update();
            super.run();
            GuiEnDisabler.getInstance().update();
        }

        protected void initUFX312Modem()
        {
            // Dial the configured phone number
            String responseMsg = "";
            final byte[] bytes =
                    ASCIICodeUtility.fromString("ATD" + SerialPrefs.getInstance().getPhoneNumber() + "\n\r", false);
            try
            {
                final byte[] responseBytes = GlobalCommManager.getInstance().transferData(bytes, 30000, 20);
                responseMsg = ASCIICodeUtility.toString(responseBytes);
            }
            catch (final Exception e)
            {
                // No response: responseMsg stays empty
            }

            LOGGER.debug("Dial '" + SerialPrefs.getInstance().getPhoneNumber() + "' --> " + responseMsg);
            ApplicationAdapter.getInstance().setInfoText(
                    USW30Frame.getInstance().getStatusLineText() + " (" + responseMsg + ")", true);
            // Compared in upper case with the English locale, so locale-specific case rules cannot
            // change the match. An empty response after an exception also fails.
            if (!responseMsg.toUpperCase(Locale.ENGLISH).startsWith("CONNECT"))
            {
                // Unable to dial
                USW30Application.getInstance().closeRemoteConnection(false);

                return;
            }

            try
            {
                // Give the modem some time to route the call ...
                Thread.sleep(500);
            }
            catch (final InterruptedException e)
            {
                // Thread was interrupted
            }
        }

        @Override
        protected ReturnCodes makeFirstContactEthernet()
        {
            // Set keep alive
            GlobalCommManager.getInstance().setParameter(ISingleCommManager.Parameters.KEEP_ALIVE_LISTENER,
                    USW30Application.getInstance());

            return super.makeFirstContactEthernet();
        }

        protected ReturnCodes makeFirstContactSerial()
        {
            GlobalCommManager.getInstance().setParameter(ISingleCommManager.Parameters.CONNECTION_TYPE,
                    ISingleCommManager.ConnectionTypes.SERIAL);
            GlobalCommManager.getInstance().setParameter(ISingleCommManager.Parameters.DEVICE_NAME,
                    SerialPrefs.getInstance().getCurrentPortName());

            // Keep-alive is switched off for serial connections, so keepAliveFailed is not
            // expected for them.
            GlobalCommManager.getInstance().setParameter(ISingleCommManager.Parameters.KEEP_ALIVE, Boolean.FALSE);
            final ReturnCodes rc = GlobalCommManager.getInstance().openConnection(true);

            // The else belongs to the inner if. On failure no status text is set, and rc is
            // returned unchanged.
            if (ReturnCodes.SUCCESS.equals(rc))
                // We show the initial modem state after successful opening of the port
                if (GeneralPrefs.getInstance().getConnectionType().equals(UfoConnectionType.MODEM))
                    USW30Frame.getInstance().setStatusLineText(
                            USW30Frame.RESOURCE_BUNDLE.getString("usw30.status.initModem"), StatusLineSeverity.SEV_INFO);
                else
                    USW30Frame.getInstance().setStatusLineText(
                            USW30Frame.RESOURCE_BUNDLE.getString("usw30.status.initCabel"), StatusLineSeverity.SEV_INFO);

            return rc;
        }

        protected String getSerialPortName()
        {
            return SerialPrefs.getInstance().getCurrentPortName();
        }

        /**
         * This USW30 specific implementation returns an USW30UfxConnection object.
         *
         * @return The USW30 specific connection object
         */
        protected IUfxConnection createUfxConnection()
        {
            return new USW30UfxConnection();
        }

        protected void displayMoreUnitsThanAllowedDialog(final JOptionPane infoPane, final List<ICarrierController> units)
        {
            final ConnectPressListener connListener = new ConnectPressListener(this, units);

            // The wait cursor is stopped before the sheet is shown, so the user can answer it. The
            // choice goes to ConnectPressListener.
            CursorToolKit.stopWaitCursor(ApplicationAdapter.getInstance().getFrame().getRootPane());
            USW30Frame.getInstance().showJOptionPaneAsSheet(infoPane, connListener);
        }

        @Override
        protected void startPortControllerThreads(final List<ICarrierController> controllerList)
        {
            // Synchronize date and time and read the comment, if this is a connection with the UFX314
            if (ApplicationAdapter.getInstance().getConnectionTarget().equals(UfoConnectionTarget.UFX314))
            {
                synchronizeDateAndTime(controllerList);
                getComment();
            }
            else
                // Other connection targets: show no comment string
                USW30Frame.getInstance().setCommentOfCurrentSystem(null);

            // Start the threads (monitoring, ...)
            super.startPortControllerThreads(controllerList);
        }

        protected void synchronizeDateAndTime(final List<ICarrierController> controllers)
        {
            // First do we want to do time syncronization at all?
            final boolean autoSyncEnabled = EthernetPrefs.getInstance().getAutomaticTimeSync();
            // Does nothing unless automatic time sync is enabled. All controllers get the same
            // time zone.
            if (!autoSyncEnabled)
                return;

            // First get the time zone information

            final String timeZoneString = EthernetPrefs.getInstance().getTimeZoneSync();
            final TimeZone tz = TimeSynchronizer.getTimeZone(timeZoneString);
            final TimeSynchronizer timeSynchronizer = new TimeSynchronizer();
            for (final ICarrierController controller : controllers)
            {
                final IUfxConnection connection = controller.getUfxConnection();
                timeSynchronizer.setTimeAndDate(connection.getDemuxAddress(), tz);
            }
        }

        protected void getComment()
        {
            boolean success = false;
            String comment = null;
            // Up to 3 attempts. The loop stops at the first response that is long enough.
            int retryCount = 3;
            do
            {
                byte[] demuxData;

                try
                {
                    // The request is {master address, 0, USER_COMMENT command, 0} plus a CRC16.
                    demuxData =
                            GlobalCommManager.getInstance().transferData(
                                    CRC16.addCRC16(new byte[]
                                    {getMasterAddress(), 0, DemultiplexerCommands.USER_COMMENT.getCommand(), 0}), 700,
                                    262);

                }
                catch (final Exception e)
                {
                    demuxData = null;
                }
                // Extract the comment from the response
                if (demuxData != null && demuxData.length >= 6 && 4 + (demuxData[3] & 255) <= demuxData.length)
                {
                    // Byte 3 holds the text length, read unsigned through & 255 (0 to 255, for
                    // example -56 becomes 200). The text starts at offset 4. wrap needs 4 + length
                    // <= demuxData.length.
                    final ByteBuffer bb = ByteBuffer.wrap(demuxData, 4, demuxData[3] & 255);
                    final Charset charset = Charset.forName("UTF-8");
                    final CharBuffer cb = charset.decode(bb);
                    // We read the comment sucessfully
                    comment = cb.toString();
                    success = true;
                }
                retryCount--;
            }
            while (!success && retryCount > 0);

            // After three failures the comment stays null, which clears the displayed comment.
            if (!success)
                LOGGER
                        .warn("USW30Application.USW30ConnectEngine.getComment(): Unable to determine comment of current demultiplexer!");

            // Show the comment
            USW30Frame.getInstance().setCommentOfCurrentSystem(comment);
        }

    }

    public static class USW30DisconnectEngine extends DisconnectEngine
    {
        @Override
        public void run()
        {
            super.run();
            // System.gc is only a request to the JVM.
            System.gc();

            // Update the comment and the GUI state
            USW30Frame.getInstance().setCommentOfCurrentSystem(null);
            // Runs after the base disconnect has finished, so the GUI reflects the closed state.
            GuiEnDisabler.getInstance().update();
        }

        protected void disconnectUFX312Modem()
        {
            // Switch the modem to command mode
            try
            {
                // "+++" switches the modem to command mode. Failures are ignored, so the hang-up
                // below is still sent.
                GlobalCommManager.getInstance().transferData(ASCIICodeUtility.fromString("+++", false), 2000,
                        262);
            }
            catch (final Exception e)
            {
                // Ignored
            }

            // Hang up
            try
            {
                GlobalCommManager.getInstance().transferData(ASCIICodeUtility.fromString("ATH\n\r", false), 20,
                        10);
            }
            catch (final Exception e)
            {
                // Ignored
            }
        }

    }

}
