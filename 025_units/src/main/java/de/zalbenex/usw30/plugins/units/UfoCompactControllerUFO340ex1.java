package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Controller für das UFO Compact Modul vom Typ UFO 340ex1
 */
public class UfoCompactControllerUFO340ex1 extends UfoCompactControllerUFO340
{

	/**
	 * Version string for this module type; the ex2 subclass returns its own.
	 */
	public String getVersion() {
		return "1.11";
	}

	public void initPortFrame() {

		// Once the frame exists, the call returns early so the listeners are not registered a
		// second time.
		if (unitFrame != null) {
			return;
		}

		// Erzeuge erstmal den Rahmen
		super.initPortFrame();

		// Registering needs the twin panels that super.initPortFrame() has just created, so it
		// must come after that call.
		registerListeners(GUIElement.TWIN.A.getIndex());
		registerListeners(GUIElement.TWIN.B.getIndex());
	}

	public void initGUIComponents() {

		super.initGUIComponents();

		// Only twin A's input combo is restored here, from the stored inputSwitchA value.
		byte b = ((Byte) getUnit().getParameter("inputSwitchA").getValue());
		unitFrame.getTwinPanel(GUIElement.TWIN.A.getIndex()).setEingangBGroup(b);

	}

	/**
	 * Zerlegt den Wert des Eingangsschalters in die Einstellungen für Twin A
	 * und Twin B.
	 * 
	 * 2 ergibt A=0, B=1; 3 ergibt A=1, B=1; sonst A=0, B=0
	 * 
	 * @param twin
	 *            der Wert des Eingangsschalters
	 */
	protected void parseInputSwitch(byte twin) {

		int indexa = 0;
		int indexb = 0;

		switch (twin) {
		case 2:
			indexa = 0;
			indexb = 1;
			break;
		case 3:
			indexa = 1;
			indexb = 1;
			break;
		default:
			indexa = 0;
			indexb = 0;
		}

		getUnit().getParameter("inputSwitchA").setValue((byte) indexa);
		getUnit().getParameter("inputSwitchB").setValue((byte) indexb);

	}

	/**
	 * Meldet den Listener für die Eingangsauswahl eines Twins an.
	 * 
	 * @param twin
	 *            Index des Twins
	 */
	private void registerListeners(int twin) {

		unitFrame.getTwinPanel(twin).getEingangBGroup().setActionListener(new InputSwitchActionListener(this));

	}

	/**
	 * Überträgt die Eingangsauswahl eines Twins an das Gerät.
	 * 
	 * @param twin
	 *            Index des Twins
	 */
	protected void handleInputSwitch(int twin) {

		String twinName = GUIElement.TWIN.getTwinForIndex(twin).getName();

		// The selection is stored under "inputSwitchA" or "inputSwitchB", depending on the twin's
		// name.
		byte index = (byte) unitFrame.getTwinPanel(twin).getEingangBGroup().getSelection();

		getUnit().getParameter("inputSwitch" + twinName).setValue(index);

		// Both values are read after the store, so the last frame byte reflects the new state of
		// both twins.
		byte A = ((Byte) getUnit().getParameter("inputSwitchA").getValue()).byteValue();
		byte B = ((Byte) getUnit().getParameter("inputSwitchB").getValue()).byteValue();

		byte p = (getUnit().getParameter("inputSwitch" + twinName).getUfoParam());
		// The last byte is A + B + 1. For example, A=0 and B=0 sends 1, and A=1 and B=1 sends 3.
		// Byte 4 is the device code of the changed twin's parameter.
		final byte[] transferData = new byte[] { 1,
				0, 13, 3, p,
				0, (byte) (A + B + 1) };
		transferData(IPlugin.TransferMode.WRITE, transferData, true);

		// Bei A=1 und B=0 die Auswahl des anderen Twins anpassen
		if (A == 1 && B == 0) {
			// Changing twin A sets B's combo to index 1. Changing twin B sets A's combo to index
			// 0. The other twin is sent here: its combo's listener would act on the selected tab.
			if (twin == GUIElement.TWIN.A.getIndex()) {
				unitFrame.getTwinPanel(GUIElement.TWIN.B.getIndex()).getEingangBGroup().setSelection(false,
						(byte) 1);
				handleInputSwitch(GUIElement.TWIN.B.getIndex());
			} else {
				unitFrame.getTwinPanel(GUIElement.TWIN.A.getIndex()).getEingangBGroup().setSelection(false,
						(byte) 0);
				handleInputSwitch(GUIElement.TWIN.A.getIndex());
			}
		}
	}


	protected void setElementVisibility(int index) {
		super.setElementVisibility(index);

		// Only twin A's input combo is enabled. Twin B's keeps whatever the base class set.
		if (index == GUIElement.TWIN.A.getIndex()) {

			// Enable Input Switch
			unitFrame.getTwinPanel(GUIElement.TWIN.A.getIndex()).getEingangBGroup().setEnabled(
					true);
		}
	}

	@Override
	public int getNumberOfUploadAllSteps() {
		// Adds one step for the input switch write. This must match the extra dpb.step() in
		// uploadAllData2Unit.
		return super.getNumberOfUploadAllSteps() + 1;
	}

	@Override
	public void uploadAllData2Unit(DefaultProgressDialog dpb) {

		// The input switch goes out before the inherited steps. Its frame carries A + B + 1, so it
		// covers both twins.
		handleInputSwitch(GUIElement.TWIN.A.getIndex());
		dpb.step();

		super.uploadAllData2Unit(dpb);
	}

}
