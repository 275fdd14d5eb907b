/*
 * Refills the subtitle combo of one twin on the frame from a list of subtitle strings and
 * re-enables the target widget, which is either a plain JComboBox or a GUIElement. It keeps the
 * previous selection if that subtitle is still offered. Otherwise it selects the first entry and
 * stores that value through the util's controller. The selected text is copied into the parameter.
 * At the end it finishes the optional progress dialog and releases the semaphore so a waiting
 * caller can go on.
 */
package de.zalbenex.usw30.common;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.swing.JComboBox;

final class SubtitleComboUpdater implements Runnable {
   private ITranscoderFrame frame;
   private GUIElement.TWIN twin;
   private List subtitles;
   private Object target;
   private Parameter parameter;
   private String selectedSubtitle;
   private DefaultProgressDialog progressDialog;
   private Semaphore semaphore;
   private TranscoderListUtil util;

   SubtitleComboUpdater(TranscoderListUtil util, ITranscoderFrame frame, GUIElement.TWIN twin, List subtitles, Object target, Parameter parameter, String selectedSubtitle, DefaultProgressDialog progressDialog, Semaphore semaphore) {
      this.util = util;
      this.frame = frame;
      this.twin = twin;
      this.subtitles = subtitles;
      this.target = target;
      this.parameter = parameter;
      this.selectedSubtitle = selectedSubtitle;
      this.progressDialog = progressDialog;
      this.semaphore = semaphore;
   }

   @Override
   public final void run() {
      // Clearing first keeps the new entries from being appended after the old ones.
      this.frame.removeAllSubtitleComboElements(this.twin);
      // set when the previous selection is gone and the first entry was selected instead
      boolean storeValue = false;
      Iterator iterator = this.subtitles.iterator();

      while(iterator.hasNext()) {
         this.frame.addSubtitleComboElement(this.twin, (String)iterator.next());
      }

      // Any target that is not a JComboBox is cast to GUIElement, so other types fail here.
      if (this.target instanceof JComboBox) {
         ((JComboBox)this.target).setEnabled(true);
      } else {
         ((GUIElement)this.target).setEnabled(true);
      }

      if (this.subtitles.isEmpty()) {
         // With no subtitles nothing is selected or stored, and the parameter is simply cleared.
         this.parameter.setValue("");
      } else {
         String selectedItem;
         if (this.target instanceof JComboBox) {
            // For example, a previous "eng" with the list ["deu","fra"] is not found, so "deu" at
            // index 0 is selected and storeValue becomes true.
            if (this.subtitles.contains(this.selectedSubtitle)) {
               ((JComboBox)this.target).setSelectedItem(this.selectedSubtitle);
            } else {
               ((JComboBox)this.target).setSelectedIndex(0);
               storeValue = true;
            }

            // The item is read back from the widget so the parameter matches what is actually
            // shown.
            selectedItem = (String)((JComboBox)this.target).getSelectedItem();
         } else {
            if (this.subtitles.contains(this.selectedSubtitle)) {
               ((GUIElement)this.target).setGUIObjectValue(this.selectedSubtitle, PARAM_STORAGE_TYPE.VALUE, false);
            } else {
               ((GUIElement)this.target).setGUIObjectValue(0, PARAM_STORAGE_TYPE.INDEX, true);
               storeValue = true;
            }

            selectedItem = (String)((GUIElement)this.target).getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE);
         }

         this.parameter.setValue(selectedItem);
         // The value is persisted only when the selection was changed away from the previous one.
         if (storeValue) {
            this.parameter.storeValueValue(this.util.controller);
         }
      }

      if (this.progressDialog != null) {
         this.progressDialog.finish();
      }

      // Released last, after the widget and parameter are updated.
      this.semaphore.release();
   }
}
