/*
 * Copies a resized component's width and height onto a fixed target, so the target follows the
 * size of whatever component this adapter listens to.
 */
package de.zalbenex.usw30.application;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Uebernimmt die Groesse der Quellkomponente fuer die Zielkomponente.
 */
final class ResizeSizeAdapter
extends ComponentAdapter
{
  private final Component target;

  public ResizeSizeAdapter(final Component pTarget)
  {
    target = pTarget;
  }

  public final void componentResized(final ComponentEvent pEvent)
  {
    Object source = pEvent.getSource();
    // Events whose source is not a Component are ignored.
    if (source instanceof Component)
    {
      final Component obj = (Component)source;
      target.setSize(obj.getWidth(), obj.getHeight());
    }
  }

}
