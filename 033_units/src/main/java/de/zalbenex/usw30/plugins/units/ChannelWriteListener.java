package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Base of the listeners that write one setting of a UFM 313 channel to the unit for the channel of the selected
 * tab, on the shared thread pool.
 */
abstract class ChannelWriteListener implements ActionListener, Runnable {

    final UfoCompactControllerUFM313 controller;

    ChannelWriteListener(UfoCompactControllerUFM313 controller) {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(this);
    }

    /**
     * The tab is read when the task runs, as in the other channel writes.
     */
    @Override
    public final void run() {
        write(controller.frame.getSelectedTabIndex());
    }

    /**
     * @param tab index of the selected channel tab
     */
    abstract void write(int tab);
}
