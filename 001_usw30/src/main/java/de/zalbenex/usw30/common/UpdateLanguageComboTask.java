package de.zalbenex.usw30.common;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.swing.JComboBox;

/**
 * This class updates GUI element for end user.
 */
final class UpdateLanguageComboTask implements Runnable
{
  /** view to update */
  private ITranscoderFrame frame;
  /** twin location of language combo */
  private TWIN twin;
  /** stored languages */
  private List list;
  /** combo to select */
  private Object combo;
  /** parameter holding the selected language */
  private Parameter parameter;
  /** language progress dialog */
  private DefaultProgressDialog dialog;
  /** semaphore to wait */
  private Semaphore semaphore;

  /**
   * Default constructor.
   * 
   * @param listUtil
   *                owning list utility
   * @param frame
   *                view to update
   * @param twin
   *                twin location of language combo
   * @param list
   *                stored languages
   * @param combo
   *                combo to select
   * @param parameter
   *                parameter holding the selected language
   * @param dialog
   *                language progress dialog
   * @param semaphore
   *                semaphore to wait
   */
  UpdateLanguageComboTask(TranscoderListUtil listUtil, ITranscoderFrame frame, TWIN twin, List list, Object combo,
                  Parameter parameter, DefaultProgressDialog dialog, Semaphore semaphore)
  {
    this.frame = frame;
    this.twin = twin;
    this.list = list;
    this.combo = combo;
    this.parameter = parameter;
    this.dialog = dialog;
    this.semaphore = semaphore;
  }

  /**
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run()
  {
    frame.removeAllLanguageComboElements(twin);
    // Entries are added one by one in list order; each must be a String or the cast throws.
    for (Iterator iterator = list.iterator(); iterator.hasNext();)
    {
      frame.addLanguageComboElement(twin, (String) iterator.next());
    }

    if (combo instanceof JComboBox)
    {
      ((JComboBox) combo).setEnabled(true);
    }
    else
    {
      ((GUIElement) combo).setEnabled(true);
    }

    // An empty list clears the parameter to ""; the dialog is still finished and the semaphore
    // released below.
    if (list.isEmpty())
    {
      parameter.setValue("");
    }
    else
    {
      // The previous selection is kept when the new list still contains it by equals; otherwise
      // the first entry is selected.
      String stringValue = (String) parameter.getValue();

      if (combo instanceof JComboBox)
      {
        if (list.contains(stringValue))
        {
          ((JComboBox) combo).setSelectedItem(stringValue);
        }
        else
        // select first entry as default
        {
          ((JComboBox) combo).setSelectedIndex(0);
        }

        // Read back so the parameter matches what the combo actually shows.
        stringValue = (String) ((JComboBox) combo).getSelectedItem();
      }
      // otherwise the combo is a GUI element
      else
      {
        if (list.contains(stringValue))
        {
          ((GUIElement) combo).setGUIObjectValue(stringValue, PARAM_STORAGE_TYPE.VALUE, false);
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

    if (dialog != null)
    {
      dialog.finish();
    }
    // Released last in every branch, so a waiting thread resumes only after combo, parameter and
    // dialog are updated.
    semaphore.release();
  }

}
