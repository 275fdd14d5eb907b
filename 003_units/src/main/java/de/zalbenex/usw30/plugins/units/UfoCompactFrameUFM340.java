/*
 * Builds the Swing panels for a unit with two twins, A and B, and exposes each control group
 * through getters. Each twin's frequency spinner and channel combo are taken from its
 * ChannelControl view. The button groups, combos and info groups are created here. The constructor
 * creates every group for both twins before building any panel, because the panel builders only
 * read the fields the group builders fill. Twin B's frequency, channel, output level and TV
 * standard controls are disabled, so only twin A's copies can be edited. dispose drops every group
 * reference before handing over to the base class.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswButtonGroup;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswInfoGroup;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Class is created to react the UFM340 specific.
 */
public class UfoCompactFrameUFM340 extends AbstractUfoCompactFrameBaseV1 {
	/**
	 * Input and picture-generator button groups per twin, assigned in createInputGroups.
	 */
	private UswButtonGroup refInputSwitchTwinA;
	private UswButtonGroup refInputSwitchTwinB;
	private UswButtonGroup refInputPictureGeneratorTwinA;
	private UswButtonGroup refInputPictureGeneratorTwinB;

	private UswComboGroup outputTvStandardTwinA;
	private UswComboGroup outputTvStandardTwinB;

	/**
	 * Frequency spinners and channel combos are not built here; the constructor copies them from
	 * the ChannelControl views.
	 */
	private UswJSpinnerGroup outputFrequenzTwinA;
	private UswJSpinnerGroup outputFrequenzTwinB;

	private UswComboGroup refOutputChannelTwinA;
	private UswComboGroup refOutputChannelTwinB;

	private UswComboGroup outputPegelTwinA;
	private UswComboGroup outputPegelTwinB;

	private UswComboGroup outputTonModeSwitchA;
	private UswComboGroup outputTonModeSwitchB;

	private UswComboGroup outputHfTwinA;
	private UswComboGroup outputHfTwinB;

	private UswInfoGroup outputDatenzeilendecoderTwinA;
	private UswInfoGroup outputDatenzeilendecoderTwinB;

	/**
	 * Frequency bounds and step: (855.25 - 111.25) / 0.25 = 2976 steps, so the range holds 2977
	 * values.
	 */
	public static final float MINIMUM_FREQUENCY = 111.25F;
	public static final float MAXIMUM_FREQUENCY = 855.25F;
	public static final float STEP_FREQUENCY = 0.25F;

	/**
	 * Constructor of the class.
	 * 
	 * @param parent {@link ChannelUnit}The {@link ChannelUnit}which is
	 *            showing.
	 * @param controller {@link ChannelControl}Array of {@link ChannelControl}
	 *            which show the state of the {@link ChannelUnit}.
	 */
	public UfoCompactFrameUFM340(ChannelUnit parent, ChannelControl[] controller) {
		super(parent, false);

		// The controller array is indexed by twin index, so it needs an entry at both A's and B's
		// index, otherwise indexing throws ArrayIndexOutOfBoundsException.
		this.outputFrequenzTwinA = controller[GUIElement.TWIN.A.getIndex()].getView().getFrequencyGroup();
		this.refOutputChannelTwinA = controller[GUIElement.TWIN.A.getIndex()].getView().getChannelGroup();

		this.outputFrequenzTwinB = controller[GUIElement.TWIN.B.getIndex()].getView().getFrequencyGroup();
		// Twin B's frequency and channel stay read-only; its values are not meant to be set
		// directly on this frame.
		this.outputFrequenzTwinB.setEnabled(false);
		this.refOutputChannelTwinB = controller[GUIElement.TWIN.B.getIndex()].getView().getChannelGroup();
		this.refOutputChannelTwinB.setEnabled(false);

		// Groups must exist before the panels are built: createInputPanel and createOutputPanel
		// add whatever the fields hold, and before these calls they are still null.
		createInputGroups(GUIElement.TWIN.A.getIndex());
		createInputGroups(GUIElement.TWIN.B.getIndex());

		createOutputGroups(GUIElement.TWIN.A.getIndex());
		createOutputGroups(GUIElement.TWIN.B.getIndex());

		JPanel inputPanelA = createInputPanel(GUIElement.TWIN.A.getIndex());
		JPanel inputPanelB = createInputPanel(GUIElement.TWIN.B.getIndex());
		JPanel outputPanelA = createOutputPanel(GUIElement.TWIN.A.getIndex());
		JPanel outputPanelB = createOutputPanel(GUIElement.TWIN.B.getIndex());

		// The second and fifth slots are passed as null, so each twin gets only an input panel and
		// an output panel.
		setGUIElements(inputPanelA, null, outputPanelA, inputPanelB, null, outputPanelB);
	}

