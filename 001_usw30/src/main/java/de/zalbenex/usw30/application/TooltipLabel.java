package de.zalbenex.usw30.application;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Label, dessen Tooltip an einer festen Position angezeigt wird.
 */
final class TooltipLabel
extends JLabel
{
  private final Point tooltipLocation;

  public TooltipLabel(final Point pLocation)
  {
    tooltipLocation = pLocation;
  }

  /**
   * Ignores the mouse position. The tooltip always appears at the fixed point given at
   * construction.
   */
  public final Point getToolTipLocation(final MouseEvent pEvent)
  {
    return(tooltipLocation);
  }
}
