package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.gui.controller.ChannelControl.ComponentView;
import de.zalbenex.usw30.gui.controller.SatControl.SatelliteView;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Frame with two twin tabs, each held by a TwinPanel that owns the tab's input and output panels.
 */
public final class UfoCompactFrameUFO390
    extends AbstractUfoCompactFrameBaseV1
{
	/**
	 * Always two panels, index 0 and 1; getTwinPanel and dispose both rely on this length.
	 */
	private TwinPanel[] twinPanels = {new TwinPanel(), new TwinPanel()};

	/**
	 * Konstruktor.
	 *
	 * @param unit Referenz auf die Einheit, die hinter diesem GUI steht.
	 */
	public UfoCompactFrameUFO390(final ChannelUnit unit)
	{
		super(unit, false);
	}

	/**
	 * Liefert eine Referenz auf das Twin Panel Objekt mit dem übergebenen Index.
	 *
	 * @param index der Index des Twins. <code>GUIElement.TWIN</code>
	 * @return das angeforderte Objekt.
	 */
	public final TwinPanel getTwinPanel(final int index)
	{
		// An index outside 0..1 throws ArrayIndexOutOfBoundsException. After dispose the array is
		// null and this throws NullPointerException.
		return twinPanels[index];
	}

	/**
	 * Gibt die vom Frame allozierten Ressourcen frei.
	 */
	@Override
	public final void dispose()
	{
		// The base dispose runs on every call. The null check makes a second call skip the panels.
		super.dispose();
		if (twinPanels != null)
		{
			// Both panels must have gone through init, because TwinPanel.dispose dereferences
			// every field it created there.
			twinPanels[0].dispose();
			twinPanels[1].dispose();
			twinPanels[0] = null;
			twinPanels[1] = null;
			twinPanels = null;
		}
	}



	/**
	 * Diese innere Klasse fasst die GUI-Elemente eines Twins (ein Tab) zusammen.
	 */
	public class TwinPanel
	{
		private JPanel inputPanel, outputPanel;

		private UswComboGroup modulationGroup;
		private UswComboGroup spektrumGroup;
		private UswComboGroup qamModeGroup;
		private UswComboGroup qamSignalGroup;
		private UswComboGroup pegelGroup;
		private UswJSpinnerGroup ausgangBaudrateGroup;
		private UswTextFieldGroup lockedGroup;
		private UswTextFieldGroup coderateGroup;
		private UswTextFieldGroup snrGroup;
		private UswComboGroup eingangBGroup;

		/**
		 * Erzeugt die GUI-Elemente und ordnet sie im Eingangs- und Ausgangspanel an.
		 */
		public void init(SatelliteView satelliteView, ComponentView componentView)
		{
			// Gap in pixels, used for the top and right insets of every cell and for the bottom
			// inset of each column's last row.
			final int space = 8;
			inputPanel = new JPanel(new GridBagLayout());
			outputPanel = new JPanel(new GridBagLayout());

			// Item order is the index used elsewhere: 0 SAT-Signal, 1 PRBS, 2 CW, 3 SAT-PRBS. The
			// ex1 controller's updateEnableState disables the input choice for 1 and 2.
			modulationGroup =
					new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.qam.mode"),
							null,
							new String[]
							{
									"SAT-Signal", "PRBS", "CW", "SAT-PRBS"
							});
			modulationGroup.setPreferredWidth(100);
			spektrumGroup =
					new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.qam.spectrum"),
							null,
							new String[]
							{
									RESOURCE_BUNDLE.getString("ChannelUnit.normal"), RESOURCE_BUNDLE.getString("ChannelUnit.invert")
							});
			spektrumGroup.setPreferredWidth(100);
			// Indices 0..4 map to QAM16..QAM256 in this order.
			qamModeGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.constellation"), null, new String[]
			{
					"QAM16", "QAM32", "QAM64", "QAM128", "QAM256"
			});
			qamModeGroup.setPreferredWidth(100);
			qamSignalGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.hfoutput"), null, new String[]
			{
					RESOURCE_BUNDLE.getString("ChannelUnit.off"), RESOURCE_BUNDLE.getString("ChannelUnit.on")
			});
			// The index equals the attenuation shown, so index 3 displays -3 dB and index 10
			// displays -10 dB.
			pegelGroup =
					new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel"),
							"dB",
							new String[]
							{
									"0", "-1", "-2", "-3", "-4", "-5", "-6", "-7", "-8", "-9", "-10"
							});
			ausgangBaudrateGroup =
					new UswJSpinnerGroup(RESOURCE_BUNDLE.getString("ChannelUnit.symbolrate"), "MS/s", 0.001, 1.5, 7.15);
			ausgangBaudrateGroup.setPreferredWidth(100);
			lockedGroup = new UswTextFieldGroup(RESOURCE_BUNDLE.getString("ChannelUnit.lock"), null);
			coderateGroup = new UswTextFieldGroup(RESOURCE_BUNDLE.getString("ChannelUnit.coderate"), null);
			snrGroup = new UswTextFieldGroup("SNR", "dB");
			// Index 0 is input A and 1 is input B; handleInputSwitch sends this index to the unit.
			eingangBGroup =
					new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.input"),
							null,
							new String[]
							{
									RESOURCE_BUNDLE.getString("ChannelUnit.inputA"), RESOURCE_BUNDLE.getString("ChannelUnit.inputB")
							});
			eingangBGroup.setPreferredWidth(170);
			
			// The satellite view is labelled and built before its groups are placed into
			// inputPanel below.
			satelliteView.getProgListGroup().setLabelText("Transponder");			
			satelliteView.initGUI();
			
			// Input panel column 0 holds the input choice and the satellite controls in rows 0-5.
			// Column 1 holds the lock, code rate and SNR read-outs in rows 0-2. Only row 5 of
			// column 0 has a bottom inset.
			inputPanel.add(this.eingangBGroup, new GridBagConstraints(0, 0, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
					space, 0, 0, space), 0, 0));
			inputPanel.add(satelliteView.getSatListGroup(), new GridBagConstraints(0, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
					space, 0, 0, space), 0, 0));
			inputPanel.add(satelliteView.getProgListGroup(), new GridBagConstraints(0, 2, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(
					space, 0, 0, space), 0, 0));
			inputPanel.add(satelliteView.getInputFreqGroup(), new GridBagConstraints(0, 3, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
					space, 0, 0, space), 0, 0));
			inputPanel.add(satelliteView.getZFFreqGroup(), new GridBagConstraints(0, 4, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
					space, 0, 0, space), 0, 0));
			inputPanel.add(satelliteView.getSymbolRateGroup(), new GridBagConstraints(0, 5, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(
					space, 0, space, space), 0, 0));
			inputPanel.add(lockedGroup, new GridBagConstraints(1, 0, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(space,
					0, 0, space), 0, 0));
			inputPanel.add(coderateGroup, new GridBagConstraints(1, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
					space, 0, 0, space), 0, 0));
			inputPanel.add(snrGroup, new GridBagConstraints(1, 2, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(space,
					0, 0, space), 0, 0));
			// Output panel column 0 holds HF on/off, channel, frequency and level. Column 1 holds
			// constellation, mode, spectrum and symbol rate. Row 3 of both columns carries the
			// bottom inset.
			outputPanel.add(qamSignalGroup, new GridBagConstraints(0, 0, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
					space, 0, 0, space), 0, 0));
			outputPanel.add(componentView.getChannelGroup(), new GridBagConstraints(0, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(
					space, 0, 0, space), 0, 0));
			outputPanel.add(componentView.getFrequencyGroup(), new GridBagConstraints(0, 2, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(
					space, 0, 0, space), 0, 0));
			outputPanel.add(pegelGroup, new GridBagConstraints(0, 3, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(space,
					0, space, space), 0, 0));
			outputPanel.add(qamModeGroup, new GridBagConstraints(1, 0, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
					space, 0, 0, space), 0, 0));
			outputPanel.add(modulationGroup, new GridBagConstraints(1, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
					space, 0, 0, space), 0, 0));
			outputPanel.add(spektrumGroup, new GridBagConstraints(1, 2, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
					space, 0, 0, space), 0, 0));
			outputPanel.add(ausgangBaudrateGroup, new GridBagConstraints(1, 3, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
					space, 0, space, space), 0, 0));
		}

		/**
		 * Liefert ein Referenz auf das Objekt, welches die Baudrate anzeigt.
		 */
		public UswJSpinnerGroup getAusgangBaudrateGroup()
		{
			return this.ausgangBaudrateGroup;
		}

		/**
		 * Liefert ein Referenz auf das Objekt, das das Modulationsverfahren anzeigt.
		 */
		public UswComboGroup getModulationGroup()
		{
			return this.modulationGroup;
		}

		/**
		 * Liefert eine Referenz auf das Objekt, welches den Pegel anzeigt.
		 */
		public UswComboGroup getPegelGroup()
		{
			return this.pegelGroup;
		}

		/**
		 * Liefert eine Referenz auf das Objekt, welches die QAM Level Stufen anzeigt.
		 */
		public UswComboGroup getQAMModeGroup()
		{
			return this.qamModeGroup;
		}

		/**
		 * Liefert eine Referenz auf das Objekt, welches den HF-Ausgang (Ein/Aus) anzeigt.
		 */
		public UswComboGroup getQAMSignalGroup()
		{
			return this.qamSignalGroup;
		}

		/**
		 * Liefert eine Referenz auf das Objekt, welches den Spektrum da der NF anzeigt.
		 */
		public UswComboGroup getSpektrumGroup()
		{
			return this.spektrumGroup;
		}

		/**
		 * Liefert eine Referenz auf das Objekt, welches den FEC-Wert anzeigt.
		 */
		public UswTextFieldGroup getCoderateGroup()
		{
			return this.coderateGroup;
		}

		/**
		 * Liefert eine Referenz auf das Objekt, welches die aktuelle selektierte Input-Einstellung anzeigt.
		 */
		public UswComboGroup getEingangBGroup()
		{
			return this.eingangBGroup;
		}

		/**
		 * Liefert eine Referenz auf das Objekt, welches den Lock-Status anzeigt.
		 */
		public UswTextFieldGroup getLockedGroup()
		{
			return this.lockedGroup;
		}

		/**
		 * Liefert eine Referenz auf das Objekt, welches den SNR anzeigt.
		 */
		public UswTextFieldGroup getSNRGroup()
		{
			return this.snrGroup;
		}

		/**
		 * Setzt den Wert für den Code-Rate String.
		 */
		public void setCoderateGroup(String coderateGroup)
		{
			// A null code rate is shown as "---" instead of being passed to setText.
			if (coderateGroup == null)
			{
				this.coderateGroup.setText("---");
			}
			else
			{
				this.coderateGroup.setText(coderateGroup);
			}
		}

		/**
		 * Setzt, welcher Eingang (A oder B) für die Verarbeitung der HF-Signale aktiv ist.
		 *
		 * @param eingangBGroup Index des aktiven Eingangs (0 = A, 1 = B).
		 */
		public void setEingangBGroup(byte eingangBGroup)
		{
			// The byte widens to the combo index, with 0 = A and 1 = B as in the item order set in
			// init.
			this.eingangBGroup.setSelection(false, eingangBGroup);
		}

		/**
		 * Setzt den Wert für den Lock Status.
		 */
		public void setLockedGroup(final String lockedGroup)
		{
			this.lockedGroup.setText(lockedGroup);
		}

		/**
		 * Setzt den Wert für den SNR Wert.
		 */
		public void setSNRGroup(final String snrGroup)
		{
			this.snrGroup.setText(snrGroup);
		}

		/**
		 * Setzt den Eintrag für die Ausgangs Baudrate.
		 */
		public void setAusgangBaudrateGroup(final double baudrate)
		{
			this.ausgangBaudrateGroup.setValue(false, baudrate);
		}

		/**
		 * Setzt den Eintrag für die Modulationsart.
		 *
		 * @param selection der selektierte Index.
		 */
		public void setModulationGroup(int selection)
		{
			modulationGroup.setSelection(false, selection);
		}

		/**
		 * Setzt den Eintrag für die Pegel.
		 *
		 * @param selection der selektierte Index.
		 */
		public void setPegelGroup(byte selection)
		{
			this.pegelGroup.setSelection(false, selection);
		}

		/**
		 * Setzt den Eintrag für die QAM Signale. (On/Off)
		 *
		 * @param selection der selektierte Index.
		 */
		public void setQAMSignalGroup(int selection)
		{
			this.qamSignalGroup.setSelection(false, selection);
		}

		/**
		 * Setzt den Eintrag für die Anzahl der QAM Stufen.
		 *
		 * @param selection der selektierte Index.
		 */
		public void setQAMModeGroup(int selection)
		{
			this.qamModeGroup.setSelection(false, selection);
		}

		/**
		 * Setzt den Eintrag für das Spektrum der NF. (Normal/Invers)
		 *
		 * @param selection der selektierte Index.
		 */
		public void setSpektrumGroup(byte selection)
		{
			this.spektrumGroup.setSelection(false, selection);
		}

		/**
		 * Null before init and again after dispose.
		 */
		public JPanel getInputPanel()
		{
			return inputPanel;
		}
		
		public JPanel getOutputPanel()
		{
			return outputPanel;
		}

		/**
		 * Gibt die vom TwinPanel allozierten Ressourcen frei.
		 */
		public void dispose()
		{
			// Empties both panels before disposing the groups they contain, then drops every
			// reference. A second call throws NullPointerException because the fields are null by
			// then.
			inputPanel.removeAll();
			inputPanel.setLayout(null);
			outputPanel.removeAll();
			outputPanel.setLayout(null);
			this.modulationGroup.dispose();
			this.spektrumGroup.dispose();
			this.qamModeGroup.dispose();
			this.qamSignalGroup.dispose();
			this.pegelGroup.dispose();
			this.ausgangBaudrateGroup.dispose();
			this.lockedGroup.dispose();
			this.coderateGroup.dispose();
			this.snrGroup.dispose();
			this.eingangBGroup.dispose();
			inputPanel = null;
			outputPanel = null;
			this.modulationGroup = null;
			this.spektrumGroup = null;
			this.qamModeGroup = null;
			this.qamSignalGroup = null;
			this.pegelGroup = null;
			this.ausgangBaudrateGroup = null;
			this.lockedGroup = null;
			this.coderateGroup = null;
			this.snrGroup = null;
			this.eingangBGroup = null;
		}
	}
}
