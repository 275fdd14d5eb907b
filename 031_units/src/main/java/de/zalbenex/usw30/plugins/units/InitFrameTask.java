/*
 * Builds the unit's tabbed frame and its three extra tabs, storing each controller and tab index
 * it creates in the controller's shared fields. The frame is created and initialised first. Then
 * comes an extras tab with a hint panel, two identifier editors and the CAT operator editor,
 * followed by the program filter tab and the PID list tab. Both table controllers get twin A's
 * input and output panel titles as labels. The tab listener is registered last, once both tab
 * indexes are set. TabSelectionListener, ApplyChangesTask and TabChangeNotifier read these fields,
 * so this task must run before any of them.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.gui.controller.CATOperatorIdPanelController;
import de.zalbenex.usw30.gui.controller.EditIdentifierPanelController;
import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.gui.controller.ProgramFilterController;
import de.zalbenex.usw30.plugins.data.GUIElement.PANEL;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.PanelTitle;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import static de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase.RESOURCE_BUNDLE;
import static de.zalbenex.usw30.plugins.units.UfoCompactParameterNamesUFO353MX.CATMODE;
import static de.zalbenex.usw30.plugins.units.UfoCompactParameterNamesUFO353MX.CATOPERATORID;
import static de.zalbenex.usw30.plugins.units.UfoCompactParameterNamesUFO353MX.CHANGEMODONID;
import static de.zalbenex.usw30.plugins.units.UfoCompactParameterNamesUFO353MX.CHANGEMODTSID;
import static de.zalbenex.usw30.plugins.units.UfoCompactParameterNamesUFO353MX.LOCKSTATE;
import static de.zalbenex.usw30.plugins.units.UfoCompactParameterNamesUFO353MX.ORIGINALONID;
import static de.zalbenex.usw30.plugins.units.UfoCompactParameterNamesUFO353MX.ORIGINALTSID;
import static de.zalbenex.usw30.plugins.units.UfoCompactParameterNamesUFO353MX.SETONID;
import static de.zalbenex.usw30.plugins.units.UfoCompactParameterNamesUFO353MX.SETTSID;

final class InitFrameTask implements Runnable {

  private UfoCompactControllerUFO353MX controller;

  InitFrameTask(UfoCompactControllerUFO353MX controller) {
    this.controller = controller;
  }

  public final void run() {
    controller.tabbedFrame = new UfoCompactFrameUFO353MX(controller.getUnit());
    // init attaches the frame's two TS priority combo models to the unit's combo groups, so it
    // must run before any code clears or fills those models.
    controller.tabbedFrame.init();
    controller.initPortFrameCommon(controller.tabbedFrame);

    // The hint label sits in column 0 with no weight, and an empty panel with weight 1 in column 1
    // takes the spare width, so the label keeps its preferred size at the top left.
    final JPanel hintPanel = new JPanel(new GridBagLayout());
    final JLabel hintLabel = new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.hexformatstring"));
    hintPanel.setBorder(BorderFactory.createTitledBorder(RESOURCE_BUNDLE.getString("ChannelUnit.note")));
    // Keeps the label's font name and size but forces the style to PLAIN.
    hintLabel.setFont(new Font(hintLabel.getFont().getName(), Font.PLAIN, hintLabel.getFont().getSize()));
    hintPanel.add(hintLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 10, 6, 0), 0, 0));
    hintPanel.add(new JPanel(), new GridBagConstraints(1, 0, 1, 1, 1, 1,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // Edits the transport stream ID from its original, set and change mode parameters, tied to
    // twin A's lock state.
    controller.inputIdentifierPanelController = new EditIdentifierPanelController(controller, "Transport Stream ID",
        controller.getUnit().getParameter(ORIGINALTSID.getName()),
        controller.getUnit().getParameter(SETTSID.getName()),
        controller.getUnit().getParameter(CHANGEMODTSID.getName()),
        controller.getUnit().getParameter(LOCKSTATE.getName(TWIN.A.getName())));

    // Edits the original network ID the same way, also tied to twin A's lock state.
    controller.outputIdentifierPanelController = new EditIdentifierPanelController(controller, "Original Network ID",
        controller.getUnit().getParameter(ORIGINALONID.getName()),
        controller.getUnit().getParameter(SETONID.getName()),
        controller.getUnit().getParameter(CHANGEMODONID.getName()),
        controller.getUnit().getParameter(LOCKSTATE.getName(TWIN.A.getName())));

    controller.catOperatorIdPanelController = new CATOperatorIdPanelController(controller,
        controller.getUnit().getParameter(CATMODE.getName()),
        controller.getUnit().getParameter(CATOPERATORID.getName()));


    // Extras layout: the hint spans both columns in row 0, the two identifier editors sit side by
    // side in row 1, and the CAT editor is in row 2, column 0. A filler with both weights 1 in row
    // 3 pushes every row to the top.
    final JPanel extrasPanel = new JPanel(new GridBagLayout());
    extrasPanel.add(hintPanel, new GridBagConstraints(0, 0, 2, 1, 1, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    extrasPanel.add(controller.inputIdentifierPanelController.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    extrasPanel.add(controller.outputIdentifierPanelController.getPanel(), new GridBagConstraints(1, 1, 1, 1, 1, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    extrasPanel.add(controller.catOperatorIdPanelController.getPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    extrasPanel.add(new JPanel(), new GridBagConstraints(0, 3, 2, 1, 1, 1,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // The extras tab is added before the two table tabs, and its index is not kept.
    controller.tabbedFrame.addTab(RESOURCE_BUNDLE.getString("tab.extras.title"), extrasPanel);

    final PanelTitle inTitle = controller.getUnit().getPanelTitle(TWIN.A, PANEL.INPUT);
    final PanelTitle outTitle = controller.getUnit().getPanelTitle(TWIN.A, PANEL.OUTPUT);

    controller.programFilterController = new ProgramFilterController(controller, controller.getUnit().getDisplayName(), false, true, true,
        new String[]{inTitle.getTitle(RESOURCE_BUNDLE), outTitle.getTitle(RESOURCE_BUNDLE)});
    controller.programFilterController.setDisplayTwinInTooltip(true);
    // No CI slots and no descrambling on twin 0.
    controller.programFilterController.setNumberOfCiSlots(0);
    controller.programFilterController.addTwinWithNoDescrambling(0);
    // At most 40 selected services overall and 20 per twin, so the two twins together can reach
    // the overall limit.
    controller.programFilterController.setMaxNumberOfSelectedServices(40);
    controller.programFilterController.setMaxNumberOfSelectedServicesForTwins(new int[]{20, 20});

    // addTab returns the new tab's index. The tab listener and ApplyChangesTask compare the
    // selected index against this field.
    controller.programFilterTabIndex = controller.tabbedFrame.addTab(RESOURCE_BUNDLE.getString("programfilter.title"), controller.programFilterController.getPanel());

    controller.pidListController = new PidListController(controller, -1, true, true,
        new String[]{inTitle.getTitle(RESOURCE_BUNDLE), outTitle.getTitle(RESOURCE_BUNDLE)});

    controller.pidTabIndex = controller.tabbedFrame.addTab(RESOURCE_BUNDLE.getString("pid.title"), controller.pidListController.getPanel());

    // The listener is kept on the controller so that TabChangeNotifier can call it directly.
    controller.tabChangeListener = new TabSelectionListener(controller);
    controller.tabbedFrame.addTabChangeListener(controller.tabChangeListener);

  }
}
