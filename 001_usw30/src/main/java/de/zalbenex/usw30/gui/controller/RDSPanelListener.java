/*
 * On an action, sends the view's selected status to the channel unit only when it differs from the
 * parameter's current byte, then refreshes the controller's enable state.
 */
package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RDSPanelListener implements ActionListener
{
    private RDSPanelController controller;

    RDSPanelListener(RDSPanelController controller)
    {
        super();
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // With no status parameter bound, nothing is sent and the enable state is not refreshed
        // either.
        if (controller.statusParameter == null)
        {
            return;
        }

        // check first, that something is different.
        int  state  = controller.view.getSelectedStatus();

        final Byte oldValue = controller.statusParameter.getByteValue();
        // A null old value also skips the transfer; e.g. old 1 and selected 1 send nothing, old 1
        // and selected 0 send 0.
        if (oldValue != null && oldValue.intValue() != state)
        {
            controller.statusParameter.setValue(state);
            controller.statusParameter.transferToChannelUnit(controller.ufoController);
        }

        controller.updateEnableState();
    }
}
