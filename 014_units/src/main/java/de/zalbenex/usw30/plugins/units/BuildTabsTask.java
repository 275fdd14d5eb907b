/*
 * Builds the unit's window. It creates the frame, then adds an extras tab holding an info panel,
 * two identifier editors and a CAT operator ID panel, followed by the program filter, PID and CI
 * tabs. Each controller it creates is stored in a field of the owner. Other tasks in this package,
 * such as RefreshGuiTask and the save tasks, read those fields later, so this run must finish
 * before they use them. The tab change listener is attached last, once every tab exists.
 */
package de.zalbenex.usw30.plugins.units;

import static de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase.RESOURCE_BUNDLE;

import de.zalbenex.usw30.gui.controller.CATOperatorIdPanelController;
import de.zalbenex.usw30.gui.controller.EditIdentifierPanelController;
import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.gui.controller.ProgramFilterController;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.PanelTitle;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class BuildTabsTask implements Runnable {

	private UfoCompactControllerUFO333MX owner;

	BuildTabsTask(UfoCompactControllerUFO333MX owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.frame = new UfoCompactControllerUFO333MX.UfoCompactFrameUFO333MX(owner.getUnit());
		// initPortFrameCommon takes the new frame, so owner.frame has to be assigned first.
		owner.initPortFrameCommon(owner.frame);

		final JPanel ufoConfigPanel = new JPanel(new GridBagLayout());
		final JLabel ufoConfigPanelInfoLabel = new JLabel(
				RESOURCE_BUNDLE
						.getString("ChannelUnit.hexformatstring"));
		ufoConfigPanel.setBorder(BorderFactory.createTitledBorder(
				RESOURCE_BUNDLE
						.getString("ChannelUnit.note")));
		// Rebuilds the label font with the label's own font name and size but plain style, so only
		// the style changes.
		ufoConfigPanelInfoLabel.setFont(new Font(
				ufoConfigPanelInfoLabel.getFont().getName(), Font.PLAIN,
				ufoConfigPanelInfoLabel.getFont().getSize()));
		ufoConfigPanel
				.add(ufoConfigPanelInfoLabel,
						new GridBagConstraints(
								0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
								GridBagConstraints.NONE, new Insets(4,
										10, 6, 0), 0, 0));
		// An empty filler in column 1 with weight 1.0 in both directions takes all spare space,
		// which holds the info label at the top left.
		ufoConfigPanel.add(new JPanel(),
				new GridBagConstraints(
						1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(0, 0, 0,
								0), 0, 0));

		// Both identifier editors are passed the same "lockStateA" parameter as their last
		// argument.
		owner.editIdentifierPanelA =
				new EditIdentifierPanelController(
                        owner, "Transport Stream ID",
                        owner.getUnit().getParameter("originalTsId"),
                        owner.getUnit().getParameter("setTsId"),
                        owner.getUnit().getParameter("changeModeTsId"),
                        				owner.getUnit().getParameter("lockStateA"));
		owner.editIdentifierPanelB =
				new EditIdentifierPanelController(
                        owner, "Original Network ID",
                        owner.getUnit().getParameter("originalOnId"),
                        owner.getUnit().getParameter("setOnId"),
                        owner.getUnit().getParameter("changeModeOnId"),
                        				owner.getUnit().getParameter("lockStateA"));
		owner.catOperatorIdPanelController =
				new CATOperatorIdPanelController(
                        owner, owner.getUnit().getParameter("catMode"),
                        owner.getUnit().getParameter("catOperatorID"));

		// Grid of the extras tab: row 0 is the info panel spanning two columns, row 1 holds the
		// two identifier editors side by side, and row 2 has the CAT panel in column 0. Row 3 is
		// an empty panel with vertical weight 1.0 that pushes the other rows to the top.
		final JPanel extraPanel = new JPanel(new GridBagLayout());
        extraPanel.add(ufoConfigPanel, new GridBagConstraints(
                        0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 5,
                                5, 5), 0, 0));
        extraPanel.add(owner.editIdentifierPanelA.getPanel(),
                new GridBagConstraints(
                        0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 5,
                                5, 5), 0, 0));
        extraPanel.add(owner.editIdentifierPanelB.getPanel(),
                new GridBagConstraints(
                        1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 5,
                                5, 5), 0, 0));
        extraPanel.add(owner.catOperatorIdPanelController.getPanel(),
                new GridBagConstraints(
                        0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 5,
                                5, 5), 0, 0));
        extraPanel.add(new JPanel(), new GridBagConstraints(
                        0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0,
                                0), 0, 0));

        owner.frame.addTab(RESOURCE_BUNDLE.getString("tab.extras.title"), extraPanel);

		// Both titles come from twin A, one for input and one for output, and the same pair labels
		// the columns of both the program filter and the PID list.
		PanelTitle panelTitleA = owner.getUnit().getPanelTitle(GUIElement.TWIN.A, GUIElement.PANEL.INPUT);
		PanelTitle panelTitleB = owner.getUnit().getPanelTitle(GUIElement.TWIN.A, GUIElement.PANEL.OUTPUT);

		owner.programFilterController =
                new ProgramFilterController(
                        owner, owner.getUnit().getDisplayName(), true,
                        true, true, new String[] {
                                panelTitleA.getTitle(RESOURCE_BUNDLE),
                                panelTitleB.getTitle(RESOURCE_BUNDLE)});
		owner.programFilterController.setDisplayTwinInTooltip(true);
		// No CI slots are set on the filter, and twin 0 is marked as having no descrambling.
		owner.programFilterController.setNumberOfCiSlots(0);
		owner.programFilterController
				.addTwinWithNoDescrambling(0);
		owner.programFilterController
				.setMaxNumberOfSelectedServices(40);
		// Per-twin limits, one entry per twin: 20 each, which together match the overall limit of
		// 40.
		owner.programFilterController
				.setMaxNumberOfSelectedServicesForTwins(new int[] { 20, 20 });

		// programFilterTabIndex, pidTabIndex and ciTabIndex keep the indices returned by addTab.
		// UFO333MXTabChangeListener and RefreshGuiTask compare the selected tab against them.
		owner.programFilterTabIndex = owner.frame.addTab(RESOURCE_BUNDLE.getString("programfilter.title"),
				owner.programFilterController.getPanel());

		owner.pidListController = new PidListController(owner, -1, true,
				true, new String[] { panelTitleA.getTitle(RESOURCE_BUNDLE),
						panelTitleB.getTitle(RESOURCE_BUNDLE) });

		owner.pidTabIndex = owner.frame.addTab(RESOURCE_BUNDLE.getString("pid.title"),
				owner.pidListController.getPanel());

		// The CI tab title is a fixed string and is not read from RESOURCE_BUNDLE.
		owner.ciTabIndex = owner.frame.addTab("CI",
				owner.createCiConfigPanel());

		// Runs after createCiConfigPanel, which has already been evaluated as the argument to
		// addTab.
		owner.initCiConfigParameters();
		// The listener is created and attached only after all three tab indices are set, so any
		// tab change it hears can be compared against them.
		owner.tabChangeListener = new UFO333MXTabChangeListener(owner);
		owner.frame.addTabChangeListener(owner.tabChangeListener);
	}

}
