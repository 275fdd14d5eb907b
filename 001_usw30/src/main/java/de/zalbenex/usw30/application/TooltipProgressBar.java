/*
 * Returns the constructor's point for every tooltip request, so Swing places the tip there in the
 * bar's own coordinates; passing null keeps Swing's default placement.
 */
package de.zalbenex.usw30.application;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JProgressBar;

/**
 * Fortschrittsbalken, dessen Tooltip an einer festen Position angezeigt wird.
 */
final class TooltipProgressBar
extends JProgressBar
{
  private final Point tooltipLocation;

  public TooltipProgressBar(final Point pLocation)
  {
    tooltipLocation = pLocation;
  }

  public final Point getToolTipLocation(final MouseEvent pEvent)
  {
    return(tooltipLocation);
  }
}
