package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.ChannelUnit;

/**
 * Frame of the UFO 372 TP controller, based on the common base panel.
 */
public class UfoCompactControllerUFO372TP$UfoCompactFrameUFO372TP extends AbstractUfoCompactFrameBaseV1 {

  /**
   * Constructor.
   * @param channelUnit
   *          to be represented by this panel
   */
  public UfoCompactControllerUFO372TP$UfoCompactFrameUFO372TP(ChannelUnit channelUnit) {
    // This model adds nothing to the base panel and always passes true as its second argument.
    super(channelUnit, true);
  }

}
