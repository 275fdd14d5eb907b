/*
 * Builds an OSDPanelView and keeps at most one OSDActionListener per button in a map, which
 * guarantees one registered listener each. Setting a command replaces and unregisters the previous
 * listener. switchOffOSD unticks the on/off box and calls its listener directly. dispose
 * unregisters every button's listener before dropping the view.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.gui.view.OSDPanelView;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class OSDPanelController
{

    public OSDPanelController(AbstractUfoCompactControllerBase ufoController, boolean extendedControl, boolean withOnOffButton)
    {
        listeners = new HashMap();
        this.ufoController = ufoController;
        view = new OSDPanelView(extendedControl, withOnOffButton);
    }

    public JPanel getPanel()
    {
        return view;
    }

    /**
     * Only a literal null removes the listener. A call with no commands passes an empty array and
     * installs a listener carrying zero commands.
     */
    public void setActionCommand(OSDPanelController.Buttons type, byte[]... command)
    {
        if(command == null)
        {
            ActionListener l = (ActionListener)listeners.remove(type);
            if(l != null)
                view.removeActionListener(type, l);
        } else
        {
            OSDActionListener al = new OSDActionListener(this, command);
            // put returns the replaced listener, which then has to be detached from the view.
            ActionListener old = (ActionListener)listeners.put(type, al);
            if(old != null)
                view.removeActionListener(type, old);
            view.addActionListener(type, al);
        }
    }

    /**
     * Does nothing when the box is already unticked.
     */
    public void switchOffOSD(boolean force)
    {
        JCheckBox cb = view.getOnOffCheckBox();
        if(cb.isSelected())
        {
            cb.setSelected(false);
            ActionListener al = (ActionListener)listeners.get(OSDPanelController.Buttons.OnOff);
            if(al != null)
            {
                // The listener can tell a forced switch-off from the other case only by the
                // event's modifiers, which are 0 or 4711.
                int modifiers = force ? 0 : 4711;
                al.actionPerformed(new ActionEvent(cb, 0, "", modifiers));
            }
        }
    }

    /**
     * The loop goes through Buttons.values() so every button's listener is detached from the view,
     * not only dropped from the map.
     */
    public void dispose()
    {
        OSDPanelController.Buttons as[];
        int i = (as = OSDPanelController.Buttons.values()).length;
        for(int j = 0; j < i; j++)
        {
            OSDPanelController.Buttons button = as[j];
            ActionListener l = (ActionListener)listeners.remove(button);
            if(l != null)
                view.removeActionListener(button, l);
        }

        listeners.clear();
        view.dispose();
        view = null;
        ufoController = null;
    }

    /**
     * Keyed by Buttons, with OSDActionListener values.
     */
    private final Map listeners;
    private OSDPanelView view;
    AbstractUfoCompactControllerBase ufoController;

    public enum Buttons
    {
        Up, Left, Right, Down, Ok, Exit, Stop, OnOff;

    }
}
