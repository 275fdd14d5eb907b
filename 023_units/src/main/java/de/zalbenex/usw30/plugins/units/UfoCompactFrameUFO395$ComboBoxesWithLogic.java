package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.kunststoff.SteppedComboBox;
import de.zalbenex.usw30.plugins.data.GUIElement$TWIN;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Holds one combo box and its model per quad for a single row, keyed by twin. The owner supplies
 * the quad count and the sort comparator.
 */
public class UfoCompactFrameUFO395$ComboBoxesWithLogic {
   private final Map comboBoxes;
   final Map models;
   private UfoCompactFrameUFO395 owner;

   public UfoCompactFrameUFO395$ComboBoxesWithLogic(UfoCompactFrameUFO395 aOwner, boolean aSteppedCombo) {
      this.owner = aOwner;
      // The quad count is read again in dispose, so it must not change in between or some models
      // are skipped.
      int tNoQuads = this.owner.unit.getTwinType().getMultiplicity();
      this.comboBoxes = new HashMap();
      this.models = new HashMap();

      for(int i = 0; i < tNoQuads; ++i) {
         GUIElement$TWIN tTwin = GUIElement$TWIN.getTwinForIndex(i);
         DefaultComboBoxModel tModel = new DefaultComboBoxModel();
         // Models are kept separately so entries can be changed without casting each combo's
         // model.
         this.models.put(tTwin, tModel);
         JComboBox tCombo;
         if(aSteppedCombo) {
            tCombo = new SteppedComboBox(tModel);
         } else {
            tCombo = new JComboBox(tModel);
         }

         tCombo.setEnabled(true);
         tCombo.setEditable(false);
         tCombo.setBackground(Color.WHITE);
         tCombo.setPreferredSize(new Dimension(80, 21));
         this.comboBoxes.put(tTwin, tCombo);
         if(aSteppedCombo) {
            ((SteppedComboBox)tCombo).setPopupWidth(220);
         }
      }

   }

   public void dispose() {
      int tNoQuads = this.owner.unit.getTwinType().getMultiplicity();

      for(int i = 0; i < tNoQuads; ++i) {
         GUIElement$TWIN tTwin = GUIElement$TWIN.getTwinForIndex(i);
         // Each model is emptied before the maps are cleared.
         this.removeAllComboElements(tTwin);
      }

      this.comboBoxes.clear();
      this.models.clear();
   }

   public JComboBox getComboBox(GUIElement$TWIN aTwin) {
      return (JComboBox)this.comboBoxes.get(aTwin);
   }

   public void addComboElement(GUIElement$TWIN aTwin, String aElement) {
      DefaultComboBoxModel tModel = (DefaultComboBoxModel)this.models.get(aTwin);
      InvocationUtility.invokeASAP(new AddElementTask(this, tModel, aElement));
   }

   public String getComboElement(GUIElement$TWIN aTwin, int aIndex) {
      DefaultComboBoxModel tModel = (DefaultComboBoxModel)this.models.get(aTwin);
      // DefaultComboBoxModel returns null for an index out of range. An unknown twin throws
      // NullPointerException.
      return (String)tModel.getElementAt(aIndex);
   }

   public void addComboElements(GUIElement$TWIN aTwin, Collection aElementsList) {
      // Sorting works on a copy, so the caller's collection keeps its order.
      String[] tSortedArray = new String[aElementsList.size()];
      tSortedArray = (String[])aElementsList.toArray(tSortedArray);
      Arrays.sort(tSortedArray, this.owner.elementComparator);
      DefaultComboBoxModel tModel = (DefaultComboBoxModel)this.models.get(aTwin);
      InvocationUtility.invokeASAP(new AddElementsTask(this, tSortedArray, tModel));
   }

   public void removeAllComboElements(GUIElement$TWIN aTwin) {
      DefaultComboBoxModel tModel = (DefaultComboBoxModel)this.models.get(aTwin);
      // Unlike adding, this runs at once on the calling thread.
      tModel.removeAllElements();
   }

   public int getSizeOfCombo(GUIElement$TWIN aTwin) {
      DefaultComboBoxModel tModel = (DefaultComboBoxModel)this.models.get(aTwin);
      return tModel.getSize();
   }

   public void disableCombo(GUIElement$TWIN aTwin, String aText) {
      DefaultComboBoxModel tModel = (DefaultComboBoxModel)this.models.get(aTwin);
      JComboBox tCombo = (JComboBox)this.comboBoxes.get(aTwin);
      InvocationUtility.invokeASAP(new ResetComboTask(this, aTwin, aText, tModel, tCombo));
   }
}
