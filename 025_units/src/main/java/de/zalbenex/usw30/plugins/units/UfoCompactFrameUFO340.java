package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.ChannelUnit;
import static de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.gui.controller.SatControl;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * UfoCompactFrame für das UFO 340 Modul mit zwei Twin-Bereichen.
 */

@SuppressWarnings("serial")
public final class UfoCompactFrameUFO340 extends AbstractUfoCompactFrameBaseV1
{

	/**
	 * Exactly two panels. getTwinPanel accepts only index 0 or 1, and after dispose any call
	 * throws NullPointerException.
	 */
	private UfoCompactFrameUFO340.TwinPanel[] twinPanels = {
			new UfoCompactFrameUFO340.TwinPanel(),
			new UfoCompactFrameUFO340.TwinPanel() };

	public UfoCompactFrameUFO340(ChannelUnit unit) {
		super(unit, false);
	}

	/**
	 * @param twin
	 *            Index des Twins
	 * @return TwinPanel
	 */
	public final UfoCompactFrameUFO340.TwinPanel getTwinPanel(int twin) {
		return twinPanels[twin];
	}

	public final void dispose() {
		super.dispose();

		// The null check turns a second dispose into a no-op. TwinPanel.dispose itself must run
		// only once.
		if (twinPanels != null) {

			// Delegate dispose to GUI Components

			twinPanels[0].dispose();

			twinPanels[1].dispose();

			twinPanels[0] = null;
			twinPanels[1] = null;
			twinPanels = null;
		}

	}


	/**
	 * Stellt den Bereich für einen Twin dar.<br>
	 * 
	 *         Es wird nicht als Komponente erzeugt, sondern stellt die
	 *         Einzelkomponenten, die für Frontend steuerungen notwendig sind,
	 *         direkt bereit.
	 */

	public static class TwinPanel

	{

		private JPanel inputPanel = new JPanel();

		private JPanel outputPanel = new JPanel();

		/**
		 * Setters select entries by index, so each array's order is the index mapping. Reordering
		 * entries changes what a stored value means.
		 */
		private UswComboGroup standardGroup = new UswComboGroup(
				RESOURCE_BUNDLE.getString("ChannelUnit.tvstandard"),
				null, new String[] { "B/G", "I", "D/K", "M" });

		private UswComboGroup videoPolGroup = new UswComboGroup(
				RESOURCE_BUNDLE.getString("ChannelUnit.videopolarization"),
				null, new String[] {
						"negativ",
						"positiv"
				});

		/**
		 * There are 41 entries. Index 0 is "max", index n from 1 to 39 is "-n", and index 40 is "min".
		 */
		private UswComboGroup pegelGroup =
			new UswComboGroup(
				RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel"),
				"",
				new String[] {
					"max", "-1", "-2", "-3", "-4", "-5", "-6", "-7",
					"-8", "-9", "-10", "-11", "-12", "-13",
					"-14", "-15", "-16", "-17", "-18", "-19",
					"-20", "-21", "-22", "-23", "-24", "-25",
					"-26", "-27", "-28", "-29", "-30", "-31",
					"-32", "-33", "-34", "-35", "-36", "-37",
					"-38", "-39", "min" });

		/**
		 * The ex2 controller replaces this list for each twin after the frame is built.
		 */
		private UswComboGroup videoDecGroup =
			new UswComboGroup(
				RESOURCE_BUNDLE.getString("ChannelUnit.videodecoder"),
				null,
				new String[] {
						RESOURCE_BUNDLE.getString("ChannelUnit.internal"),
						RESOURCE_BUNDLE.getString("ChannelUnit.external"),
						RESOURCE_BUNDLE.getString("ChannelUnit.imagegenerator.black") });

		private UswComboGroup audioDecGroup =
			new UswComboGroup(
				RESOURCE_BUNDLE.getString("ChannelUnit.audiodecoder"),
				null, new String[] {
						RESOURCE_BUNDLE.getString("ChannelUnit.internal"),
						RESOURCE_BUNDLE.getString("ChannelUnit.external") });
		private UswComboGroup hfAusgangGroup =
			new UswComboGroup(
				RESOURCE_BUNDLE.getString("ChannelUnit.hfoutput"),
				null, new String[] {
						RESOURCE_BUNDLE.getString("ChannelUnit.off"),
						RESOURCE_BUNDLE.getString("ChannelUnit.on") });

