/*
 * Extends the unit frame with one combo model per twin for TS priority. init hands each model to
 * the unit's combo group. After that, clear leaves only the none entry and fill leaves high and
 * low, so each call replaces the whole list. dispose empties both models before calling the base
 * dispose.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import javax.swing.DefaultComboBoxModel;

public class UfoCompactFrameUFO353MX extends AbstractUfoCompactFrameBaseV1 {

  final private DefaultComboBoxModel comboModelA = new DefaultComboBoxModel();

  final private DefaultComboBoxModel comboModelB = new DefaultComboBoxModel();


  public UfoCompactFrameUFO353MX(ChannelUnit chU) {
    super(chU, true, false, true, true, false, true);
  }

  @Override
  public void dispose() {
    comboModelA.removeAllElements();
    comboModelB.removeAllElements();
    super.dispose();
  }

  public void init()  {
    ((UswComboGroup) unit.getGUIElement("tsPriorityComboA").getGUIObject()).setComboModel(false, comboModelA);
    ((UswComboGroup) unit.getGUIElement("tsPriorityComboB").getGUIObject()).setComboModel(false, comboModelB);

  }

  public void clearTsPriorityComboA(){
    comboModelA.removeAllElements();
    comboModelA.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.none"));
  }

  public void fillTsPriorityComboA(){
    comboModelA.removeAllElements();
    comboModelA.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.high"));
    comboModelA.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.low"));

  }

  /**
   * Returns 1 after clear, 2 after fill, and 0 before either has run or after dispose, so callers
   * can tell which choice set is showing.
   */
  public int getSizeOfTsPriorityComboA(){
    return comboModelA.getSize();
  }

  public void clearTsPriorityComboB(){
    comboModelB.removeAllElements();
    comboModelB.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.none"));
  }

  public void fillTsPriorityComboB(){
    comboModelB.removeAllElements();
    comboModelB.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.high"));
    comboModelB.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.low"));
  }

  /**
   * Same sizes as for twin A: 1, 2 or 0.
   */
  public int getSizeOfTsPriorityComboB(){
    return comboModelB.getSize();
  }
}
