package de.zalbenex.usw30.common;

import de.zalbenex.usw30.common.TranscoderListUtil.PARAMETER;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.util.Map;
import java.util.concurrent.Semaphore;

import javax.swing.JComboBox;

/**
 * This class updates GUI element for end user.
 */
final class UpdateProgramComboTask implements Runnable
{
  /** view to update */
  private ITranscoderFrame frame;
  /** twin location of program combo */
  private TWIN twin;
  /** stored programs */
  private Map map;
  /** combo to select */
  private Object combo;
  /** key of selected program in program combo */
  private Short selectedKey;
  /** semaphore to wait */
  private Semaphore semaphore;

  private TranscoderListUtil listUtil;

  /**
   * Default constructor.
   * 
   * @param frame
   *                view to update
   * @param twin
   *                twin location of program combo
   * @param map
   *                stored programs
   * @param combo
   *                combo to select
   * @param selectedKey
   *                key of selected program in program combo
   * @param semaphore
   *                semaphore to wait
   */
  UpdateProgramComboTask(TranscoderListUtil listUtil, ITranscoderFrame frame, TWIN twin, Map map, Object combo,
                  Short selectedKey, Semaphore semaphore)
  {
    this.listUtil = listUtil;
    this.frame = frame;
    this.twin = twin;
    this.map = map;
    this.combo = combo;
    this.selectedKey = selectedKey;
    this.semaphore = semaphore;
  }

  /**
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run()
  {
    // Old entries go first; new entries follow the map's value iteration order.
    frame.removeAllProgramComboElements(twin);
    frame.addProgramComboElements(twin, map.values());

    Parameter parameter = listUtil.getParameter(PARAMETER.CURRENT_PROGRAM, twin);

    // combo is either a JComboBox or a GUIElement; any other type throws ClassCastException.
    if (combo instanceof JComboBox)
    {
      ((JComboBox) combo).setEnabled(true);
    }
    else
    {
      ((GUIElement) combo).setEnabled(true);
    }

    // An empty map clears the parameter to "" without selecting anything.
    if (map.isEmpty())
    {
      parameter.setValue("");
    }
    else
    {
      String stringValue = "";

      if (combo instanceof JComboBox)
      {
        // selectedKey is a Short, so it matches only Short keys; an Integer key with the same
        // number is not found.
        if (map.containsKey(selectedKey))
        {
          ((JComboBox) combo).setSelectedItem(map.get(selectedKey));
        }
        else
        // select first entry as default
        {
          ((JComboBox) combo).setSelectedIndex(0);
        }

        // The value is read back from the combo, so the parameter holds what is shown, e.g. the
        // first entry when the key was missing; entries must be Strings.
        stringValue = (String) ((JComboBox) combo).getSelectedItem();
      }
      // otherwise the combo is a GUI element
      else
      {
        if (map.containsKey(selectedKey))
        {
          ((GUIElement) combo).setGUIObjectValue(map.get(selectedKey), PARAM_STORAGE_TYPE.VALUE, false);
        }
        // select first entry as default
        else
        {
          ((GUIElement) combo).setGUIObjectValue(0, PARAM_STORAGE_TYPE.INDEX, true);
        }

        stringValue = (String) ((GUIElement) combo).getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE);
      }

      parameter.setValue(stringValue);
    }

    // Released last, after the parameter is updated, so a waiting thread sees the final value.
    semaphore.release();
  }

}
