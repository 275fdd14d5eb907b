/*
 * Fills in the given controller when run: it creates the UFO 331 frame, applies the common port
 * setup to it, then appends four tabs in a fixed order (extras, program filter, PIDs, CI). Each
 * sub-controller built here is stored in a field of the controller, so later code reaches them
 * through it. The tab indices returned by addTab are stored for the program filter, PID and CI
 * tabs only. The frame must exist before anything else runs, because every later step goes through
 * controller.frame.
 */
package de.zalbenex.usw30.plugins.units;

import static de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase.RESOURCE_BUNDLE;

import de.zalbenex.usw30.gui.controller.CATOperatorIdPanelController;
import de.zalbenex.usw30.gui.controller.EditIdentifierPanelController;
import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.gui.controller.ProgramFilterController;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Builds the UFO 331 frame with its extra tabs (identifiers and CAT, program filter, PIDs, CI) on the event thread
 * and keeps their controllers and tab indices in the controller; the tab change listener comes last.
 */
final class InitTabsTask implements Runnable {

    /**
     * The controller whose fields run assigns: frame, the sub-controllers, three tab indices and
     * the tab change listener.
     */
    private final UfoCompactControllerUFO331 controller;

    InitTabsTask(UfoCompactControllerUFO331 controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Assigned first, since initPortFrameCommon and every addTab below read controller.frame.
        controller.frame = new UfoCompactControllerUFO331.UfoCompactFrameUFO331(controller.getUnit());
        controller.initPortFrameCommon(controller.frame);

        // extras: the hint on hex input, the transport stream and network IDs and the CAT operator ID
        final JPanel hintPanel = new JPanel(new GridBagLayout());
        final JLabel hintLabel = new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.hexformatstring"));
        hintPanel.setBorder(BorderFactory.createTitledBorder(RESOURCE_BUNDLE.getString("ChannelUnit.note")));
        // Builds a new font with the label's own name and size but plain style, so only the style
        // of the default font changes.
        hintLabel.setFont(new Font(hintLabel.getFont().getName(), Font.PLAIN, hintLabel.getFont().getSize()));
        // Zero weights keep the label at its natural size in the top left corner, 10 pixels in
        // from the left border.
        hintPanel.add(hintLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(4, 10, 6, 0), 0, 0));
        // This empty panel takes all spare width and height in the hint panel, so the label stays
        // at the left instead of being centred.
        hintPanel.add(new JPanel(), new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Both identifier controllers share the lockState parameter; each one gets its own
        // original, set and change-mode parameters, for example originalTsId, setTsId and
        // changeModeTsId for the transport stream ID.
        controller.identifierController1 = new EditIdentifierPanelController(controller, "Transport Stream ID",
            controller.getUnit().getParameter("originalTsId"), controller.getUnit().getParameter("setTsId"),
            controller.getUnit().getParameter("changeModeTsId"), controller.getUnit().getParameter("lockState"));
        controller.identifierController2 = new EditIdentifierPanelController(controller, "Original Network ID",
            controller.getUnit().getParameter("originalOnId"), controller.getUnit().getParameter("setOnId"),
            controller.getUnit().getParameter("changeModeOnId"), controller.getUnit().getParameter("lockState"));
        controller.catOperatorController = new CATOperatorIdPanelController(controller,
            controller.getUnit().getParameter("catMode"), controller.getUnit().getParameter("catOperatorID"));

        final JPanel extrasPanel = new JPanel(new GridBagLayout());
        // Grid of the extras tab: the hint spans both columns in row 0, the two identifier panels
        // sit side by side in row 1, and the CAT operator panel is in column 0 of row 2.
        extrasPanel.add(hintPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        extrasPanel.add(controller.identifierController1.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        extrasPanel.add(controller.identifierController2.getPanel(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        extrasPanel.add(controller.catOperatorController.getPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // the filler pushes the rows to the top
        extrasPanel.add(new JPanel(), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The index returned here is not kept, unlike the indices of the three tabs added below.
        controller.frame.addTab(RESOURCE_BUNDLE.getString("tab.extras.title"), extrasPanel);

        // one frontend: no twin column; the CI slots are set from the unit in initGUIComponentsInternal
        controller.programFilterController = new ProgramFilterController(controller, controller.getUnit().getDisplayName(),
            true, false, true);
        controller.programFilterController.setDisplayTwinInTooltip(false);
        controller.programFilterController.setNumberOfCiSlots(0);
        // Caps the number of services that can be selected in the filter at 20.
        controller.programFilterController.setMaxNumberOfSelectedServices(20);
        controller.programFilterTabIndex = controller.frame.addTab(RESOURCE_BUNDLE.getString("programfilter.title"),
            controller.programFilterController.getPanel());

        // PID list number 2, as the lists are read in setAllParameters
        controller.pidListController = new PidListController(controller, 2, false, true);
        controller.pidTabIndex = controller.frame.addTab(RESOURCE_BUNDLE.getString("pid.title"),
            controller.pidListController.getPanel());

        // The CI panel is built by the controller itself rather than by a separate sub-controller.
        controller.ciTabIndex = controller.frame.addTab("CI", controller.createCiConfigPanel());
        // Runs only after the CI panel has been created and added as a tab.
        controller.setCiConfigParameters();

        // registered after all tab indices are set, as the listener compares against them
        controller.tabChangeListener = new UFO331TabChangeListener(controller);
        // Because the listener is added last, the addTab calls above cannot fire it.
        controller.frame.addTabChangeListener(controller.tabChangeListener);
    }
}
