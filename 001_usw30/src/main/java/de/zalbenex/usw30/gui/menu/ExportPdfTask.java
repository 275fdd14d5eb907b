/*
 * Exports the system to PDF in three steps. It fires an EXPORT_SYSTEM_TO_PDF system event on the
 * frame, then stores the configuration of all channel units through the listener's controller, and
 * only then asks SaveController to write the PDF.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.common.SaveController;

final class ExportPdfTask implements Runnable {
  private ExportPdfListener listener;

  ExportPdfTask(ExportPdfListener inListener) {
    this.listener = inListener;
  }

  public final void run() {
    USW30Frame.getInstance().fireSystemEvent(new SystemEvent(SystemEvent.Type.EXPORT_SYSTEM_TO_PDF));

    this.listener.controller.saveConfigurationForAllChannelUnits();
    SaveController.getInstance().saveToPDF();
  }
}
