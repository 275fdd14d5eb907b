/*
 * Drives the demultiplexer system configuration dialog: it attaches the dialog's listeners when
 * shown, detaches them when hidden, and writes edited settings back to the devices as framed byte
 * commands. The last known device state is cached in parallel lists (devices, comments, users,
 * passwords, IP addresses) that share one index and are compared position by position with the
 * table model's rows. save works out whether anything changed and passes the user's choice to
 * listener objects, which lead on to createSaveTask. That method sends the commands and returns an
 * optional reset task. Discovery callbacks, progress calls and connection engines all feed this
 * single shared instance.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.java5.utils.ipaddress.IPAddressUtil;
import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.application.DisconnectEngine;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.IKeepAliveListener;
import de.zalbenex.common.ufocompact.comm.IKeepAliveListener.FAIL_POLICY;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager;
import de.zalbenex.common.ufocompact.comm.dnssd.DiscoveryControllerThread;
import de.zalbenex.common.ufocompact.comm.dnssd.IServiceDiscoveryDisplayListener;
import de.zalbenex.common.ufocompact.comm.dnssd.ServiceInformationUtil;
import de.zalbenex.common.ufocompact.composition.ICarrierCompositionController;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.demuxdiscovery.SimpleDemuxTableModel;
import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.globalproperties.IDemultiplexerProperties;
import de.zalbenex.common.ufocompact.globalproperties.IpAddressingModes;
import de.zalbenex.common.ufocompact.globalproperties.IpConfigurationParameters;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.common.ufocompact.util.Demultiplexer;
import de.zalbenex.common.ufocompact.util.schedule.ITask;
import de.zalbenex.common.ufocompact.util.schedule.TaskScheduler;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Application.USW30ConnectEngine;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.USW30Frame.StatusLineSeverity;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.application.event.SystemEvent.Type;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.gui.dialog.systemconfig.task.DisplayErroneousDevicesTask;
import de.zalbenex.usw30.gui.dialog.systemconfig.task.QueryDemultiplexerTask;
import de.zalbenex.usw30.gui.dialog.systemconfig.task.ResetTask;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.jmdns.ServiceInfo;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * This controller handles PPP access data and updates the modes.
 * 
 */
