package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.ChannelUnit;

/**
 * the frame for the ufo compact with integrated cofdm frontend
 */
public class UfoCompactControllerUFO331$UfoCompactFrameUFO331 extends AbstractUfoCompactFrameBaseV1 {

   /**
    * Creates an instance
    *
    * @param aUnit
    *           the channel unit
    */
   public UfoCompactControllerUFO331$UfoCompactFrameUFO331(ChannelUnit aUnit) {
      // Built for the given channel unit; the second argument is passed to
      // AbstractUfoCompactFrameBaseV1 unchanged.
      super(aUnit, true);
   }
}