		private UswComboGroup tonTraegerbetriebsartGroup =
			new UswComboGroup(
				RESOURCE_BUNDLE.getString("ChannelUnit.soundcarrier"),
				null, new String[] { "main", "sub" });

		private UswComboGroup videoHubGroup = new UswComboGroup("Videohub", null,
				new String[] { "Vid 1", "Vid 2", "Vid 3", "Vid 4" });

		private UswComboGroup tonModusGroup =
			new UswComboGroup(
				RESOURCE_BUNDLE.getString("ChannelUnit.tone"),
				null,
				new String[] {
						RESOURCE_BUNDLE.getString("ChannelUnit.mono"),
						RESOURCE_BUNDLE.getString("ChannelUnit.stereo"),
						RESOURCE_BUNDLE.getString("ChannelUnit.2tone"),
						RESOURCE_BUNDLE.getString("ChannelUnit.auto") });

		private JLabel datenzeilenDecoderLabel =
			new JLabel(
				RESOURCE_BUNDLE.getString("ChannelUnit.datalinedecoder"));

		private JLabel datenzeilendecoderStatusLabel =
			new JLabel(
				RESOURCE_BUNDLE.getString("ChannelUnit.nosignal"));
		private UswComboGroup deemphasisGroup =
			new UswComboGroup("Deemphasis", null, new String[] { "J17  ",
					"50us", "75us" });

		private UswComboGroup volumeGroup =
			new UswComboGroup(
				RESOURCE_BUNDLE.getString("ChannelUnit.volume"),
				null,
				new String[] { "Vol 1", "Vol 2", "Vol 3", "Vol 4" });

		private UswJSpinnerGroup tonLinksFreqGroup =
			new UswJSpinnerGroup(
				RESOURCE_BUNDLE.getString("ChannelUnit.soundcarrier.left"),
				"MHz", 0.01, 5.5, 9);

		private UswJSpinnerGroup tonRechtsFreqGroup =
			new UswJSpinnerGroup(
				RESOURCE_BUNDLE.getString("ChannelUnit.soundcarrier.right"),
				"MHz", 0.01, 5.68, 9.18);

		private UswComboGroup tonTraegerTauschGroup =
			new UswComboGroup(
				RESOURCE_BUNDLE.getString("ChannelUnit.soundcarrier.change"),
				null,
				new String[] {
						RESOURCE_BUNDLE.getString("ChannelUnit.off"),
						RESOURCE_BUNDLE.getString("ChannelUnit.on") });

		/**
		 * Index 0 is input A and index 1 is input B. The controller writes this index straight into
		 * inputSwitchA or inputSwitchB.
		 */
		private UswComboGroup eingangBGroup =
			new UswComboGroup(
				RESOURCE_BUNDLE.getString("ChannelUnit.input"),
				null,
				new String[] {
						RESOURCE_BUNDLE.getString("ChannelUnit.inputA"),
						RESOURCE_BUNDLE.getString("ChannelUnit.inputB") });

		/**
		 * Initialisierungsroutine für Layout und GUI-Komponenten
		 * 
		 * @param v0
		 *            the sat view
		 * @param v1
		 *            the channel view
		 */
		public void init(SatControl.SatelliteView v0, ChannelControl.ComponentView v1) {
			// initialisiere GUI Satellitenliste
			v0.initGUI();

			// v0.initGUI() must run first, because layoutInputPanel adds the groups of v0 to the
			// panel.
			layoutInputPanel(v0);
			layoutOutputPanel(v1);

		}

