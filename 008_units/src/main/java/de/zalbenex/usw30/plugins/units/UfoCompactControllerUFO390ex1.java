/*
 * Extends the UFO390 controller so it reports version 1.14, writes the chosen input A or B to the
 * unit parameter and the device, and turns the input choice off for some modulation selections.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.GUIElement;

public class UfoCompactControllerUFO390ex1 extends UfoCompactControllerUFO390
{

	public UfoCompactControllerUFO390ex1()
	{
		super();
	}
	@Override
	public String getVersion()
	{
		return "1.14";
	}

	// -- Eingang B Auswahl ---
	@Override
	protected void handleInputSwitch(int index)
	{
		// The twin's name is the key suffix, so each twin keeps its own inputSwitch parameter.
		String prefix = GUIElement.TWIN.getTwinForIndex(index).getName();
		byte value = (byte) this.unitFrame.getTwinPanel(index).getEingangBGroup().getSelection();
		this.getUnit().getParameter("inputSwitch" + prefix).setValue(value);
		// The stored parameter's device value is read back and sent in the write frame beside the
		// raw combo index.
		byte wert = this.getUnit().getParameter("inputSwitch" + prefix).getUfoParam();
		this
				.transferData(IPlugin.TransferMode.WRITE, new byte[]
				{
						0x01, 0x00, 0x0D, 0x03, wert, 0x00, value
				}, true);
	}

	@Override
	protected void updateEnableState(int index)
	{
		super.updateEnableState(index);
		// The base enable rules run first; this override only sets the input choice's state.
		final byte modulationSelection = (byte) this.unitFrame.getTwinPanel(index).getModulationGroup()
				.getSelection();
		// PRBS (1) und CW (2): keine Eingangsauswahl
		if (modulationSelection == 1)
		{
			this.unitFrame.getTwinPanel(index).getEingangBGroup().setEnabled(false);
		}
		else if (modulationSelection == 2)
		{
			this.unitFrame.getTwinPanel(index).getEingangBGroup().setEnabled(false);
		}
		else
		{
			// Index 0 (SAT-Signal), 3 (SAT-PRBS) or any other value leaves the input choice
			// enabled.
			this.unitFrame.getTwinPanel(index).getEingangBGroup().setEnabled(true);
		}

	}

}
