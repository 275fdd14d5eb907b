/*
 * Watches the popup's visible property. The first time it turns true, it hides and then reshows
 * the popup of the view's New submenu.
 */
package de.zalbenex.usw30.gui.menu;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PortPopupVisibilityListener implements PropertyChangeListener
{
  /**
   * Starts true and is cleared on the first match, so the reshow happens only once for each
   * listener instance.
   */
  private boolean pending;
  private PortPopupMenuView view;

  PortPopupVisibilityListener(PortPopupMenuView view)
  {
    this.view = view;
    this.pending = true;
  }

  public final void propertyChange(PropertyChangeEvent event)
  {
    // on the first time the popup becomes visible, re-show the "new" submenu once
    if ((this.pending) && ("visible".equals(event.getPropertyName())) && 
      (event.getNewValue().equals(Boolean.TRUE)))
    {
      this.pending = false;
      this.view.newMenu.getPopupMenu().setVisible(false);
      this.view.newMenu.getPopupMenu().setVisible(true);
    }
  }
}