		/**
		 * Layout Input Panel
		 * 
		 * @param v0
		 *            the sat view
		 */
		public void layoutInputPanel(SatControl.SatelliteView v0) {

			// Column 0 holds the input combo, satellite list and program list in rows 0 to 2. Column 1
			// holds input and ZF frequency in rows 0 and 1. Only the last row of column 0 has a bottom
			// inset.
			inputPanel.setLayout(new GridBagLayout());

			eingangBGroup.setPreferredWidth(170);

			final GridBagConstraints gridBagConstraints0 = new GridBagConstraints(
					0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);
			final GridBagConstraints gridBagConstraints1 = new GridBagConstraints(
					0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);
			final GridBagConstraints gridBagConstraints2 = new GridBagConstraints(
					0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 8, 8), 0, 0);
			final GridBagConstraints gridBagConstraints3 = new GridBagConstraints(
					1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);
			final GridBagConstraints gridBagConstraints4 = new GridBagConstraints(
					1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);

			// Weise auf anzuzeigende Komponenten zu
			inputPanel.add(eingangBGroup, gridBagConstraints0);
			inputPanel.add(v0.getSatListGroup(), gridBagConstraints1);
			inputPanel.add(v0.getProgListGroup(), gridBagConstraints2);
			inputPanel.add(v0.getInputFreqGroup(), gridBagConstraints3);
			inputPanel.add(v0.getZFFreqGroup(), gridBagConstraints4);

		}

		/**
		 * Layout für das Output Panel
		 * 
		 * @param v1
		 *            the channel view
		 */

		public void layoutOutputPanel(ChannelControl.ComponentView v1) {

			// Column 0 uses rows 0 to 6 and then row 8, so row 7 is empty there. Column 1 uses rows 0
			// to 8.
			outputPanel.setLayout(new GridBagLayout());

			final GridBagConstraints gridBagConstraints0 = new GridBagConstraints(
					0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);
			final GridBagConstraints gridBagConstraints1 = new GridBagConstraints(
					0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);
			final GridBagConstraints gridBagConstraints2 = new GridBagConstraints(
					0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);
			final GridBagConstraints gridBagConstraints3 = new GridBagConstraints(
					0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);
			final GridBagConstraints gridBagConstraints4 = new GridBagConstraints(
					0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);
			final GridBagConstraints gridBagConstraints5 = new GridBagConstraints(
					0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);
			final GridBagConstraints gridBagConstraints6 = new GridBagConstraints(
					0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);

			final GridBagConstraints gridBagConstraints7 = new GridBagConstraints(
					0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 8, 8), 0, 0);

			// Same cell as gridBagConstraints7. The label sits WEST and the status label EAST, with a
			// 33 px right inset, so both share row 8.
			final GridBagConstraints gridBagConstraints71 = new GridBagConstraints(
					0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(8, 0, 8, 33), 0, 0);

			final GridBagConstraints gridBagConstraints8 = new GridBagConstraints(
					1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);

			final GridBagConstraints gridBagConstraints9 = new GridBagConstraints(
					1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);

			final GridBagConstraints gridBagConstraints10 = new GridBagConstraints(
					1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);

			final GridBagConstraints gridBagConstraints11 = new GridBagConstraints(
					1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);

			final GridBagConstraints gridBagConstraints12 = new GridBagConstraints(
					1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);

			final GridBagConstraints gridBagConstraints13 = new GridBagConstraints(
					1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);

			final GridBagConstraints gridBagConstraints14 = new GridBagConstraints(
					1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0);

			// Only the deemphasis cell fills vertically. All others keep their preferred height.
			final GridBagConstraints gridBagConstraints15 = new GridBagConstraints(
					1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.VERTICAL, new Insets(8, 0, 0, 8), 0, 0);

