/*
 * Builds the transport stream frame of a UFO351TP controller and stores every created object back
 * on the controller. run creates and initializes the frame, then adds tabs in a fixed order (NIT
 * page, program filter, PID list, CI) and records each returned tab index on the controller.
 * TsRefreshTask later compares the selected tab against programFilterTabIndex and pidTabIndex. The
 * tab change listener is created and attached only after the CI parameters are initialized, so
 * controller.tabChangeListener stays unset until run ends.
 */
package de.zalbenex.usw30.plugins.units;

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

final class TsFrameInitTask implements Runnable
{
	TsFrameInitTask(UfoCompactControllerUFO351TP controller)
	{
		this.controller = controller;
	}

	@Override
	public final void run()
	{
		// Must be assigned first, because init, initPortFrameCommon and both tab builders all read
		// controller.mFrame.
		controller.mFrame = new UfoCompactFrameUFO351TP(controller.getUnit());
		controller.mFrame.init();
		controller.initPortFrameCommon(controller.mFrame);

		// The NIT page is added first, so its index is taken before the filter, PID and CI tabs
		// exist.
		configureNITTab();
		configureFilterTabs();

		controller.ciTabIndex = controller.mFrame.addTab("CI", controller.createCiConfigPanel());
		// The CI parameters are handed over after all tabs exist. The listener is attached last, so it is
		// absent while tabs are added. FilterRefreshTask fails with a NullPointerException if it
		// runs before this point.
		controller.initCiConfigParameters();
		controller.tabChangeListener = new TsTabChangeListener(controller);
		controller.mFrame.addTabChangeListener(controller.tabChangeListener);
	}

	/**
	 * Creates the program filter and PID list controllers, adds their panels as tabs and records
	 * both indices, which TsRefreshTask uses to leave these tabs on refresh.
	 */
	private void configureFilterTabs()
	{
		controller.programFilterController = new ProgramFilterController(controller,
																	     controller.getUnit().getDisplayName(),
																	     true,
																	     false,
																	     true,
																	     new String[0]);

		controller.programFilterController.setDisplayTwinInTooltip(false);
		// The program filter offers no CI slots here and allows at most 20 selected services.
		controller.programFilterController.setNumberOfCiSlots(0);
		controller.programFilterController.setMaxNumberOfSelectedServices(20);
		// The returned index is kept for the selected-tab check in TsRefreshTask.
		controller.programFilterTabIndex = controller.mFrame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("programfilter.title"), controller.programFilterController.getPanel());

		controller.pidListController = new PidListController(controller, 2, false, true, new String[0]);
		controller.pidTabIndex = controller.mFrame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("pid.title"), controller.pidListController.getPanel());
	}

	/**
	 * Builds the page holding the hex-format note, the transport stream and original network ID
	 * editors and the CAT operator ID panel.
	 */
	private void configureNITTab()
	{
		JPanel notePanel = new JPanel(new GridBagLayout());
		JLabel hex = new JLabel(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.hexformatstring"));

		notePanel.setBorder(BorderFactory.createTitledBorder(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.note")));

		// Recreates the label font with the same name and size but Font.PLAIN, dropping any bold
		// or italic style.
		hex.setFont(new Font(hex.getFont().getName(), Font.PLAIN, hex.getFont().getSize()));
		notePanel.add(hex, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 10, 6, 0), 0, 0));
		// An empty panel with weights 1,1 in column 1 takes all spare space, keeping the note
		// label at the top left.
		notePanel.add(new JPanel(), new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Both ID editors receive the same LOCKSTATE parameter as their last argument, next to
		// their own original, set and change-mode parameters.
		controller.firstIdentifierPanelController = new EditIdentifierPanelController(controller,
				                                                                      "Transport Stream ID",
				 														                  controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.ORIGINALTSID.getName()),
				 														                  controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SETTSID.getName()),
				 														                  controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CHANGEMODTSID.getName()),
				 														                  controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.LOCKSTATE.getName()));
		controller.secondIdentifierPanelController = new EditIdentifierPanelController(controller,
				                                                                       "Original Network ID",
				 														                   controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.ORIGINALONID.getName()),
				 														                   controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SETONID.getName()),
				 														                   controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CHANGEMODONID.getName()),
				 														                   controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.LOCKSTATE.getName()));
		controller.catOperatorIdPanelController = new CATOperatorIdPanelController(controller,
				                                                                   controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CATMODE.getName()),
				                                                                   controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CATOPERATORID.getName()));

		// Grid: row 0 holds the note across two columns, row 1 the two ID editors side by side,
		// row 2 the CAT panel in column 0, row 3 a filler.
		JPanel nitPage = new JPanel(new GridBagLayout());
		nitPage.add(notePanel, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		nitPage.add(controller.firstIdentifierPanelController.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		nitPage.add(controller.secondIdentifierPanelController.getPanel(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		nitPage.add(controller.catOperatorIdPanelController.getPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// weighty 1 lets this filler take the remaining height, so the rows above stay at the top.
		nitPage.add(new JPanel(), new GridBagConstraints(0, 3, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Stored as nitTabIndex although the title key is tab.extras.title.
		controller.nitTabIndex = controller.mFrame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("tab.extras.title"), nitPage);
	}

	private UfoCompactControllerUFO351TP controller;
}
