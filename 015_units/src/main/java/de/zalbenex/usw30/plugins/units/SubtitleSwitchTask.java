/*
 * Switches one twin's subtitle source between teletext, DVB or none by writing two switch
 * parameters to the channel unit while holding the port controller's communication lock. Mode 1
 * enables teletext, mode 2 enables DVB, and any other value turns both off. After the writes it
 * schedules SubtitleComboResetTask, which reads the package-visible twin and controller fields. It
 * then rereads the current subtitle and flags the twin for a subtitle reload.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

import java.util.concurrent.locks.Lock;

final class SubtitleSwitchTask implements Runnable {
   private byte mode;
   final TWIN twin;
   final UfoCompactControllerUFO364 controller;   
   
   SubtitleSwitchTask(UfoCompactControllerUFO364 ufoCompactControllerUFO364, byte newSubtitleSwitch, TWIN twin){
      this.controller = ufoCompactControllerUFO364;
      mode = newSubtitleSwitch;
      this.twin = twin;      
   }
   
	public final void run() {
      Lock commLock = controller.getPortController().getCommunicationLock();
      // The lock covers every parameter write and the subtitle reread, so no other communication
      // interleaves; the finally block releases it even if a transfer throws.
      commLock.lock();
      try {
         switch (mode) {
            // Any mode other than 1 and 2, such as 0 or 3, lands here.
            default: 
               // set both subtitle switches to 0
               controller.getUnit().getParameter("teletextSubtitleSwitch" + twin.getName()).
                  setValue((byte)0x00);
               controller.getUnit().getParameter("teletextSubtitleSwitch" + twin.getName()).
                  transferToChannelUnit(controller, false);
               controller.getUnit().getParameter("dvbSubtitleSwitch" + twin.getName()).
                  setValue((byte)0x00);
               controller.getUnit().getParameter("dvbSubtitleSwitch" + twin.getName()).
                  transferToChannelUnit(controller, false);
               break;
            // Within each case the switch being turned off is written before the other is turned
            // on, so this task never leaves both switches at 1 on the unit.
            case 1: 
               // Subtitle switch to TXT -> SwitchDVB = 0; SwitchTXT = 1
               controller.getUnit().getParameter("dvbSubtitleSwitch" + twin.getName()).
                  setValue((byte)0x00);
               controller.getUnit().getParameter("dvbSubtitleSwitch" + twin.getName()).
                  transferToChannelUnit(controller, false);
               controller.getUnit().getParameter("teletextSubtitleSwitch" + twin.getName()).
                  setValue((byte)0x01);
               controller.getUnit().getParameter("teletextSubtitleSwitch" + twin.getName()).
                  transferToChannelUnit(controller, false);
               break;
            case 2: 
               // Subtitle switch to DVB -> SwitchTXT = 0; SwitchDVB = 1
               controller.getUnit().getParameter("teletextSubtitleSwitch" + twin.getName()).
                  setValue((byte)0x00);
               controller.getUnit().getParameter("teletextSubtitleSwitch" + twin.getName()).
                  transferToChannelUnit(controller, false);
               controller.getUnit().getParameter("dvbSubtitleSwitch" + twin.getName()).
                  setValue((byte)0x01);
               controller.getUnit().getParameter("dvbSubtitleSwitch" + twin.getName()).
                  transferToChannelUnit(controller, false);               
               break;
         }
         // reset combo
         InvocationUtility.invokeASAP(new SubtitleComboResetTask(this));
           
         // Runs while the lock is still held, after both switch writes.
         controller.readCurrentSubtitle(twin.getName());
         // Marks this twin's subtitles for reload; twin.getIndex() must lie within
         // pendingSubtitleReloads.
         controller.pendingSubtitleReloads[twin.getIndex()] = true;
      } finally {
         commLock.unlock();
      }
	}
}
