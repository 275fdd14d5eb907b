package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.gui.GuiEnDisabler;

final class CloseSystemTask
    implements Runnable
{
    CloseSystemTask(ApplicationMenuSheetListener listener)
    {
    }


    @Override
	public void run()
    {
        // Listeners get CLOSE_SYSTEM while the carriers still exist; the carriers are removed
        // next, and the GUI enable state is refreshed last. A system read from a demultiplexer
        // also ends its connection.
        USW30Frame.getInstance().fireSystemEvent(new SystemEvent(SystemEvent.Type.CLOSE_SYSTEM));
        ApplicationAdapter.getInstance().getCarrierCompositionController().removeAllCarriers();
        GuiEnDisabler.getInstance().update();
        if (GlobalCommManager.getInstance().isConnected()) {
            USW30Frame.getInstance().closeRemoteConnection(true);
        }
    }
}
