/*
 * Does the NIT activation work off the button thread. Only for button index 0 does it turn on the
 * NIT for each selected channel unit, switch the network state on and save the parameters. For
 * every index it then clears the listener's unit list, finishes the progress dialog and sets the
 * status back to ready.
 */
package de.zalbenex.usw30.addons.nit.process;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.addons.nit.INITChannelUnit;

import java.util.Iterator;

/**
 * Activates the NIT on the selected channel units in the background.<br>
 */
final class ActivateNitTask implements Runnable
{
    private int buttonIndex;
    private DefaultProgressDialog progressDialog;
    private ActivateNitListener listener;

    ActivateNitTask(ActivateNitListener l, int index, DefaultProgressDialog diag)
    {
        listener = l;
        buttonIndex = index;
        progressDialog = diag;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        if (buttonIndex == 0)
        {
            try
            {
                if (listener.processListener != null)
                {
                    listener.processListener.setStateText(NITActivator.resourceBundle.getString("nit.status.activate"));
                }
                TransponderInfo tp;
                // Steps the dialog once per list entry, selected or not, so the dialog always
                // advances by the full list size.
                for (Iterator iter = listener.channelUnits.iterator(); iter.hasNext();)
                {
                    tp = (TransponderInfo) iter.next();
                    if (tp.isSelected())
                    {
                        INITChannelUnit channelUnit = NITProcessingUtility.getTPImpl(tp);
                        channelUnit.setNITActive(true, false);
                    }
                    progressDialog.step();
                }
                // Sent once after the loop, not once per unit.
                NITProcessingUtility.getUfxConnection().setNITNetworkOnOffState(1);
                NITProcessingUtility.saveNITParameters(null, null, listener.processListener);
            }
            catch (final Exception e)
            {
                // Any exception ends the loop early and is only logged; the cleanup below still
                // runs.
                NITActivator.logger.error("NITActivator.activateNIT(...): Unable to activate NIT table. Cause: " + e.getMessage());
            }
        }
        // Empties the shared list on the listener, so a second press on the same listener walks an
        // empty list.
        listener.channelUnits.clear();
        progressDialog.finish();
        if (listener.processListener != null)
        {
            listener.processListener.finishProgress();
            listener.processListener.setStateText(NITActivator.resourceBundle.getString("nit.status.ready"));
        }
    }
}
