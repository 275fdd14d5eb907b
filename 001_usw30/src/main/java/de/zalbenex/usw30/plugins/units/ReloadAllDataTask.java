/*
 * Reloads all data of a unit from the device. It blocks polling, quiets the parameter reset
 * threads, announces the reload as a system event, sends the unit's reload statements while
 * holding the port's communication lock, and then reloads the parameters and rebuilds the GUI. A
 * wait cursor and status line text surround the whole run, and the tab that was selected before is
 * selected again at the end.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.gui.GuiEnDisabler;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;

/**
 * Internal dedicated Runnable class for non-interactive data reload processing
 */
final class ReloadAllDataTask implements Runnable {

    private AbstractUfoCompactControllerBase controller;

    ReloadAllDataTask(AbstractUfoCompactControllerBase controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {

        CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());

        controller.setStatusLineText(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"),
                USW30Frame.StatusLineSeverity.SEV_INFO);

        // The tab is saved here and restored by selectTab at the end, because the GUI components
        // are reinitialised in between.
        final int tabIndex = controller.portFrame.getSelectedTabIndex();

        // Polling checks isBlockTimerThread and the running polling result is ignored, so no
        // polled data is used while data is reloaded; the block is lifted only near the end.
        controller.setBlockTimerThread(true);
        controller.setIgnorePolling(true);

        // resetTimer(true) sets each thread's last reset time to -1, and ParameterResetThread
        // sends its periodic command only while that time is above 0, so the threads stay quiet
        // until resetTimer(false) is called.
        synchronized (controller.writerThreads) {
            if (!controller.writerThreads.isEmpty()) {
                for (ParameterResetThread resetThread : controller.writerThreads.values()) {
                    resetThread.resetTimer(true);
                }
            }
        }

        final int moduleCarrierNumber = controller.getPortController().getControlPanel().getModuleCarrierNumber();
        final byte portIndex = controller.getPortController().getPortPosition();
        USW30Frame.getInstance().fireSystemEvent(new SystemEvent(SystemEvent.Type.RELOAD_CHANNEL_UNIT, moduleCarrierNumber, portIndex));
        final Lock reentrantLock = controller.portController.getCommunicationLock();
        boolean reloadOk = true;

        // The lock is held from switchTo through queryUnitCtrlData, so polling, which takes the
        // same lock, cannot mix its traffic into the reload.
        reentrantLock.lock();
        try {
            if (controller.portController.switchTo()) {
                Collection<DataStatement> commands = null;

                // A null collection sends nothing, but the boot status check and the unit control
                // query still run.
                if ((commands = controller.getReloadStatements()) != null) {
                    Iterator<DataStatement> itt;

                    DataStatement statement;

                    byte[] data;
                    for (itt = commands.iterator(); itt.hasNext();) {
                        // CRC16 is appended to each statement before it is sent directly; an
                        // exception on one statement is logged and the remaining statements are
                        // still sent.
                        try {
                            statement = itt.next();
                            data = CRC16.addCRC16(statement.getData());
                            GlobalCommManager.getInstance().transferData(data, statement.getTimeout(), statement.getBytes2Receive());
                        } catch (Exception ex) {
                            reloadOk = false;
                            AbstractUfoCompactControllerBase.LOGGER
                                    .error("AbstractUfoCompactControllerBase.ReloadDataEngine.run(...): Reload command failed!", ex);
                        }
                    }
                }
                if (controller.hasToCheckBootStatusAfterSave()) {
                    controller.checkBootStatus();
                }
                controller.queryUnitCtrlData();
            } else {
                // When switching to the port fails, none of the reload commands, the boot check or
                // the control data query run.
                reloadOk = false;
                AbstractUfoCompactControllerBase.LOGGER
                        .error("AbstractUfoCompactControllerBase.ReloadDataEngine.run(...): Commands for reloading data will NOT be executed!");
            }
        } finally {
            // The lock is released in finally, so a runtime failure in switchTo or in the queries
            // does not leave the port locked for polling.
            reentrantLock.unlock();
        }
        // The success status text is shown only if the reload worked; the reload steps below
        // run whichever branch was taken above.
        if (reloadOk) {
            controller.setStatusLineText(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.success.load"),
                    USW30Frame.StatusLineSeverity.SEV_INFO);
        }

        // Parameters are loaded and the GUI is rebuilt even after a failed reload, and polling is
        // unblocked only after the modified flag has been cleared.
        controller.loadAllParameters();
        GuiEnDisabler.getInstance().update();

        InvocationUtility.invokeASAP(new RevertActionTask(controller));

        controller.initGUIComponents();
        controller.setChannelUnitModified(false);
        controller.setBlockTimerThread(false);

        CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());

        controller.portFrame.selectTab(tabIndex);
    }
}
