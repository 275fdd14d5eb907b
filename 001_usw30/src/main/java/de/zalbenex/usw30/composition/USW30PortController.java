/*
 * Each port controller stands for one port of a module carrier; it asks the unit in that port for
 * its type byte over the shared communication manager, builds a matching GUI controller and
 * mirrors the result in its PortView. The usual path is run (on a worker thread) →
 * loadChannelUnitTypeByte → initUnitDataObj → loadChannelUnitRequiredVersions and
 * createGUIController → updatePortView, with clearPortView taken when no unit answers. All device
 * traffic of all instances is serialized by one static fair lock, while guiControllerLock guards
 * the per-port GUI controller. Most public methods assert they are not running on the event
 * dispatch thread and hand Swing work to tasks queued through InvocationUtility.invokeASAP.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.common.java5.lang.AssertUtil;
import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.composition.IPortController.IPortControllerListener;
import de.zalbenex.common.ufocompact.composition.PortController;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.USW30Frame.StatusLineSeverity;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.application.event.SystemEvent.Type;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.UfoA0syda;
import de.zalbenex.usw30.gui.GuiEnDisabler;
import de.zalbenex.usw30.gui.view.PortView;
import de.zalbenex.usw30.gui.view.PortView.State;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;
import de.zalbenex.usw30.plugins.units.UfoCompactControllerTemplate;
import de.zalbenex.usw30.values.CarrierValues;
import de.zalbenex.usw30.values.ChannelUnitValues;
import de.zalbenex.usw30.values.SystemValueController;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * This class represents a USW 30 port controller. It reads the data from a USW 30 channel unit and creates the required
 * GUI.
 */
public class USW30PortController extends PortController {

    /**
     * Static, so one lock serializes the device traffic of every port controller in the
     * application; fairness lets waiting port threads get the bus roughly in arrival order. Being
     * reentrant, it can be locked again by initUnitDataObj's thread inside
     * loadChannelUnitRequiredVersions.
     */
    private static final ReentrantLock communicationLock = new ReentrantLock(true);

    // object and ressource monitors
    private final Object guiControllerLock = new Object();

