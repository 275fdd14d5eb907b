package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Frame;

/**
 * Verteilt die Schaltflaechen-Ereignisse: Index 0 und 1 werden im Thread-Pool ausgefuehrt (bei Index 1 wird vorher der
 * Wartecursor gesetzt), Index 2 startet den Timer und benachrichtigt den Listener.
 */
final class ButtonPressDispatcher implements AnimatedSheetableJFrame.IPressButtonListener {

	final AnimatedSheetableJFrame.IPressButtonListener listener;
	final AbstractUfoCompactControllerBase controller;

	ButtonPressDispatcher(AbstractUfoCompactControllerBase controller, AnimatedSheetableJFrame.IPressButtonListener l) {
		this.controller = controller;
		this.listener = l;
	}

	/**
	 * Fuehrt die der Schaltflaeche zugehoerige Aktion aus.
	 *
	 * @param index Index der Schaltflaeche
	 */
	@Override
	public final void buttonPressed(int index) {
		// Indexes other than 0, 1 and 2 are ignored. For 0 and 1 the listener is not called here;
		// the queued task receives this dispatcher and the index.
		if (index == 0) {
			PostSaveTask task = new PostSaveTask(this, index);
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(task);
			return;
		} else if (index == 1) {
			// Set on the calling thread before queuing, so the cursor is visible while the task is
			// pending.
			CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
			ReloadStatementsTask task = new ReloadStatementsTask(this, index);
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(task);
		} else if (index == 2) {
			// Unlike indexes 0 and 1, index 2 notifies the listener directly on the calling
			// thread, right after the timer is started.
			controller.timerController.startTimer(9001, this, 2000L, true);
			if (this.listener != null) {
				this.listener.buttonPressed(index);
			}
		}
	}

}