	/**
	 * For an index that is neither A nor B, both groups are built and then dropped, and no field
	 * changes.
	 */
	private void createInputGroups(int twin) {
		// Button order sets the choice order: internal first, then external; for the picture
		// generator, colour first, then black.
		UswButtonGroup groupInputSwitch = new UswButtonGroup(RESOURCE_BUNDLE.getString("ChannelUnit.input"), false,
				new String[] { RESOURCE_BUNDLE.getString("ChannelUnit.internal"),
						RESOURCE_BUNDLE.getString("ChannelUnit.external") });
		UswButtonGroup groupInputPictureGen = new UswButtonGroup(
				RESOURCE_BUNDLE.getString("ChannelUnit.imagegenerator"), false,
				new String[] { RESOURCE_BUNDLE.getString("ChannelUnit.imagegenerator.color"),
						RESOURCE_BUNDLE.getString("ChannelUnit.imagegenerator.black") });
		if (twin == GUIElement.TWIN.A.getIndex()) {
			this.refInputSwitchTwinA = groupInputSwitch;
			this.refInputPictureGeneratorTwinA = groupInputPictureGen;
		}
		else if (twin == GUIElement.TWIN.B.getIndex()) {
			this.refInputSwitchTwinB = groupInputSwitch;
			this.refInputPictureGeneratorTwinB = groupInputPictureGen;
		}
	}

	/**
	 * Reads the groups createInputGroups stored for this twin; for any other index both stay null.
	 */
	private JPanel createInputPanel(int twin) {
		UswButtonGroup inputSwitchGroup = null;
		UswButtonGroup pictureGeneratorGroup = null;
		if (twin == GUIElement.TWIN.A.getIndex()) {
			inputSwitchGroup = this.refInputSwitchTwinA;
			pictureGeneratorGroup = this.refInputPictureGeneratorTwinA;
		}
		else if (twin == GUIElement.TWIN.B.getIndex()) {
			inputSwitchGroup = this.refInputSwitchTwinB;
			pictureGeneratorGroup = this.refInputPictureGeneratorTwinB;
		}
		JPanel panel = new JPanel(new GridBagLayout());
		// Both groups sit in row 2, at grid columns 0 and 2. Nothing occupies column 1, and each
		// group gets a 10-pixel left inset.
		panel.add(inputSwitchGroup, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
		panel.add(pictureGeneratorGroup, new GridBagConstraints(2, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
		return panel;
	}

	private void createOutputGroups(int twin) {
		// Entry order sets each combo's index order. The level list has 41 entries: index 0 is
		// "max", indices 1 to 39 are "-1" to "-39", and index 40 is "min". For example, index 5
		// shows "-5".
		UswComboGroup comboTv = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.tvstandard"), null,
				new String[] { "B/G", "I", "D/K", "M" });
		UswComboGroup comboPegel = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel"), "",
				new String[] { "max", "-1", "-2", "-3", "-4", "-5", "-6", "-7", "-8", "-9", "-10", "-11", "-12", "-13",
						"-14", "-15", "-16", "-17", "-18", "-19", "-20", "-21", "-22", "-23", "-24", "-25", "-26",
						"-27", "-28", "-29", "-30", "-31", "-32", "-33", "-34", "-35", "-36", "-37", "-38", "-39",
						"min" });
		UswComboGroup comboTon = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.tone"), null,
				new String[] { RESOURCE_BUNDLE.getString("ChannelUnit.mono"),
						RESOURCE_BUNDLE.getString("ChannelUnit.stereo"), RESOURCE_BUNDLE.getString("ChannelUnit.2tone"),
						RESOURCE_BUNDLE.getString("ChannelUnit.auto") });
		UswComboGroup combohfoutput = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.hfoutput"), null,
				new String[] { RESOURCE_BUNDLE.getString("ChannelUnit.off"), RESOURCE_BUNDLE.getString("ChannelUnit.on") });
		UswInfoGroup infoDL = new UswInfoGroup(RESOURCE_BUNDLE.getString("ChannelUnit.datalinedecoder"),
				RESOURCE_BUNDLE.getString("ChannelUnit.nodataline"));

