/*
 * Links a scroll cover panel view to two parameters: a status byte that turns the panel on or off,
 * and a layout integer that packs four cover selections. The constructor builds the view and
 * attaches a status listener plus one listener shared by all four cover combo boxes. Setting the
 * status also refreshes whether those combo boxes are enabled. After dispose every reference is
 * null, so no other call may follow it.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.gui.view.ScrollCoverPanelView;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import javax.swing.JPanel;

/**
 * Controller for ScrollCoverPanelView.
 * 
 */
public class ScrollCoverPanelController
{

    AbstractUfoCompactControllerBase controllerBase;
    ScrollCoverPanelView view;

    Parameter statusParameter;
    Parameter layoutParameter;

    public ScrollCoverPanelController(AbstractUfoCompactControllerBase controllerBase)
    {
        this.controllerBase = controllerBase;
        view = new ScrollCoverPanelView();

        view.setStatusListener(new ScrollCoverStatusListener(this));

        ScrollCoverActionListener layoutCombosListener = new ScrollCoverActionListener(this);

        view.setTopCoverListener(layoutCombosListener);
        view.setLeftCoverListener(layoutCombosListener);
        view.setBottomCoverListener(layoutCombosListener);
        view.setRightCoverListener(layoutCombosListener);
    }

    public JPanel getPanel()
    {
        return view;
    }

    public void setStatusParameter(Parameter parameter)
    {
        statusParameter = parameter;
        // The parameter value must be a Byte, or the cast throws ClassCastException.
        byte status = ((Byte) statusParameter.getValue()).byteValue();

        view.setSelectedStatus(status);
        updateLayoutComboboxes();
    }

    public void setLayoutParameter(Parameter parameter)
    {
        layoutParameter = parameter;
        // One byte per cover, top in the highest byte: 0x01020304 gives top 1, left 2, bottom 3,
        // right 4. Each byte cast keeps only the low eight bits of the shifted value.
        int layout = ((Integer) layoutParameter.getValue()).intValue();

        view.setSelectedTopCover((byte) (layout >>> 24));
        view.setSelectedLeftCover((byte) (layout >> 16));
        view.setSelectedBottomCover((byte) (layout >> 8));
        view.setSelectedRightCover((byte) (layout));
    }

    /** Updates the enable'dness of the layout comboboxes. They shall only be enabled if switch is on. */
    final void updateLayoutComboboxes()
    {
        final byte status = view.getSelectedStatus();

        // Any nonzero status enables the combo boxes, and zero disables them.
        view.setEnabledLayoutComboboxes(status != 0);
    }

    public void dispose()
    {
        view.dispose();
        view = null;

        controllerBase = null;
        statusParameter = null;
        layoutParameter = null;
    }
}
