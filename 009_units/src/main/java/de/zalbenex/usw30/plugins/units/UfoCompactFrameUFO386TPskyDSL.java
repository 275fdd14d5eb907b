/*
 * Builds and holds the Swing widgets of a channel unit's input and output panels, and offers
 * getters and setters for them. init must run before anything else, since every widget field stays
 * null until then. It creates the widgets, then lays them into two grid bag panels together with
 * groups taken from the passed SatelliteView and ComponentView. Setters push values into the
 * widgets, the combos by index and the ID fields as hex text. dispose empties both panels and
 * nulls every widget field, so afterwards getters return null and setters throw.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.gui.controller.ChannelControl.ComponentView;
import de.zalbenex.usw30.gui.controller.SatControl.SatelliteView;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UfoCompactFrameUFO386TPskyDSL extends AbstractUfoCompactFrameBaseV1
{

   /**
    * Symbol rate spinner labelled in MS/s; it is placed in the output panel, not the input panel.
    */
   private UswJSpinnerGroup      bauderateField;
   private UswTextFieldGroup     coderateField;
   private UswComboGroup         inputSelectorCombo;
   private UswComboGroup         modulationCombo;
   /**
    * Output level choices run from 0 down to -10 in whole dB; index i shows -i, so index 4 shows
    * "-4".
    */
   private UswComboGroup         pegelCombo;
   /**
    * Index 0 is QAM16 and index 4 is QAM256, each step doubling the constellation size.
    */
   private UswComboGroup         qamModeCombo;
   /**
    * Index 0 is the entry from key ChannelUnit.off and index 1 the one from ChannelUnit.on.
    */
   private UswComboGroup         qamSignalCombo;
   private UswTextFieldGroup     snrField;
   private UswTextFieldGroup     lockField;
   private UswComboGroup         spektrumCombo;
   /**
    * Created in init and returned by getInputPanel; a caller that reads it before init gets null.
    */
   private JPanel                inputPanel;
   private JPanel                outputPanel;
   /**
    * Label and hex field pairs, each pair in its own flow panel, shown in the bottom row of the
    * output panel.
    */
   private JLabel				 providerIdLabel;
   private JTextField 			 providerIdField;
   private JPanel                providerPanel;
   private JLabel                netIdLabel;
   private JTextField            netIdField;
   private JPanel                netPanel;

   /**
    * Builds no widgets; all of them are created in init.
    */
   public UfoCompactFrameUFO386TPskyDSL(ChannelUnit unit)
   {
      super(unit,false);
   }

   public void init(SatelliteView spl, ComponentView channelDisplay)
   {
      inputPanel = new JPanel();
      outputPanel = new JPanel();
      coderateField = new UswTextFieldGroup(RESOURCE_BUNDLE.getString("ChannelUnit.coderate"), null);
      qamModeCombo = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.constellation"), null,
            new String[] { "QAM16", "QAM32", "QAM64", "QAM128", "QAM256" });
      qamSignalCombo = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.hfoutput"), null, new String[] {
            RESOURCE_BUNDLE.getString("ChannelUnit.off"), RESOURCE_BUNDLE.getString("ChannelUnit.on") });
      modulationCombo = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.qam.mode"), null, new String[] {
            "SAT-Signal", "PRBS", "CW", "SAT-PRBS" });
      bauderateField = new UswJSpinnerGroup(RESOURCE_BUNDLE.getString("ChannelUnit.symbolrate"), "MS/s", 0.001d, 1.5d, 7.15d);
      spektrumCombo = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.qam.spectrum"), null, new String[] {
            RESOURCE_BUNDLE.getString("ChannelUnit.normal"), RESOURCE_BUNDLE.getString("ChannelUnit.invert") });
      inputSelectorCombo = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.input"), null, new String[] {
            RESOURCE_BUNDLE.getString("ChannelUnit.inputA"), RESOURCE_BUNDLE.getString("ChannelUnit.inputB") });
      pegelCombo = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel"), "dB", new String[] { "0", "-1",
            "-2", "-3", "-4", "-5", "-6", "-7", "-8", "-9", "-10" });
      snrField = new UswTextFieldGroup("SNR", "dB");
      lockField = new UswTextFieldGroup(RESOURCE_BUNDLE.getString("ChannelUnit.lock"), null);
      providerIdLabel=new JLabel("Provider ID");
      // The hex table lists both cases, so lowercase digits pass the document check and are then
      // stored in upper case; four columns fit four digits.
      providerIdField=new JTextField(new HexFieldDocument("0123456789ABCDEFabcdef",4),"---",4);
      providerPanel=new JPanel(new FlowLayout());
      netIdLabel=new JLabel("Net ID");
      netIdField=new JTextField(new HexFieldDocument("0123456789ABCDEFabcdef",4),"---",4);
      netPanel=new JPanel(new FlowLayout());
      
      spl.initGUI();
      // Input grid: column 0 holds, from row 0 to row 5, the input selector, satellite list,
      // transponder list, input frequency, ZF frequency and symbol rate; column 1 rows 0 to 2 show
      // lock, code rate and SNR.
      inputPanel.setLayout(new GridBagLayout());
      inputSelectorCombo.setPreferredWidth(170);
      // The program list group is relabelled between the two initGUI calls on the SatelliteView.
      spl.getProgListGroup().setLabelText("Transponder");
      spl.initGUI();
      inputPanel.add(inputSelectorCombo, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0));
      inputPanel.add(spl.getSatListGroup(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0));
      inputPanel.add(spl.getProgListGroup(), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0));
      inputPanel.add(spl.getInputFreqGroup(), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0));
      inputPanel.add(spl.getZFFreqGroup(), new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0));
      // Only the last row of column 0 gets a bottom inset of 8, closing the panel's lower edge.
      inputPanel.add(spl.getSymbolRateGroup(), new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(8, 0, 8, 8), 0, 0));
      inputPanel.add(lockField, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(8, 0, 0, 8), 0, 0));
      inputPanel.add(coderateField, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0, 0));
      inputPanel.add(snrField, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(8, 0, 0, 8), 0, 0));

      // ########################## OUTPUT
      outputPanel.setLayout(new GridBagLayout());
      // Each ID label sits next to its field inside its own FlowLayout panel, so the pair takes a
      // single grid cell.
      providerPanel.add(providerIdLabel);
      providerPanel.add(providerIdField);
      netPanel.add(netIdLabel);
      netPanel.add(netIdField);
      // Output grid: column 0 holds level, constellation, HF output and the mode combo in rows 0
      // to 3; column 1 holds frequency, channel, spectrum and symbol rate; row 4 holds the two ID
      // panels.
      outputPanel.add(pegelCombo, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 0), 0, 0));
      outputPanel.add(channelDisplay.getFrequencyGroup(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
      outputPanel.add(qamModeCombo, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
      outputPanel.add(channelDisplay.getChannelGroup(), new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
      outputPanel.add(qamSignalCombo, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
      outputPanel.add(spektrumCombo, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
      outputPanel.add(modulationCombo, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
      outputPanel.add(bauderateField, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
      // Anchored EAST while the net panel in column 1 is anchored WEST, so the two ID panels meet
      // at the column boundary.
      outputPanel.add(providerPanel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.EAST,
    		  GridBagConstraints.NONE, new Insets(5, 0 , 5, 5), 0, 0));
      outputPanel.add(netPanel, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
    		  new Insets(5, 5, 5, 0), 0, 0));
   }

   /**
    * @return Returns the inputPanel.
    */
   public JPanel getInputPanel()
   {
      return this.inputPanel;
   }

   /**
    * @return Returns the outputPanel.
    */
   public JPanel getOutputPanel()
   {
      return this.outputPanel;
   }

   /**
    * @return Returns the bauderateField.
    */
   public UswJSpinnerGroup getBauderateField()
   {
      return this.bauderateField;
   }

   /**
    * @return Returns the coderateField.
    */
   public UswTextFieldGroup getCoderateField()
   {
      return this.coderateField;
   }

   /**
    * @return Returns the inputSelectorCombo.
    */
   public UswComboGroup getInputSelectorButton()
   {
      return this.inputSelectorCombo;
   }

   /**
    * @return Returns the modulationCombo.
    */
   public UswComboGroup getModulationCombo()
   {
      return this.modulationCombo;
   }

   /**
    * @return Returns the pegelCombo.
    */
   public UswComboGroup getPegelCombo()
   {
      return this.pegelCombo;
   }

   /**
    * @return Returns the qamModeCombo.
    */
   public UswComboGroup getQAMModeCombo()
   {
      return this.qamModeCombo;
   }

   /**
    * @return Returns the qamSignalCombo.
    */
   public UswComboGroup getQAMSignalCombo()
   {
      return this.qamSignalCombo;
   }

   /**
    * @return Returns the snrField.
    */
   public UswTextFieldGroup getSNRField()
   {
      return this.snrField;
   }

   public UswTextFieldGroup getLockField()
   {
      return this.lockField;
   }

   /**
    * @return Returns the spektrumCombo.
    */
   public UswComboGroup getSpektrumCombo()
   {
      return this.spektrumCombo;
   }

   public void setBauderateField(double bauderate)
   {
      this.bauderateField.setValue(bauderate);
   }

   public void setCoderateField(String coderate)
   {
      this.coderateField.setText(coderate);
   }

   /**
    * Index 0 selects the entry from key ChannelUnit.inputA and index 1 the one from
    * ChannelUnit.inputB.
    */
   public void setInputSelectorButton(int index)
   {
      this.inputSelectorCombo.setSelection(false, index);
   }

   /**
    * Indexes 0 to 3 map to SAT-Signal, PRBS, CW and SAT-PRBS, in that order.
    */
   public void setModulationCombo(int index)
   {
      this.modulationCombo.setSelection(false, index);
   }

   /**
    * Valid indexes are 0 to 10, matching the eleven entries built in init.
    */
   public void setPegelCombo(int index)
   {
      this.pegelCombo.setSelection(false, index);
   }

   /**
    * Valid indexes are 0 to 4; setQAMModeCombo(4) selects QAM256.
    */
   public void setQAMModeCombo(int index)
   {
      this.qamModeCombo.setSelection(false, index);
   }

   public void setQAMSignalCombo(int index)
   {
      this.qamSignalCombo.setSelection(false, index);
   }

   public void setSNRField(String snr)
   {
      this.snrField.setText(snr);
   }

   public void setLockField(String lock)
   {
      this.lockField.setText(lock);
   }

   /**
    * Index 0 selects the normal entry and index 1 the inverted one.
    */
   public void setSpektrumCombo(int index)
   {
      this.spektrumCombo.setSelection(false, index);
   }

   /**
    * Returns the field itself, so callers can read or listen to the text the hex document
    * accepted.
    */
   public JTextField getNetID()
   {
      return this.netIdField;
   }

   public JTextField getProviderID()
   {
      return this.providerIdField;
   }

   /**
    * setText replaces the field's content through HexFieldDocument, so the formatted string
    * appears only if it is at most four characters, all from the hex table; otherwise the field is
    * left empty.
    */
   public void setNetID(int netId)
   {
      String id=HexCodeUtility.toString(netId, 4 , false);
      this.netIdField.setText(id);
   }

   /**
    * Follows the same path as setNetID: the value is formatted as hex, then the document's length
    * and character check decides whether the text shows.
    */
   public void setProviderID(int providerid)
   {
      String id=HexCodeUtility.toString(providerid, 4 , false);
      this.providerIdField.setText(id);
   }
   
   @Override
   public void dispose()
   {
      // The null checks let dispose run before init, or a second time; children and layout are
      // dropped before the panel references are cleared.
      if (inputPanel != null)
      {
         inputPanel.removeAll();
         inputPanel.setLayout(null);
         inputPanel=null;
      }
      if (outputPanel != null)
      {
         outputPanel.removeAll();
         outputPanel.setLayout(null);
         outputPanel=null;
      }
      // The remaining fields are nulled without any check, so any getter called afterwards returns
      // null.
      bauderateField=null;
      coderateField=null;
      inputSelectorCombo=null;
      modulationCombo=null;
      pegelCombo=null;
      qamModeCombo=null;
      qamSignalCombo=null;
      snrField=null;
      lockField=null;
      spektrumCombo=null;
      providerIdLabel=null;
      providerIdField=null;
      providerPanel=null;
      netIdLabel=null;
      netIdField=null;
      netPanel=null;
      // The base class is disposed last, after this class's widgets are released.
      super.dispose();
   }

}