		// For any index other than A or B, the combos and the info group are created and then
		// discarded.
		if (twin == GUIElement.TWIN.A.getIndex()) {
			this.outputTvStandardTwinA = comboTv;
			this.outputPegelTwinA = comboPegel;
			this.outputTonModeSwitchA = comboTon;
			this.outputHfTwinA = combohfoutput;
			this.outputDatenzeilendecoderTwinA = infoDL;
		}
		else if (twin == GUIElement.TWIN.B.getIndex()) {
			// Twin B's output level and TV standard are disabled here, while its tone mode and HF
			// output stay editable.
			comboPegel.setEnabled(false);
			comboTv.setEnabled(false);
			this.outputTvStandardTwinB = comboTv;
			this.outputPegelTwinB = comboPegel;
			this.outputTonModeSwitchB = comboTon;
			this.outputHfTwinB = combohfoutput;
			this.outputDatenzeilendecoderTwinB = infoDL;
		}
	}

	/**
	 * Collects the seven output components of the given twin. For an unknown index all of them
	 * remain null.
	 */
	private JPanel createOutputPanel(int twin) {
		UswComboGroup combotv = null;
		UswJSpinnerGroup sp = null;
		UswComboGroup combochannel = null;
		UswComboGroup combopegel = null;
		UswComboGroup comboTonMode = null;
		UswComboGroup combohfoutput = null;
		UswInfoGroup diece = null;
		if (twin == GUIElement.TWIN.A.getIndex()) {
			combotv = this.outputTvStandardTwinA;
			sp = this.outputFrequenzTwinA;
			combochannel = this.refOutputChannelTwinA;
			combopegel = this.outputPegelTwinA;
			comboTonMode = this.outputTonModeSwitchA;
			combohfoutput = this.outputHfTwinA;
			diece = this.outputDatenzeilendecoderTwinA;
		}
		else if (twin == GUIElement.TWIN.B.getIndex()) {
			combotv = this.outputTvStandardTwinB;
			sp = this.outputFrequenzTwinB;
			combochannel = this.refOutputChannelTwinB;
			combopegel = this.outputPegelTwinB;
			comboTonMode = this.outputTonModeSwitchB;
			combohfoutput = this.outputHfTwinB;
			diece = this.outputDatenzeilendecoderTwinB;
		}
		JPanel panel = new JPanel(new GridBagLayout());

		// All components share column 5 and stack in rows 5 to 11, in this order: channel,
		// frequency, level, TV standard, HF output, tone mode, data-line decoder. Each is anchored
		// west and gets 5 extra pixels of height through ipady.
		panel.add(combochannel, new GridBagConstraints(5, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 5));
		panel.add(sp, new GridBagConstraints(5, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 5));
		panel.add(combopegel, new GridBagConstraints(5, 7, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 5));
		panel.add(combotv, new GridBagConstraints(5, 8, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 5));
		panel.add(combohfoutput, new GridBagConstraints(5, 9, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 5));
		panel.add(comboTonMode, new GridBagConstraints(5, 10, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 5));
		panel.add(diece, new GridBagConstraints(5, 11, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 5));
		// Lays out the panel right away, before it is handed to setGUIElements.
		panel.doLayout();
		return panel;
	}

	/**
	 * The getters return the current field values, which are null after dispose.
	 */
	public UswButtonGroup getRefInputPictureGeneratorTwinA() {
		return this.refInputPictureGeneratorTwinA;
	}

	public UswButtonGroup getRefInputPictureGeneratorTwinB() {
		return this.refInputPictureGeneratorTwinB;
	}

	public UswButtonGroup getRefInputSwitchTwinA() {
		return this.refInputSwitchTwinA;
	}

	public UswButtonGroup getRefInputSwitchTwinB() {
		return this.refInputSwitchTwinB;
	}

	public UswJSpinnerGroup getOutputFrequenzTwinA() {
		return this.outputFrequenzTwinA;
	}

	public UswJSpinnerGroup getOutputFrequenzTwinB() {
		return this.outputFrequenzTwinB;
	}

	public UswComboGroup getOutputHfTwinA() {
		return this.outputHfTwinA;
	}

	public UswComboGroup getOutputHfTwinB() {
		return this.outputHfTwinB;
	}

	public UswComboGroup getOutputPegelTwinA() {
		return this.outputPegelTwinA;
	}

	public UswComboGroup getOutputPegelTwinB() {
		return this.outputPegelTwinB;
	}

	public UswComboGroup getOutputTonModeSwitchA() {
		return this.outputTonModeSwitchA;
	}

	public UswComboGroup getOutputTonModeSwitchB() {
		return this.outputTonModeSwitchB;
	}

	public UswComboGroup getOutputTvStandardTwinA() {
		return this.outputTvStandardTwinA;
	}

	public UswComboGroup getOutputTvStandardTwinB() {
		return this.outputTvStandardTwinB;
	}

	public UswInfoGroup getOutputDatenzeilendecoderTwinA() {
		return this.outputDatenzeilendecoderTwinA;
	}

	public UswInfoGroup getOutputDatenzeilendecoderTwinB() {
		return this.outputDatenzeilendecoderTwinB;
	}

	public UswComboGroup getRefOutputChannelTwinA() {
		return this.refOutputChannelTwinA;
	}

	public UswComboGroup getRefOutputChannelTwinB() {
		return this.refOutputChannelTwinB;
	}

	/**
	 * Clears every group reference, including the frequency and channel groups taken from the
	 * ChannelControl views; only the references held here are dropped. Base-class cleanup runs
	 * last.
	 */
	@Override
	public void dispose() {
		this.refInputSwitchTwinA = null;
		this.refInputSwitchTwinB = null;

		this.refInputPictureGeneratorTwinA = null;
		this.refInputPictureGeneratorTwinB = null;

		this.outputTvStandardTwinA = null;
		this.outputFrequenzTwinA = null;
		this.refOutputChannelTwinA = null;
		this.outputPegelTwinA = null;
		this.outputTonModeSwitchA = null;
		this.outputHfTwinA = null;
		this.outputDatenzeilendecoderTwinA = null;

		this.outputTvStandardTwinB = null;
		this.outputFrequenzTwinB = null;
		this.refOutputChannelTwinB = null;
		this.outputPegelTwinB = null;
		this.outputTonModeSwitchB = null;
		this.outputHfTwinB = null;
		this.outputDatenzeilendecoderTwinB = null;

		super.dispose();
	}
}
