package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Writes the RDS switch of the selected tab, reads its RDS text from the
 * unit and updates the enabled state of the RDS text fields.
 * 
 */
final class RdsSwitchTask implements Runnable {

  // instance fields
  final RdsSwitchListener listener;

  // constructors
  RdsSwitchTask(RdsSwitchListener listener) {
    this.listener = listener;
  }

  // Runnable implementation
  @Override
  public final void run() {
    // The switch is written before the text is read, so the read sees the new switch state. The
    // temporary loader is used only for readRdsText.
    this.listener.controller.writeRdsSwitch(this.listener.controller.frame.getSelectedTabIndex());
    MediaListLoader loader = new MediaListLoader(this.listener.controller);
    // read the RDS text into the stream panel of the selected tab
    loader.readRdsText(this.listener.controller.frame.getSelectedTabIndex());
    String twinName = GUIElement.TWIN.getTwinForIndex(
        this.listener.controller.frame.getSelectedTabIndex()).getName();
    byte rdsSwitchVal = ((Byte) this.listener.controller.getUnit().getParameter("rdsSwitch" +
        twinName).getValue()).byteValue();
    // The enabled state is applied on the event queue, using the switch value read just before.
    InvocationUtility.invokeASAP(new RdsTextEnableTask(this, rdsSwitchVal));
  }
}
