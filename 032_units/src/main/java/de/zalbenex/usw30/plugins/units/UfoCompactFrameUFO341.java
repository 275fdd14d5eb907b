/*
 * Builds the two Swing panels of one channel unit's frame and holds the unit-specific controls
 * placed on them. init first prepares the satellite view, then fills inputPanel with this class's
 * input selector plus the satellite view's list and frequency groups. It then fills outputPanel
 * with the channel view's channel and frequency groups plus this class's combo and spinner groups,
 * all in GridBagLayout cells. The setters for the combo and spinner groups forward their value
 * together with false, while the getters hand out the live components. dispose empties both panels
 * and clears every field, so the frame must not be used after it.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.gui.controller.SatControl;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Description:  Class wrapping all components, needed to create  channel frame<br>
 * ChannelFrame bildet alle Oberflaechen-Objekte, um ein Kanal-Frame zu erzeugen<br>
 */
public final class UfoCompactFrameUFO341 extends AbstractUfoCompactFrameBaseV1
{

  /**
   * Holds the input selector and the satellite view's groups once layoutInputPanel has run; until
   * then it is an empty panel.
   */
  private JPanel inputPanel = new JPanel();
  /**
   * Holds the channel view's groups and this class's output controls once layoutOutputPanel has
   * run.
   */
  private JPanel outputPanel = new JPanel();

  /**
   * Four standards in this fixed order; setStandardGroup passes its byte on to setSelection
   * without checking it against the four.
   */
  private UswComboGroup standardGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.tvstandard"), null, new String[] {"B/G", "I", "D/K", "M"});