public final class SystemConfigController
    implements IKeepAliveListener, IServiceDiscoveryDisplayListener {

    /**
     * Package-private so the nested helper classes can log through it too; sendCommand,
     * serviceAdded and the IP reset use it for error, info and debug output.
     */
    static final Logger LOGGER =
        Logger.getLogger(SystemConfigController.class);
    /**
     * The bundle name is the dialog's base name with the GeneralPrefs language appended. Because
     * it is built once when the class loads, a later language change in the preferences does not
     * reach it.
     */
    static final ZalbenexResourceBundle resourceBundle =
        ZalbenexResourceBundle.createResourceBundle(
            "de.zalbenex.usw30.i18n.demuxconfig"
                + GeneralPrefs.getInstance().getLanguage());

    /**
     * Follows the same pattern as the bundle above, but takes its language from ApplicationAdapter
     * instead of GeneralPrefs.
     */
    static final ZalbenexResourceBundle commBundle =
        ZalbenexResourceBundle.createResourceBundle(
            "resource.i18n.comm"
                + ApplicationAdapter.getInstance().getLanguage());

    final static Object dataLock = new Object();
    
    /**
     * Raw comparator that orders the cached devices at the start of save and createSaveTask, so
     * that index i of devices can be compared with row i of the table model.
     */
    private static final Comparator comparator =
        new DemultiplexerComparator();
     
    /**
     * String array used as options when asking what to do with unsaved changes.
     */
    private static final String[] saveOptions =
        {resourceBundle.getString("demuxconfig.save.save"),
            resourceBundle.getString("demuxconfig.save.discard"),
            resourceBundle
                .getString("demuxconfig.save.cancel")};
    
    /**
     * Lock guarding the singleton instance.
     */
    private static final Object instanceLock = new Object();

    /**
     * The singleton instance.
     */
    private static SystemConfigController instance;

    /**
     * Engine of the current connection. Where a master address is needed and this is null, the
     * code falls back to the fixed address 0xE1.
     */
    USW30ConnectEngine connectEngine;
    /**
     * Kept so that closeRemoteConnection never starts a second disconnect engine while one is
     * still alive.
     */
    private DisconnectEngine disconnectEngine;
    /**
     * Many methods dereference this without a null check, so they can only run once the dialog has
     * been created by the first setVisible(true).
     */
    DemuxConfigDialog configDialog;

    /**
     * The table model of the main table containing all devices in the system.
     */
    ConfigurableDemultiplexerTableModel tableModel;

    /**
     * The model for the discovery table.
     */
    DemuxDiscoveryTableModel discoveryModel;

    /**
     * The model for the history table.
     */
    SimpleDemuxTableModel demuxTableModel;

    /**
     * The thread used to implement the device discovery.
     */
    DiscoveryControllerThread discoveryThreadA;

    /**
     * The thread used to implement the device discovery.
     */
    DiscoveryControllerThread discoveryThreadB;

    /**
     * Listener for the identify button.
     */
    private ActionListener identifyListener;

    /**
     * Listener for the up button.
     */
    private ActionListener moveUpListener;

    /**
     * Listener for the down button.
     */
    private ActionListener moveDownListener;

    /**
     * Listener for the time sync button.
     */
    private ActionListener syncTimeListener;

    /**
     * Listener for the PPP button.
     */
    private ActionListener configureListener;

    /**
     * Listener for the refresh button.
     */
    private ActionListener refreshListener;

    /**
     * Listener for the add button.
     */
    private ActionListener addListener;

    /**
     * Listener for the remove button.
     */
    private ActionListener removeListener;

    /**
     * Listener for the expert button.
     */
    private ActionListener autoDiscoverListener;

    /**
     * Listener for the reset button.
     */
    private ActionListener clearAllListener;

    /**
     * Listener for the apply button.
     */
    private ActionListener saveListener;

    /**
     * Listener for the close button.
     */
    private ActionListener saveReloadListener;

    /**
     * Listener for both connection test buttons.
     */
    private ActionListener editListener;

    /**
     * Listener for both reset IP buttons of the discovery and history tabs.
     */
    private ActionListener applyListener;

    /**
     * Listener for the reset IP button.
     */
    private ActionListener resetListener;

    /**
     * Listener for selection changes in the configuration table.
     */
    private ListSelectionListener deviceSelectionListener;

    /**
     * Listener for selection changes in the discovery and history tables.
     */
    private ListSelectionListener tableSelectionListener;

    /**
     * Mouse listener for the discovery and history tables.
     */
    private MouseListener doubleClickListener;

    /**
     * Addresses of the devices that reported errors.
     */
    final List erroneousDevices =
        new ArrayList();

    /**
     * The devices currently configured.
     */
    final List<ConfigurableDemultiplexer> devices = new ArrayList<>();

    /**
     * The comments for the devices currently configured.
     */
    final List comments = new ArrayList();

    /**
     * The users for the devices currently configured.
     */
    final List users = new ArrayList();

    /**
     * The passwords for the devices currently configured.
     */
    final List passwords = new ArrayList();

    /**
     * The ip addresses for the devices currently configured.
     */
    final List ipAddresses = new ArrayList();

    /**
     * The divider location of the main frame, kept while the dialog is shown.
     */
    int dividerLocation;

    /**
     * Runs the query tasks. queryDemultiplexers creates it on demand, and cancelTaskScheduler sets
     * it back to null, so the next query run starts with a fresh scheduler.
     */
    TaskScheduler taskScheduler;

    /**
     * Creates a new instance of this class.
     */
    private SystemConfigController() {
    }

    /**
     * Returns the singleton instance.
     * 
     * @return The singleton instance.
     */
    public static SystemConfigController getInstance() {
        // Doing the null check and the creation inside one lock makes them atomic, so threads that
        // call this for the first time at the same moment all get the same instance.
        synchronized (SystemConfigController.instanceLock) {
            if (SystemConfigController.instance == null) {
                SystemConfigController.instance =
                    new SystemConfigController();
            }
            return SystemConfigController.instance;
        }
    }

    /**
     * Shows or hides the dialog and registers or removes its listeners.
     * 
     * @param visible
     *            True to show the dialog, false to hide it.
     */
    public final void setVisible(final boolean visible) {
        // Showing a dialog that is already visible returns at once, and so does hiding one that is
        // hidden or was never created. This keeps listeners from being registered twice or removed
        // without ever having been added.
        if (visible && null != this.configDialog && this.configDialog.isVisible()) {
            return;
        }
        if (!visible && (null == this.configDialog || !this.configDialog.isVisible())) {
            return;
        }
        if (visible) {
            // On the first show, ModelInitializer is queued to build the dialog. The lines that
            // follow use configDialog immediately, so they rely on the dialog existing by the time
            // invokeASAP returns.
            if (null == this.configDialog) {
                InvocationUtility.invokeASAP(
                        new ModelInitializer(this));
            }
            // Each show creates a fresh listener, and each one is kept in a field so that the hide
            // branch can remove exactly the instance that was added.
            this.identifyListener =
                new IdentifyActionListener(this);
            this.configDialog.getIdentifyButton().addActionListener(
                    this.identifyListener);
            this.moveUpListener =
                new MoveUpActionListener(this);
            this.configDialog.getUpButton().addActionListener(this.moveUpListener);
            this.moveDownListener =
                new MoveDownActionListener(this);
            this.configDialog.getDownButton().addActionListener(
                    this.moveDownListener);
            this.syncTimeListener =
                new SyncTimeActionListener(this);
            this.configDialog.getTimeSyncButton().addActionListener(
                    this.syncTimeListener);
            this.configureListener =
                new ConfigureSelectedActionListener(
                            this);
            this.configDialog.getPppButton().addActionListener(
                    this.configureListener);
            this.refreshListener =
                new RefreshActionListener(
                        this);
            this.configDialog.getRefreshButton().addActionListener(
                    this.refreshListener);
            this.removeListener =
                new RemoveDeviceListener(
                        this);
            this.configDialog.getRemoveButton().addActionListener(this.removeListener);
            this.addListener =
                new AddDeviceListener(
                        this);
            this.configDialog.getAddButton().addActionListener(this.addListener);
            this.autoDiscoverListener =
                new AutoDiscoverToggleListener(this);
            this.configDialog.getExpertButton().addActionListener(
                    this.autoDiscoverListener);
            this.clearAllListener =
                new ClearAllListener(this);
            this.configDialog.getResetButton().addActionListener(this.clearAllListener);
            this.saveListener =
                new SaveListener(this);
            this.configDialog.getApplyButton().addActionListener(this.saveListener);
            this.saveReloadListener =
                new SaveAndReloadListener(this);
            this.configDialog.getCloseButton().addActionListener(
                    this.saveReloadListener);
            // One edit listener serves both connection test buttons, and the apply listener below
            // serves both reset IP buttons. The hide branch therefore removes each of them from
            // two buttons.
            this.editListener =
                new EditDeviceListener(this);
            this.configDialog.getConnectionTestButton().addActionListener(this.editListener);
            this.configDialog.getConnectionTestHistoryButton().addActionListener(this.editListener);
            this.applyListener =
                new ApplyChangesListener(this);
            this.configDialog.getResetIpDiscoveryButton().addActionListener(this.applyListener);
            this.configDialog.getResetIpHistoryButton().addActionListener(this.applyListener);
            this.resetListener =
                new ResetTableActionListener(this);
            this.configDialog.getResetIpButton().addActionListener(this.resetListener);
            // Selection in the configuration table goes to its own listener. The discovery and
            // history tables share a single selection listener and a single double-click listener.
            this.deviceSelectionListener =
                new DeviceSelectionListener(this);
            this.configDialog.getConfigTable().getSelectionModel().addListSelectionListener(
                    this.deviceSelectionListener);
            this.tableSelectionListener =
                new TableSelectionListener(this);
            this.configDialog.getDiscoveryTable().getSelectionModel().addListSelectionListener(
                    this.tableSelectionListener);
            this.configDialog.getHistoryTable().getSelectionModel().addListSelectionListener(
                    this.tableSelectionListener);
            this.doubleClickListener =
                new DoubleClickListener(this);
            this.configDialog.getDiscoveryTable().addMouseListener(
                    this.doubleClickListener);
            this.configDialog.getHistoryTable().addMouseListener(
                    this.doubleClickListener);
            // Once every listener is attached, the view is cleared through invokeASAP and
            // CloseSystemTask is handed to the application's executeRunnable.
            InvocationUtility.invokeASAP(new ClearViewTask(this));
            final CloseSystemTask runnable =
                new CloseSystemTask(this);
            USW30Application.getInstance().executeRunnable(runnable);
        } else {
            // Discovery threads and the task scheduler are stopped first, while configDialog and
            // all its listeners are still in place.
            cancelDiscovery();
            cancelTaskScheduler();
            this.configDialog.getIdentifyButton().removeActionListener(
                    this.identifyListener);
            this.configDialog.getUpButton().removeActionListener(this.moveUpListener);
            this.configDialog.getDownButton().removeActionListener(
                    this.moveDownListener);
            this.configDialog.getTimeSyncButton().removeActionListener(
                    this.syncTimeListener);
            this.configDialog.getPppButton().removeActionListener(
                    this.configureListener);
            this.configDialog.getRefreshButton().removeActionListener(
                    this.refreshListener);
            this.configDialog.getAddButton().removeActionListener(this.addListener);
            this.configDialog.getRemoveButton().removeActionListener(
                    this.removeListener);
            this.configDialog.getExpertButton().removeActionListener(
                    this.autoDiscoverListener);
            this.configDialog.getResetButton().removeActionListener(
                    this.clearAllListener);
            this.configDialog.getApplyButton().removeActionListener(
                    this.saveListener);
            this.configDialog.getCloseButton().removeActionListener(
                    this.saveReloadListener);
            this.configDialog.getConnectionTestButton().removeActionListener(
                    this.editListener);
            this.configDialog.getConnectionTestHistoryButton().removeActionListener(
                    this.editListener);
            this.configDialog.getResetIpDiscoveryButton().removeActionListener(
                    this.applyListener);
            this.configDialog.getResetIpHistoryButton().removeActionListener(
                    this.applyListener);
            this.configDialog.getResetIpButton().removeActionListener(
                    this.resetListener);
            this.configDialog.getConfigTable().getSelectionModel().removeListSelectionListener(
                    this.deviceSelectionListener);
            this.configDialog.getDiscoveryTable().getSelectionModel().removeListSelectionListener(
                    this.tableSelectionListener);
            this.configDialog.getHistoryTable().getSelectionModel().removeListSelectionListener(
                    this.tableSelectionListener);
            this.configDialog.getDiscoveryTable().removeMouseListener(
                    this.doubleClickListener);
            this.configDialog.getHistoryTable().removeMouseListener(
                    this.doubleClickListener);
            // Clearing the fields releases the listener objects, each of which was built with this
            // controller. The next show creates new ones.
            this.identifyListener = null;
            this.moveUpListener = null;
            this.moveDownListener = null;
            this.syncTimeListener = null;
            this.configureListener = null;
            this.refreshListener = null;
            this.addListener = null;
            this.removeListener = null;
            this.autoDiscoverListener = null;
            this.clearAllListener = null;
            this.saveListener = null;
            this.saveReloadListener = null;
            this.editListener = null;
            this.applyListener = null;
            this.resetListener = null;
            this.deviceSelectionListener = null;
            this.tableSelectionListener = null;
            this.doubleClickListener = null;
            // Handing CloseSystemRunnable to the application executor is the last step of hiding.
            final CloseSystemRunnable runnable =
                new CloseSystemRunnable(this);
            USW30Application.getInstance().executeRunnable(runnable);
        }
    }

    /**
     * Provides information whether this dialog is visible or not.
     * 
     * @return True if dialog is displayed, false otherwise.
     */
    public final boolean isVisible() {
        // A dialog that was never created counts as hidden, so this returns true only when the
        // dialog exists and is showing.
        if (null != this.configDialog && this.configDialog.isVisible()) {
            return true;
        }
        return false;
    }

    /**
     * Cancels the task scheduler.
     */
    public final void cancelTaskScheduler() {
        // The field is set to null after cancelling so that queryDemultiplexers builds a new
        // scheduler. A second call finds null and does nothing.
        if (null != this.taskScheduler) {
            this.taskScheduler.cancel();
            this.taskScheduler = null;
        }
    }

    /**
     * Checks for unsaved changes and, if there are any, starts the save
     * process and displays some information if neccessary.
     * 
     * @param listener
     *            The object to be informed about data successfully saved.
     * @param showSheet
     *            Whether or not to show a sheet at all.
     * @param closeAfter
     *            Whether or not to close the dialog.
     */
    final void save(final ISaveDataListener listener,
            final boolean showSheet, final boolean closeAfter) {
        int i = 0;
        byte[] utf8Bytes = null;
        byte[] bytes = null;
        String user = null;
        String password = null;
        String ipAddress = null;
        final int size = this.devices.size();
        boolean serialsEqual = true;
        boolean modeEqual = true;
        boolean ipEqual = true;
        boolean netmaskEqual = true;
        boolean gatewayEqual = true;
        boolean commentEqual = true;
        boolean groupIdEqual = true;
        boolean loginDataEqual = true;
        // toArray fills demultiplexersForSort itself, because the array has exactly the list's
        // size. Arrays.sort therefore sorts that array in place, and devices is then refilled in
        // comparator order.
        final ConfigurableDemultiplexer[] demultiplexersForSort =
            new ConfigurableDemultiplexer[this.devices.size()];
        Arrays.sort(this.devices.toArray(demultiplexersForSort), comparator);
        this.devices.clear();
        for (ConfigurableDemultiplexer demultiplexer : demultiplexersForSort) {
            this.devices.add(demultiplexer);
        }
        // Each comparison only runs while all previous ones found no change.
        i = 0;
        // Serials are compared position by position with the table rows, so a device that was
        // moved, added or replaced shows up as a serial mismatch. The table must have at least
        // size rows.
        while (serialsEqual && i < size) {
            serialsEqual =
                this.devices.get(i).getSerial().equals(
                        this.tableModel.getDeviceAt(i).getSerial());
            ++i;
        }
        // Seeding each flag from the one before turns the checks into a cascade. For example, if
        // the serials differ at index 2, modeEqual starts false, every later loop is skipped, and
        // all later flags stay false.
        modeEqual = serialsEqual;
        i = 0;
        while (modeEqual && i < size) {
            modeEqual =
                this.devices.get(i).getMode() == this.tableModel.getDeviceAt(
                        i).getMode();
            ++i;
        }
        ipEqual = modeEqual;
        i = 0;
        // IP address, netmask and gateway are compared as strings with equals, so the cached
        // device values must not be null.
        while (ipEqual && i < size) {
            ipEqual =
                this.devices.get(i).getCurrentIPAddress().equals(
                        this.tableModel.getDeviceAt(i).getCurrentIPAddress());
            ++i;
        }
        netmaskEqual = ipEqual;
        i = 0;
        while (netmaskEqual && i < size) {
            netmaskEqual =
                this.devices.get(i).getCurrentNetmask().equals(
                        this.tableModel.getDeviceAt(i).getCurrentNetmask());
            ++i;
        }
        gatewayEqual = netmaskEqual;
        i = 0;
        while (gatewayEqual && i < size) {
            gatewayEqual =
                this.devices.get(i).getCurrentGateway().equals(
                        this.tableModel.getDeviceAt(i).getCurrentGateway());
            ++i;
        }
        // The dialog has one comment field for all devices, so its bytes are compared with each
        // cached comment after both pass through toBytes. Null, empty and blank text all become a
        // single space and therefore compare equal.
        utf8Bytes = toBytes(this.configDialog.getCommentField().getText());
        commentEqual = gatewayEqual;
        i = 0;
        while (commentEqual && i < size) {
            bytes = toBytes((String) this.comments.get(i));
            // The lengths are checked first so the byte loop never reads past the shorter array.
            // For example, "ab" (2 bytes) against "abc" (3 bytes) fails on length alone.
            commentEqual = commentEqual && utf8Bytes.length == bytes.length;
            for (int j = 0; commentEqual && j < utf8Bytes.length; j++) {
                commentEqual = utf8Bytes[j] == bytes[j];
            }
            ++i;
        }
        groupIdEqual = commentEqual;
        i = 0;
        while (groupIdEqual && i < size) {
            groupIdEqual =
                this.devices.get(i).getGroupID() == this.tableModel.getDeviceAt(
                        i).getGroupID();
            ++i;
        }
        // Login data is checked only when everything else matched, because any earlier difference
        // already means the user has to be asked.
        if (groupIdEqual) {
            // With no PPP dialog open, the cached entries are only compared with the first one, so
            // devices holding different login data count as a change. With the dialog open, its
            // current values are compared with every cached entry.
            if (null == this.configDialog.getPppDialog()) {
                if (size > 0) {
                    user = (String) this.users.get(0);
                    password = (String) this.passwords.get(0);
                    ipAddress = (String) this.ipAddresses.get(0);
                    i = 1;
                    while (loginDataEqual && i < size) {
                        // A field counts as equal when both sides are null or when equals holds. A
                        // null on one side and text on the other is a difference.
                        loginDataEqual =
                            loginDataEqual
                                && (null == user ? this.users.get(i) == null
                                        : user.equals(this.users.get(i)))
                                && (null == password ? this.passwords.get(i) == null
                                        : password.equals(this.passwords.get(i)))
                                && (null == ipAddress ? this.ipAddresses.get(i) == null
                                        : ipAddress.equals(this.ipAddresses.get(i)));
                        ++i;
                    }
                }
            } else {
                user = this.configDialog.getPppDialog().getUser();
                password = this.configDialog.getPppDialog().getPassword();
                ipAddress = this.configDialog.getPppDialog().getIPAddress();
                i = 0;
                while (loginDataEqual && i < size) {
                    loginDataEqual =
                        loginDataEqual
                            && (null == user ? this.users.get(i) == null
                                    : user.equals(this.users.get(i)))
                            && (null == password ? this.passwords.get(i) == null
                                    : password.equals(this.passwords.get(i)))
                            && (null == ipAddress ? this.ipAddresses.get(i) == null
                                    : ipAddress.equals(this.ipAddresses.get(i)));
                    ++i;
                }
            }
        }
        // Any false flag means there are unsaved changes. SaveDialogButtonListener then acts on
        // the option chosen and passes closeAfter on.
        if (!serialsEqual || !modeEqual || !ipEqual || !netmaskEqual
                || !gatewayEqual || !commentEqual || !groupIdEqual
                || !loginDataEqual) {
            final IPressButtonListener buttonListener =
                new SaveDialogButtonListener(this, listener, closeAfter);
            // When showSheet is false, no question is asked and option 0, the save option, is
            // applied as if the user had pressed it.
            if (showSheet) {
                final String[] text =
                    {resourceBundle.getString(
                        "demuxconfig.save.unsaved1"),
                        resourceBundle
                            .getString("demuxconfig.save.unsaved2")};
                // The sheet offers the three saveOptions with save as the default. Each element of
                // the text array is shown as its own message line.
                final JOptionPane optionPane =
                    new JOptionPane(text, JOptionPane.QUESTION_MESSAGE,
                            JOptionPane.YES_NO_CANCEL_OPTION, null, saveOptions,
                            saveOptions[0]);
                USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane,
                        buttonListener);
            } else {
                buttonListener.buttonPressed(0);
            }
        } else {
            // With no changes, nothing is sent. The dialog is hidden if requested, and the
            // listener is told through dataSaved(false).
            if (closeAfter) {
                setVisible(false);
            }
            listener.dataSaved(false);
        }
    }

    /**
     * Initializes the progress bar of the dialog.
     * 
     * @param id
     *            The ID of the task
     */
    public final void initProgressBar(final int id) {
        // Only task id 0 owns the dialog's progress bar. Any other id, or a dialog that does not
        // exist yet, is ignored.
        if (0 == id) {
            if (null != this.configDialog) {
                InvocationUtility.invokeASAP(new ResetProgressBarTask(this));
            }
        }
    }

    /**
     * Increases the progress bar.
     * 
     * @param id
     *            The identifier for the progress dialog.
     * @param newPosition
     *            The new position of the progress bar.
     */
    public final void updateProgress(final int id, final int newPosition) {
        // Positions above the bar's maximum are dropped rather than clamped. For example, with a
        // maximum of 100, a call with 120 leaves the bar unchanged.
        if (null != this.configDialog && 0 == id
                && newPosition <= this.configDialog.getProgressBar().getMaximum()) {
            InvocationUtility.invokeASAP(new SetProgressTask(this, newPosition));
        }
    }

    /**
     * Handles the finish command from progress bar.
     * 
     * @param id
     *            Task identifier
     */
    public final void finishProgressBar(final int id) {
        // Id 0 belongs to discoveryThreadA and also resets the bar, while every other id clears
        // discoveryThreadB. Clearing the field means cancelDiscovery no longer reaches the
        // finished thread.
        if (0 == id) {
            this.discoveryThreadA = null;
            if (null != this.configDialog) {
                InvocationUtility.invokeASAP(new ResetProgressTask(this));
            }
        } else {
            this.discoveryThreadB = null;
        }
    }

    /**
     * Cancels the discovery threads.
     */
    public final void cancelDiscovery() {
        // Either thread may already be null after finishProgressBar, which is why each one is
        // checked separately. This method does not clear the fields.
        if (null != this.discoveryThreadA) {
            this.discoveryThreadA.cancel();
        }
        if (null != this.discoveryThreadB) {
            this.discoveryThreadB.cancel();
        }
    }

    /**
     * Adds the demultiplexer to the list of devices with errors.
     * 
     * @param localAddress
     *            The local address of the demultiplexer which displayed errors.
     */
    public final void addErroneousDevice(final byte localAddress) {
        // Each address is boxed as a Byte and checked with contains first, so it appears in the
        // list only once however many times it reports errors.
        if (!this.erroneousDevices.contains(Byte.valueOf(localAddress))) {
            this.erroneousDevices.add(Byte.valueOf(localAddress));
        }
    }

    /**
     * Displays an information about errors which occurred while communicating
     * with the demultiplexers.
     */
    public final void displayErroneousDevices() {
        // An empty list does nothing. Otherwise the dialog is hidden before the error dialog
        // opens, and the list is cleared afterwards so the next query run starts empty.
        if (this.erroneousDevices.isEmpty()) {
            return;
        }
        setVisible(false);
        DemuxConfigDialog.showDemuxErrorDialog(this.erroneousDevices);
        this.erroneousDevices.clear();
    }

    /**
     * Adds a copy of the given demultiplexer together with its comment and
     * PPP access data.
     * 
     * @param newDevice
     *            The new device.
     * @param comment
     *            User comment.
     * @param user
     *            User name.
     * @param password
     *            Password.
     * @param ipAddress
     *            Remote IP address.
     */
    public final void addDemultiplexer(
            final ConfigurableDemultiplexer newDevice, final String comment,
            final String user, final String password, final String ipAddress) {
        // A clone is cached rather than the given object, so the cache and the table never share
        // that instance.
        try {
            this.devices.add((ConfigurableDemultiplexer) newDevice.clone());
        } catch (CloneNotSupportedException e) {
            LOGGER.error(
                            "SystemConfigController.addDemultiplexer(...): Clone failed!",
                            e);
            // When the clone fails, nothing is added to any list. This keeps devices, comments,
            // users, passwords and ipAddresses the same length and aligned by index.
            return;
        }
        // The four side lists receive this device's values at the same index the clone just took
        // in devices.
        this.comments.add(comment);
        this.users.add(user);
        this.passwords.add(password);
        this.ipAddresses.add(ipAddress);
        // The master address comes from the connect engine, or is the fixed 0xE1 when there is
        // none. The UI update task receives it together with the original device, not the clone.
        byte addr = 0;
        if (null == this.connectEngine) {
            addr = (byte) 0xE1;
        } else {
            addr = this.connectEngine.getMasterAddress();
        }
        InvocationUtility.invokeASAP(new UpdateDemultiplexerTask(this, newDevice, addr,
                comment));
    }

    /**
     * Checks whether the devices want mixed IP modes or not and displays an
     * according dialog if necessary.
     * 
     * @param parameter
     *            The parent object which triggered the save.
     * @param hideOnFinish
     *            true to hide the dialog when the save operation is finished.
     */
    public final void checkIpModesAndSave(final ISaveDataListener parameter,
            final boolean hideOnFinish) {
        // One listener handles both paths. With mixed IP modes the user confirms through the
        // sheet; otherwise option 0 is applied directly, as if save had been chosen.
        final IPressButtonListener buttonListener =
            new SaveButtonListener(this, hideOnFinish, parameter);
        if (this.tableModel.hasMixedModes()) {
            final String[] text =
                {resourceBundle.getString("demuxconfig.save.mixedipmodes1"),
                    resourceBundle
                        .getString("demuxconfig.save.mixedipmodes2"),
                    resourceBundle
                        .getString("demuxconfig.save.mixedipmodes3"),
                    " ",
                    resourceBundle.getString("demuxconfig.save.mixedipmodes4")};
            final JOptionPane optionPane =
                new JOptionPane(text, JOptionPane.QUESTION_MESSAGE,
                        JOptionPane.YES_NO_CANCEL_OPTION, null, saveOptions,
                        saveOptions[0]);
            USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane,
                    buttonListener);
        } else {
            buttonListener.buttonPressed(0);
        }
    }

    /**
     * Saves the current system configuration to the devices.
     * 
     * @return The reset task to be run afterwards, or null if no reset is
     *         needed or a command got no reply.
     */
    final ITask createSaveTask() {
        // These flags mirror the ones in save, but here they also decide which commands are sent
        // and whether a reset task is returned. answered tracks whether every command got a reply.
        int i = 0;
        boolean serialsEqual = true;
        boolean modeEqual = true;
        boolean ipEqual = true;
        boolean netmaskEqual = true;
        boolean gatewayEqual = true;
        boolean commentEqual = true;
        boolean groupIdEqual = true;
        boolean loginDataEqual = true;
        boolean answered = true;
        final int size = this.devices.size();
        // id is passed to SaveConfigProgressRunnable as a one-element array, and its value at
        // lookup time selects the progress dialogs. Sub-index 0 is used for comments, 1 for PPP
        // data and i + 2 for device i, so three devices use sub-indexes 0 to 4.
        final int[] id = { 0 };
        InvocationUtility.invokeASAP(
                new SaveConfigProgressRunnable(this,
                        resourceBundle
                            .getString("demuxconfig.save.title"),
                        id, size));
        // This is the same sort as in save, so the cache is in comparator order before the serials
        // are compared.
        final ConfigurableDemultiplexer[] demultiplexersForSort =
            new ConfigurableDemultiplexer[this.devices.size()];
        Arrays.sort(this.devices.toArray(demultiplexersForSort), comparator);
        this.devices.clear();
        for (ConfigurableDemultiplexer demultiplexer : demultiplexersForSort) {
            this.devices.add(demultiplexer);
        }
        i = 0;
        while (serialsEqual && i < size) {
            serialsEqual =
                this.devices.get(i).getSerial().equals(
                        this.tableModel.getDeviceAt(i).getSerial());
            ++i;
        }
        // If the serials or their order differ, all sort keys are set to new
        // values.
        if (!serialsEqual) {
            // Sort keys are renumbered in table order, starting at 16 in steps of 5, so three rows
            // get 16, 21 and 26. Because sortKey is a byte, the 24th row gets -125, since 126 + 5
            // wraps around.
            byte sortKey = 16;
            for (i = 0; i < size; i++) {
                this.tableModel.getDeviceAt(i).setSortKey(sortKey);
                sortKey += 5;
            }
            // The cache is reordered to match the table by serial. Each matched old device is
            // removed from the copy so duplicate serials pair up one to one, and a row with no
            // cached match adds nothing.
            final List oldDevices = new ArrayList(devices);
            this.devices.clear();
            for (i = 0; i < size; i++) {
                final ConfigurableDemultiplexer demux =
                    this.tableModel.getDeviceAt(i);
                for (int j = 0; j < oldDevices.size(); j++) {
                    final ConfigurableDemultiplexer oldDemux =
                        (ConfigurableDemultiplexer) oldDevices.get(j);
                    if (oldDemux.getSerial().equals(demux.getSerial())) {
                        this.devices.add(oldDemux);
                        oldDevices.remove(j);
                        break;
                    }
                }
            }
        }
        i = 0;
        // Modes are compared only when the new order has been settled, so each cached device is
        // compared with the table row of the same serial whenever the reordering found a match.
        while (modeEqual && i < size) {
            modeEqual =
                this.devices.get(i).getMode() == this.tableModel.getDeviceAt(
                        i).getMode();
            ++i;
        }
        // The address and comment comparisons only run if the modes are equal.
        ipEqual = modeEqual;
        i = 0;
        while (ipEqual && i < size) {
            ipEqual =
                this.devices.get(i).getCurrentIPAddress().equals(
                        this.tableModel.getDeviceAt(i).getCurrentIPAddress());
            ++i;
        }
        // Unlike in save, each of these flags starts from modeEqual rather than from the flag
        // before it. A changed IP address therefore does not stop the netmask, gateway or comment
        // checks.
        netmaskEqual = modeEqual;
        i = 0;
        while (netmaskEqual && i < size) {
            netmaskEqual =
                this.devices.get(i).getCurrentNetmask().equals(
                        this.tableModel.getDeviceAt(i).getCurrentNetmask());
            ++i;
        }
        gatewayEqual = modeEqual;
        i = 0;
        while (gatewayEqual && i < size) {
            gatewayEqual =
                this.devices.get(i).getCurrentGateway().equals(
                        this.tableModel.getDeviceAt(i).getCurrentGateway());
            ++i;
        }
        commentEqual = modeEqual;
        final byte[] utf8Bytes =
            toBytes(this.configDialog.getCommentField().getText());
        i = 0;
        while (commentEqual && i < size) {
            final byte[] bytes = toBytes((String) this.comments.get(i));
            commentEqual = commentEqual && utf8Bytes.length == bytes.length;
            for (int j = 0; commentEqual && j < utf8Bytes.length; j++) {
                commentEqual = utf8Bytes[j] == bytes[j];
            }
            ++i;
        }
        // groupIdEqual starts true and is checked for every device, whatever the earlier flags
        // say.
        i = 0;
        while (groupIdEqual && i < size) {
            groupIdEqual =
                this.devices.get(i).getGroupID() == this.tableModel.getDeviceAt(
                        i).getGroupID();
            ++i;
        }
        String user = null;
        String password = null;
        String ipAddress = null;
        // The PPP comparison matches the one in save but always runs here, so loginDataEqual can
        // trigger a PPP write even when other settings changed too.
        final PPPAccessConfigDialog dialog =
            this.configDialog.getPppDialog();
        if (null == dialog) {
            if (size > 0) {
                user = (String) this.users.get(0);
                password = (String) this.passwords.get(0);
                ipAddress = (String) this.ipAddresses.get(0);
                i = 1;
                while (loginDataEqual && i < size) {
                    loginDataEqual =
                        loginDataEqual
                            && (null == user ? this.users.get(i) == null
                                    : user.equals(this.users.get(i)))
                            && (null == password ? this.passwords.get(i) == null
                                    : password.equals(this.passwords.get(i)))
                            && (null == ipAddress ? this.ipAddresses.get(i) == null
                                    : ipAddress.equals(this.ipAddresses.get(i)));
                    ++i;
                }
            }
        } else {
            user = dialog.getUser();
            password = dialog.getPassword();
            ipAddress = dialog.getIPAddress();
            i = 0;
            while (loginDataEqual && i < size) {
                loginDataEqual =
                    loginDataEqual
                        && (null == user ? this.users.get(i) == null
                                : user.equals(this.users.get(i)))
                        && (null == password ? this.passwords.get(i) == null
                                : password.equals(this.passwords.get(i)))
                        && (null == ipAddress ? this.ipAddresses.get(i) == null
                                : ipAddress.equals(this.ipAddresses.get(i)));
                ++i;
            }
        }
        DefaultProgressDialog progress =
            MultiThreadProgress.getInstance().getProgressDialog(id[0], 0);
        byte[] command;
        ConfigurableDemultiplexer demultiplexer;
        // The comment goes only to devices whose group ID matches the first table row; other rows
        // still advance the progress bar. A frame is address, 0x00, command, length, payload. For
        // example, "Hi" gives address, 0x00, USER_COMMENT, 2, 'H', 'i', and sendCommand appends
        // the CRC.
        int groupID = this.tableModel.getDeviceAt(0).getGroupID();
        int index = 0;
        while (index < size) {
            demultiplexer = this.tableModel.getDeviceAt(index);
            if (groupID == demultiplexer.getGroupID()) {
                final byte demuxAddress = demultiplexer.getAddress();
                command = new byte[utf8Bytes.length + 4];
                command[0] = demuxAddress;
                command[1] = 0x00;
                command[2] = DemultiplexerCommands.USER_COMMENT.getCommand();
                command[3] = (byte) utf8Bytes.length;
                if (utf8Bytes.length > 0) {
                    System.arraycopy(utf8Bytes, 0, command, 4, utf8Bytes.length);
                }
                // answered &= keeps sending after a missing reply but remembers it, so a single
                // silent device fails the whole save at the end.
                answered &= null != sendCommand(command);
            }
            progress.step();
            ++index;
        }
        progress.finish();
        progress = MultiThreadProgress.getInstance().getProgressDialog(id[0], 1);
        // PPP data is sent to every table row, and only when the login data differs.
        if (!loginDataEqual) {
            if (null == dialog) {
                // Without a PPP dialog, the cached entry of the device at the master address is
                // used. If no cached device has that address, index 0 is used.
                byte masterAddress = 0;
                if (null == this.connectEngine) {
                    masterAddress = (byte) 0xE1;
                } else {
                    masterAddress = this.connectEngine.getMasterAddress();
                }
                int index2 = 0;
                for (i = 0; i < this.devices.size(); i++) {
                    if (this.devices.get(i).getAddress() == masterAddress) {
                        index2 = i;
                        break;
                    }
                }
                user = (String) this.users.get(index2);
                password = (String) this.passwords.get(index2);
                ipAddress = (String) this.ipAddresses.get(index2);
            } else {
                user = dialog.getUser();
                password = dialog.getPassword();
                ipAddress = dialog.getIPAddress();
            }
            for (index = 0; index < size; index++) {
                demultiplexer = this.tableModel.getDeviceAt(index);
                final byte demuxAddress = demultiplexer.getAddress();
                // The length byte counts the subparameter byte (1 for user, 3 for password) plus
                // the bytes, one per character as QueryDemultiplexerTask reads them back.
                final byte[] userBytes = ASCIICodeUtility.fromString(user, false);
                // For example, the user "ab" gives address, 0x00, PPP_ACCESS_DATA, 3, 1, 'a', 'b'.
                // The password frame has the same shape with subparameter 3.
                command = new byte[userBytes.length + 5];
                command[0] = demuxAddress;
                command[1] = 0x00;
                command[2] =
                    DemultiplexerCommands.PPP_ACCESS_DATA.getCommand();
                command[3] = (byte) (userBytes.length + 1);
                command[4] = 1;
                if (userBytes.length > 0) {
                    System.arraycopy(userBytes, 0, command, 5,
                            userBytes.length);
                }
                answered &= null != sendCommand(command);
                final byte[] passwordBytes =
                    ASCIICodeUtility.fromString(password, false);
                command = new byte[passwordBytes.length + 5];
                command[0] = demuxAddress;
                command[1] = 0x00;
                command[2] =
                    DemultiplexerCommands.PPP_ACCESS_DATA.getCommand();
                command[3] = (byte) (passwordBytes.length + 1);
                command[4] = 3;
                if (passwordBytes.length > 0) {
                    System.arraycopy(passwordBytes, 0, command, 5,
                            passwordBytes.length);
                }
                answered &= null != sendCommand(command);
                // The remote IP is sent only for a non-empty address. Its length byte of 5 covers
                // the parameter selector plus four address bytes.
                if (null != ipAddress && ipAddress.length() > 0) {
                    final byte[] bytes = IPAddressUtil.parseIPAddress(ipAddress);
                    command = new byte[9];
                    command[0] = demuxAddress;
                    command[1] = 0x00;
                    command[2] =
                        DemultiplexerCommands.IP_PARAMETER.getCommand();
                    command[3] = 5;
                    command[4] =
                        IpConfigurationParameters.REMOTE_IP
                            .getValue();
                    command[5] = bytes[0];
                    command[6] = bytes[1];
                    command[7] = bytes[2];
                    command[8] = bytes[3];
                    answered &= null != sendCommand(command);
                }
                progress.step();
            }
        }
        progress.finish();
        // Each device gets its own progress dialog, whose sub-index i + 2 follows the comment and
        // PPP phases. Cached values (old) are compared with the table row (new) at the same index.
        for (i = 0; i < size; i++) {
            progress =
                MultiThreadProgress.getInstance().getProgressDialog(id[0], (i + 2));
            final ConfigurableDemultiplexer oldDemultiplexer =
                (ConfigurableDemultiplexer) this.devices.get(i);
            final ConfigurableDemultiplexer newDemultiplexer =
                this.tableModel.getDeviceAt(i);
            final byte demuxAddress = newDemultiplexer.getAddress();
            // The sort key is written only when it changed. The first two characters of its
            // HexCodeUtility text form are each masked to 7 bits and sent after selector 1, so the
            // length byte of 3 covers the selector plus two characters.
            if (oldDemultiplexer.getSortKey() != newDemultiplexer
                    .getSortKey()) {
                final String keyString =
                    HexCodeUtility.toString(newDemultiplexer.getSortKey(),
                            2, false);
                final byte highKey = (byte) (keyString.charAt(0) & 0x7F);
                final byte lowKey = (byte) (keyString.charAt(1) & 0x7F);
                command = new byte[7];
                command[0] = demuxAddress;
                command[1] = 0x00;
                command[2] =
                    DemultiplexerCommands.SORTKEY_SERIAL_GROUP
                        .getCommand();
                command[3] = 3;
                command[4] = 1; // sort key
                command[5] = highKey;
                command[6] = lowKey;
                answered &= null != sendCommand(command);
            }
            // The group ID uses the same command and encoding as the sort key, but with selector
            // 0.
            if (oldDemultiplexer.getGroupID() != newDemultiplexer
                    .getGroupID()) {
                final String keyString =
                    HexCodeUtility.toString(newDemultiplexer.getGroupID(),
                            2, false);
                final byte highKey = (byte) (keyString.charAt(0) & 0x7F);
                final byte lowKey = (byte) (keyString.charAt(1) & 0x7F);
                command = new byte[7];
                command[0] = demuxAddress;
                command[1] = 0x00;

                command[2] =
                    DemultiplexerCommands.SORTKEY_SERIAL_GROUP
                        .getCommand();
                command[3] = 3;
                command[4] = 0; // group id
                command[5] = highKey;
                command[6] = lowKey;
                answered &= null != sendCommand(command);
            }
            // A changed mode is sent as the STORED_MODE parameter. The length of 2 covers the
            // selector and the mode value cast to a byte.
            if (oldDemultiplexer.getMode() != newDemultiplexer.getMode()) {
                command = new byte[6];
                command[0] = demuxAddress;
                command[1] = 0x00;
                command[2] =
                    DemultiplexerCommands.IP_PARAMETER.getCommand();
                command[3] = 2;
                command[4] =
                    IpConfigurationParameters.STORED_MODE.getValue();
                command[5] = (byte) newDemultiplexer.getMode();
                answered &= null != sendCommand(command);
            }
            // In manual mode, the IP address and netmask are each written when the device was not
            // manual before or when that value changed. When parseIPAddress returns null the
            // command is skipped, and this does not mark the save as failed.
            if (newDemultiplexer.getMode() == IpAddressingModes.MANUAL
                    .getValue()) {
                byte[] bytes = null;
                if (oldDemultiplexer.getMode() != IpAddressingModes.MANUAL
                        .getValue()
                        || !oldDemultiplexer.getCurrentIPAddress().equals(
                                newDemultiplexer.getCurrentIPAddress())) {
                    bytes =
                        IPAddressUtil.parseIPAddress(newDemultiplexer
                                .getCurrentIPAddress());
                    if (null != bytes) {
                        command = new byte[9];
                        command[0] = demuxAddress;
                        command[1] = 0x00;
                        command[2] =
                            DemultiplexerCommands.IP_PARAMETER.getCommand();
                        command[3] = 5;
                        command[4] =
                            IpConfigurationParameters.STORED_IP
                                .getValue();
                        command[5] = bytes[0];
                        command[6] = bytes[1];
                        command[7] = bytes[2];
                        command[8] = bytes[3];
                        answered &= null != sendCommand(command);
                    }
                }
                if (oldDemultiplexer.getMode() != IpAddressingModes.MANUAL
                        .getValue()
                        || !oldDemultiplexer.getCurrentNetmask().equals(
                                newDemultiplexer.getCurrentNetmask())) {
                    bytes =
                        IPAddressUtil.parseIPAddress(newDemultiplexer
                                .getCurrentNetmask());
                    if (null != bytes) {
                        command = new byte[9];
                        command[0] = demuxAddress;
                        command[1] = 0x00;
                        command[2] =
                            DemultiplexerCommands.IP_PARAMETER.getCommand();
                        command[3] = 5;
                        command[4] =
                            IpConfigurationParameters.STORED_NETMASK
                                .getValue();
                        command[5] = bytes[0];
                        command[6] = bytes[1];
                        command[7] = bytes[2];
                        command[8] = bytes[3];
                        answered &= null != sendCommand(command);
                    }
                }
            }
            // The gateway is written only for manual and zeroconf modes, and only when the mode or
            // the gateway changed. Devices in any other mode never receive a gateway command.
            if (newDemultiplexer.getMode() == IpAddressingModes.MANUAL
                    .getValue()
                    || newDemultiplexer.getMode() == IpAddressingModes.ZEROCONF
                            .getValue()) {
                if (oldDemultiplexer.getMode() != newDemultiplexer.getMode()
                        || !oldDemultiplexer.getCurrentGateway().equals(
                                newDemultiplexer.getCurrentGateway())) {
                    final byte[] bytes =
                        IPAddressUtil.parseIPAddress(newDemultiplexer
                                .getCurrentGateway());
                    if (null != bytes) {
                        command = new byte[9];
                        command[0] = demuxAddress;
                        command[1] = 0x00;
                        command[2] =
                            DemultiplexerCommands.IP_PARAMETER.getCommand();
                        command[3] = 5;
                        command[4] =
                            IpConfigurationParameters.STORED_GATEWAY
                                .getValue();
                        command[5] = bytes[0];
                        command[6] = bytes[1];
                        command[7] = bytes[2];
                        command[8] = bytes[3];
                        answered &= null != sendCommand(command);
                    }
                }
            }
            progress.finish();
        }
        // A command without a reply fails the save. The cached values stay as they were, so the
        // next save finds the changes and sends them again.
        if (!answered) {
            return null;
        }
        // Any change except a PPP-only change needs a reset. For example, editing just the
        // password sends commands but returns null.
        boolean useResetTask =
            !modeEqual || !ipEqual || !netmaskEqual || !gatewayEqual || !serialsEqual;
        if (!commentEqual || !groupIdEqual) {
            useResetTask = true;
        }
        // The returned ResetTask carries APP_RESTART and 700L and uses the wait cursor. The caller
        // decides when to run it.
        final ResetTask task =
            useResetTask ? new ResetTask(
                    IDemultiplexerProperties.Reset.APP_RESTART, 700L) : null;
        if (null != task) {
            task.setUseWaitCursor(true);
        }
        // Once every command got its reply, the cached state is replaced by clones of the table
        // rows. Every device gets the dialog comment and the same PPP data, so all parallel lists
        // hold identical values per device afterwards. A failed clone leaves devices partially
        // filled.
        this.devices.clear();
        try {
            for (i = 0; i < this.tableModel.getRowCount(); i++) {
                final ConfigurableDemultiplexer demultiplexer2 =
                    this.tableModel.getDeviceAt(i);
                this.devices.add((ConfigurableDemultiplexer) demultiplexer2
                        .clone());
            }
        } catch (CloneNotSupportedException e) {
            LOGGER.error("SystemConfigController.save(): Clone failed!", e);
        }
        // Every device gets the raw field text, not the toBytes form. Since the comparison trims
        // through toBytes, a later edit that only adds surrounding spaces still compares equal.
        final String newComment = this.configDialog.getCommentField().getText();
        this.comments.clear();
        for (i = 0; i < size; i++) {
            this.comments.add(newComment);
        }
        // The PPP values are picked before the lists are cleared, because the master address
        // lookup reads users, passwords and ipAddresses by index.
        if (null == dialog) {
            byte masterAddress = 0;
            if (null == this.connectEngine) {
                masterAddress = (byte) 0xE1;
            } else {
                masterAddress = this.connectEngine.getMasterAddress();
            }
            int index2 = 0;
            for (i = 0; i < this.devices.size(); i++) {
                if (this.devices.get(i).getAddress() == masterAddress) {
                    index2 = i;
                    break;
                }
            }
            user = (String) this.users.get(index2);
            password = (String) this.passwords.get(index2);
            ipAddress = (String) this.ipAddresses.get(index2);
        } else {
            user = dialog.getUser();
            password = dialog.getPassword();
            ipAddress = dialog.getIPAddress();
        }
        this.users.clear();
        this.passwords.clear();
        this.ipAddresses.clear();
        // The side lists are refilled to size entries, the device count taken at the start of this
        // method.
        for (i = 0; i < size; i++) {
            this.users.add(user);
            this.passwords.add(password);
            this.ipAddresses.add(ipAddress);
        }
        return task;
    }

    /**
     * Converts the given comment to a string with UTF-8 encoding and maybe
     * shortens the string if it is too long. After this, any sequences of null
     * bytes at the end are removed.
     * 
     * @param comment The string comment as entered in the dialog.
     * @return The byte representation of the comment.
     */
    private static byte[] toBytes(final String comment) {
        byte[] bytes = null;
        byte[] newBytes = null;
        // Null or empty input becomes a single space, so a comment command always carries at least
        // one payload byte.
        if (null != comment && comment.length() > 0) {
            // Only surrounding whitespace is trimmed before UTF-8 encoding. ByteBuffer.array
            // returns the whole backing array, which can be longer than the encoded bytes, and the
            // zero strip below removes that unused tail.
            final ByteBuffer buffer =
                Charset.forName("UTF-8").encode(comment.trim());
            bytes = buffer.array();
            // The 200-byte cap keeps the length within one unsigned byte of the command; 200 is
            // stored in command[3] as the byte 0xC8.
            if (bytes.length > 200) {
                newBytes = new byte[200];
                System.arraycopy(bytes, 0, newBytes, 0, 200);
                bytes = newBytes;
            }
            int length = bytes.length;
            // Zero bytes are stripped from the end only. For example, 'a', 'b', 0, 0 becomes 'a',
            // 'b'.
            while (length > 0 && bytes[length - 1] == 0) {
                --length;
            }
            if (length != bytes.length) {
                newBytes = new byte[length];
                System.arraycopy(bytes, 0, newBytes, 0, length);
                bytes = newBytes;
            }
            // Text made only of spaces trims to nothing and also ends up as a single space.
            if (bytes.length == 0) {
                bytes = new byte[] {' '};
            }
        } else {
            bytes = new byte[] {' '};
        }
        return bytes;
    }

    /**
     * Sends a message to the UFX314 and returns it's response.
     * 
     * @param command The message.
     * @return The UFX314 response on the given command or null if some problem
     *         occurred.
     */
    private static byte[] sendCommand(final byte[] command) {
        try {
            // CRC16 is appended before sending, with a 700 ms timeout. Every error is logged and
            // returns null, and createSaveTask fails the save on a null result.
            return (GlobalCommManager.getInstance().transferData(
                            CRC16.addCRC16(command), 700L,
                            262));
        } catch (IOException ex) {
            // The command is logged in hex so the failed frame can be identified. The method then
            // returns null, which the caller treats as no reply.
            LOGGER.error(
                            "SystemConfigController.transferData(...): Command execution failed!");
            LOGGER
                    .error("SystemConfigController.transferData(...): Command was: "
                            + HexCodeUtility.toString(command));
            return null;
        } catch (InterruptedException e) {
            // An interruption logs only the exception message and returns null, just like an I/O
            // failure.
            LOGGER
                    .error("SystemConfigController.transferData(...): Catched exception during data transfer: "
                            + e.getMessage());
            return null;
        }
    }

    /**
     * Resets the IP settings for this system.
     */
    public final void resetIpSettingsUnconnectedSystem() {
        String host = null;
        int port = 0;
        String bitMask = null;
        byte[] command;
        byte[] returnValue;
        boolean restartDevice = false;
        // The connection target is set to UFX314 first, even when no row is selected and the
        // method returns early.
        GeneralPrefs.getInstance().setConnectionTarget(
            UfoConnectionTarget.UFX314);
        // A HashSet drops duplicate serials, such as the selected serial showing up again among
        // its group members.
        final Collection serials = new HashSet();
        // Tab index 0 is the discovery table, and any other index is the history table.
        if (this.configDialog.getTabbedPane().getSelectedIndex() == 0) {
            final int row =
                this.configDialog.getDiscoveryTable().getSelectedRow();
            if (row >= 0) {
                final DemultiplexerEntry entry =
                    this.discoveryModel.getDeviceAt(row);
                // For discovery entries, serviceAdded stores the host address as the description
                // and the fourth service field as the netmask.
                host = entry.getDescription();
                port = entry.getPort();
                bitMask = entry.getNetmask();
                final String serial = entry.getName();
                // An entry with the "<unknown>" serial is not added to serials, so it can only be
                // reset through the connection path below.
                if (!"<unknown>".equals(serial)) {
                    serials.add(serial);
                    final Collection additionalSerials =
                        this.discoveryModel.getSerialsInGroup(serial);
                    // If the discovery model reports other serials in the same group, it becomes a
                    // group reset, which is tried over UDP first.
                    if (!additionalSerials.isEmpty()) {
                        serials.addAll(additionalSerials);
                        restartDevice = true;
                    }
                }
            }
        } else {
            final int row =
                this.configDialog.getHistoryTable().getSelectedRow();
            if (row >= 0) {
                final Demultiplexer demultiplexer =
                    this.demuxTableModel.getDemultiplexer(row);
                host = demultiplexer.getHostNameOrIpAddress();
                port = demultiplexer.getPort();
                bitMask = demultiplexer.getNetmask();
                serials.add(demultiplexer.getSerial());
            }
        }
        // With no selected row, host stays null and nothing else happens.
        if (host == null) {
            return;
        }
        boolean success = false;
        try {
            CursorToolKit.startWaitCursor(USW30Frame.getInstance()
                    .getRootPane());
            if (restartDevice) {
                // A group of devices is reset by UDP packets sent to each
                // serial number.
                LOGGER
                        .info("SystemConfigController.resetIpSettingsUnconnectedSystem(...): Reset of IP settings using UDP packets...");
                // success starts true, and any serial whose reset fails sets it false. For
                // example, in a group of three where the second reset fails, the method falls
                // through to the connection path for the selected host.
                success = true;
                InvocationUtility.invokeASAP(new InitEthernetStatusRunnable(this));
                for (final Iterator it = serials.iterator(); it.hasNext();) {
                    final String serial = (String) it.next();
                    LOGGER
                            .info("SystemConfigController.resetIpSettingsUnconnectedSystem(...): Sending UDP packet to "
                                    + serial + "...");
                    // The connection type, keep-alive flag and serial number are set again for
                    // each serial before resetIpSettings is called.
                    GlobalCommManager.getInstance().setParameter(
                            ISingleCommManager.Parameters.CONNECTION_TYPE,
                            ISingleCommManager.ConnectionTypes.NETWORK_UDP);
                    GlobalCommManager.getInstance().setParameter(
                            ISingleCommManager.Parameters.KEEP_ALIVE,
                            Boolean.FALSE);
                    GlobalCommManager.getInstance().setParameter(
                            ISingleCommManager.Parameters.SERIAL_NUMBER,
                            serial);
                    final ISingleCommManager.ReturnCodes returnCode =
                        GlobalCommManager.getInstance().resetIpSettings(false);
                    if (ISingleCommManager.ReturnCodes.SUCCESS
                            .equals(returnCode)) {
                        LOGGER
                                .info("SystemConfigController.resetIpSettingsUnconnectedSystem(...): Success.");
                    } else {
                        LOGGER
                                .info("SystemConfigController.resetIpSettingsUnconnectedSystem(...): Failure: "
                                        + returnCode);
                        success = false;
                    }
                }
            }
            // The connection path connects to the selected host and writes stored mode 0x03 and
            // all-zero IP, netmask and gateway to each carrier's demux address. It then waits 500
            // ms and sends the restart command.
            if (!success) {
                try {
                    ApplicationAdapter.getInstance().setEthernetHostName(host);
                    ApplicationAdapter.getInstance().setEthernetPortNumber(port);
                    ApplicationAdapter.getInstance().setEthernetNetmask(bitMask);
                    // An empty serial set gives the placeholder "<unknown>"; otherwise any one
                    // serial from the set is used.
                    if (serials.isEmpty()) {
                        ApplicationAdapter.getInstance().setSerialNumber(
                                "<unknown>");
                    } else {
                        ApplicationAdapter.getInstance().setSerialNumber(
                                (String) serials.iterator().next());
                    }
                    initiateRemoteConnection();
                    // If the connection attempt does not leave the manager connected, nothing is
                    // sent and success stays false.
                    if (GlobalCommManager.getInstance().isConnected()) {
                        final ICarrierCompositionController carrierCompositionController =
                            ApplicationAdapter.getInstance()
                                .getCarrierCompositionController();
                        final List controllers =
                            carrierCompositionController.getCarrierControllers();
                        for (final Iterator it = controllers.iterator(); it
                                .hasNext();) {
                            final ICarrierController carrierController =
                                (ICarrierController) it.next();
                            final byte localAddress =
                                carrierController.getUfxConnection()
                                    .getDemuxAddress();
                            command =
                                new byte[] {
                                    localAddress,
                                    0x00,
                                    DemultiplexerCommands.IP_PARAMETER
                                        .getCommand(),
                                    2,
                                    IpConfigurationParameters.STORED_MODE
                                        .getValue(), 0x03};
                            // The replies to these four commands are not checked; only the reply
                            // to the reset command decides success.
                            returnValue = sendCommand(command);
                            command =
                                new byte[] {
                                    localAddress,
                                    0x00,
                                    DemultiplexerCommands.IP_PARAMETER
                                        .getCommand(),
                                    5,
                                    IpConfigurationParameters.STORED_IP
                                        .getValue(), 0x00, 0x00, 0x00,
                                    0x00};
                            returnValue = sendCommand(command);
                            command =
                                new byte[] {
                                    localAddress,
                                    0x00,
                                    DemultiplexerCommands.IP_PARAMETER
                                        .getCommand(),
                                    5,
                                    IpConfigurationParameters.STORED_NETMASK
                                        .getValue(), 0x00, 0x00, 0x00,
                                    0x00};
                            returnValue = sendCommand(command);
                            command =
                                new byte[] {
                                    localAddress,
                                    0x00,
                                    DemultiplexerCommands.IP_PARAMETER
                                        .getCommand(),
                                    5,
                                    IpConfigurationParameters.STORED_GATEWAY
                                        .getValue(), 0x00, 0x00, 0x00,
                                    0x00};
                            returnValue = sendCommand(command);
                        }
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            //ignore
                        }
                        // The reset goes to address 0xF0 rather than to a carrier address. A reply
                        // of at least 7 bytes counts as success; a shorter reply, or none, is
                        // logged as a warning.
                        command =
                            new byte[] {
                                (byte) 0xF0,
                                0x00,
                                DemultiplexerCommands.RESET.getCommand(),
                                1,
                                IDemultiplexerProperties.Reset.APP_RESTART
                                    .getValue() };
                        returnValue = sendCommand(command);
                        if (null == returnValue) {
                            LOGGER.warn(
                                            "SystemConfigController.resetIpSettingsUnconnectedSystem(...): No response for reset command (type "
                                                    + HexCodeUtility.toString(
                                                            IDemultiplexerProperties.Reset.APP_RESTART
                                                                .getValue(), 2,
                                                            true) + ").");
                        } else if (returnValue.length < 7) {
                            LOGGER.warn(
                                            "SystemConfigController.resetIpSettingsUnconnectedSystem(...): Invalid response for reset command (type "
                                                    + HexCodeUtility.toString(
                                                            IDemultiplexerProperties.Reset.APP_RESTART
                                                                .getValue(), 2,
                                                            true) + "): "
                                                    + HexCodeUtility.toString(
                                                            returnValue));
                        } else {
                            success = true;
                        }
                    }
                } finally {
                    // Whatever happened, the connection is closed immediately, CLOSE_SYSTEM is
                    // fired and all carriers are removed, so no system is left open afterwards.
                    closeRemoteConnection(true);
                    USW30Frame.getInstance().fireSystemEvent(
                        new SystemEvent(Type.CLOSE_SYSTEM));
                    ApplicationAdapter.getInstance()
                        .getCarrierCompositionController()
                        .removeAllCarriers();
                }
            }
        } finally {
            // The wait cursor stops and the dirty flag is cleared even when an exception leaves
            // this method.
            CursorToolKit.stopWaitCursor(USW30Frame.getInstance()
                    .getRootPane());
            SaveController.getInstance().setIsDirty(false);
        }
        // Success continues with the dialog's time sync; failure continues with its PPP setup.
        if (success) {
            LOGGER
                    .info("SystemConfigController.resetIpSettingsUnconnectedSystem(...): Successful reset of IP settings.");
            this.configDialog.runTimeSync();
        } else {
            LOGGER
                    .info("SystemConfigController.resetIpSettingsUnconnectedSystem(...): Reset of IP settings failed.");
            this.configDialog.runPppSetup();
        }
    }

    /**
     * Callback when a refresh of the list of demultiplexers in the running
     * application is necessary.
     */
    public final void listOfLastEthernetDevicesChanged() {
        // The refresh runs through invokeASAP, so the tables are rebuilt by
        // RefreshDemultiplexersRunnable rather than inside this callback.
        InvocationUtility.invokeASAP(new RefreshDemultiplexersRunnable(this));
    }

    /**
     * Informs about a newly discovered service that has to be shown in the
     * discovery table model.
     * 
     * @param networkInterface The interface on which the service was found.
     * @param info The service information.
     */
    public final void serviceAdded(final NetworkInterface networkInterface,
            final ServiceInfo info) {
        // Services found before the discovery model exists are ignored.
        if (null != this.discoveryModel) {
            String text = info.getTextString();
            // Text without the marker only produces a warning; the entry is still built and added.
            final int index = text.indexOf("UFX314_");
            if (index < 0) {
                LOGGER
                        .warn("SystemConfigController.serviceAdded(...): Unable to identify service type: "
                                + info);
            }
            final DemultiplexerEntry entry = new DemultiplexerEntry();
            entry.setHostname(info.getType());
            entry.setDescription(info.getHostAddress());
            // The port is fixed at 9312, whatever port the service advertises.
            entry.setPort(9312);
            final byte[] bytes = info.getTextBytes();
            // The first field is read as a hexadecimal group ID and shown in decimal, so "0A"
            // becomes "10". A missing or unparsable field becomes "???".
            final String[] split =
                ServiceInformationUtil.splitServiceString(bytes);
            if (split.length <= 0) {
                entry.setChannel("???");
            } else {
                try {
                    entry.setChannel(String.valueOf(Integer.parseInt(split[0],
                            16)));
                } catch (NumberFormatException e) {
                    LOGGER
                            .error("SystemConfigController.serviceAdded(...): Unable to extract group ID from <"
                                    + text + ">");
                    entry.setChannel("???");
                }
            }
            // The fields after the group are serial number, comment and netmask, as the connection
            // dialog's discovery reads them. Missing trailing fields fall back to "<unknown>" for
            // the serial and an empty string for the other fields.
            entry.setName(split.length < 2 ? "<unknown>" : split[1]);
            entry.setComment(split.length < 3 ? "" : split[2]);
            entry.setNetmask(split.length < 4 ? "" : split[3]);
            LOGGER
                    .debug("SystemConfigController.serviceAdded(...): Found demultiplexer "
                            + entry.getName()
                            + ", group "
                            + entry.getChannel()
                            + ", "
                            + entry.getDescription()
                            + ":"
                            + entry.getPort()
                            + ", " + entry.getNetmask() + ", " + entry.getHostname());
            // The entry reaches the discovery table through DemuxDiscoveredRunnable, queued with
            // invokeASAP.
            InvocationUtility.invokeASAP(new DemuxDiscoveredRunnable(this, entry));
        }
    }

    /**
     * Sets all components in the dialog to the correct enabled states.
     */
    public final void updateEnableState() {
        // Does nothing until the dialog exists.
        if (null != this.configDialog) {
            this.configDialog.updateConnectionState();
        }
    }

    /**
     * This method starts the connection for this system using the configured
     * parameters.
     */
    public final void initiateRemoteConnection() {
        GeneralPrefs.getInstance().setConnectionTarget(
            UfoConnectionTarget.UFX314);
        // A running engine is cancelled and waited for before the new one is made, so two engines
        // never connect at the same time.
        if (null != this.connectEngine && this.connectEngine.isAlive()) {
            this.connectEngine.cancel();
            waitForEngine();
        }
        // run() is called directly rather than start(), so the engine's run method executes on the
        // calling thread before this method returns.
        this.connectEngine = new SystemConfigConnectEngine(true);
        this.connectEngine.run();
    }

    /**
     * This method starts the connection for this system using the configured
     * parameters and is used for connection tests.
     */
    public final void initiateRemoteTestConnection() {
        GeneralPrefs.getInstance().setConnectionTarget(
            UfoConnectionTarget.UFX314);
        if (null != this.connectEngine && this.connectEngine.isAlive()) {
            this.connectEngine.cancel();
            waitForEngine();
        }
        // Same sequence as initiateRemoteConnection, but with the engine used for connection
        // tests.
        this.connectEngine = new ConnectionTestConnectEngine();
        this.connectEngine.run();
    }

    /**
     * This method disconnects this system.
     * 
     * @param immediately
     *            Whether a running connect engine is cancelled and waited for
     *            first.
     */
    public final void closeRemoteConnection(final boolean immediately) {
        // With immediately false, a running connect engine is left alone and the disconnect engine
        // starts alongside it.
        if (immediately && null != this.connectEngine && this.connectEngine.isAlive()) {
            this.connectEngine.cancel();
            waitForEngine();
        }
        // A new disconnect engine is started only when none exists or the previous one has ended.
        if (null == this.disconnectEngine || !this.disconnectEngine.isAlive()) {
            this.disconnectEngine = new SystemConfigDisconnectEngine();
            this.disconnectEngine.start();
        }
    }

    /**
     * Waits until the thread is finished.
     */
    private void waitForEngine() {
        if (null != this.connectEngine) {
            // Polls every 100 ms and ignores interrupts, so it returns only once the engine has
            // ended. A null engine returns at once.
            while (this.connectEngine.isAlive()) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    //ignore
                }
            }
        }
    }

    /**
     * Waits for stopping the connect and disconnect engine threads.
     */
    public final void waitForStopingThreads() {
        // Waits for the connect engine first, then polls the disconnect engine in the same way.
        waitForEngine();
        if (null != this.disconnectEngine) {
            while (this.disconnectEngine.isAlive()) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    //ignore
                }
            }
        }
    }

    /**
     * Shows the keep-alive failure in the status line and asks the user how
     * to proceed.
     * 
     * @param connectionInterruptionDuration The duration of the interruption.
     * @return Always {@link FAIL_POLICY#CANCEL_THREAD}.
     */
    public final FAIL_POLICY keepAliveFailed(long connectionInterruptionDuration) {
        // The status line shows the error at once, while KeepAliveFailedRunnable and the message
        // sheet go to the application executor.
        USW30Frame.getInstance().setStatusLineText(USW30Frame.RESOURCE_BUNDLE.getString("keepalive.status"), StatusLineSeverity.SEV_ERROR);
        final KeepAliveFailedRunnable runnable = new KeepAliveFailedRunnable(this);
        USW30Application.getInstance().executeRunnable(runnable);

        final StringBuilder message = new StringBuilder();
        message.append(USW30Frame.RESOURCE_BUNDLE.getString("keepalive.message1"));
        message.append("\n\n");
        message.append(USW30Frame.RESOURCE_BUNDLE.getString("keepalive.message2"));
        message.append("\n");
        message.append(USW30Frame.RESOURCE_BUNDLE.getString("keepalive.message3"));
        message.append("\n");
        message.append(USW30Frame.RESOURCE_BUNDLE.getString("keepalive.message4"));
        message.append("\n\n");
        final String[] options = {
            USW30Frame.RESOURCE_BUNDLE.getString("keepalive.option1"),
            USW30Frame.RESOURCE_BUNDLE.getString("keepalive.option2")
        };

        final ConnectionDialogButtonListener pressButtonListener = new ConnectionDialogButtonListener(this);
        final MessageSheetRunnable alertRunnable = new MessageSheetRunnable(this, message, options, pressButtonListener);

        USW30Application.getInstance().executeRunnable(alertRunnable);
        // CANCEL_THREAD is returned right after the sheet is queued. The user's answer arrives
        // later through ConnectionDialogButtonListener.
        return IKeepAliveListener.FAIL_POLICY.CANCEL_THREAD;
    }

    /**
     * Closes the current system, disconnects if still connected and runs the
     * follow-up runnable in the background.
     * 
     * @param controller The controller.
     */
    static void closeSystem(final SystemConfigController controller) {
        // CLOSE_SYSTEM is fired before disconnecting, and the disconnect happens only when the
        // comm manager reports a connection.
        USW30Frame.getInstance().fireSystemEvent(
            new SystemEvent(Type.CLOSE_SYSTEM));
        if (GlobalCommManager.getInstance().isConnected()) {
            controller.closeRemoteConnection(true);
        }
        final ClearCarriersTask runnable = new ClearCarriersTask(controller);
        USW30Application.getInstance().executeRunnable(runnable);
    }

    /**
     * Runs the refresh of the devices in the background.
     * 
     * @param controller The controller.
     */
    static void refreshDevices(final SystemConfigController controller) {
        final RestartDiscoveryTask runnable =
            new RestartDiscoveryTask(controller);
        USW30Application.getInstance().executeRunnable(runnable);
    }

    /**
     * Clears the current device data and queues a query task for every
     * connected demultiplexer, followed by a task displaying erroneous
     * devices.
     * 
     * @param controller The controller.
     */
    static void queryDemultiplexers(final SystemConfigController controller) {
        // All cached lists are cleared together, so the query tasks refill them from empty while
        // keeping them aligned by index.
        controller.erroneousDevices.clear();
        controller.devices.clear();
        controller.comments.clear();
        controller.users.clear();
        controller.passwords.clear();
        controller.ipAddresses.clear();
        // The scheduler is created on demand with the dialog's root pane and started before any
        // task is queued.
        if (null == controller.taskScheduler) {
            controller.taskScheduler =
                new TaskScheduler(controller.configDialog.getRootPane());
            controller.taskScheduler.start();
        }
        final List carrierControllers =
            ApplicationAdapter.getInstance().getCarrierCompositionController()
                .getCarrierControllers();
        // With a null carrier list nothing is queued, although the scheduler has already been
        // started.
        if (null != carrierControllers) {
            for (final Iterator it = carrierControllers.iterator(); it
                    .hasNext();) {
                final ICarrierController carrierController =
                    (ICarrierController) it.next();
                final QueryDemultiplexerTask task =
                    new QueryDemultiplexerTask(carrierController.getName(),
                            carrierController.getUfxConnection()
                                .getDemuxAddress());
                task.setUseWaitCursor(true);
                controller.taskScheduler.queueTask(task);
            }
            // The error display task is queued after all query tasks, with no wait cursor, so it
            // sees the errors those queries added.
            final DisplayErroneousDevicesTask task =
                new DisplayErroneousDevicesTask();
            task.setUseWaitCursor(false);
            controller.taskScheduler.queueTask(task);
        }
    }

    /**
     * Asks for unsaved changes before the connection test is run.
     * 
     * @param controller The controller.
     * @param host The host name or IP address.
     * @param port The port number.
     * @param netmask The netmask.
     * @param serial The serial number.
     */
    static void saveAndTestConnection(final SystemConfigController controller,
            final String host, final int port, final String netmask,
            final String serial) {
        // Asks with a sheet and keeps the dialog open. SaveAndTestListener receives the host,
        // port, netmask and serial to use once the save question is settled.
        controller.save(new SaveAndTestListener(controller, host, port,
                netmask, serial), true, false);
    }

    /**
     * Asks for unsaved changes before the connection to the given device is made.
     * 
     * @param controller The controller.
     * @param host The host name or IP address.
     * @param port The port number.
     * @param netmask The netmask.
     * @param serial The serial number.
     */
    static void saveAndConnect(final SystemConfigController controller,
            final String host, final int port, final String netmask,
            final String serial) {
        // Same as saveAndTestConnection, except that SaveAndConnectListener connects to the device
        // instead of testing it.
        controller.save(new SaveAndConnectListener(controller, host, port,
                netmask, serial), true, false);
    }

    /**
     * Schedules the given save task on the event dispatch thread.
     * 
     * @param controller The controller.
     * @param listener The object to be informed about saved data.
     * @param task The task to run.
     * @param hideOnFinish true to hide the dialog when finished.
     */
    static void runSaveTask(final SystemConfigController controller,
            final ISaveDataListener listener, final ITask task,
            final boolean hideOnFinish) {
        // The completion listener bundles the task, the hide flag and the save listener, and
        // ResetConfirmRunnable is queued through invokeASAP with it.
        final SaveConfirmButtonListener completionTask =
            new SaveConfirmButtonListener(controller, task, hideOnFinish, listener);
        InvocationUtility.invokeASAP(new ResetConfirmRunnable(controller,
                completionTask));
    }
}