    /**
     * Set to null by dispose; methods that read it afterwards either check for null (switchTo, the
     * log captions) or must not be called after disposal.
     */
    private USW30CarrierController carrierController;
    PortView portView;
    /**
     * Guarded by guiControllerLock when assigned; it is created lazily by getGUIController or
     * eagerly by initUnitDataObj and refresh, and cleared by disposeGUIController.
     */
    private AbstractUfoCompactControllerBase guiController;
    /**
     * Only read and written inside guiControllerLock, so other threads never see it true; it stops
     * a nested call to getGUIController on the same thread, during controller creation, from
     * starting a second creation, and that call gets the current (still null) value instead.
     */
    private boolean guiControllerCreating = false;
    static final Logger logger = Logger.getLogger(USW30PortController.class);
    private BorderHighlightListener mouseListener;
    /**
     * The bundle names get the language suffix appended once at class initialization, so a later
     * language change takes effect only for newly loaded classes.
     */
    private static final ZalbenexResourceBundle channelUnitBundle = ZalbenexResourceBundle
            .createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());
    private static final ZalbenexResourceBundle commBundle = ZalbenexResourceBundle
            .createResourceBundle("resource.i18n.comm" + ApplicationAdapter.getInstance().getLanguage());
    private static final ZalbenexResourceBundle usw30Bundle = ZalbenexResourceBundle
            .createResourceBundle("de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance().getLanguage());

    /**
     * Create a port controller for a given carrier and a given port number. Creates the graphical elements as well and
     * installs the mouse listener.
     * 
     * @param controlPanel
     *            The carrier this port belongs to.
     * @param portNumber
     *            The zero based port number for this port.
     */
    public USW30PortController(USW30CarrierController controlPanel, byte portNumber) {
        super(portNumber);
        this.carrierController = controlPanel;
        portView = new PortView(this);
        mouseListener = new BorderHighlightListener(this);
        // The listener is removed again in dispose, which also drops this reference.
        portView.addMouseListener(mouseListener);
    }

    public USW30CarrierController getControlPanel() {
        return carrierController;
    }

    public void refresh() {
        // Rebuilds the port from the values already stored in SystemValueController, without a
        // device read of the type byte; type 0 or missing values mean an empty port.
        AssertUtil.assertTrue(!EventQueue.isDispatchThread());

        ChannelUnitValues cu = SystemValueController.getInstance().getChannelUnit(
                carrierController.getModuleCarrierNumber(), portNumber);
        if ((cu != null) && (cu.getType() != 0)) {
            String caption = cu.getName();
            byte type = cu.getType();

            // Try to get channel unit from plug-in controller.
            ChannelUnit chu = PluginController.getInstance().getChannelUnit(type, false);
            if (chu == null) {
                portView.setPortIcon(State.Warning);
            } else {
                // Create a dummy GUI controller to obtain the display name
                // without entering the USW 30.
                if ((type != 0) && (guiController instanceof UfoCompactControllerTemplate)) {
                    // Reached only when a plug-in description exists for the type and the current
                    // GUI controller is a UfoCompactControllerTemplate; the display name then
                    // overrides the stored name in the values too.
                    caption = chu.getDisplayName();
                    cu.setName(caption);
                    // Dummy firmware version
                    cu.setFwVersion(" [V???] ");

                    try {
                        // A progress bar ID of -1 is passed because no progress dialog belongs to
                        // this refresh; creation and setup stay inside the lock so no other thread
                        // sees a half-initialized controller.
                        synchronized (guiControllerLock) {
                            guiController = createGUIController(type);
                            guiController.setProgressBarID(-1);
                            guiController.initVersionForUnconnectedUnit();
                        }
                        // Runs outside the lock on the local field value; any exception here also
                        // ends in the Error icon.
                        guiController.storeAllDataToValues();
                        // Marked as green "ok".
                        portView.setPortIcon(State.OK);
                    } catch (Exception e) {
                        logger.error("USW30PortController.refresh(...): Unable to create virtual channel unit for type "
                                + HexCodeUtility.toString(type, 2, true) + ".", e);
                        // Marked as red "fault".
                        portView.setPortIcon(State.Error);
                    }
                }
            }

            // The icon state is read back from the view, so it is Warning, OK or Error as just
            // set, or the state already shown when neither branch above changed it.
            updatePortView(caption, portView.getPortIconState());
        } else {
            // Covers both a missing values entry and a stored type of 0.
            clearPortView();
        }

        // Called on both paths so enabled GUI elements follow the new port state.
        GuiEnDisabler.getInstance().update();
    }

    /**
     * Update all graphical components for this port according to the parameters passed.
     * 
     * @param caption
     *            The name of the channel unit installed in this port.
     * @param state
     *            The state of this port. May be Warning, Error or OK.
     */
    private void updatePortView(String caption, State state) {
        // The view is updated directly from the worker thread, while the tree node is built by a
        // queued task.
        AssertUtil.assertTrue(!EventQueue.isDispatchThread());

        portView.setPortCaption(caption);
        portView.setPortIcon(state);
        portView.enablePort(true);

        // Create visual representation of this port in event queue.
        CreatePortNodeTask exec = new CreatePortNodeTask(this, caption, state);
        // The port frame opens automatically only while connected, and only in the light edition
        // or when the connection target is a single channel unit rather than a carrier.
        InvocationUtility.invokeASAP(exec);

        // Show the channel unit GUI in light edition or if connected to a single channel unit.
        if (GlobalCommManager.getInstance().isConnected()) {
            if (USW30Application.getInstance().isLightEdition()
                    || UfoConnectionTarget.ChannelUnit.equals(ApplicationAdapter.getInstance().getConnectionTarget())) {
                showPortFrame();
            }
        }
    }

    /**
     * Clear the graphical components and disable this port.
     */
    private void clearPortView() {
        // After dispose the view is null, so clearing a disposed port does nothing.
        if (portView == null) {
            return;
        }
        portView.enablePort(false);

        DeletePortNodeTask exec = new DeletePortNodeTask(this);
        InvocationUtility.invokeASAP(exec);

        // Dropping the values entry for this port is what later makes refresh and showPortFrame
        // treat it as empty; getCarrier is assumed to return a non-null carrier here.
        CarrierValues carrierValues = SystemValueController.getInstance().getCarrier(
                carrierController.getModuleCarrierNumber());
        carrierValues.removeChannelUnitValues(portNumber);
    }

    public PortView getView() {
        return portView;
    }

    public int loadChannelUnitTypeByte() {
        byte[] cmdBufferPort = { 0x01, 0x00, 0x05, 0x01, 0x00 };
        // The command is built once and the same bytes are sent on every attempt.
        cmdBufferPort = CRC16.addCRC16(cmdBufferPort);

        int type = 0;
        // Up to three attempts; the loop ends early on a non-zero type, on a failed port switch,
        // or on the recognised flush failure, which sets tries to 0.
        int tries = 3;

        do {
            // The lock is taken per attempt and released in the finally block, including on the
            // early return for a cancelled read, so other ports can talk between retries.
            communicationLock.lock();
            try {
                if (canceledReading) {
                    return 0;
                }
                // Both buffers are emptied first so bytes left over from an earlier exchange are
                // not taken as this reply.
                GlobalCommManager.getInstance().flushSendBuffer();
                GlobalCommManager.getInstance().flushReceiveBuffer();

                byte[] tempBuffer = null;
                // switchTo selects this port on the carrier; if that fails the command is not sent
                // and no retry is made.
                if (switchTo()) {
                    try {
                        tempBuffer = GlobalCommManager.getInstance().transferData(cmdBufferPort, 1000, 0x0f);
                    } catch (IOException ioe) {
                        // A failed receive flush while connected to a channel unit: close the connection and ask
                        // the user how to proceed.
                        tempBuffer = null;
                        // Only this exact message while connected to a single channel unit leads
                        // to closing the connection and asking the user; any other IOException
                        // just counts as an empty reply and the attempt is retried.
                        if (ApplicationAdapter.getInstance().getConnectionTarget()
                                .equals(UfoConnectionTarget.ChannelUnit)
                                && "rxFlush failed".equals(ioe.getMessage())) {
                            tries = 0;
                            USW30Frame.getInstance().setStatusLineText(usw30Bundle.getString("keepalive.status"),
                                    StatusLineSeverity.SEV_ERROR);
                            // Closing and the option dialog are handed to executeRunnable, so this
                            // thread goes on, releases the lock and returns type 0.
                            CloseConnectionTask closeConnection = new CloseConnectionTask(this);
                            USW30Application.getInstance().executeRunnable(closeConnection);
                            StringBuilder messageBuilder = new StringBuilder();
                            messageBuilder.append(USW30Frame.RESOURCE_BUNDLE.getString("keepalive.message1"));
                            messageBuilder.append("\n\n");
                            messageBuilder.append(USW30Frame.RESOURCE_BUNDLE.getString("keepalive.message2"));
                            messageBuilder.append("\n");
                            messageBuilder.append(USW30Frame.RESOURCE_BUNDLE.getString("keepalive.message3"));
                            messageBuilder.append("\n");
                            messageBuilder.append(USW30Frame.RESOURCE_BUNDLE.getString("keepalive.message4"));
                            messageBuilder.append("\n\n");
                            // Two choices are offered; the user's pick is handled by
                            // PortDialogButtonListener, not here.
                            String[] buttonCaptions = new String[] {
                                    USW30Frame.RESOURCE_BUNDLE.getString("keepalive.option1"),
                                    USW30Frame.RESOURCE_BUNDLE.getString("keepalive.option2") };
                            PortDialogButtonListener optionListener = new PortDialogButtonListener(this);
                            ShowOptionPaneTask showOptionPaneRunnable = new ShowOptionPaneTask(this, messageBuilder,
                                    buttonCaptions, optionListener);
                            USW30Application.getInstance().executeRunnable(showOptionPaneRunnable);
                        }
                    } catch (Exception ufcException) {
                        // invalid response from channel unit
                        tempBuffer = null;
                    }
                    // Built even from a null buffer; an empty frame or a parse failure both yield
                    // type 0, which keeps the loop retrying while attempts remain.
                    UfoA0syda cuFrame = new UfoA0syda(tempBuffer);
                    try {
                        type = 0;
                        if (!cuFrame.isEmpty()) {
                            type = cuFrame.getChannelUnitType();
                        }
                    } catch (Exception e) {
                        String carrier = carrierController == null ? "?" : String.valueOf(carrierController
                                .getModuleCarrierNumber());
                        logger.error("USW30PortController.loadChannelUnitTypeByte(...): Invalid response from channel unit ["
                                + carrier + "/" + (portNumber + 1) + "]: " + HexCodeUtility.toString(tempBuffer), e);
                        type = 0;
                    }
                    // Only attempts that actually reached the transfer are counted here; the
                    // failed-switch branch ends the loop by setting tries to 0 directly.
                    tries--;
                } else {
                    logger.error("USW30PortController.loadChannelUnitTypeByte(...): Command will NOT be executed: "
                            + HexCodeUtility.toString(cmdBufferPort));
                    type = 0;
                    tries = 0;
                }
            } finally {
                communicationLock.unlock();
            }
        } while ((type == 0) && (tries > 0));
        // Returns 0 for a cancelled read, an empty port, a failed port switch or three failed
        // attempts, so callers cannot tell these cases apart by the value.
        return type;
    }

    public boolean loadChannelUnitRequiredVersions(ChannelUnitValues cu) {
        byte type = cu.getType();
        // byte is signed, so (byte) 0xb7 is -73 and only types 0x80 to 0xb6 return here at once;
        // for example 0xa0 (-96) skips the query, while 0x10 (16) and 0xc0 (-64) go on to ask the
        // unit.
        if (type < (byte) 0xb7) {
            // Types below (byte) 0xb7 skip the version query.
            return true;
        }
        byte[] cmdBufferPort = { 0x01, 0x00, 0x15, 0x00 };
        cmdBufferPort = CRC16.addCRC16(cmdBufferPort);

        // Only a null reply (no port switch, or a transfer exception) is retried, up to three
        // times in all; tries is decremented in the finally block so a thrown exception still
        // counts.
        int tries = 3;
        do {
            byte[] tempBuffer = null;
            communicationLock.lock();
            try {
                GlobalCommManager.getInstance().flushSendBuffer();
                GlobalCommManager.getInstance().flushReceiveBuffer();

                // Unlike loadChannelUnitTypeByte, this does not check canceledReading; the caller
                // checks it before and after.
                if (switchTo()) {
                    try {
                        tempBuffer = GlobalCommManager.getInstance().transferData(cmdBufferPort, 1000, 0x0106);
                    } catch (Exception ufcException) {
                        // invalid response from channel unit
                        tempBuffer = null;
                    }
                } else {
                    logger.error("USW30PortController.loadChannelUnitRequiredVersions(...): Command will NOT be executed: "
                            + HexCodeUtility.toString(cmdBufferPort));
                    tempBuffer = null;
                }
            } finally {
                tries--;
                communicationLock.unlock();
            }

            // The reply must hold at least four bytes, and byte 3 gives the payload length L,
            // which needs L + 6 bytes in total; for example L = 10 needs 16 bytes, and the payload
            // is taken from offsets 4 to 13.
            if ((tempBuffer != null) && (tempBuffer.length >= 4) && (tempBuffer.length >= (6 + (tempBuffer[3] & 0xff)))) {
                // Extract the required version strings from the payload.
                int totalLen = tempBuffer[3] & 0xff;
                // Copying the payload keeps the string scanning below independent of the header
                // offset.
                byte[] payload = new byte[totalLen];
                System.arraycopy(tempBuffer, 4, payload, 0, totalLen);

                int start = 0;
                int counterTerminator = 0;
                List<String> strings = new ArrayList<String>();
                // Splits the payload at zero bytes and skips empty pieces; a trailing piece
                // without a terminating zero is dropped, so the payload "A",0,0,"B",0,"C" yields
                // just "A" and "B".
                for (int i = 0; i < totalLen; i++) {
                    if (payload[i] == counterTerminator) {
                        int end = i;
                        if (start != end) {
                            strings.add(ASCIICodeUtility.toString(payload, start, end - start));
                        }
                        start = end + 1;
                    }
                }

                // A well-formed reply without any terminated string counts as a failure.
                if (strings.isEmpty()) {
                    return false;
                } else {
                    Iterator<String> iterator = strings.iterator();
                    while (iterator.hasNext()) {
                        String item = iterator.next();

                        // A USW30_COMP entry that is not a number is logged and leaves the plug-in
                        // version unchanged; showPortFrame only compares versions when this value
                        // is above 0.
                        if (item.startsWith("USW30_COMP:")) {
                            String strVersion = item.substring("USW30_COMP:".length());
                            double version = 0;
                            try {
                                version = Double.parseDouble(strVersion);
                                // Remember the plug-in version as decimal value.
                                cu.setPluginVersion(version);
                                logger.debug("USW30PortController.loadChannelUnitRequiredVersions(...): Setting plug-in version to: "
                                        + version);
                            } catch (NumberFormatException nfe) {
                                logger.error("USW30PortController.loadChannelUnitRequiredVersions(...): Unable to parse plug-in version from: "
                                        + item);
                            }
                        }

                        // Stored as text without parsing; showPortFrame only shows it in its
                        // messages.
                        if (item.startsWith("USW30_MAJOR:")) {
                            // Remember this version string.
                            String usw30RequiredVersion = item.substring("USW30_MAJOR:".length());
                            cu.setUsw30Version(usw30RequiredVersion);
                            logger.debug("USW30PortController.loadChannelUnitRequiredVersions(...): Setting USW30 version to: "
                                    + usw30RequiredVersion);
                        }
                    }
                }
                // Any reply that passed the length check is a success, whether or not it contained
                // the two known prefixes.
                return true;
            }
            // An invalid response is not retried.
            if (tempBuffer != null) {
                // A non-null reply that fails the length check ends the method without retrying.
                return false;
            }
        } while (tries > 0);
        // Reached when all three attempts produced no reply at all.
        return false;
    }

    public void markAsEmpty() {
        String carrier = carrierController == null ? "?" : String.valueOf(carrierController.getModuleCarrierNumber());
        logger.info("USW30PortController.markAsEmpty(): Uncommited port: [" + carrier + "/" + (portNumber + 1) + "]");
        clearPortView();
    }

    @Override
    public void run() {
        // Listeners are told about the start before any device access; the same list is emptied in
        // the finally block below.
        synchronized (listeners) {
            for (IPortControllerListener listener : listeners) {
                listener.threadRun(this);
            }
        }
        // progressID and canceledReading are inherited; when no progress dialog is registered for
        // this port a wait cursor on the main frame is used instead.
        DefaultProgressDialog progress = MultiThreadProgress.getInstance().getProgressDialog(progressID, portNumber);
        try {
            if (canceledReading) {
                // Nothing to do here.
            } else {
                byte type = (byte) loadChannelUnitTypeByte();
                // A type of 0 caused by cancelling is not treated as a removed unit; the type is
                // cast to byte, so only the low eight bits of the returned int are kept.
                if ((type == 0) && !canceledReading) {
                    int carrier = carrierController == null ? -1 : carrierController.getModuleCarrierNumber();
                    USW30Frame.getInstance().fireSystemEvent(
                            new SystemEvent(Type.REMOVE_CHANNEL_UNIT, carrier, portNumber));

                    String cc = carrierController == null ? "?" : String.valueOf(carrierController
                            .getModuleCarrierNumber());
                    logger.info("USW30PortController.run(): Uncommited port: [" + cc + "/" + (portNumber + 1) + "]");

                    // Port or a whole carrier has been removed.
                    clearPortView();
                    // The GUI controller is disposed non-permanently so a unit that shows up again
                    // in a later run can get a new one.
                    disposeGUIController(false);

                    // Remove all channel units only in light edition or if connected to a single channel unit.
                    if (USW30Application.getInstance().isLightEdition()
                            || UfoConnectionTarget.ChannelUnit.equals(ApplicationAdapter.getInstance()
                                    .getConnectionTarget())) {
                        // In these modes an empty port means nothing useful is left, so the remote
                        // connection is closed and the view offers to remove all carriers.
                        USW30Frame.getInstance().closeRemoteConnection(true);
                        RemoveAllCarriersButtonListener listener = new RemoveAllCarriersButtonListener(this);
                        portView.displayNoChannelUnitFoundSheet(listener);
                    }
                } else {
                    if (canceledReading) {
                        return;
                    } else {
                        // The progress dialog is only initialized when a plug-in description
                        // exists for the type; its step count comes from that plug-in.
                        if (progress != null) {
                            ChannelUnit chu = PluginController.getInstance().getChannelUnit(type, false);
                            if (chu != null) {
                                progress.initialize(chu.getDisplayName(), channelUnitBundle
                                        .getString("ChannelUnit.read"), false, chu.getSystemDataLoadSteps());
                            }
                        } else {
                            CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
                        }

                        // Does the full read for this port and updates the view; it holds the
                        // communication lock itself, so no other port talks to the device
                        // meanwhile.
                        initUnitDataObj(type, progressID);

                        // The added event is fired only if initUnitDataObj left the port enabled,
                        // which it does for known, unknown and failed units alike, but not after a
                        // cancel or for type 0.
                        if (portView.isPortEnabled()) {
                            int carrier = carrierController == null ? -1 : carrierController.getModuleCarrierNumber();
                            USW30Frame.getInstance().fireSystemEvent(
                                    new SystemEvent(Type.ADDED_CHANNEL_UNIT, carrier, portNumber));
                        }
                    }
                }
                // One progress step is made on both the empty-port and the found-unit path.
                if (progress != null) {
                    progress.step();
                }
            }
        } catch (Exception e) {
            String carrier = this.carrierController == null ? "?" : String.valueOf(carrierController
                    .getModuleCarrierNumber());
            logger.error("USW30PortController.run(...): Confused data report from unit [" + carrier + "/"
                    + (portNumber + 1) + "]", e);
            USW30Frame.getInstance().setStatusLineText(
                    channelUnitBundle.getString("unreadable.message") + " (" + commBundle.getString("error.code.006")
                            + ")", StatusLineSeverity.SEV_ERROR);
        } finally {
            // Runs on every exit, including the early return after a cancel and any caught
            // exception.
            GuiEnDisabler.getInstance().update();
            if (progress != null) {
                progress.finish();
            } else {
                CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
            }
            // Each listener gets exactly one of threadCanceled or threadFinished and is then
            // removed, so listeners register per run.
            synchronized (listeners) {
                Iterator<IPortControllerListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    // The cancel flag is read per listener, so a cancel arriving while this loop
                    // runs can split listeners between the two callbacks.
                    if (canceledReading) {
                        iterator.next().threadCanceled(this);
                    } else {
                        iterator.next().threadFinished(this);
                    }
                    iterator.remove();
                }
            }
            // Reset last so the next run starts uncancelled; it is cleared even when this run was
            // cancelled.
            canceledReading = false;
        }
    }

    public boolean switchTo() {
        // Returns false after dispose, which makes the load methods skip the command.
        if (carrierController == null) {
            return false;
        }
        return carrierController.switchToPort(portNumber);
    }

    public void disposePortInfo() {
        // Port information lives on the carrier, so this delegates to it and does nothing once
        // disposed.
        if (carrierController != null) {
            carrierController.disposePortInfo();
        }
    }

    /**
     * Initialize the data object of this channel unit. In addition create all GUI components required for this kind of
     * channel unit.
     * 
     * @param type
     *            The type byte received from the unit.
     * @param progressID
     *            The progess bar ID.
     */
    public void initUnitDataObj(int type, int progressID) {
        AssertUtil.assertTrue(!EventQueue.isDispatchThread());

        // Be optimistic.
        State portState = State.OK;
        String caption;

        // The old controller is disposed before the lock is taken, so its disposal never waits
        // behind device traffic of other ports.
        disposeGUIController(false);
        // The lock is held across value creation, the version query and the device read, so the
        // whole read of this unit is not interleaved with other ports.
        communicationLock.lock();
        try {
            // Returning from inside the try still releases the lock in the finally block, and the
            // view is then left unchanged.
            if (canceledReading) {
                return;
            }

            // Construct a template for a channel unit.
            ChannelUnitValues cu = SystemValueController.getInstance().getCarrier(
                    carrierController.getModuleCarrierNumber()).createChannelUnitValues(portNumber, (byte) type);

            // Some control panel plug-ins require a minimum version to run. Therefore, load this version info in advance
            // for comparison.
            loadChannelUnitRequiredVersions(cu);

            // The version query may take several seconds of retries, so cancelling is checked
            // again before any controller is built.
            if (canceledReading) {
                return;
            }

            // Check if there is a plug-in for this type interested in taking
            // care of this unit. This returns a prototype, not a real instance.
            ChannelUnit chu = PluginController.getInstance().getChannelUnit((byte) type, false);

            // Do not try to create a GUI controller if the connected channel unit is not supported, but handle it as
            // 'empty port'.
            if (chu == null) {
                // Channel unit not supported.
                synchronized (guiControllerLock) {
                    // Clears the controller under its lock so getGUIController does not return one
                    // built for an earlier type.
                    guiController = null;
                }
                // Type 0 with no plug-in leaves the port view untouched, since the method returns
                // before updatePortView.
                if (type == 0) {
                    // Do nothing.
                    return;
                }
                // The caption shows the type byte in hex so the user can identify the unknown
                // unit; the port still gets enabled, with the Warning icon.
                caption = channelUnitBundle.getString("portctrl.unknowntype") + " '"
                        + HexCodeUtility.toString(type, 2, true) + "'";
                cu.setName(caption);
                portState = State.Warning;
                logger.error(caption);
            } else {
                caption = chu.getDisplayName();
                cu.setName(caption);

                // Any exception while creating or reading the controller keeps the caption but
                // shows the Error icon; the controller may already be assigned at that point.
                try {
                    synchronized (guiControllerLock) {
                        // The real progress ID is passed here, unlike refresh which uses -1.
                        guiController = createGUIController(type);
                        guiController.setProgressBarID(progressID);
                    }

                    // Without a connection the controller is created but no values are read from
                    // the device.
                    if (getControlPanel().isConnected()) {
                        // Read all values from device. Copy to system values and GUI.
                        guiController.readDevice();
                    }
                } catch (Exception e) {
                    logger.error("", e);
                    portState = State.Error;
                }
            }
        } finally {
            // updatePortView runs after the unlock, so its Swing scheduling and the optional
            // opening of the port frame happen without holding the device lock.
            communicationLock.unlock();
        }

        // Update graphical components of this port.
        updatePortView(caption, portState);
    }

    private AbstractUfoCompactControllerBase createGUIController(int type) {
        AbstractUfoCompactControllerBase controller = null;

        // Try to get a specific plug-in for this unit. If there is no plug-in willing to take controll, use this port
        // controller as the template.
        IPlugin plugin = PluginController.getInstance().newControllerInstance((byte) type);
        // With no plug-in for the type, a generic template controller is used with this port
        // controller as owner and no channel unit.
        if (plugin == null) {
            controller = new UfoCompactControllerTemplate((byte) type);
            controller.initController(null, this);
        } else {
            // Create a new instance of the plugin.
            ChannelUnit chu = PluginController.getInstance().getChannelUnit((byte) type, true);
            chu.setCarrierNumber(carrierController.getModuleCarrierNumber());
            chu.setSlotNumber(getPortPosition());
            logger.info("Allocation task: " + chu.getName() + " [port: " + (portNumber + 1) + ", carrier: "
                    + carrierController.getModuleCarrierNumber() + "], cur. memory consumption: "
                    + (Runtime.getRuntime().freeMemory() / 1024) + " kB");
            plugin.initController(chu, this);
            // The plug-in is used as the controller itself, so every plug-in returned here must
            // extend AbstractUfoCompactControllerBase or this cast throws ClassCastException.
            controller = (AbstractUfoCompactControllerBase) plugin;

            // Only plug-in controllers get this call; template controllers keep whatever version
            // their own initialization sets.
            if (!carrierController.isConnected()) {
                // Make sure the version string for a list of attached pop-up windows is valid.
                controller.initVersionFromValues();
            }
        }
        return controller;
    }

    public void showPortFrame() {
        AssertUtil.assertTrue(!EventQueue.isDispatchThread());

        ChannelUnitValues cu = SystemValueController.getInstance().getChannelUnit(
                carrierController.getModuleCarrierNumber(), portNumber);
        // Nothing is shown for an empty port or one whose values were removed by clearPortView.
        if ((cu != null) && (cu.getType() != 0)) {
            // getGUIController creates the controller on demand; a false result from showPortFrame
            // means the type has no working GUI, and the user gets the not-implemented message
            // instead.
            if (getGUIController().showPortFrame()) {
                // Check if the version running on the USW 30 is high enough for this fellow.
                double pluginVersion = cu.getPluginVersion();
                // A plug-in version of 0 or less means the unit named no USW30_COMP version, so no
                // comparison is made.
                if (pluginVersion > 0) {
                    double currentVersion = 0;
                    String controllerVersion = getGUIController().getVersion();
                    // If the controller version cannot be parsed, currentVersion stays 0 and any
                    // positive required version triggers the notice; for example a required 2.1
                    // against a controller version of "2.0 " (trimmed to 2.0) shows it too.
                    try {
                        currentVersion = Double.parseDouble(controllerVersion.trim());
                    } catch (NumberFormatException nfe) {
                        logger.error("USW30PortController.showPortFrame(...): Unable to parse channel unit controller version (type "
                                + HexCodeUtility.toString(cu.getType(), 2, true) + "): " + controllerVersion);
                    }
                    // The notice is informational only; the port frame was already opened above.
                    if (currentVersion < pluginVersion) {
                        StringBuilder message = new StringBuilder();
                        message.append(channelUnitBundle.getString("portctrl.updaterequired1"));
                        message.append(' ');
                        message.append(cu.getName());
                        message.append("\n");
                        message.append(channelUnitBundle.getString("portctrl.updaterequired2"));
                        message.append("\n");
                        message.append(channelUnitBundle.getString("portctrl.updaterequired3"));
                        message.append("\n\n");
                        message.append(channelUnitBundle.getString("portctrl.updaterequired4"));
                        message.append(' ');
                        message.append(pluginVersion);
                        message.append("\n");
                        message.append(channelUnitBundle.getString("portctrl.updaterequired5"));
                        message.append(' ');
                        message.append(cu.getUsw30Version());
                        JOptionPane pane = new JOptionPane(message.toString(), JOptionPane.INFORMATION_MESSAGE,
                                JOptionPane.DEFAULT_OPTION);
                        USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
                    }
                }
            } else {
                // This channel unit is not supported by the USWBuilder.
                StringBuilder message = new StringBuilder();
                // The unit type is shown twice in hex, inside the sentence and quoted on its own
                // line.
                message.append(channelUnitBundle.getString("portctrl.notimplemented1"));
                message.append(HexCodeUtility.toString(guiController.getUnitType(), 2, true));
                message.append(channelUnitBundle.getString("portctrl.notimplemented2"));
                message.append("\n");
                message.append(channelUnitBundle.getString("portctrl.notimplemented3"));
                message.append(" '");
                message.append(HexCodeUtility.toString(guiController.getUnitType(), 2, true));
                message.append("'.\n");
                message.append(channelUnitBundle.getString("portctrl.notimplemented4"));
                String controllerVersion = cu.getUsw30Version();
                // The version lines are added only when the unit reported a USW30_MAJOR entry.
                if (controllerVersion != null) {
                    message.append("\n");
                    message.append("\n");
                    message.append(channelUnitBundle.getString("portctrl.notimplemented5"));
                    message.append(' ');
                    message.append(controllerVersion);
                    message.append("\n");
                    message.append(channelUnitBundle.getString("portctrl.notimplemented6"));
                    message.append(' ');
                    message.append(cu.getPluginVersion());
                    message.append('.');
                }
                JOptionPane pane = new JOptionPane(message.toString(), JOptionPane.INFORMATION_MESSAGE,
                        JOptionPane.DEFAULT_OPTION);
                USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
            }
        }
    }

    public void hidePortFrame(boolean withDispose) {
        AssertUtil.assertTrue(!EventQueue.isDispatchThread());

        // Does nothing when no controller exists, so hiding never creates one.
        if (guiController != null) {
            guiController.hidePortFrame(withDispose);
        }
    }

    public byte getPortPosition() {
        return portNumber;
    }

    public AbstractUfoCompactControllerBase getGUIController() {
        synchronized (guiControllerLock) {
            // Lazy creation under the lock: the first caller builds the controller from the stored
            // values, using type 0 when there are none.
            if ((guiController == null) && !guiControllerCreating) {
                guiControllerCreating = true;
                try {
                    ChannelUnitValues cu = SystemValueController.getInstance().getChannelUnit(
                            carrierController.getModuleCarrierNumber(), portNumber);
                    // A null values entry falls back to type 0, which createGUIController handles
                    // like any type without a plug-in.
                    int type = (cu == null) ? 0 : cu.getType();
                    guiController = createGUIController(type);
                } finally {
                    // Reset in finally so a failed creation does not block later attempts; the
                    // exception itself still reaches the caller.
                    guiControllerCreating = false;
                }
            }

            // Can still be null when called again, on the same thread, during creation.
            return guiController;
        }
    }

    public boolean isGUIControllerAvailable() {
        // Reads the field without guiControllerLock; disposeGUIController calls it while already
        // holding that lock.
        if (guiController != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void dispose() {
        AssertUtil.assertTrue(!EventQueue.isDispatchThread());

        // Disposes the controller permanently before the carrier reference is cleared, since
        // disposal may still need the owning port.
        disposeGUIController(true);
        carrierController = null;
        portView.removeMouseListener(mouseListener);
        portView.dispose();
        // After this, clearPortView is a no-op and any other use of the view fails, so the
        // instance must not be reused.
        portView = null;
        mouseListener = null;
    }

    public void disposeGUIController(boolean permanent) {
        AssertUtil.assertTrue(!EventQueue.isDispatchThread());

        AbstractUfoCompactControllerBase controller = null;
        // The controller is taken out and the field cleared under the lock, while disposal runs
        // outside it; a concurrent getGUIController then sees null and may create a fresh one.
        synchronized (guiControllerLock) {
            if (isGUIControllerAvailable()) {
                controller = getGUIController();
                guiController = null;
            }
        }

        // permanent is true only from dispose; the other callers pass false.
        if (controller != null) {
            controller.disposeController(permanent);
        }
    }

    /**
     * Exposes the same static lock so other classes can keep their device traffic from
     * interleaving with the port reads here.
     */
    public ReentrantLock getCommunicationLock() {
        return communicationLock;
    }

    public int getLOFrequencyFromUFX(int loNumber) {
        try {
            // Returns 0 both when the carrier is not connected and on any failure, including the
            // cast to USW30UfxConnection; the exception is logged without its stack trace.
            if (!carrierController.isConnected()) {
                return 0;
            }
            // Throws and falls into the catch if the carrier has been disposed, since
            // carrierController is then null.
            return ((USW30UfxConnection) carrierController.getUfxConnection()).getPortLOFrequenz(portNumber, loNumber);
        } catch (Exception e) {
            logger.error("USW30PortController.getLOFrequencyFromUFX(...): Unable to get LO frequency from UFX!");
        }
        return 0;
    }

    public void setLOFrequencyToUFX(int loNumber, int frequency, byte type) {
        try {
            // Writes the frequency first and then the unit type, both only while connected; a
            // failure of the first call skips the second.
            if (carrierController.isConnected()) {
                ((USW30UfxConnection) carrierController.getUfxConnection()).setPortLOFrequenz(portNumber, frequency,
                        loNumber);
                ((USW30UfxConnection) carrierController.getUfxConnection()).setPortUnitType(portNumber, type);
            }
        } catch (Exception e) {
            logger.error("USW30PortController.setLOFrequencyToUFX(...): Unable to set LO frequency to UFX!");
        }
    }

    public short getSatIDFromUFX(int satNumber) {
        try {
            if (!carrierController.isConnected()) {
                return -1;
            }
            // Returns -1 when not connected or on any failure, so callers must treat -1 as no
            // satellite ID.
            return ((USW30UfxConnection) carrierController.getUfxConnection()).getPortSATNumber(portNumber, satNumber);
        } catch (Exception e) {
            logger.error("USW30PortController.getSatIDFromUFX(...): Unable to get satellite ID from UFX. Maybe template?");
        }
        return -1;
    }

    public void setSatIDToUFX(short satID, int satNumber, byte type) {
        try {
            // As with the LO setter, the unit type is written after the satellite number, and
            // nothing is sent while disconnected.
            if (carrierController.isConnected()) {
                ((USW30UfxConnection) carrierController.getUfxConnection()).setPortSATNumber(portNumber, satNumber,
                        satID);
                ((USW30UfxConnection) carrierController.getUfxConnection()).setPortUnitType(portNumber, type);
            }
        } catch (Exception e) {
            logger.error("USW30PortController.setSatIDToUFX(...): Unable to set satellite ID to UFX!");
        }
    }

    @Override
    public void cancelCalled() {
        super.cancelCalled();
        // After the inherited cancel handling, the progress dialog is disabled by a queued task
        // instead of directly from this thread.
        DisableProgressDialogTask disableProgressDialogTask = new DisableProgressDialogTask(this);
        InvocationUtility.invokeASAP(disableProgressDialogTask);
    }

    /**
     * Handles a mouse click on the port view: a left double click shows the port frame, a right click is processed in
     * the event queue.
     * 
     * @param event
     *            The mouse event received by the port view.
     */
    void handleMouseClick(MouseEvent event) {
        AssertUtil.assertTrue(!EventQueue.isDispatchThread());

        // A single left click does nothing; a double click opens the frame on the calling thread,
        // and buttons other than left and right are ignored.
        if (SwingUtilities.isLeftMouseButton(event)) {
            if (event.getClickCount() == 2) {
                showPortFrame();
            }
        } else if (SwingUtilities.isRightMouseButton(event)) {
            // The right-click menu is built by a queued task that is given the original event.
            PortPopupMenuTask rightClickTask = new PortPopupMenuTask(this, event);
            InvocationUtility.invokeASAP(rightClickTask);
        }
    }
}