  /**
   * Two options, negative first; setVideoPolGroup forwards its byte the same way.
   */
  private UswComboGroup videoPolGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.videopolarization"), null,
      new String[] {"negativ", "positiv"});

  /**
   * Forty-one options: max, then -1 down to -39, then min; unlike the other groups it gets an
   * empty string instead of null as its second argument.
   */
  private UswComboGroup pegelGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel"), "", new String[] {"max", "-1", "-2", "-3",
      "-4", "-5", "-6", "-7", "-8", "-9", "-10", "-11", "-12", "-13", "-14", "-15", "-16", "-17", "-18", "-19", "-20", "-21", "-22", "-23",
      "-24", "-25", "-26", "-27", "-28", "-29", "-30", "-31", "-32", "-33", "-34", "-35", "-36", "-37", "-38", "-39", "min"});

  /**
   * Three options whose texts, like every bundle text here, are looked up when the frame is built,
   * so a missing key makes construction throw.
   */
  private UswComboGroup videoDecGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.videodecoder"), null, new String[] {
      RESOURCE_BUNDLE.getString("ChannelUnit.internal"), RESOURCE_BUNDLE.getString("ChannelUnit.external"),
      RESOURCE_BUNDLE.getString("ChannelUnit.imagegenerator.black")});

  /**
   * Two options, the same internal and external texts that the video decoder group starts with.
   */
  private UswComboGroup audioDecGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.audiodecoder"), null, new String[] {
      RESOURCE_BUNDLE.getString("ChannelUnit.internal"), RESOURCE_BUNDLE.getString("ChannelUnit.external")});

  /**
   * The options main and sub are fixed strings, while the label comes from the bundle.
   */
  private UswComboGroup tonTraegerbetriebsartGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.soundcarrier"), null, new String[] {"main", "sub"});

  /**
   * Both the label and the four options are fixed strings, so this group shows the same text in
   * every locale.
   */
  private UswComboGroup videoHubGroup = new UswComboGroup("Videohub", null, new String[] {"Vid 1", "Vid 2", "Vid 3", "Vid 4"});

  /**
   * Four options; the first three use the same bundle keys whose texts setDatenzeilendecoderGroup
   * writes into nosignalLabel.
   */
  private UswComboGroup tonModusGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.tone"), null, new String[] {
      RESOURCE_BUNDLE.getString("ChannelUnit.mono"), RESOURCE_BUNDLE.getString("ChannelUnit.stereo"), RESOURCE_BUNDLE.getString("ChannelUnit.2tone"),
      RESOURCE_BUNDLE.getString("ChannelUnit.auto")});

  /**
   * Fixed caption placed in cell (0,8) of outputPanel and anchored west, with nosignalLabel
   * anchored east in that same cell.
   */
  private JLabel datenzeilenDecoderLabel = new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.datalinedecoder"));
  /**
   * Starts with the no-signal text, which setDatenzeilendecoderGroup also shows for any byte other
   * than 0, 1 or 2.
   */
  private JLabel nosignalLabel = new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.nosignal"));

  /**
   * Three options; the label is a fixed string, not a bundle lookup.
   */
  private UswComboGroup deemphasisGroup = new UswComboGroup("Deemphasis", null, new String[] {"J17  ", "50us", "75us"});

  /**
   * Four fixed option texts under a bundle label.
   */
  private UswComboGroup volumeGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.volume"), null, new String[] {"Vol 1", "Vol 2",
      "Vol 3", "Vol 4"});

  /**
   * The three numbers go to UswJSpinnerGroup in the same order as for tonRechtsFreqGroup, whose
   * last two values are each 0.18 higher: 5.68 against 5.5 and 9.18 against 9.0.
   */
  private UswJSpinnerGroup tonLinksFreqGroup = new UswJSpinnerGroup(RESOURCE_BUNDLE.getString("ChannelUnit.soundcarrier.left"), "MHz", 0.01, 5.5, 9.0);

  private UswJSpinnerGroup tonRechtsFreqGroup = new UswJSpinnerGroup(RESOURCE_BUNDLE.getString("ChannelUnit.soundcarrier.right"), "MHz", 0.01, 5.68, 9.18);

  /**
   * Two options, off first, using the same bundle texts as hfAusgangGroup.
   */
  private UswComboGroup tonTraegerTauschGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.soundcarrier.change"), null,
      new String[] {RESOURCE_BUNDLE.getString("ChannelUnit.off"), RESOURCE_BUNDLE.getString("ChannelUnit.on")});

  /**
   * Two options, inputA then inputB; it is the only control of this class placed in inputPanel.
   */
  private UswComboGroup eingangBGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.input"), null, new String[] {
      RESOURCE_BUNDLE.getString("ChannelUnit.inputA"), RESOURCE_BUNDLE.getString("ChannelUnit.inputB")});

  private UswComboGroup hfAusgangGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.hfoutput"), null, new String[] {
      RESOURCE_BUNDLE.getString("ChannelUnit.off"), RESOURCE_BUNDLE.getString("ChannelUnit.on")});

  /**
   * Field initializers run only after super returns, so none of this class's groups or panels
   * exist while the base constructor runs.
   */
  public UfoCompactFrameUFO341(ChannelUnit unit)
  {
    super(unit, false);
  }

  /**
   * Layouts all subcomponents.
   * 
   * @param input the satellite view
   * @param output the channel view
   */
  public final void init(SatControl.SatelliteView input, ChannelControl.ComponentView output)
  {

    // Runs before layoutInputPanel fetches the satellite view's groups, so whatever initGUI sets
    // up is in place first; the channel view gets no such call here.
    input.initGUI();

    // Panel for layouting input components
    layoutInputPanel(input);
    // Panel for layouting output components
    layoutOutputPanel(output);
  }

  /**
   * Layouts input components in panel inputPanel.
   * 
   * @param frame
   *          the satellite view
   */
  public final void layoutInputPanel(SatControl.SatelliteView frame)
  {
    // Grid: column 0 holds the input selector, satellite list and program list in rows 0 to 2, and
    // column 1 holds the input and ZF frequency groups in rows 0 and 1.
    inputPanel.setLayout(new GridBagLayout());
    eingangBGroup.setPreferredWidth(170);
    inputPanel.add(eingangBGroup, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0,
        10), 0, 0));
    // Satelliten List
    inputPanel.add(frame.getSatListGroup(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 0, 0, 10), 0, 0));
    // Programm List
    inputPanel.add(frame.getProgListGroup(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 0, 10, 10), 0, 0));
    // RF Frequenz
    inputPanel.add(frame.getInputFreqGroup(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 0, 0, 10), 0, 0));
    // ZF Frequenz
    inputPanel.add(frame.getZFFreqGroup(), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 0, 0, 10), 0, 0));
  }

  /**
   * Layouts output components in panel outputPanel.
   * 
   * @param frame
   *          the channel view
   */
  public final void layoutOutputPanel(ChannelControl.ComponentView frame)
  {
    // Grid: column 0 runs rows 0 to 6 from the channel group down to the tone mode group, leaves
    // row 7 empty and ends with both labels in row 8; column 1 runs rows 0 to 8 from the frequency
    // group down to the carrier exchange group.
    outputPanel.setLayout(new GridBagLayout());
    // Kanal
    outputPanel.add(frame.getChannelGroup(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
        10, 2, 0), 0, 0));
    // The two carrier frequency spinners sit directly under the channel group, left in row 1 and
    // right in row 2.
    outputPanel.add(tonLinksFreqGroup, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2,
        0), 0, 0));
    outputPanel.add(tonRechtsFreqGroup, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(2, 10, 2, 0), 0, 0));
    outputPanel.add(videoHubGroup, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 0),
        0, 0));
    outputPanel.add(standardGroup, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 0),
        0, 0));
    outputPanel.add(hfAusgangGroup, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 0),
        0, 0));
    outputPanel.add(tonModusGroup, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 0),
        0, 0));
    // Both labels share cell (0,8): this caption anchors west, and nosignalLabel below anchors
    // east with a right inset of 33, so the two sit at opposite ends of one cell.
    outputPanel.add(datenzeilenDecoderLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(2, 10, 2, 10), 0, 0));
    outputPanel.add(nosignalLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 10, 2,
        33), 0, 0));

    // Column 1 starts here with the channel view's frequency group in row 0, and every item in it
    // uses insets of 2, 10, 2, 0.
    outputPanel.add(frame.getFrequencyGroup(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
        10, 2, 0), 0, 0));
    outputPanel.add(pegelGroup, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 0), 0,
        0));
    outputPanel.add(videoPolGroup, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(2, 10, 2, 0), 0, 0));
    outputPanel.add(videoDecGroup, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(2, 10, 2, 0), 0, 0));
    outputPanel.add(audioDecGroup, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(2, 10, 2, 0), 0, 0));
    outputPanel.add(volumeGroup, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(2, 10, 2, 0), 0, 0));
    outputPanel.add(tonTraegerbetriebsartGroup, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
        2, 10, 2, 0), 0, 0));
    outputPanel.add(deemphasisGroup, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 0),
        0, 0));
    outputPanel.add(tonTraegerTauschGroup, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10,
        2, 0), 0, 0));

  }

  /**
   * @return Returns the audioDecGroup.
   */
  public final UswComboGroup getAudioDecGroup()
  {
    // Returns the field itself, not a copy, so callers act on the component placed in outputPanel;
    // after dispose it returns null.
    return audioDecGroup;
  }

  /**
   * @param audioDec The audioDecGroup to set.
   */
  public final void setAudioDecGroup(byte audioDec)
  {
    // Forwards the byte with false to setSelection; this method does no range check against the
    // two options.
    audioDecGroup.setSelection(false, audioDec);
  }

  /**
   * @return Returns the deemphasisGroup.
   */
  public final UswComboGroup getDeemphasisGroup()
  {
    return deemphasisGroup;
  }

  /**
   * @param deemphasisByte The deemphasisGroup to set.
   */
  public final void setDeemphasisGroup(byte deemphasisByte)
  {
    deemphasisGroup.setSelection(false, deemphasisByte);
  }

  /**
   * @return Returns the eingangBGroup.
   */
  public final UswComboGroup getEingangBGroup()
  {
    return eingangBGroup;
  }

  /**
   * @param eingangBByte The eingangBGroup to set.
   */
  public final void setEingangBGroup(byte eingangBByte)
  {
    eingangBGroup.setSelection(false, eingangBByte);
  }

  /**
   * @return Returns the hfAusgangGroup.
   */
  public final UswComboGroup getHfAusgangGroup()
  {
    return hfAusgangGroup;
  }

  /**
   * @param hfAusgangByte The hfAusgangGroup to set.
   */
  public final void setHfAusgangGroup(byte hfAusgangByte)
  {

    hfAusgangGroup.setSelection(false, hfAusgangByte);
  }

  /**
   * @return Returns the pegelGroup.
   */
  public final UswComboGroup getPegelGroup()
  {
    return pegelGroup;
  }

  /**
   * @param pegelByte The pegelGroup to set.
   */
  public final void setPegelGroup(byte pegelByte)
  {
    // Any byte from -128 to 127 is forwarded unchanged; the group lists 41 options.
    pegelGroup.setSelection(false, pegelByte);
  }

  /**
   * @return Returns the standardGroup.
   */
  public final UswComboGroup getStandardGroup()
  {
    return standardGroup;
  }

  /**
   * @param standardByte The standardGroup to set.
   */
  public final void setStandardGroup(byte standardByte)
  {
    standardGroup.setSelection(false, standardByte);
  }

  /**
   * @return Returns the tonLinksFreqGroup.
   */
  public final UswJSpinnerGroup getTonLinksFreqGroup()
  {
    return tonLinksFreqGroup;
  }

  /**
   * @param tonLinksFloat The tonLinksFreqGroup to set.
   */
  public final void setTonLinksFreqGroup(float tonLinksFloat)
  {
    // Takes a float, while setTonRechtsFreqGroup takes a double; both forward the value with false
    // to setValue.
    tonLinksFreqGroup.setValue(false, tonLinksFloat);
  }

  /**
   * @return Returns the tonModusGroup.
   */
  public final UswComboGroup getTonModusGroup()
  {
    return tonModusGroup;
  }

  /**
   * @param tonModusByte The tonModusGroup to set.
   */
  public final void setTonModusGroup(byte tonModusByte)
  {
    tonModusGroup.setSelection(false, tonModusByte);
  }

  /**
   * @return Returns the tonRechtsFreqGroup.
   */
  public final UswJSpinnerGroup getTonRechtsFreqGroup()
  {
    return tonRechtsFreqGroup;
  }

  /**
   * @param tonRechtsFloat The tonRechtsFreqGroup to set.
   */
  public final void setTonRechtsFreqGroup(double tonRechtsFloat)
  {
    tonRechtsFreqGroup.setValue(false, tonRechtsFloat);
  }

  /**
   * @return Returns the tonTraegerbetriebsartGroup.
   */
  public final UswComboGroup getTonTraegerbetriebsartGroup()
  {
    return tonTraegerbetriebsartGroup;
  }

  /**
   * @param tonTraegerbetriebsartByte The tonTraegerbetriebsartGroup to set.
   */
  public final void setTonTraegerbetriebsartGroup(byte tonTraegerbetriebsartByte)
  {
    tonTraegerbetriebsartGroup.setSelection(false, tonTraegerbetriebsartByte);
  }

  /**
   * @return Returns the tonTraegerTauschGroup.
   */
  public final UswComboGroup getTonTraegerTauschGroup()
  {
    return tonTraegerTauschGroup;
  }

  /**
   * @param tonTraegerTauschByte The tonTraegerTauschGroup to set.
   */
  public final void setTonTraegerTauschGroup(byte tonTraegerTauschByte)
  {
    tonTraegerTauschGroup.setSelection(false, tonTraegerTauschByte);
  }

  /**
   * @return Returns the videoDecGroup.
   */
  public final UswComboGroup getVideoDecGroup()
  {
    return videoDecGroup;
  }

  /**
   * @param videoDecByte The videoDecGroup to set.
   */
  public final void setVideoDecGroup(byte videoDecByte)
  {
    videoDecGroup.setSelection(false, videoDecByte);
  }

  /**
   * @return Returns the videoHubGroup.
   */
  public final UswComboGroup getVideoHubGroup()
  {
    return videoHubGroup;
  }

  /**
   * @param videoHubByte The videoHubGroup to set.
   */
  public final void setVideoHubGroup(byte videoHubByte)
  {
    videoHubGroup.setSelection(false, videoHubByte);
  }

  /**
   * @return Returns the videoPolGroup.
   */
  public final UswComboGroup getVideoPolGroup()
  {
    return videoPolGroup;
  }

  /**
   * @param videoPolByte The videoPolGroup to set.
   */
  public final void setVideoPolGroup(byte videoPolByte)
  {
    videoPolGroup.setSelection(false, videoPolByte);
  }

  /**
   * @return Returns the volumeGroup.
   */
  public final UswComboGroup getVolumeGroup()
  {
    return volumeGroup;
  }

  /**
   * @param volumeByte The volumeGroup to set.
   */
  public final void setVolumeGroup(byte volumeByte)
  {
    volumeGroup.setSelection(false, volumeByte);
  }

  /**
   * @return Returns the inputPanel.
   */
  public final JPanel getInputPanel()
  {
    return inputPanel;
  }

  /**
   * @return Returns the outputPanel.
   */
  public final JPanel getOutputPanel()
  {
    return outputPanel;
  }

  /**
   * @return Returns the label showing the data line decoder state.
   */
  public final JLabel getDatenzeilendecoderGroup()
  {
    // Returns nosignalLabel, the label whose text setDatenzeilendecoderGroup changes, not the
    // caption returned by getDatenzeilenDecoderLabel.
    return nosignalLabel;
  }

  /**
   * @param datenzeilendecoderByte The datenzeilendecoderGroup to set.
   */
  public final void setDatenzeilendecoderGroup(byte datenzeilendecoderByte)
  {
    // Maps the byte to a text: 0 shows the mono text, 1 stereo and 2 the two-tone text; for
    // example 5 or -1 falls to default and shows the no-signal text.
    switch (datenzeilendecoderByte)
    {
      case 0:
        nosignalLabel.setText(RESOURCE_BUNDLE.getString("ChannelUnit.mono"));
        break;
      case 1:
        nosignalLabel.setText(RESOURCE_BUNDLE.getString("ChannelUnit.stereo"));
        break;
      case 2:
        nosignalLabel.setText(RESOURCE_BUNDLE.getString("ChannelUnit.2tone"));
        break;
      default:
        nosignalLabel.setText(RESOURCE_BUNDLE.getString("ChannelUnit.nosignal"));
        break;
    }
  }

  /**
   * @return Returns the datenzeilenDecoderLabel.
   */
  public final JLabel getDatenzeilenDecoderLabel()
  {
    return datenzeilenDecoderLabel;
  }

  @Override
  public final void dispose()
  {
    // The null checks make a second dispose call skip both panels; the group fields below are
    // nulled on every call.
    if (inputPanel != null)
    {
      inputPanel.removeAll();
      inputPanel.setLayout(null);
      inputPanel = null;
    }

    if (outputPanel != null)
    {
      outputPanel.removeAll();
      outputPanel.setLayout(null);
      outputPanel = null;
    }

    // After these assignments every getter returns null and every setter throws
    // NullPointerException, so the frame must not be reused.
    standardGroup = null;
    videoPolGroup = null;
    pegelGroup = null;
    videoDecGroup = null;
    audioDecGroup = null;
    tonTraegerbetriebsartGroup = null;
    videoHubGroup = null;
    tonModusGroup = null;
    datenzeilenDecoderLabel = null;
    nosignalLabel = null;
    deemphasisGroup = null;
    volumeGroup = null;
    tonLinksFreqGroup = null;
    tonRechtsFreqGroup = null;
    tonTraegerTauschGroup = null;
    eingangBGroup = null;
    hfAusgangGroup = null;
    // Called last, after this class has released its own panels and controls.
    super.dispose();
  }

}
