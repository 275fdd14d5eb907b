/*
 * Adds a twin B video decoder choice to the ex1 controller. initPortFrame gives twin A three
 * decoder entries and twin B two, initGUIComponents shows the stored videoDecoderB value, and
 * setElementVisibility enables twin B's combo. uploadAllData2Unit sends that choice after the
 * inherited steps, and getNumberOfUploadAllSteps adds one step to match it.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Controller für das UFO Compact Modul vom Typ UFO 340ex2
 */
public class UfoCompactControllerUFO340ex2 extends UfoCompactControllerUFO340ex1
{

	@Override
	public void initGUIComponents() {
		super.initGUIComponents();

		byte b = ((Byte) getUnit().getParameter("videoDecoderB").getValue());
		unitFrame.getTwinPanel(GUIElement.TWIN.B.getIndex()).setVideoDecGroup(b);
	}

	public String getVersion() {
		return "1.21";
	}

	public int getNumberOfUploadAllSteps() {
		return super.getNumberOfUploadAllSteps() + 1;
	}

	public void uploadAllData2Unit(DefaultProgressDialog dpd) {
		super.uploadAllData2Unit(dpd);

		// Runs after every inherited upload step; the dpd.step() below is the extra step counted
		// in getNumberOfUploadAllSteps.
		handleVideodecoder(GUIElement.TWIN.B.getIndex());
		dpd.step();
	}

	/**
	 * Überträgt die Videodecoder-Auswahl eines Twins an das Gerät.
	 * 
	 * @param index
	 *            Index des Twins
	 */
	protected void handleVideodecoder(int index) {

		String twinName = GUIElement.TWIN.getTwinForIndex(index).getName();
		// The raw combo index is both stored and sent as the last message byte, so index 1 on twin
		// B means the second entry of its two-entry list.
		byte i = (byte) unitFrame.getTwinPanel(index).getVideoDecGroup().getSelection();
		getUnit().getParameter("videoDecoder" + twinName).setValue(i);

		byte c = (getUnit().getParameter("videoDecoder" + twinName).getUfoParam());

		final byte[] nachricht = new byte[] { 1,
				0, 13, 3, c,
				0, i };
		transferData(IPlugin.TransferMode.WRITE, nachricht, true);

	}
	
	public void initPortFrame() {
		if (unitFrame != null) {

			return;
		}

		// Erzeuge erstmal den Rahmen
		super.initPortFrame();

		// Setze Lists
		unitFrame.getTwinPanel(GUIElement.TWIN.A.getIndex()).getVideoDecGroup().setComboList(
				new String[] {
						RESOURCE_BUNDLE.getString("ChannelUnit.internal"),
						RESOURCE_BUNDLE.getString("ChannelUnit.external"),
						RESOURCE_BUNDLE.getString("ChannelUnit.imagegenerator.black") });

		// Twin B has no external entry, so the same index selects different labels on A and B.
		unitFrame.getTwinPanel(GUIElement.TWIN.B.getIndex()).getVideoDecGroup().setComboList(
				new String[] {
						RESOURCE_BUNDLE.getString("ChannelUnit.internal"),
						RESOURCE_BUNDLE.getString("ChannelUnit.imagegenerator.black") });

	}

	protected void setElementVisibility(int index) {
		super.setElementVisibility(index);

		if (index == GUIElement.TWIN.B.getIndex()) {
			// Videodecoder für Twin B aktivieren
			unitFrame.getTwinPanel(GUIElement.TWIN.B.getIndex()).getVideoDecGroup().setEnabled(true);

		}
	}
}