			final GridBagConstraints gridBagConstraints16 = new GridBagConstraints(
					1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 0, 8, 8), 0, 0);

			// Position comes only from the constraints, so the order of these add calls does not move
			// anything.
			outputPanel.add(v1.getChannelGroup(), gridBagConstraints0);

			outputPanel.add(tonLinksFreqGroup, gridBagConstraints1);

			outputPanel.add(tonRechtsFreqGroup, gridBagConstraints2);

			outputPanel.add(videoHubGroup, gridBagConstraints3);

			outputPanel.add(standardGroup, gridBagConstraints4);

			outputPanel.add(hfAusgangGroup, gridBagConstraints5);

			outputPanel.add(tonModusGroup, gridBagConstraints6);

			// Danach die Datenzeile
			outputPanel.add(datenzeilenDecoderLabel, gridBagConstraints7);

			outputPanel.add(datenzeilendecoderStatusLabel, gridBagConstraints71);

			outputPanel.add(v1.getFrequencyGroup(), gridBagConstraints8);

			outputPanel.add(pegelGroup, gridBagConstraints9);

			outputPanel.add(videoPolGroup, gridBagConstraints10);

			outputPanel.add(videoDecGroup, gridBagConstraints11);

			outputPanel.add(audioDecGroup, gridBagConstraints12);

			outputPanel.add(volumeGroup, gridBagConstraints13);

			outputPanel.add(tonTraegerbetriebsartGroup, gridBagConstraints14);

			outputPanel.add(deemphasisGroup, gridBagConstraints15);

			outputPanel.add(tonTraegerTauschGroup, gridBagConstraints16);

		}

		/**
		 * Gibt die Audio-Decoder Combo-Liste zurück
		 * 
		 * @return the audio decoder group
		 */
		public UswComboGroup getAudioDecGroup() {
			return audioDecGroup;
		}

		/**
		 * Setzt den gewählten Eintrag in der Audio-Decoder Combo-Liste
		 * 
		 * @param index
		 *            the new audio decoder group
		 */
		public void setAudioDecGroup(byte index) {
			// Every setter in this class passes false to setSelection. The controller's cross-twin
			// update in handleInputSwitch passes true.
			audioDecGroup.setSelection(false, index);
		}

		/**
		 * Gibt die Deemphasis Combo-Liste zurück
		 * 
		 * @return the deemphasis group
		 */
		public UswComboGroup getDeemphasisGroup() {
			return deemphasisGroup;
		}

		/**
		 * Setzt den gewählten Eintrag in der Deemphasis Combo-Liste
		 * 
		 * @param index
		 *            the new deemphasis group
		 */
		public void setDeemphasisGroup(byte index) {
			deemphasisGroup.setSelection(false, index);
		}

		/**
		 * Gibt die Combo-Liste für Eingang A/B zurück
		 * 
		 * @return the eingang b group
		 */
		public UswComboGroup getEingangBGroup() {
			return eingangBGroup;
		}

		/**
		 * Setzt den gewählten Eintrag in der Combo-Liste für Eingang A/B
		 * 
		 * @param index
		 *            the new eingang b group
		 */
		public void setEingangBGroup(byte index) {
			eingangBGroup.setSelection(false, index);
		}

		/**
		 * Gibt die Hochfrequenzausgang Combo-Liste zurück
		 * 
		 * @return the hf ausgang group
		 */
		public UswComboGroup getHfAusgangGroup() {
			return hfAusgangGroup;
		}

		/**
		 * Setzt den gewählten Eintrag in der Hochfrequenzausgang Combo-Liste
		 * 
		 * @param index
		 *            the new hf ausgang group
		 */
		public void setHfAusgangGroup(byte index) {
			hfAusgangGroup.setSelection(false, index);
		}

		/**
		 * Gibt die Pegel-Combo-Liste zurück
		 * 
		 * @return the pegel group
		 */
		public UswComboGroup getPegelGroup() {
			return pegelGroup;
		}

		/**
		 * Setzt den gewählten Eintrag in der Pegel-Combo-Liste
		 * 
		 * @param index
		 *            the new pegel group
		 */
		public void setPegelGroup(byte index) {
			pegelGroup.setSelection(false, index);
		}

		/**
		 * Gibt die TV-Standard Combo-Liste zurück
		 * 
		 * @return the standard group
		 */
		public UswComboGroup getStandardGroup() {
			return standardGroup;
		}

		/**
		 * Setzt den gewählten Eintrag in der TV-Standard Combo-Liste
		 * 
		 * @param index
		 *            the new standard group
		 */
		public void setStandardGroup(byte index) {
			standardGroup.setSelection(false, index);
		}

		/**
		 * Gibt die Ton-Links Spinner zurück
		 * 
		 * @return the ton links freq group
		 */
		public UswJSpinnerGroup getTonLinksFreqGroup() {
			return tonLinksFreqGroup;
		}

		/**
		 * Setzt den gewählten Eintrag in der Ton-Links Spinnerliste
		 * 
		 * @param value
		 *            the new ton links freq group
		 */
		public void setTonLinksFreqGroup(float value) {
			tonLinksFreqGroup.setValue(false, value);
		}

		/**
		 * Gibt die Ton Mode Combo-Liste zurück
		 * 
		 * @return the ton modus group
		 */
		public UswComboGroup getTonModusGroup() {
			return tonModusGroup;
		}

		/**
		 * Setzt den gewählten Eintrag in der Ton Mode Combo
		 * 
		 * @param index
		 *            the new ton modus group
		 */
		public void setTonModusGroup(byte index) {
			tonModusGroup.setSelection(false, index);
		}

		/**
		 * Gibt die Ton Rechts Spinnerliste zurück
		 * 
		 * @return the ton rechts freq group
		 */
		public UswJSpinnerGroup getTonRechtsFreqGroup() {
			return tonRechtsFreqGroup;
		}

		/**
		 * Setzt den Wert in der Ton Rechts Spinnerliste
		 * 
		 * @param value
		 *            the new ton rechts freq group
		 */
		public void setTonRechtsFreqGroup(double value) {
			tonRechtsFreqGroup.setValue(false, (float) value);
		}

		/**
		 * Gibt die Ton Trägerbetriebart Combo-Liste zurück
		 * 
		 * @return the ton traegerbetriebsart group
		 */
		public UswComboGroup getTonTraegerbetriebsartGroup() {
			return tonTraegerbetriebsartGroup;
		}

		/**
		 * Setzt den gewählten Eintrag in der Ton Trägerbetriebart Combo-Liste
		 * 
		 * @param index
		 *            the new ton traegerbetriebsart group
		 */
		public void setTonTraegerbetriebsartGroup(byte index) {
			tonTraegerbetriebsartGroup.setSelection(false, index);
		}

		/**
		 * Gibt die ToneTrägerTausch Combo-Liste zurück
		 * 
		 * @return the ton trager tausch group
		 */
		public UswComboGroup getTonTraegerTauschGroup() {
			return tonTraegerTauschGroup;
		}

		/**
		 * Setzt den gewählten Eintrag in der ToneTrägerTausch Combo-Liste
		 * 
		 * @param index
		 *            the new ton trager tausch group
		 */
		public void setTonTraegerTauschGroup(byte index) {
			tonTraegerTauschGroup.setSelection(false, index);
		}

		/**
		 * Gibt die Videodecoder Combo-Liste zurück
		 * 
		 * @return the video dec group
		 */
		public UswComboGroup getVideoDecGroup() {
			return videoDecGroup;
		}

		/**
		 * Setzt den gewählten Eintrag in der Videodecoder Combo-Liste
		 * 
		 * @param index
		 *            the new video dec group
		 */
		public void setVideoDecGroup(byte index) {
			videoDecGroup.setSelection(false, index);
		}

		/**
		 * Gibt die Videohub Combo-Liste zurück
		 * 
		 * @return the video hub group
		 */
		public UswComboGroup getVideoHubGroup() {
			return videoHubGroup;
		}

		/**
		 * Setzt den gewählten Eintrag in der Videohub Combo-Liste
		 * 
		 * @param index
		 *            the new video hub group
		 */
		public void setVideoHubGroup(byte index) {
			videoHubGroup.setSelection(false, index);
		}

		/**
		 * Gibt die VideoPolarisation Combo-Liste zurück
		 * 
		 * @return the video pol group
		 */
		public UswComboGroup getVideoPolGroup() {
			return videoPolGroup;
		}

		/**
		 * Setzt den gewählten Eintrag in der VideoPolarisation Combo-Liste
		 * 
		 * @param index
		 *            the new video pol group
		 */
		public void setVideoPolGroup(byte index) {
			videoPolGroup.setSelection(false, index);
		}

		/**
		 * Gibt die Volume(Lautstärke) Combo-Liste zurück
		 * 
		 * @return the volume group
		 */
		public UswComboGroup getVolumeGroup() {
			return volumeGroup;
		}

		/**
		 * Setzt den gewählten Eintrag in der Volume(Lautstärke) Combo-Liste
		 * 
		 * @param index
		 *            the new volume group
		 */
		public void setVolumeGroup(byte index) {
			volumeGroup.setSelection(false, index);
		}

		/**
		 * Gibt das Panel für die Input-Komponenten zurück
		 * 
		 * @return the input panel
		 */
		public JPanel getInputPanel() {
			return inputPanel;
		}

		/**
		 * Gibt das Panel für die Output-Komponenten zurück
		 * 
		 * @return the output panel
		 */
		public JPanel getOutputPanel() {
			return outputPanel;
		}

		/**
		 * Gibt das Status-Label des Datenzeilendecoders zurück
		 * 
		 * @return the datenzeilendecoder group
		 */
		public JLabel getDatenzeilendecoderGroup() {
			return datenzeilendecoderStatusLabel;
		}

		/**
		 * Setzt den Text des Status-Labels des Datenzeilendecoders
		 * 
		 * @param index
		 *            the new datenzeilendecoder group
		 */
		public void setDatenzeilendecoderGroup(byte index) {

			// Values 0, 1 and 2 show mono, stereo and 2tone. Any other value, negative bytes included,
			// shows nosignal, which is also the label's initial text.
			switch (index) {
			case 0:
				datenzeilendecoderStatusLabel.setText(RESOURCE_BUNDLE.getString("ChannelUnit.mono") );
				break;
			case 1:
				datenzeilendecoderStatusLabel.setText(RESOURCE_BUNDLE.getString("ChannelUnit.stereo"));
				break;
			case 2:
				datenzeilendecoderStatusLabel.setText(RESOURCE_BUNDLE.getString("ChannelUnit.2tone"));
				break;
			default:
				datenzeilendecoderStatusLabel.setText(RESOURCE_BUNDLE.getString("ChannelUnit.nosignal"));
			}

		}

		/**
		 * Gibt das Label für den Datenzeilendecoder zurück
		 * 
		 * @return the datenzeilendecoder label
		 */
		public JLabel getDatenzeilenDecoderLabel() {
			return datenzeilenDecoderLabel;
		}

		/**
		 * Methode um die Resourcen der Komponenten freizugeben
		 */
		public void dispose() {

			// The panels are emptied before the groups they held are disposed. Afterwards every field
			// is null, so getters return null and a second call throws NullPointerException.
			inputPanel.removeAll();
			inputPanel.setLayout(null);

			outputPanel.removeAll();
			outputPanel.setLayout(null);

			standardGroup.dispose();

			videoPolGroup.dispose();

			pegelGroup.dispose();

			videoDecGroup.dispose();

			audioDecGroup.dispose();

			hfAusgangGroup.dispose();

			tonTraegerbetriebsartGroup.dispose();

			videoHubGroup.dispose();

			tonModusGroup.dispose();

			deemphasisGroup.dispose();

			volumeGroup.dispose();

			tonLinksFreqGroup.dispose();

			tonRechtsFreqGroup.dispose();

			tonTraegerTauschGroup.dispose();

			eingangBGroup.dispose();

			inputPanel = null;
			outputPanel = null;
			standardGroup = null;
			videoPolGroup = null;
			pegelGroup = null;
			videoDecGroup = null;
			audioDecGroup = null;
			hfAusgangGroup = null;
			tonTraegerbetriebsartGroup = null;
			videoHubGroup = null;
			tonModusGroup = null;
			// The labels are only released, since JLabel has no dispose method.
			datenzeilenDecoderLabel = null;
			datenzeilendecoderStatusLabel = null;
			deemphasisGroup = null;
			volumeGroup = null;
			tonLinksFreqGroup = null;
			tonRechtsFreqGroup = null;
			tonTraegerTauschGroup = null;
			eingangBGroup = null;

		}

	}
}
