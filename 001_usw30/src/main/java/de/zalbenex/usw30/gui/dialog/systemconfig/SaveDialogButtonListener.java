package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;

/**
 * A callback for handling the result of the save address settings to carrier dialog.
 */
final class SaveDialogButtonListener
    implements IPressButtonListener
    {
    /** callback requested when some data has to be saved to the carrier. */
    private ISaveDataListener saveListener;

    /** Indicator if the dialog has to be closed after storing of the configuration. */
    private boolean closeAfter;
    
    /** the controller. */
    private SystemConfigController controller;

    /**
     * Create a SaveDialogButtonListener.
     * 
     * @param controller   the SystemConfigController
     */
    SaveDialogButtonListener(SystemConfigController controller, ISaveDataListener saveListener, boolean closeAfter)
        {
        // closeAfter controls whether the dialog is hidden before the discard callback runs.
        this.controller = controller;
        this.saveListener = saveListener;
        this.closeAfter = closeAfter;
        }


    // ************************************************************************
    // Public methods
    // ************************************************************************

    public final void buttonPressed(int buttonID)
        {
        // Button IDs: 0 saves, 1 discards, and any other ID cancels.
        switch (buttonID)
            {
            // Saving goes through the IP mode check. That check is then responsible for calling
            // the save listener.
            case 0:
                // store the correct values into the carrier
                controller.checkIpModesAndSave(saveListener,closeAfter);
                break;
            // When closeAfter is set, the dialog is hidden before dataDiscarded runs. For the
            // connect and test listeners, that call starts the background task.
            case 1:
                // discard the data
                if (closeAfter)
                    controller.setVisible(false);
                saveListener.dataDiscarded();
                break;
            // Any other button ID, including a closed dialog, counts as a cancel.
            default:
                // the action was canceled
                saveListener.actionCanceled();
                break;
            }
        }
    }
