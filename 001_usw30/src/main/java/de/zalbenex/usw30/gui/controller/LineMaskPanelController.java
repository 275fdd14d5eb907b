/*
 * Connects a LineMaskPanelView to one status and two layout Parameters that hold Byte values. The
 * setters store a parameter and push its value into the view. The layout controls are enabled only
 * while the status is nonzero and the panel itself is enabled. The view's listeners get this
 * controller in the constructor.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.gui.view.LineMaskPanelView;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import javax.swing.JPanel;

public class LineMaskPanelController
{
    AbstractUfoCompactControllerBase ufoController;
    LineMaskPanelView view;
    Parameter statusParameter;
    Parameter layoutParameter;
    Parameter layoutParameter2;

    public LineMaskPanelController(AbstractUfoCompactControllerBase ufoController)
    {
        this.ufoController = ufoController;
        view = new LineMaskPanelView();
        view.setStatusListener(new LineMaskStatusListener(this));
        view.setLayoutListener(new LineMaskLayoutListener(this));
    }

    public JPanel getPanel()
    {
        return view;
    }

    public void setStatusParameter(Parameter statusParameter)
    {
        this.statusParameter = statusParameter;
        // The value must be a Byte. A status of 0 disables the layout controls, and any other
        // value enables them.
        byte status = ((Byte)this.statusParameter.getValue()).byteValue();
        view.setCurrentStatus(status);
        boolean layoutEnabled = status != 0;
        view.setLayoutEnabled(layoutEnabled);
    }

    public void setLayoutParameters(Parameter layoutParameter, Parameter layoutParameter2)
    {
        this.layoutParameter = layoutParameter;
        this.layoutParameter2 = layoutParameter2;
        // Both values must be Bytes and reach the view as one pair.
        byte layout1 = ((Byte)this.layoutParameter.getValue()).byteValue();
        byte layout2 = ((Byte)this.layoutParameter2.getValue()).byteValue();
        view.setCurrentLayout(layout1, layout2);
    }

    public void setEnabled(boolean enabled)
    {
        // Before setStatusParameter the status counts as 0, so the layout stays disabled even when
        // enabled is true.
        byte status = 0;
        if(statusParameter != null)
            status = ((Byte)statusParameter.getValue()).byteValue();
        view.setStatusEnabled(enabled);
        view.setLayoutEnabled(enabled && status != 0);
    }

    /**
     * After dispose every field is null.
     */
    public void dispose()
    {
        view.dispose();
        view = null;
        ufoController = null;
        statusParameter = null;
        layoutParameter = null;
        layoutParameter2 = null;
    }
}
