/*
 * Dispatches port popup commands by matching each action command to one task, handing that task to
 * executeRunnable and then repainting the port view. Reload is matched by the fixed string
 * POPUP_RELOAD. Delete, properties, copy and paste are matched by their localized resource
 * strings, and any other command goes unchanged to PortPopupCommandTask.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PortPopupActionListener implements ActionListener
{
    /**
     * Package-private because the popup task classes read it to reach the port controller.
     */
    final PortPopupMenuController controller;

    private PortPopupActionListener(PortPopupMenuController controller, byte unused)
    {
        this.controller = controller;
    }

    PortPopupActionListener(PortPopupMenuController controller)
    {
        this(controller, (byte) 0);
    }

    public final void actionPerformed(ActionEvent event)
    {
        Runnable task = null;
        String command = event.getActionCommand();

        if ("POPUP_RELOAD".equals(command))
        {
            task = new PortPopupReloadTask(this);
            USW30Application.getInstance().executeRunnable(task);
        } else if (command.equals(PortPopupMenuController.resourceBundle.getString("portpopup.delete"))) {
            task = new PortPopupDeleteTask(this);
            USW30Application.getInstance().executeRunnable(task);
        } else if (command.equals(PortPopupMenuController.resourceBundle.getString("portpopup.properties"))) {
            task = new PortPopupPropertiesTask(this);
            USW30Application.getInstance().executeRunnable(task);
        } else if (command.equals(PortPopupMenuController.resourceBundle.getString("portpopup.copy"))) {
            task = new PortPopupCopyTask(this);
            USW30Application.getInstance().executeRunnable(task);
        } else if (command.equals(PortPopupMenuController.resourceBundle.getString("portpopup.paste"))) {
            task = new PortPopupPasteTask(this);
            USW30Application.getInstance().executeRunnable(task);
        } else {
            task = new PortPopupCommandTask(this, command);
            USW30Application.getInstance().executeRunnable(task);
        }

        // Runs for every command once the task has been handed to executeRunnable.
        this.controller.portController.getView().repaint();
    }
}
