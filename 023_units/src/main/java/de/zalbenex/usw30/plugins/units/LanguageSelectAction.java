/*
 * Applies the language chosen in one twin's language combo to its currentLanguage parameter and
 * passes that parameter to the channel unit, unless the controller suppresses events.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LanguageSelectAction
extends AbstractAction
{
  private GUIElement.TWIN twin;
  private UfoCompactControllerUFO395 controller;
  
  LanguageSelectAction(UfoCompactControllerUFO395 controller, GUIElement.TWIN twin)
  {
    this.controller = controller;
    
    this.twin = twin;
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    if (this.controller.eventSuppressionDepth != 0) {
      return;
    }
    Parameter langParam = this.controller.getUnit().getParameter("currentLanguage" + this.twin.getName());
    // An empty combo skips the update but still transfers the parameter's current value.
    if (this.controller.frame.getSizeOfLanguageCombo(this.twin) > 0)
    {
      String selectedLanguage = (String)this.controller.frame.getLanguageCombo(this.twin).getSelectedItem();
      // Selecting DO_ACQUISITION or NO_LANGUAGES leaves the parameter at its previous value.
      if ((!selectedLanguage.equals(AbstractUfoCompactControllerBase.DO_ACQUISITION)) && (!selectedLanguage.equals(AbstractUfoCompactControllerBase.NO_LANGUAGES))) {
        langParam.setValue(selectedLanguage);
      }
    }
    boolean doTransfer = !UfoCompactControllerUFO395.DUMMY_ACTION_EVENT.equals(e);
    langParam.transferToChannelUnit(this.controller, doTransfer);
  }
}
