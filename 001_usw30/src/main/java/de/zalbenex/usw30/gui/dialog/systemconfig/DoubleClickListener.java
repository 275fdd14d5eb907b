package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Used to handle double click events on the device list.
 */
final class DoubleClickListener
    extends MouseAdapter
    {
    /** the corresponding controller. */
    final SystemConfigController controller;

    /**
     * Create a DoubleClickListener.
     * 
     * @param _controller
     */
    DoubleClickListener(SystemConfigController _controller)
        {
        super();
        controller = _controller;
        }

    /**
     * A click count greater than 1 includes triple clicks. Only the left mouse button counts.
     */
    public final void mouseClicked(MouseEvent e)
        {
        // handle double clicks with the first button only
        if ((e.getClickCount() > 1) && (e.getButton() == MouseEvent.BUTTON1))
            {
            // connect in a background task
            ConnectSelectedTask task = new ConnectSelectedTask(this); 
            // The connect is handed to the application executor instead of running inside the
            // mouse handler.
            USW30Application.getInstance().executeRunnable(task);
            }
        }
    }
