/*
 * Builds the controller's UI objects in a fixed order: the CI config panel controller, one RDS
 * panel controller per twin, then the frame, whose init call receives both, and finally the
 * tooltips, tab actions, CI config parameters and a tab change listener. The panel, the RDS
 * controllers, the frame and the listener are all stored in fields of the shared controller.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.gui.controller.CIConfigPanelController;
import de.zalbenex.usw30.gui.controller.RDSPanelController;
import de.zalbenex.usw30.plugins.data.GUIElement;

final class ControllerPanelSetupTask implements Runnable
{
	
	private UfoCompactControllerUFO313 controller;
	
	
	
	
	
	
	

	ControllerPanelSetupTask(final UfoCompactControllerUFO313 controller)
	{
		this.controller = controller;
	}
	
	
	
	@Override
	public final void run()
	{
		
		// Assigned before the frame is built because frame.init below is given this panel.
		this.controller.ciConfigPanel = new CIConfigPanelController (this.controller, 2, true, false, AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.octo"));
		
		
		//------------------------------------------------------------------------
		// Before we build the frame, we setup the RDS controllers:
		//------------------------------------------------------------------------
		RDSPanelController rdsTemp;
		// Loops over twin indices from 0 to the multiplicity minus one. Each controller binds to
		// parameters named by base name plus that twin's name, such as RDSSTATE followed by the
		// name of twin 0, and is stored under that twin.
		for (int i = 0; i < this.controller.getUnit().getTwinType().getMultiplicity(); i++)
		{
			rdsTemp = new RDSPanelController (this.controller, null, null);
			rdsTemp.setStatusParameter ( this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.RDSSTATE + GUIElement.TWIN.getTwinForIndex (i).getName()) );
			rdsTemp.setTextParameter ( this.controller.getUnit().getParameter ( UfoCompactParameterNamesUFO313.RDSPROGRAMSERVICENAMEUSER + GUIElement.TWIN.getTwinForIndex (i).getName()) );
			
			this.controller.rdsControllers.put (GUIElement.TWIN.getTwinForIndex (i), rdsTemp);
		}
		
		//------------------------------------------------------------------------
		// We create and initialize the frame for the UfoCompact object
		//------------------------------------------------------------------------
		this.controller.frame = new UfoCompactFrameUFO313 (this.controller.getUnit());
		this.controller.frame.init ( this.controller.ciConfigPanel, this.controller.rdsControllers );
		this.controller.initPortFrameCommon (this.controller.frame);
		
		//----------------------------------------------------------------
		// Finally we init the action listeners for the general tooltips
		// and for the tabs:
		//----------------------------------------------------------------
		this.controller.updateFrontendComboTooltips();
		
		this.controller.initStreamTabActions();
		this.controller.initOutputTabActions();
		this.controller.initExtrasTabActions();
		
		this.controller.initCiConfigParameters();
		
		// Registered last, once the frame exists and its tab actions are set up; the listener is
		// kept on the controller as well as added to the frame.
		this.controller.tabChangeListener = new CiTabChangeListener (this.controller);
		this.controller.frame.addTabChangeListener (this.controller.tabChangeListener);
	}
	
}
