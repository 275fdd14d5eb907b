package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.gui.controller.SatControl$SatelliteView;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement$TWIN;

/**
 * Frame for a two-channel unit. Channels A and B each get their own input, stream and output
 * panel, and they are always built, laid out and handed on in the order A then B.
 */
public class UfoCompactFrameUFO312 extends AbstractUfoCompactFrameBaseV1 {

  private UfoCompactFrameUFO312$InputPanel inputPanelA;
  private UfoCompactFrameUFO312$StreamPanel streamPanelA;
  private UfoCompactFrameUFO312$OutputPanel outputPanelA;
  private UfoCompactFrameUFO312$InputPanel inputPanelB;
  private UfoCompactFrameUFO312$StreamPanel streamPanelB;
  private UfoCompactFrameUFO312$OutputPanel outputPanelB;


  public UfoCompactFrameUFO312(final ChannelUnit channelUnit, final SatControl$SatelliteView inputModuleA, final SatControl$SatelliteView inputModuleB) {
    super(channelUnit, true);

    // Each input panel places the satellite view's group components in its grid, so the views must
    // be initialised before buildPanels runs.
    inputModuleA.initGUI();
    inputModuleB.initGUI();

    this.inputPanelA = new UfoCompactFrameUFO312$InputPanel(inputModuleA);
    this.streamPanelA = new UfoCompactFrameUFO312$StreamPanel();
    this.outputPanelA = new UfoCompactFrameUFO312$OutputPanel();

    this.inputPanelB = new UfoCompactFrameUFO312$InputPanel(inputModuleB);
    this.streamPanelB = new UfoCompactFrameUFO312$StreamPanel();
    this.outputPanelB = new UfoCompactFrameUFO312$OutputPanel();

    buildPanels();
  }

  /**
   * Every createPanel call must come before getPanel. The input panel creates its JPanel only in
   * createPanel and would hand over null otherwise.
   */
  private synchronized void buildPanels() {
    inputPanelA.createPanel();
    streamPanelA.createPanel();
    outputPanelA.createPanel();

    inputPanelB.createPanel();
    streamPanelB.createPanel();
    outputPanelB.createPanel();

    // Six panels are passed in a fixed order, A's input, stream and output, then the same for B.
    super.setGUIElements(inputPanelA.getPanel(), streamPanelA.getPanel(), outputPanelA.getPanel(),
                   inputPanelB.getPanel(), streamPanelB.getPanel(), outputPanelB.getPanel());
  }

  /**
   * Only A's index selects A. Every other value, including out-of-range ones, returns B.
   */
  public UfoCompactFrameUFO312$InputPanel getInputPanelObj(final int index) {
    if (index == GUIElement$TWIN.A.getIndex()) {
      return inputPanelA;
    } else {
      return inputPanelB;
    }
  }

  public UfoCompactFrameUFO312$OutputPanel getOutputPanelObj(final int index) {
    if (index == GUIElement$TWIN.A.getIndex()) {
      return outputPanelA;
    } else {
      return outputPanelB;
    }
  }

  public UfoCompactFrameUFO312$StreamPanel getStreamPanelObj(final int index) {
    if (index == GUIElement$TWIN.A.getIndex()) {
      return streamPanelA;
    } else {
      return streamPanelB;
    }
  }

  /**
   * Each field is set to null once disposed, so a second call skips the panels and only repeats
   * super.dispose. The base class is disposed last, after all child panels.
   */
  @Override
  public void dispose() {
    if (inputPanelA != null) {
      inputPanelA.dispose();
      inputPanelA = null;
    }
    if (inputPanelB != null) {
      inputPanelB.dispose();
      inputPanelB = null;
    }
    if (streamPanelA != null) {
      streamPanelA.dispose();
      streamPanelA = null;
    }
    if (streamPanelB != null) {
      streamPanelB.dispose();
      streamPanelB = null;
    }
    if (outputPanelA != null) {
      outputPanelA.dispose();
      outputPanelA = null;
    }
    if (outputPanelB != null) {
      outputPanelB.dispose();
      outputPanelB = null;
    }
    super.dispose();
  }

}
