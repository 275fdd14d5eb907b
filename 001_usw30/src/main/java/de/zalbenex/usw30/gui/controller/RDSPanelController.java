/*
 * Binds a status parameter and a text parameter to an RDSPanelView and keeps the panel's enabled
 * and editable state in step with them. The setters copy each parameter's value into the view, and
 * setting the status or the enabled flag recomputes the state through updateEnableState. The
 * constructor wires listeners that receive this controller, and storeText writes the view's text
 * back through the ufo controller. dispose nulls the view and the parameters, so the view-using
 * methods need the setters to be called again on a new instance.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.gui.view.RDSPanelView;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

public class RDSPanelController {
	
	AbstractUfoCompactControllerBase ufoController;
	RDSPanelView view;
	
	Parameter statusParameter;
	Parameter textParameter;
	
	private boolean enabled = true;
	
	
	public RDSPanelController(AbstractUfoCompactControllerBase ufoController, String[] statusLabels, Integer statusEditIndex)  {
		this.ufoController = ufoController;
		view = new RDSPanelView(statusLabels, statusEditIndex);

		view.setStatusListener(new RDSPanelListener(this));
		view.setTextFocusListener(new RDSPanelFocusListener(this));
	}
	
	
	public RDSPanelView getView() {
		return view;
	}

	
	public void setStatusParameter(Parameter statusParameter) {
		this.statusParameter = statusParameter;
		// The parameter value must hold a Byte, since an Object cast to byte unboxes and would
		// otherwise throw ClassCastException.
		byte statusIndex = (byte)statusParameter.getValue();
		view.setSelectedStatus(statusIndex);

		updateEnableState();
	}
	
	
	public void setTextParameter(Parameter textParameter) {
		this.textParameter = textParameter;
		String text = (String)textParameter.getValue();
		view.setText(text);
	}
	
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		updateEnableState();
	}
	
	
	final void updateEnableState() {
		
		view.setEnabledStatusGroup(enabled);
		view.setEnabledTextGroup(enabled);
		
		// With a status edit index of 2, for example, the text becomes editable only while the
		// panel is enabled and status 2 is selected.
		boolean enableDesc = (enabled && (view.getSelectedStatus() == view.getStatusEditIndex()));
		view.setEditableTextGroup(enableDesc);
	}

	
	public void dispose() {
		view.dispose();
		view = null;
		ufoController = null;
		
		statusParameter = null;
		textParameter = null;
		
		enabled = true;
	}
	
	public void handleActionsOfAllGUIElements() {
		// The listeners are called with null events, so they must not read the event.
		view.getStatusListener().actionPerformed(null);
		view.getTextFocusListener().focusLost(null);
	}
	
	public void updateGuiValues() {
		// Both setStatusParameter and setTextParameter must have run before this, as it re-reads
		// the stored parameters.
		setStatusParameter(statusParameter);
		setTextParameter(textParameter);
	}
	
	/**
	 * Stores the text of the view into the text parameter and transfers it to the channel unit, if
	 * it differs from the parameter's value, trailing blanks of both aside (the unit pads it with
	 * blanks).
	 */
	static void storeText(RDSPanelController controller) {
		// Trailing blanks are ignored in the comparison, so "ABC  " against a stored "ABC" causes
		// no transfer.
		if (controller.textParameter != null
				&& !controller.view.getText().stripTrailing().equals(((String)controller.textParameter.getValue()).stripTrailing())) {
			String text = controller.view.getText();
			controller.textParameter.setValue(text);
			controller.textParameter.transferToChannelUnit(controller.ufoController);
		}
	}

}
