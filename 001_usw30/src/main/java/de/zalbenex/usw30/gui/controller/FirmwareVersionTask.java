/*
 * Passes the read version to the controller with a "V" prefix; for example, "1.2" is shown as
 * "V1.2".
 */
package de.zalbenex.usw30.gui.controller;

/**
 * Shows the read firmware version in the controller.
 */
final class FirmwareVersionTask implements Runnable
{
   private String firmwareVersion;
   private CIConfigReadTask panel;

   FirmwareVersionTask(CIConfigReadTask panel, String firmwareVersion)
   {
      this.panel = panel;
      this.firmwareVersion = firmwareVersion;
   }

   public final void run()
   {
      panel.controller.setUfzFirmwareVersion("V" + firmwareVersion);
   }

}
